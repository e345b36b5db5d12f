/*
 * A help topic whose name is one looked-up string and whose text is built from four looked-up
 * strings.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class ChooseRestrictionsValueAdvancedTopic extends AbstractTopic
{    
    public String getTopic()
    {
        String topic1 = getString(MainMenuButtonInfo.A_B_C_D(""));  
        String topic2 = getString(MainMenuButtonInfo.A_B_C_D(""));  
        String topic3 = getString(MainMenuButtonInfo.A_B_C_D(""));
        String topic4 = getString(MainMenuButtonInfo.A_B_C_D(""));
        
        // Joins the four looked-up strings in order, with an A_B_C_D value between each
        // neighbouring pair, three in all.
        return topic1 + MainMenuButtonInfo.A_B_C_D("") + topic2 + MainMenuButtonInfo.A_B_C_D("") + topic3
                + MainMenuButtonInfo.A_B_C_D("") + topic4;
    }    
    
    public String getName()
    {
        return getString(MainMenuButtonInfo.A_B_C_D(""));            
    }
}
