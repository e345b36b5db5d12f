/*
 * Topic returning, for name and body alike, one getString result computed from
 * MainMenuButtonInfo.A_B_C_D and passed through.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class ProcessColorsTopic extends AbstractTopic {

    public ProcessColorsTopic() {
    }

    public String getName() {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    public String getTopic() {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }
}
