package onyx.mediamanager.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import onyx.core.printer.SPPrinter;
import onyx.framework.repository.NamedNode;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.framework.utils.NameValuePair;
import onyx.framework.utils.Resolution;
import onyx.jnit.NativeException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.Level;
import onyx.printer.MLInfo;
import onyx.printer.VarDotChannel;
import onyx.repository.VarDotChannelParser;
import onyx.repository.strategies.IStrategy;
import onyx.repository.strategies.StAXXMLStrategy;

public class InkRestrictionUtils {
	
	private static int NEW_INK_RES_BITS = 0x20000000;
	private static int CALC_LEVEL_LUT = 0x10000000;
	private static int NEW_VARDOT_OPS = 7;
	
	public static boolean isNewInkRestrictions(InkConfig inkConfig)
	{
		if ((inkConfig.getProcessOptions() & NEW_INK_RES_BITS) == NEW_INK_RES_BITS || 
				(inkConfig.getProcessOptions() & CALC_LEVEL_LUT) == CALC_LEVEL_LUT)
		{
			return true;
		}
		return false;
	}
	
	public static InkConfig convertToNewInkRestrictions(InkConfig inkConfig)
	{
		// Its already been done
		if ((inkConfig.getProcessOptions() & NEW_INK_RES_BITS) == NEW_INK_RES_BITS || 
				(inkConfig.getProcessOptions() & CALC_LEVEL_LUT) == CALC_LEVEL_LUT)
		{
			return null;
		}
		
		// Shouldnt be here anyway
		if (inkConfig.getOutputBits() >= 8) return null;
		// VarDot has its own interface already
		if (inkConfig.getVarDotChannels().size() > 0) return null;
	
		// Set the new ink restriction bits
		inkConfig.setProcessOptions(inkConfig.getProcessOptions() | NEW_INK_RES_BITS | CALC_LEVEL_LUT);
		
		// Go through ML and pull out all channel names.
		// Add the channel names into an array of Name Value Pairs (where value will be 0-level)
		MLInfo ML = inkConfig.getMLInfo();
		ArrayList<NameValuePair> colorOrder = inkConfig.getColorOrder();
		ArrayList<NameValuePair> oldChannelOrder = new ArrayList<NameValuePair>();
		for (MLInfo.Channel channel:(ArrayList<MLInfo.Channel>)(ArrayList)ML.getChannelsPresent())
		{
			ArrayList<NameValuePair> channels = ML.getChannelData(channel);
			oldChannelOrder.addAll(channels);
		}
		ArrayList<NameValuePair> channelOrder = new ArrayList<NameValuePair>();
		// Order them correctly
		for (NameValuePair pair:colorOrder)
		{
			if (hasPairName(pair.getName(), oldChannelOrder))
			{
				channelOrder.add(pair);
			}
		}
		
		// Add in the data in the order set in ML
		for (MLInfo.Channel channel:(ArrayList<MLInfo.Channel>)(ArrayList)ML.getChannelsPresent())
		{
			ArrayList<NameValuePair> pairs = ML.getChannelData(channel);
			int numSigPlates = 0;
			for (int i=pairs.size()-1; i >= 0; i--)
			{
				NameValuePair pair = pairs.get(i);
				NameValuePair specificPair = getPairNamed(pair.getName(), channelOrder);
				if (specificPair == null)
				{
					specificPair = new NameValuePair(pair.getName(), new Integer(numSigPlates).toString());
					channelOrder.add(specificPair);
				}
				specificPair.setValue(new Integer(numSigPlates).toString());
				numSigPlates++;
			}
		}
		
		// Now order the list as the color order
		ArrayList<NameValuePair> orderedChannelOrder = new ArrayList<NameValuePair>();
		for (int x=0; x < colorOrder.size(); x++)
		{
			boolean contains = false;
			NameValuePair pair = colorOrder.get(x);
			for (NameValuePair channel:channelOrder)
			{
				if (pair.getName().toUpperCase().equals(channel.getName().toUpperCase()))
				{
					contains = true;
					orderedChannelOrder.add(x, channel);
					break;
				}
			}
			
			if (!contains)
			{
				orderedChannelOrder.add(x, new NameValuePair(pair.getName(), Integer.toString(0)));
			}
		}
		// Set the color order
		inkConfig.setColorOrder(orderedChannelOrder);
		
		// Go through ML again and strip out unused inks
		if (inkConfig.getOutputBits() == 1)
		{
			for (MLInfo.Channel channel:(ArrayList<MLInfo.Channel>)(ArrayList)ML.getChannelsPresent())
			{
				ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
				ArrayList<NameValuePair> pairs = ML.getChannelData(channel);
				for (NameValuePair pair:pairs)
				{
					if (hasPairName(pair.getName(), colorOrder))
					{
						data.add(pair);
					}
				}
				
				if (data.size() != pairs.size())
				{
					ML.setChannelData(channel, data);
				}
			}
		}

		// ML has now been sorted and stripped -- Now update the Ink Restrictions!
		
		int outputBits = inkConfig.getOutputBits();
		int processBits = inkConfig.getProcessBits();
		
		// Find max number of inks to a process channel
		int maxNumInks = 0;
		for (MLInfo.Channel channel:(ArrayList<MLInfo.Channel>)(ArrayList)ML.getChannelsPresent())
		{
			maxNumInks = Math.max(maxNumInks, ML.getChannelData(channel).size());
		}
		
		if (maxNumInks >= 3) maxNumInks = 4;
		// If this is four channel then process bits is now outputbits x 4
		if (maxNumInks == 4) inkConfig.setProcessBits(maxNumInks * outputBits);
		
		// Now, go through ML (again!) and update the ink restrictions
		for (MLInfo.Channel channel:(ArrayList<MLInfo.Channel>)(ArrayList)ML.getChannelsPresent())
		{
			ArrayList<NameValuePair> pairs = ML.getChannelData(channel);
			for (NameValuePair pair:pairs)
			{
				Object currentValue = getPairNamed(pair.getName(), channelOrder).getValue();
				int valVal = 0;
				if (currentValue instanceof String)
				{
					valVal = Integer.parseInt((String)currentValue);
				}
				else if (currentValue instanceof Integer)
				{
					valVal = (Integer)currentValue;
				}
				if (maxNumInks == 1)
				{
					// 1 channel means only 2 levels
					if (valVal == 0)
					{
						pair.setValue(new Integer(1));
					}
				}
				else if (maxNumInks == 2)
				{
					// 2 channel means only 3 levels
					if (valVal == 0)
					{
						pair.setValue(new Integer((int)Math.pow(2, outputBits)));
					}
					else if (valVal == 1)
					{
						pair.setValue(new Integer(1));
					}
				}
				else if (maxNumInks == 4)
				{
					if (valVal == 0)
					{
						pair.setValue(new Integer((int)Math.pow(8, outputBits)));
					}
					else if (valVal == 1)
					{
						pair.setValue(new Integer((int)Math.pow(4, outputBits)));
					}
					else if (valVal == 2)
					{
						pair.setValue(new Integer((int)Math.pow(2, outputBits)));
					}
					else if (valVal == 3)
					{
						pair.setValue(new Integer(1));
					}
				}
				
			}
			
			ML.setChannelData(channel, pairs);
		}
		inkConfig.setMLInfo(ML);
		
		// Need to make sure VarDot is properly set to the new style
		if (inkConfig.isVarDot())
		{
			// Option bit 4 not set and 2 bit output - set the dot levels
			if ((inkConfig.getVarDotOpts() & 4) == 0 && inkConfig.getOutputBits() == 2)
			{
				inkConfig.setVarDotLevels(new int[]{0, 1, 2});
			}
			
			// Defaults to all options set
			if (inkConfig.getVarDotOpts() == -1)
			{
				inkConfig.setVarDotOpts(NEW_VARDOT_OPS);
			}
			else
			{
				inkConfig.setVarDotOpts(inkConfig.getVarDotOpts() | NEW_VARDOT_OPS);
			}
		
			// Remove curves
			inkConfig.setVarDotCurves(null);
			
			// Load the information from the XML File
			IStrategy strategy = new StAXXMLStrategy();
			File spotsDir = new File(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D("")));
			File spotFile = new File(spotsDir, MainMenuButtonInfo.A_B_C_D(""));
			if (!spotFile.exists())
			{
				// Doesnt exist - copy it over from the bundled resource
				InputStream stream = InkRestrictionUtils.class.getResourceAsStream(MainMenuButtonInfo.A_B_C_D(""));
				if (stream != null)
				{
					FileUtils.write(stream, spotFile);
				}
			}
			NamedNode node = strategy.load(spotFile);
			
			if (node != null)
			{
				VarDotChannel template = VarDotChannelParser.load(node.getChild(MainMenuButtonInfo.A_B_C_D("")));
				for (NameValuePair cp:channelOrder)
				{
					VarDotChannel copy = template.clone();
					copy.setName(cp.getName());
					inkConfig.addVarDotChannel(copy);
				}
			}
			else
			{
				// Log the error
				String path = spotsDir.getAbsolutePath();
				try
				{
					path = spotsDir.getCanonicalPath();
				}
				catch (IOException e)
				{
					// Ignore
				}
				ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("") + path + MainMenuButtonInfo.A_B_C_D(""));
			}
		}
		
		// This is virtually meaningless -- but do it properly anyway!
		ArrayList<Level> levelLUT = new ArrayList<Level>();
		inkConfig.setLevelLUT(levelLUT);
		
		// Determine max level given the current output and process bits
		int maxLevel = 0;
		if (outputBits == 1)
		{
			maxLevel = 1 << (outputBits * (maxNumInks - 1));
		}
		else if (outputBits == 2)
		{
			maxLevel = 3 << (outputBits * (maxNumInks - 1));
		}
		else if (outputBits == 4)
		{
			maxLevel = 15 << (outputBits * (maxNumInks - 1));
		}
		
		inkConfig.setLabelValue(maxLevel);

		
		return inkConfig;
	}
	
	public static boolean supportsNewInkRestrictions(InkConfig inkConfig)
	{
		if (inkConfig == null) return false;
		
		// 1 bit output and VarDot are supported
		if (inkConfig.getOutputBits() <= 1 || inkConfig.isVarDot())
		{
			return true;
		}
		if (inkConfig.getOutputBits() >= 8)
		{
			if (inkConfig.isAutoInkResContone())
			{
				return true;
			}
			
			// Supported if any process channel has more than one ink
			MLInfo ML = inkConfig.getMLInfo();
			for (MLInfo.Channel channel:(ArrayList<MLInfo.Channel>)(ArrayList)ML.getChannelsPresent())
			{
				ArrayList<NameValuePair> pairs = ML.getChannelData(channel);
				if (pairs.size() > 1) return true;
			}
			
			return false;
		}
		return false;
		
	}
	
	public static boolean supportsNewInkRestrictions(Resolution value)
	{
		return true;
	}
	
	public static boolean supportsNewInkRestrictions(IMode mode)
	{
		if (mode == null) return false;
		if (supportsNewInkRestrictions(mode.getInkConfig()) == false) return false;
		if (supportsNewInkRestrictions(mode.getResolution()) == false) return false;
		if (mode.getInkRestrictions().size() > 0) return false; // No support for old ink restrictions
		
		// Disable it if the program has custom ink separations.
		IMedia media = mode.getMedia();
		IMediaGroup mediaGroup = ((media == null)? null : media.getMediaGroup());
		IPrinter printer = (mediaGroup == null)? null : mediaGroup.getPrinter();
		try
		{
			if(SPPrinter.hasCustomInkSeparations(printer.getName(), media.getNameWithMediaGroup(), mode.getName())){
				return false;
			}
		}
		catch (NativeException e)
		{
			return false;
		}
		catch (NullPointerException e)
		{
			return false;
		}
	
		
		return true;
	}
	
	private static NameValuePair getPairNamed(String name, ArrayList<NameValuePair> pairs)
	{
		for (NameValuePair pair:pairs)
		{
			if (pair.getName().toUpperCase().equals(name.toUpperCase()))
			{
				return pair;
			}
		}
		return null;
	}
	
	private static boolean hasPairName(String name, ArrayList<NameValuePair> pairs)
	{
		NameValuePair pair = getPairNamed(name, pairs);
		return (pair != null);
	}
	
}
