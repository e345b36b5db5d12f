/*
 * Overrides AbstractTopic so that getName returns a single getString result, while getTopic joins
 * seven pieces in a StringBuilder in a fixed order.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class SettingInkLimitsTopic extends AbstractTopic 
{
	@Override
	public
	String getTopic()
	{
		StringBuilder sb = new StringBuilder();
	
		sb.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		// Three pieces are appended as A_B_C_D returns them, without getString, each one between
		// two getString results.
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		sb.append(MainMenuButtonInfo.A_B_C_D(""));
		sb.append(getString(MainMenuButtonInfo.A_B_C_D("")));
		return sb.toString();
	}

	@Override
	public
	String getName() 
	{
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}
}
