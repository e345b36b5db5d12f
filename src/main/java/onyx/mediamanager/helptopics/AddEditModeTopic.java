/*
 * A help topic whose text is one looked-up string, while getName always returns null.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class AddEditModeTopic extends AbstractTopic
{    
    public String getTopic()
    {
        return getString(MainMenuButtonInfo.A_B_C_D(""));    
    }
    
    public String getName()
    {
        return null;             
    }
}
