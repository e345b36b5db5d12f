/*
 * Topic whose getName and getTopic each return the getString result for a
 * MainMenuButtonInfo.A_B_C_D value, unchanged.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class ReadIccSwatchTopic extends AbstractTopic {

    public ReadIccSwatchTopic() {
    }

    public String getName() {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    public String getTopic() {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }
}
