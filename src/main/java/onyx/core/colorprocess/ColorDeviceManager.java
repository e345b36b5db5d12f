package onyx.core.colorprocess;

import java.util.ArrayList;

import net.jcip.annotations.GuardedBy;

import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;

/**
 * Singleton wrapper around a native device manager object; every public call goes through the
 * native handle held in objPtr.
 */
public class ColorDeviceManager
{
	public static final String	ACTIVE_COLOR_DEVICE	= "ActiveColorDevice";

	/** Device capability flags. */
	public static class DeviceCapabilites
	{
		/**
		 * Single-bit capability flags meant to be OR-ed together; DEVICETYPEMASK groups the three
		 * measurement kinds.
		 */
		public static final long	REFLECTIVE			= 0x0001;
		public static final long	TRANSMISSIVE		= 0x0002;
		public static final long	DENSITOMETRIC		= 0x0010;
		public static final long	COLORIMETRIC		= 0x0020;
		public static final long	SPECTROPHOTOMETRIC	= 0x0040;
		public static final long	NOCOMMDEVICE		= 0x10000;
		public static final long	NODEVICEOPTIONS		= 0x20000;
		public static final long	TABLEDEVICE			= 0x40000;
		public static final long	SPOTDEVICE			= 0x80000;
		public static final long	CANCALIBRATE		= 0x100000;
		public static final long	USBDEVICE			= 0x200000;
		public static final long	NODEVOPTSNEW		= 0x400000;
		public static final long	TCPIPDEVICE			= 0x800000;
		public static final long	CUSTOMDENSITY		= 0x1000000;
		public static final long	DEVICETYPEMASK		= DENSITOMETRIC | COLORIMETRIC | SPECTROPHOTOMETRIC;

		/**
		 * Decodes an encoded string.
		 * 
		 * @param enc
		 *            An encoded string
		 * @return A decoded string
		 */
		public static String decodeString(String enc)
		{
			// Works on a copy of the characters so the input string is left as is; a null argument
			// throws NullPointerException.
			char[] dec = new char[enc.length()];
			enc.getChars(0, enc.length(), dec, 0);
			for (int i = 0, k = 0; i < dec.length; i++)
			{
				// Each character is reduced by one and then XOR-ed with its position, so the same
				// character decodes differently at different indices. For example, 0x43 at index 2
				// becomes 0x42 ^ 2 = 0x40.
				dec[i] = (char) ((dec[i] - 1) ^ k++);
			}
			return new String(dec);
		}

		public static String A_B_C_D(String s)
		{
			return s;
		}
	}

	/** Keep only one instance. */
	@GuardedBy("ColorDeviceManager.class")
	private static ColorDeviceManager instance;

	/** Pointer to the native device manager object. */
	private long								objPtr			= 0;

	private static final String					NATIVE_LIBRARY	= "jcolorprocess";

	/** Flag for integrity of the CMM library. */
	private static boolean						loaded			= false;


	/*
	 * static block for loading the library. Each class that references the CMM
	 * will have to do this
	 */
	static
	{
		// Runs once per class load. If the library fails to load or its natives fail to register,
		// loaded stays false and every public method falls back to its "not available" result.
		loaded = DllLoader.load(DeviceCapabilites.decodeString("kcnplxwvhkpy\u0080"));
		if (loaded)
		{
			try
			{
				RegisterNatives();
			}
			catch (Exception | UnsatisfiedLinkError e)
			{
				loaded = false;
			}
		}
	}

 
	/**
	 * Private so that instances come only from getInstance. A failed native creation clears
	 * loaded, which disables every later call on this class as well.
	 */
	private ColorDeviceManager()
	{
		if (loaded)
		{
			if (objPtr == 0)
			{
				try
				{
					objPtr = createDeviceManagerObj();
				}
				catch (Exception e)
				{
					loaded = false;
					objPtr = 0;
				}
			}
		}
	}

	/**
	 * Synchronized on the class, matching the GuardedBy annotation, so concurrent first calls
	 * create only one native manager.
	 */
	public static synchronized ColorDeviceManager getInstance()
	{
		if (instance == null)
		{
			instance = new ColorDeviceManager();
		}
		return instance;
	}

	/*
	 * this one takes nothing and spawns its own dialogs.
	 */
	public boolean manageDevices() throws ColorProcessException
	{
		// Passes all three measurement types. Only a native result of 1 counts as success; any
		// other code, or the library not being loaded, gives false.
		if (loaded == true)
		{
			int errCode;
			long flags = ColorDeviceManager.DeviceCapabilites.DEVICETYPEMASK;
			try
			{
				errCode = startDeviceManager(objPtr, flags);
				if (errCode == 1)
				{
					return true;
				}
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return false;
	}

	/*
	 * this one takes capability flags and returns the native error code.
	 */
	public int startDeviceManager(long flags) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return startDeviceManager(objPtr, flags);
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return -1;
	}

	/* this one takes requested capability flags and returns a list of devices */
	public ArrayList<String> getInstalledDeviceListShort(long flags) throws ColorProcessException
	{
		if (loaded == true)
		{
			ArrayList<String> deviceList = new ArrayList<String>();
			try
			{
				getInstalledDeviceListShort(objPtr, flags, deviceList);
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
			return deviceList;
		}
		return null;
	}

	/* this one returns the installed devices as an array */
	public String[] getDevices() throws ColorProcessException
	{
		if (loaded == true)
		{
			// Not null here because loaded was just checked, but a native failure escapes as
			// ColorProcessException rather than an empty array.
			ArrayList<String> deviceList = getInstalledDeviceListLong(DeviceCapabilites.DEVICETYPEMASK);
			String[] devices = new String[deviceList.size()];
			deviceList.toArray(devices);
			return devices;
		}
		return null;
	}

	/**
	 * Returns the long form of the installed device list for the given
	 * capability flags.
	 * 
	 * @param flags
	 *            requested capability flags
	 * @return the device list, or null if the library is not loaded
	 * @throws ColorProcessException
	 */
	public ArrayList<String> getInstalledDeviceListLong(long flags) throws ColorProcessException
	{
		if (loaded == true)
		{
			ArrayList<String> deviceList = new ArrayList<String>();
			try
			{
				getInstalledDeviceListLong(objPtr, flags, deviceList);
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
			return deviceList;
		}
		return null;
	}

	/*
	 * tear down the c++ class
	 */
	@Override
	public void finalize()
	{
		if (loaded == true)
		{
			try
			{
				if (objPtr != 0)
				{
					destroyDeviceManagerObj(objPtr);
					objPtr = 0;
				}
			}
			catch (Exception e)
			{
				// fall through;
			}
		}
	}

	/*
	 * tear down the c++ class
	 */
	public void clean()
	{
		if (loaded == true)
		{
			try
			{
				if (objPtr != 0)
				{
					destroyDeviceManagerObj(objPtr);
					objPtr = 0;
				}
			}
			catch (Exception e)
			{
				// fall through;
			}
		}
	}

	/**
	 * Shows a modal dialog, logs the message, and always throws, so the caller's code after the
	 * call is never reached.
	 */
	private void cleanupError(String errMsg) throws ColorProcessException
	{
		new MessageDialog(OnyxApp.getOwningFrame(), errMsg, DeviceCapabilites.decodeString(""), 0).showDialog(true);
		ErrorLog.getInstance().logError(errMsg);
		throw new ColorProcessException(errMsg);
	}

	/**
	 * @return true if the native library was loaded
	 */
	public boolean isAvailable()
	{
		return loaded;
	}

	/*
	 * registering native method with the library
	 */
	private static native void RegisterNatives();


	private static native long createDeviceManagerObj() throws Exception;
	private static synchronized native void destroyDeviceManagerObj(long objPtr) throws Exception;
	private static native void getInstalledDeviceListShort(long objPtr, long flags, ArrayList<String> deviceList) throws Exception;
	private static native void getInstalledDeviceListLong(long objPtr, long flags, ArrayList<String> namesList) throws Exception;
	private static native int startDeviceManager(long objPtr, long flags) throws Exception;

}
