/*
 * Supplies a help topic whose body and name each come from getString applied to a
 * MainMenuButtonInfo.A_B_C_D result.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class InkConfigTopic extends AbstractTopic {
	/** @see AbstractTopic#getTopic() */
	@Override
	public String getTopic() {
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}
	/** @see AbstractTopic#getName() */
	@Override
	public String getName() {
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}
}
