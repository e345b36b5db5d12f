/*
 * Wraps a native color conversion object that is known only by a long handle. create packs the
 * printer identity and a CCXData's profiles, hue flags, intents and BPC flags into a DataTree,
 * serializes it as XML bytes and passes them to the native Create, which returns the handle. The
 * instance methods hand that handle to the native conversion calls. Native release is called from
 * release and also from finalize when the object is collected. RegisterNatives runs when the class
 * is initialized, before any other native call.
 */
package onyx.core.color;

import java.awt.color.ColorSpace;
import java.util.Vector;

import onyx.core.admin.AboutTab;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.colormanagement.ICCProfile;
import onyx.core.source.colormanagement.PureHues;
import onyx.framework.color.IColorConvert;
import onyx.framework.persistence.ByteArrayDO;
import onyx.framework.persistence.DataTree;
import onyx.framework.persistence.XMLDataTreeStrategy;
import onyx.framework.utils.ErrorLog;
import onyx.printer.IMediaGroup;

public class ColorConvert implements IColorConvert
{
	/**
	 * Native handle fixed at construction and passed to every native call on this instance.
	 */
	private final long nativeObjectID;
	
	// Native method implementations:
	private native ConvertColorSpace getOutputColorSpace(long nativeObjectID) throws ColorConvertException;
	private native short[] convert(long nativeObjectID, short colors[], ConvertColorSpace space) throws ColorConvertException;
	private native short[] convert(long nativeObjectID, String output, short c1, short c2, short c3)throws ColorConvertException;
	private native void release(long nativeObjectID);
	private static native long Create(byte[] tree) throws ColorConvertException;
	private static native void RegisterNatives();

	static
	{
		RegisterNatives();
	}

	/**
	 * Private, so instances come only from create and each one holds a handle returned by Create.
	 */
	private ColorConvert(long id)
	{
		nativeObjectID = id;
	}
	
	/**
	 * Unwraps the ConvertColorSpace that native code returns; if native returns null, so does this
	 * method.
	 */
	public ColorSpace getOutputColorSpace()
	{
		ConvertColorSpace colorSpace = getOutputColorSpace(nativeObjectID);
		return (colorSpace != null) ? colorSpace.getColorSpace() : null;
	}
	
	/**
	 * Wraps the Java ColorSpace in ConvertColorSpace so the native side can read the source space,
	 * then returns the native result.
	 */
	public short[] convert(short colors[], ColorSpace srcSpace)
	{
		return convert(nativeObjectID, colors, new ConvertColorSpace(srcSpace));
	}
	
	/**
	 * Converts one three-component color, passing mediaDisp through as the native output argument.
	 */
	public short[] convert(String mediaDisp, short c1, short c2, short c3)
	{
		return convert(nativeObjectID, mediaDisp, c1, c2, c3);
	}

	public void release()
	{
		release(nativeObjectID);
	}
	
	protected void finalize() throws Throwable
	{
		release(nativeObjectID);
		super.finalize();
	}
	
	/**
	 * Returns null if any argument is null, or if serialization or native creation throws, in
	 * which case the message is logged. Being static synchronized, it locks on the class, so two
	 * creates never build trees or call Create at the same time.
	 */
	public synchronized static IColorConvert create(String manufacturer, String group, String device, String model, CCXData data)
	{
		if ((data == null) || (manufacturer == null) || (group == null) || (device == null) || (model == null))
			return null;

		DataTree tree = new DataTree(AboutTab.A_B_C_D(""));
		tree.addNode(AboutTab.A_B_C_D(""), manufacturer);
		// Outside the default group, the media node holds a single display name built from the
		// device and the group; in the default group it holds the device alone.
		if (!group.equalsIgnoreCase(IMediaGroup.DEFAULT_GROUP_DISPLAYNAME))
		{
			String mediaDisplayName = device + AboutTab.A_B_C_D("") + group + AboutTab.A_B_C_D("");
			tree.addNode(AboutTab.A_B_C_D(""), mediaDisplayName);
		}
		else
		{
			tree.addNode(AboutTab.A_B_C_D(""), device);
		}
		tree.addNode(AboutTab.A_B_C_D(""), model);
		DataTree profiles = tree.createBranch(AboutTab.A_B_C_D(""));
		// Profile slots 0 to 4 are each tried in turn; a slot without a usable profile adds no
		// branch at all.
		addProfileBranch(profiles, 0, data);
		addProfileBranch(profiles, 1, data);
		addProfileBranch(profiles, 2, data);
		addProfileBranch(profiles, 3, data);
		addProfileBranch(profiles, 4, data);
		// The embedded-profile and embedded-intent flags, two intents and two BPC flags are stored
		// in the profiles branch, with the booleans as text.
		profiles.addNode(AboutTab.A_B_C_D(""), Boolean.toString(data.usesEmbeddedProfile()));
		profiles.addNode(AboutTab.A_B_C_D(""), Boolean.toString(data.usesEmbeddedRenderIntents()));
		profiles.addNode(AboutTab.A_B_C_D(""), data.getIntent(0));
		profiles.addNode(AboutTab.A_B_C_D(""), data.getIntent(1));
		profiles.addNode(AboutTab.A_B_C_D(""), Boolean.toString(data.getBPC(0)));
		profiles.addNode(AboutTab.A_B_C_D(""), Boolean.toString(data.getBPC(1)));
		try
		{
			ByteArrayDO dataObject = new ByteArrayDO();
			tree.storeDataTree(dataObject, new XMLDataTreeStrategy());
			// ColorConvertException is a RuntimeException, so a failure in Create is caught by the
			// handler below and create returns null.
			long id = Create(dataObject.getByteArray());
			return new ColorConvert(id);
		}
		catch (Exception e)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + e.getMessage());
		}
		return null;
	}

	/**
	 * Adds nothing when the profile is null, is the NoProfile constant, or reports isNoProfile.
	 * Slots 0 and 1 check isDefaultCMYKProfile, 2 and 3 check isDefaultRGBProfile and 4 checks
	 * isDefaultCustomProfile; a profile that passes its check stores a fixed value, and any other
	 * profile stores its path.
	 */
	private static void addProfileBranch(DataTree base, int profileIndex, CCXData data)
	{
		if (data == null)
			return;
		ICCProfile profile = data.getProfile(profileIndex);
		if (profile == null || profile == ICCProfile.NoProfile)
			return;
		DataTree branch = null;
		switch (profileIndex)
		{
			case 0:
				if (!profile.isNoProfile())
				{
					branch = base.createBranch(AboutTab.A_B_C_D(""));
					if (profile.isDefaultCMYKProfile())
						branch.addNode(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
					else
						branch.addNode(AboutTab.A_B_C_D(""), profile.getPath());
				}
				break;
			case 1:
				if (!profile.isNoProfile())
				{
					branch = base.createBranch(AboutTab.A_B_C_D(""));
					if (profile.isDefaultCMYKProfile())
						branch.addNode(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
					else
						branch.addNode(AboutTab.A_B_C_D(""), profile.getPath());
				}
				break;
			case 2:
				if (!profile.isNoProfile())
				{
					branch = base.createBranch(AboutTab.A_B_C_D(""));
					if (profile.isDefaultRGBProfile())
						branch.addNode(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
					else
						branch.addNode(AboutTab.A_B_C_D(""), profile.getPath());
				}
				break;
			case 3:
				if (!profile.isNoProfile())
				{
					branch = base.createBranch(AboutTab.A_B_C_D(""));
					if (profile.isDefaultRGBProfile())
						branch.addNode(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
					else
						branch.addNode(AboutTab.A_B_C_D(""), profile.getPath());
				}
				break;
			case 4:
				if (!profile.isNoProfile())
				{
					branch = base.createBranch(AboutTab.A_B_C_D(""));
					if (profile.isDefaultCustomProfile())
						branch.addNode(AboutTab.A_B_C_D(""), AboutTab.A_B_C_D(""));
					else
						branch.addNode(AboutTab.A_B_C_D(""), profile.getPath());
				}
				break;
		}
		// branch stays null for an index outside 0 to 4 or for a profile that reports isNoProfile,
		// and in that case no hues are written either.
		if (branch == null)
			return;
		// Hues are added only when the profile has them. Each set flag appends one entry, in the
		// order of the checks below. For example, with only red and blackOnly set the array has
		// two entries with red's first; with no flags set an empty array is still written.
		PureHues hues = profile.getHues();
		if (hues != null)
		{
			Vector hueNames = new Vector();
			if (hues.red)
				hueNames.add(AboutTab.A_B_C_D(""));
			if (hues.green)
				hueNames.add(AboutTab.A_B_C_D(""));
			if (hues.blue)
				hueNames.add(AboutTab.A_B_C_D(""));
			if (hues.cyan)
				hueNames.add(AboutTab.A_B_C_D(""));
			if (hues.magenta)
				hueNames.add(AboutTab.A_B_C_D(""));
			if (hues.yellow)
				hueNames.add(AboutTab.A_B_C_D(""));
			if (hues.white)
				hueNames.add(AboutTab.A_B_C_D(""));
			if (hues.blackGray)
				hueNames.add(AboutTab.A_B_C_D(""));
			if (hues.blackOnly)
				hueNames.add(AboutTab.A_B_C_D(""));
			if (hues.hifiOrange)
				hueNames.add(AboutTab.A_B_C_D(""));
			if (hues.hifiRed)
				hueNames.add(AboutTab.A_B_C_D(""));
			if (hues.hifiGreen)
				hueNames.add(AboutTab.A_B_C_D(""));
			if (hues.hifiBlue)
				hueNames.add(AboutTab.A_B_C_D(""));
			// Copies the raw Vector into a String array for the array form of addNode.
			String hueNameArray[] = new String[hueNames.size()];
			System.arraycopy(hueNames.toArray(), 0, hueNameArray, 0, hueNameArray.length);
			branch.addNode(AboutTab.A_B_C_D(""), hueNameArray);
		}
	}
}
