package onyx.mediamanager.process;

import onyx.core.process.RipPerformance;
import onyx.core.requests.RipServiceRequest;
import onyx.framework.persistence.DataTree;
import onyx.framework.serviceprovider.ServiceRequest;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Resolution;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;

/**
 * A way to store user print options and translate them to various items.
 * This will store everything that is needed to process an image.
 */
public class PrintOptions
{
	/**
	 * The Mode the user selects, never null.
	 * This object is all needed to RIP an image
	 */
	IMode mode;
	
	/**
	 * not null as long as mode is not null
	 */
	IMedia media;
	
	/**
	 * not null as long as media is not null
	 */
	IMediaGroup mediaGroup;
	
	/**
	 * not null as long as mediaGroup is not null
	 */
	IPrinter printer;
	
	/**
	 * The resoltuion to use in previews (used for all preview options in the UI for the user)
	 */
	Resolution previewRes;
	
	/**
	 * True if Linearization is used by default
	 */
	boolean enableLinearization = true;
	
	/**
	 * True if InkLimit is used by default
	 */
	boolean enableInkLimit = true;
	
	/**
	 * True if GreyBalance is used by default
	 */
	boolean enableGreyBalance = true;
	
	/**
	 * Instantiates the print options with the seed values.
	 * @param mode The seed mode
	 * @throws NullPointerException If the mode or any of it's parents is NULL
	 */
	public PrintOptions(IMode mode) throws NullPointerException
	{
		// Walks the chain from mode to media, media group and printer; a null at any step throws
		// NullPointerException before any other field is set.
		this.mode = mode;

		this.media = mode.getMedia();			
		this.mediaGroup = media.getMediaGroup();
		this.printer = mediaGroup.getPrinter();
		
		// Previews use the screen resolution until setPreviewResolution is called.
		this.previewRes = Resolution.getScreenResolution();

		enableLinearization = true;
		enableInkLimit = true;
		enableGreyBalance = true;
	}
	
	
	/**
	 * @return The mode's resolution
	 */
	public Resolution getResolution()
	{
		return mode.getResolution();
	}
	
	/**
	 * This returns the resolution that should be used in the RIP process.
	 * This is the proper resolution for the selected mode, then it is tweaked by the optimization settings.
	 * @return The resolution that should be used to RIP the image
	 */
	public Resolution getRipResolution()
	{
		Resolution ripRes = mode.getResolution();
		// X and Y are adjusted separately, so a non-square resolution keeps a different value on
		// each axis.
		return new Resolution(getAdjustedResolution(ripRes.getResX()), getAdjustedResolution(ripRes.getResY()));
	}
	
	/**
	 * @return The resolution to use in previews (such as the label panel)
	 */
	public Resolution getPreviewResolution()
	{
		return previewRes;
	}
	
	/**
	 * Sets the resolution to use in previews
	 * @param previewRes The resolution to use in previews
	 */
	public void setPreviewResolution(Resolution previewRes)
	{
		this.previewRes = previewRes;
	}

	/**
	 * @return The selected printer
	 */
	public IPrinter getPrinter()
	{
		return printer;
	}
	
	/**
	 * @return The selected media group
	 */
	public IMediaGroup getMediaGroup()
	{
		return mediaGroup;
	}

	/**
	 * @return The selected media
	 */
	public IMedia getMedia()
	{
		return media;
	}

	/**
	 * @return The selected mode
	 */
	public IMode getMode()
	{
		return mode;
	}
	
	/**
	 * Set to true to use Linearization by default or false if not
	 * @param use
	 */
	public void setLinearization(boolean use)
	{
		enableLinearization = use;
	}
	
	/**
	 * @return True if Linearization is used by default, false otherwise
	 */
	public boolean linearizationEnabled()
	{
		return enableLinearization;
	}
	
	/**
	 * Set to true to use InkLimit by default or false if not
	 * @param use
	 */
	public void setInkLimit(boolean use)
	{
		enableInkLimit = use;
	}
	
	/**
	 * @return True if InkLimit is used by default, false otherwise
	 */
	public boolean inkLimitEnabled()
	{
		return enableInkLimit;
	}
	
	/**
	 * Set to true to use GreyBalance by default or false if not
	 * @param use
	 */
	public void setGreyBalance(boolean use)
	{
		enableGreyBalance = use;
	}
	
	/**
	 * @return True if GreyBalance is used by default, false otherwise
	 */
	public boolean greyBalanceEnabled()
	{
		return enableGreyBalance;
	}
	
	/**
	 * Disables all linearization for the use by default. In other words, sets linearization, inkLimit, and greyBalance to use = false. 
	 */
	public void disableAllLinearization()
	{
		// Chained assignment: all three flags become false.
		enableLinearization = enableInkLimit = enableGreyBalance = false;
	}

	/**
	 * Modifies the ServiceRequest / DataTree to add the items from print options.
	 * In other words, adds the data linearization (inverted values), printer, media group, media, and mode, and if it is a RipServiceRequest then set the mode.
	 * @param request The request to modify
	 */
	public void modifyServiceRequest(ServiceRequest request)
	{
		DataTree tree = request.getTree();
		
		tree.addNode(MainMenuButtonInfo.A_B_C_D("qtlnqau"), getPrinter().getName());
		String mediaName = getMedia().getNameWithMediaGroup();
		tree.addNode(MainMenuButtonInfo.A_B_C_D("negkf"), mediaName);
		tree.addNode(MainMenuButtonInfo.A_B_C_D("nogg"), getMode().getName());
		// The tree stores the opposite of each flag, so "true" here means the feature is turned
		// off.
		tree.addNode(MainMenuButtonInfo.A_B_C_D("mimgfxp~j~decSkgdqq\u0080r"), Boolean.toString(!this.enableLinearization));
		tree.addNode(MainMenuButtonInfo.A_B_C_D("jpj]imlo}Woc\u0080mmdv"), Boolean.toString(!this.enableInkLimit));
		tree.addNode(MainMenuButtonInfo.A_B_C_D("hth{\\hhljhjoTjh}rt\u007fw"), Boolean.toString(!this.enableGreyBalance));
		
		// Only a RipServiceRequest also gets the mode object itself, in addition to the name
		// written into the tree.
		if(request instanceof RipServiceRequest)
		{
			((RipServiceRequest)request).setMode(getMode());
		}
	}

	/**
	 * Returns an adjusted version of the resolution. This lowers the resolution based on the optimization level.
	 * @param resolution
	 * @return The adjusted version of the resolution
	 */
	private double getAdjustedResolution(double resolution)
	{
		// The performance level comes from an application property with a default of "3"; a value
		// that is not a number makes parseInt throw NumberFormatException. Above 600 each level
		// returns a fixed value; at 600 or below it scales by a factor. For example, high turns
		// 720 into 300 and 360 into 180.
		RipPerformance performance = RipPerformance.find((Integer.parseInt(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D("qeqflxlggkp"), MainMenuButtonInfo.A_B_C_D("3")))));
		switch(performance)
		{
		case highest:
			return (resolution > 600) ? 150.0 : resolution*.25;
		case high:
			return (resolution > 600) ? 300.0 : resolution*.5;
		case mid:
			return (resolution > 600) ? 400.0 : resolution*.7;
		case low:
			return (resolution > 600) ? 480.0 : resolution*.8;
		case lowest:
			return (resolution > 600) ? 540.0: resolution*.9;
		}
		
		// A level not listed above leaves the resolution unchanged.
		return resolution;
	}
}
