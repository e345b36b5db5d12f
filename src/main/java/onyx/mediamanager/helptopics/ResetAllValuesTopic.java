/*
 * Topic whose name and body are each one getString result, returned unchanged; only the name
 * passes a non-empty literal to A_B_C_D.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class ResetAllValuesTopic extends AbstractTopic {

    public ResetAllValuesTopic() {
    }

    public String getName() {
        return getString(MainMenuButtonInfo.A_B_C_D("sergq[hleW}kayl}"));
    }

    public String getTopic() {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }
}
