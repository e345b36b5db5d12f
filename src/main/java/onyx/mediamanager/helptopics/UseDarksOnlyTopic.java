/*
 * getTopic and getName each pass a MainMenuButtonInfo.A_B_C_D result to getString and return what
 * it gives.
 */
package onyx.mediamanager.helptopics;

import onyx.mediamanager.MainMenuButtonInfo;

public class UseDarksOnlyTopic extends AbstractTopic
{
	@Override
	public
	String getTopic()
	{
		return getString(MainMenuButtonInfo.A_B_C_D(""));

	}
	
	@Override
	public
	String getName() 
	{
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}	

}
