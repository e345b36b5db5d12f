/*
 * Topic with a getString-derived name and a body built by a StringBuilder holding one getString
 * result, so a null result becomes the text null.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class ReadRecalibrationSwatchTopic extends AbstractTopic {

    public ReadRecalibrationSwatchTopic() {
    }

    public String getName() {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    public String getTopic() {
        StringBuilder topic = new StringBuilder();
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        return topic.toString();
    }
}
