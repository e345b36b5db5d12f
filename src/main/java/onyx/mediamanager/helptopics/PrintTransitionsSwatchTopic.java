/*
 * Topic whose name is one getString result and whose body joins three getString results with two
 * raw A_B_C_D values placed between them.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class PrintTransitionsSwatchTopic extends AbstractTopic {

    public PrintTransitionsSwatchTopic() {
    }

    public String getName() {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    public String getTopic() {
        String inkToInk = getString(MainMenuButtonInfo.A_B_C_D(""));
        String inkToBg = getString(MainMenuButtonInfo.A_B_C_D(""));
        String bgToBg = getString(MainMenuButtonInfo.A_B_C_D(""));
        // String concatenation turns any null part into the text null, so the result is never
        // null; the parts keep the order inkToInk, inkToBg, bgToBg.
        String result = inkToInk + MainMenuButtonInfo.A_B_C_D("") + inkToBg + MainMenuButtonInfo.A_B_C_D("") + bgToBg;
        return result;
    }
}
