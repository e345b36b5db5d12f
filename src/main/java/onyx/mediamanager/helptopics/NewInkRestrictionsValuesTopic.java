/*
 * Builds one topic whose name is a single getString result and whose body is a long text assembled
 * from many parts in a fixed order.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class NewInkRestrictionsValuesTopic extends AbstractTopic {

    public NewInkRestrictionsValuesTopic() {
    }

    public String getName() {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    public String getTopic() {
        // The body alternates 13 getString results with 12 values taken straight from A_B_C_D,
        // starting and ending with a getString result. The blank line splits it into a run of six
        // getString parts and a run of seven. StringBuilder.append writes a null String as the
        // text null, so a null part shows up inside the result rather than making the result null.
        StringBuilder topic = new StringBuilder();
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        topic.append(MainMenuButtonInfo.A_B_C_D(""));
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        topic.append(MainMenuButtonInfo.A_B_C_D(""));
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        topic.append(MainMenuButtonInfo.A_B_C_D(""));
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        topic.append(MainMenuButtonInfo.A_B_C_D(""));
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        topic.append(MainMenuButtonInfo.A_B_C_D(""));
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        topic.append(MainMenuButtonInfo.A_B_C_D(""));
        
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        topic.append(MainMenuButtonInfo.A_B_C_D(""));
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        topic.append(MainMenuButtonInfo.A_B_C_D(""));
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        topic.append(MainMenuButtonInfo.A_B_C_D(""));
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        topic.append(MainMenuButtonInfo.A_B_C_D(""));
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        topic.append(MainMenuButtonInfo.A_B_C_D(""));
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        topic.append(MainMenuButtonInfo.A_B_C_D(""));
        topic.append(getString(MainMenuButtonInfo.A_B_C_D("")));
        return topic.toString();
    }
}
