/*
 * A help topic whose text is assembled from seven looked-up strings, and whose name is always
 * null.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class AdvancedCalibrationTopic extends AbstractTopic
{    
    public String getTopic()
    {
        // Starts with two looked-up strings joined by an A_B_C_D value, then appends five more
        // pairs, each an A_B_C_D value followed by a looked-up string.
        StringBuilder sb = new StringBuilder();

        String topic1 = getString(MainMenuButtonInfo.A_B_C_D(""));  
        String topic2 = getString(MainMenuButtonInfo.A_B_C_D(""));  
        sb.append(topic1 + MainMenuButtonInfo.A_B_C_D("") + topic2);

        sb.append(MainMenuButtonInfo.A_B_C_D(""));
        sb.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        sb.append(MainMenuButtonInfo.A_B_C_D(""));
        sb.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        sb.append(MainMenuButtonInfo.A_B_C_D(""));
        sb.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        sb.append(MainMenuButtonInfo.A_B_C_D(""));
        sb.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        sb.append(MainMenuButtonInfo.A_B_C_D(""));
        sb.append(getString(MainMenuButtonInfo.A_B_C_D("")));

        return sb.toString();    
    }
    
    public String getName()
    {
        return null;
    }
}
