/*
 * Topic whose getName always returns null and whose body is one getString result passed through a
 * StringBuilder, which turns a null into the text null.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class RecalibrateExistingTopic extends AbstractTopic {

    public RecalibrateExistingTopic() {
    }

    public String getName() {
        return null;
    }

    public String getTopic() {
        StringBuilder topic = new StringBuilder();
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        return topic.toString();

    }
}
