/*
 * Picks an ICC preset name for a print mode. When asked, it first takes the preset the printer
 * driver reports for the printer, media and mode names. Otherwise, or when the driver gives none,
 * it counts the inks in each process channel of the mode's ink configuration and maps that pattern
 * to a preset. It returns null when the mode, ink config or ML info is missing or no pattern
 * matches.
 */
package onyx.mediamanager.utils;

import java.util.ArrayList;

import onyx.core.printer.SPPrinter;
import onyx.framework.utils.NameValuePair;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.MLInfo;

public class ICCPresetsSelector
{
	
	public static String getICCPreset(IMode mode, boolean fromBuiltIn)
	{
		if (mode == null) return null;
		String preset = null;
		
		if (fromBuiltIn)
		{
			// Use the preset the printer driver reports for this mode
			IMedia media = mode.getMedia();
			String printerName = media.getMediaGroup().getPrinter().getName();
			String mediaName = media.getNameWithMediaGroup();
			String modeName = mode.getName();
			preset = SPPrinter.getInfoString(printerName, mediaName, modeName, 10);
			if (preset != null)
			{
				return preset;
			}
		}
		
		// Reached when the built-in lookup is off or the driver returned null.
		if (mode.getInkConfig() == null) return null;
		MLInfo mlInfo = mode.getInkConfig().getMLInfo();
		if (mlInfo == null) return null;
		
		
		// A count stays 0 when its channel is not present in the ML info.
		int aChannels = 0;
		int bChannels = 0;
		int cChannels = 0;
		int dChannels = 0;
		for (MLInfo.Channel channel:(ArrayList<MLInfo.Channel>)(ArrayList)mlInfo.getChannelsPresent())
		{
			ArrayList<NameValuePair> colors = mlInfo.getChannelData(channel);
			if (channel.getName().compareToIgnoreCase(MainMenuButtonInfo.A_B_C_D("")) == 0)
			{
				aChannels = colors.size();
			}
			else if (channel.getName().compareToIgnoreCase(MainMenuButtonInfo.A_B_C_D("")) == 0)
			{
				bChannels = colors.size();
			}
			else if (channel.getName().compareToIgnoreCase(MainMenuButtonInfo.A_B_C_D("")) == 0)
			{
				cChannels = colors.size();
			}
			else if (channel.getName().compareToIgnoreCase(MainMenuButtonInfo.A_B_C_D("")) == 0)
			{
				dChannels = colors.size();
			}
		}
		
		
		// The order of checks sets priority: with two inks in each of the first, second and fourth
		// channels, this first branch wins.
		if (dChannels > 1)
		{
			preset = MainMenuButtonInfo.A_B_C_D(""); 
		}
		else if (aChannels > 1 && bChannels > 1)
		{
			preset = MainMenuButtonInfo.A_B_C_D("");
		}
		else if (aChannels == 1 && bChannels == 1 && cChannels == 1 && dChannels == 1)
		{
			preset = MainMenuButtonInfo.A_B_C_D("");
		}
		// Null when no rule matched, for example two inks in the first channel and one in each of
		// the others.
		return preset;

	}

}
