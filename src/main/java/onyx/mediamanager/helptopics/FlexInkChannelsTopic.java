/*
 * Supplies a help topic whose body is built by concatenating, in a fixed order, ten getString
 * results interleaved with nine MainMenuButtonInfo.A_B_C_D values, while its name is null.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class FlexInkChannelsTopic extends AbstractTopic {

	/** @see AbstractTopic#getTopic() */
	@Override
	public String getTopic() {
		StringBuilder b = new StringBuilder();
		b.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		// This append and every second one after it add the A_B_C_D value as returned, without
		// getString, so the body alternates the two kinds of piece and reordering lines changes
		// the text.
		b.append(MainMenuButtonInfo.A_B_C_D(""));
		b.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		b.append(MainMenuButtonInfo.A_B_C_D(""));
		b.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		b.append(MainMenuButtonInfo.A_B_C_D(""));
		b.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		b.append(MainMenuButtonInfo.A_B_C_D(""));
		b.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		b.append(MainMenuButtonInfo.A_B_C_D(""));
		b.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		b.append(MainMenuButtonInfo.A_B_C_D(""));
		b.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		b.append(MainMenuButtonInfo.A_B_C_D(""));
		b.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		b.append(MainMenuButtonInfo.A_B_C_D(""));
		b.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		b.append(MainMenuButtonInfo.A_B_C_D(""));
		b.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		return b.toString();
	}
	/** @see AbstractTopic#getName() */
	@Override
	public String getName() {
		// getName yields null here, so any caller that uses the name must cope with a null value.
		return null;
	}
}
