/*
 * Converts pixel byte buffers through a native converter that is built from the printer identity,
 * an ICC path and a BPC flag, serialized as an XML DataTree. If the native methods fail to bind,
 * the static block logs it and create returns null from then on without calling native code. The
 * instance methods pass the handle to native methods that are synchronized on the instance. Native
 * release is called only from finalize.
 */
package onyx.core.color;

import java.awt.color.ColorSpace;

import onyx.core.admin.AboutTab;
import onyx.framework.color.IColorToMonitorConvert;
import onyx.framework.persistence.ByteArrayDO;
import onyx.framework.persistence.DataTree;
import onyx.framework.persistence.XMLDataTreeStrategy;
import onyx.framework.utils.ErrorLog;
import onyx.printer.IMediaGroup;

public class ColorToMonitorConvert implements IColorToMonitorConvert
{
	/**
	 * Class-wide lock held around RegisterNatives and around every Create, so native creation
	 * calls never overlap.
	 */
	private static final Object lock = new Object();
	private final long nativeObjectID;

	// Native method implementations:
	private synchronized native void convert(long nativeObjectID, byte[] input, byte[] output, int nPixels) throws ColorConvertException;
	private synchronized native ConvertColorSpace getOutputColorSpace(long nativeObjectID) throws ColorConvertException;
	private synchronized native ConvertColorSpace getSourceColorSpace(long nativeObjectID) throws ColorConvertException;
	private synchronized native void release(long nativeObjectID);
	private static native long Create(byte[] tree) throws ColorConvertException;
	private static native void RegisterNatives();

	/**
	 * Set once by the static block; false makes create return null.
	 */
	private static boolean nativeBindingsLoaded;

	static
	{
		try
		{
			synchronized (lock)
			{
				RegisterNatives();
			}
			nativeBindingsLoaded = true;
		}
		catch (UnsatisfiedLinkError mae)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
			nativeBindingsLoaded = false;
		}
	}

	private ColorToMonitorConvert(long id)
	{
		nativeObjectID = id;
	}

	public ColorSpace getOutputColorSpace()
	{
		ConvertColorSpace colorSpace = getOutputColorSpace(nativeObjectID);
		return (colorSpace != null) ? colorSpace.getColorSpace() : null;
	}
	
	public ColorSpace getSourceColorSpace()
	{
		ConvertColorSpace colorSpace = getSourceColorSpace(nativeObjectID);
		return (colorSpace != null) ? colorSpace.getColorSpace() : null;
	}
	
	/**
	 * Forwards to the native convert, which is synchronized on this instance, so concurrent calls
	 * on one converter run one at a time.
	 */
	public void convert(byte[] input, byte[] output, int nPixels)
	{
		convert(nativeObjectID, input, output, nPixels);
	}
	
	/**
	 * Native release is private and is called only here, so the handle is freed when the object is
	 * collected.
	 */
	protected void finalize() throws Throwable
	{
		release(nativeObjectID);
		super.finalize();
	}

	/**
	 * Returns null if the bindings failed, if any identity argument is null, or if serialization
	 * or Create throws. iccPath is not checked and is stored as given.
	 */
	public static ColorToMonitorConvert create(String manufacturer, String group, String device, String model, String iccPath, boolean bpc)
	{
		if (!nativeBindingsLoaded)
			return null;

		if ((manufacturer == null) || (group == null) || (device == null) || (model == null))
			return null;

		DataTree tree = new DataTree(AboutTab.A_B_C_D(""));
		tree.addNode(AboutTab.A_B_C_D(""), manufacturer);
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
		tree.addNode(AboutTab.A_B_C_D(""), iccPath);
		tree.addNode(AboutTab.A_B_C_D(""), Boolean.toString(bpc));
		try
		{
			ByteArrayDO dataObject = new ByteArrayDO();
			tree.storeDataTree(dataObject, new XMLDataTreeStrategy());
			long id;
			// Create is held under the shared lock, because this method is not synchronized and
			// several threads may reach it at once.
			synchronized (lock)
			{
				id = Create(dataObject.getByteArray());
			}
			return new ColorToMonitorConvert(id);
		}
		catch (Exception e)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + e.getMessage());
		}
		return null;
	}
}
