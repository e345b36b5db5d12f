/*
 * Wraps one native profile-entry object, held as the handle in dataPtr, for building swatches,
 * measuring them and making tables. The constructor creates the native object and hands it the
 * status listener. Every public method passes dataPtr plus its arguments to a static native method
 * and turns an int result into a CMSStatus through CMSStatus.getType. If the library did not load,
 * they return CMSStatus.NODLL or a fallback string instead. A native exception goes to
 * cleanupError, which shows a dialog, logs the message and rethrows it as ColorProcessException.
 * clean() or finalize() releases the native object once and zeroes the handle.
 */
package onyx.core.colorprocess;

import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;

public class ProfileEntry
{
	/** Pointer to the native profile entry. */
	private long								dataPtr			= 0;

	private static final String					NATIVE_LIBRARY	= "jcolorprocess";

	/** Flag for integrity of the CMM library. */
	private static boolean						loaded			= false;

	/*
	 * static block for loading the library. Each class that references the CMM
	 * will have to do this
	 */
	static
	{
		// loaded is static, so a single failed load or registration turns off the native calls of
		// every ProfileEntry instance.
		loaded = DllLoader.load(ColorDeviceManager.DeviceCapabilites.decodeString("kcnplxwvhkpy\u0080"));
		if (loaded == true)
		{
			try
			{
				// Registration happens only after a successful load, because the native entry
				// points can only be bound once the library is present.
				RegisterNatives();
			}
			catch (Exception | UnsatisfiedLinkError e)
			{
				// The catch names UnsatisfiedLinkError because a missing native symbol raises an
				// Error, not an Exception; without it, class initialization would fail instead of
				// just clearing the flag.
				loaded = false;
			}
		}
	}


	public SwatchSettings				swatchSet		= new SwatchSettings();
	/**
	 * setProfileEntryData reads these fields at the moment it is called, so later changes reach
	 * the native side only if it is called again.
	 */
	public ProfileEntrySettings			profSet			= new ProfileEntrySettings();


	
	/**
	 * A plain holder whose public fields are handed whole to the native setProfileEntryData.
	 */
	public static class ProfileEntrySettings
	{
		/*
		 * NOTE: All the types must match what the native methods expect.
		 */
		public String	media		= ColorDeviceManager.DeviceCapabilites.decodeString("");						// IN:media type
		public String	mode		= ColorDeviceManager.DeviceCapabilites.decodeString("");						// IN:print mode
		public long		type		= 0;															// IN:profile type
		public String	cmm			= ColorDeviceManager.DeviceCapabilites.decodeString("");													// IN:cmm to use
		public String	profile		= ColorDeviceManager.DeviceCapabilites.decodeString("");						// IN:profile
		public long		flags		= 0;														// IN:flags
		public String	table		= ColorDeviceManager.DeviceCapabilites.decodeString("");														// IN:print device colorant table
		public String	readings	= ColorDeviceManager.DeviceCapabilites.decodeString("");													// IN:readings
	};

	/**
	 * A plain holder handed whole to the native setSwatchSettings; its defaults mean no field
	 * reaches the native side unset.
	 */
	public static class SwatchSettings
	{
		public static final int ORIENTATION_LANDSCAPE = 0;

		public static final int ORIENTATION_PORTRAIT = 1;

        /*
         * Note that these all have defaults so that the native code has values
         * for all of these members.
         */
        public String device;
        public long deviceCapabilities = 0;
        public int orientation = ORIENTATION_LANDSCAPE;   //0 for landscape 1 for portrait
        public double maxPageWidth = 0.0;
        public double maxPageHeight= 0.0;
        public boolean printLabel = true;
        public int printType = 0;
        public boolean reflection = false;
        public int justification = 0;
        public boolean nestTile = false;
        public boolean cropOutline = false;
        public boolean regLines = false;
        public boolean placementOverride = false;
        public boolean nestJob = false;
        public int holdFlags = 0;
        public long holdTime = 0;
        public long holdDate = 0;
        public boolean deleteImage = false;
        public boolean archiveJob = true;
        public long extraSwatch = 0;		//  pointer to extra swatch
        public long extraTable = 0;         //  pointer to extra table
        public boolean printDirect = true;
        public boolean useBasicDensity = false;
        public boolean isRecalibration = false;
        public String ICCFileName = ColorDeviceManager.DeviceCapabilites.decodeString("");
	}


	/**
	 * createProfileEntry is called whenever a ProfileEntry is constructed; the loaded flag is not
	 * checked first.
	 */
	public ProfileEntry(ICmmStatusListener listener) throws ColorProcessException
	{
		if (dataPtr == 0)
		{
			try
			{
				// The listener goes to the native object, which per ICmmStatusListener can report
				// progress messages from long calls.
				dataPtr = createProfileEntry(listener);
			}
			catch (Exception e)
			{
				// cleanupError always throws, so a failed creation leaves the caller with an
				// exception rather than an object holding a zero handle.
				cleanupError(e.getMessage());
			}
		}
	}

    /**
     * Returns the raw native handle: 0 before creation succeeds or after clean(). setExtraTable
     * and setExtraSwatch on another entry pass this value to native code.
     */
    public long getID(){
        return dataPtr;
    }
 

	/**
	 * Fill profSet before calling this, since its current fields are what get sent.
	 */
	public CMSStatus setProfileEntryData() throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				// The native layer returns a plain int, which CMSStatus.getType maps to the enum
				// that callers get back.
				return CMSStatus.getType( setProfileEntryData(dataPtr, profSet));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		// NODLL means no native call was made, which lets callers tell a missing library apart
		// from a native result.
		return CMSStatus.NODLL;
	}

	public CMSStatus createSwatch(String swatchXML) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( createSwatch(dataPtr, swatchXML));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}

	public CMSStatus loadSwatch(String name) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( loadSwatch(dataPtr, name));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}

	public CMSStatus saveSwatch(String name) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( saveSwatch(dataPtr, name));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}

	public CMSStatus makeSwatchJob(String devName) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( makeSwatchJob(dataPtr, devName));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}

	public CMSStatus cleanSwatchJob(String devName) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( cleanSwatchJob(dataPtr, devName));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}

	public CMSStatus setupSwatch() throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( setupSwatch(dataPtr));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}

	public CMSStatus getSwatchInfo(String infoToGet, CMSSwatchInfo infoType) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				// The enum's numeric code is what crosses to native code, together with the info
				// name string.
				return CMSStatus.getType(getSwatchInfo(dataPtr, infoToGet,  infoType.getCode()));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}


	public CMSStatus createTable(String deviceDxml) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( createTable(dataPtr, deviceDxml));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}

	public CMSStatus loadTable(String deviceDxml) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( loadTable(dataPtr, deviceDxml));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}

	public CMSStatus saveTable(String deviceDxml ) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( saveTable(dataPtr, deviceDxml));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}

	public CMSStatus buildTable() throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				// buildTable always passes 0 for both the options and status arguments of the
				// native call.
				return CMSStatus.getType( buildTable(dataPtr, 0, 0));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}

	public CMSStatus constructTable() throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( constructTable(dataPtr));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}


	/**
	 * Unlike the other wrappers, a native failure here shows no dialog and throws nothing; the
	 * fallback string is returned instead.
	 */
	public String measurePatch() throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return measurePatch(dataPtr);
			}
			catch (Exception e)
			{
				// fall through
			}
		}
		return ColorDeviceManager.DeviceCapabilites.decodeString("");
	}

	public CMSStatus setupTable() throws ColorProcessException
	{
		int		toRet 			= -1;
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( setupTable(dataPtr));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}

	public CMSStatus tweakTable() throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				// The native status argument is always passed as 0.
				return CMSStatus.getType( tweakTable(dataPtr, 0));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}


	public void setExtraTable(ProfileEntry extraTableData) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				// The other entry's handle is read at call time. A null argument raises
				// NullPointerException inside the try, and cleanupError reports it. If the other
				// entry was cleaned, 0 is what gets passed.
				setExtraTable(dataPtr, extraTableData.getID());
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}				
	}

	public void setExtraSwatch(ProfileEntry extraSwatchData) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				// Works like setExtraTable: the other entry's current handle is passed, and a null
				// argument ends in cleanupError.
				setExtraSwatch(dataPtr, extraSwatchData.getID());
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
	}

	public void setSwatchSettings(SwatchSettings settings) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				// The whole settings object is passed, not this entry's swatchSet field, so a
				// caller can send either one.
				setSwatchSettings(dataPtr, settings);
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}		
	}

	public String getSwatchOptions() throws ColorProcessException
	{
		String toRet	= ColorDeviceManager.DeviceCapabilites.decodeString("");
		if (loaded == true)
		{
			try
			{
				// The native string is returned directly. The fallback in toRet is used only when
				// the library is not loaded.
				return getSwatchOptions(dataPtr);
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}		
		return toRet;
	}

	public void setSwatchOptions(String options) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				setSwatchOptions(dataPtr, options);
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}		
	}



	public String getSwatchSpecialInfo(int infoCode) throws ColorProcessException
	{
		String toRet	= ColorDeviceManager.DeviceCapabilites.decodeString("");
		if (loaded == true)
		{
			try
			{
				// infoCode goes to native code unchanged; its meanings are set on the native side.
				return getSwatchSpecialInfo(dataPtr, infoCode);
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}		
		return toRet;
	}


	public CMSStatus doMeasure() throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( doMeasure(dataPtr));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}


	public CMSStatus importMeasure(String filePath) throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				// filePath is passed unchecked, so an empty or missing path is judged by the
				// native code.
				return CMSStatus.getType( importMeasure(dataPtr, filePath));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}


	public CMSStatus viewMeasure() throws ColorProcessException
	{
		if (loaded == true)
		{
			try
			{
				return CMSStatus.getType( viewMeasure(dataPtr));
			}
			catch (Exception e)
			{
				cleanupError(e.getMessage());
			}
		}
		return CMSStatus.NODLL;
	}

	/*
	 * tear down the c++ class
	 */
	@Override
	public void finalize()
	{
		// Runs only if the garbage collector finalizes the object. Zeroing dataPtr after
		// destroying means a clean() call before or after this one never destroys the same native
		// object twice.
		if (loaded == true)
		{
			try
			{
				if (dataPtr != 0)
				{
					destroyProfileEntry(dataPtr);
					dataPtr = 0;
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
		// Explicit release for callers that do not want to wait for finalization. Afterwards getID
		// returns 0, and any later wrapper call passes 0 as the handle.
		if (loaded == true)
		{
			try
			{
				if (dataPtr != 0)
				{
					destroyProfileEntry(dataPtr);
					dataPtr = 0;
				}
			}
			catch (Exception e)
			{
				// fall through;
			}
		}
	}

	/**
	 * Always throws after showing the dialog and logging, so in the callers the fallback return
	 * after the catch is reached only when the library is not loaded.
	 */
	private void cleanupError(String errMsg) throws ColorProcessException
	{
		new MessageDialog(OnyxApp.getOwningFrame(), errMsg, ColorDeviceManager.DeviceCapabilites.decodeString(""), 0).showDialog(true);
		ErrorLog.getInstance().logError(errMsg);
		throw new ColorProcessException(errMsg);
	}

	private static native int tweakTable(long ptr, long status) throws Exception;
	private static native int setupTable(long ptr) throws Exception;
	private static native int buildTable(long ptr, long options, long status) throws Exception;
	private static native int saveTable(long ptr, String deviceDxml) throws Exception;
	private static native int loadTable(long ptr, String deviceDxml) throws Exception;
	private static native int createTable(long ptr, String dxmlDevice) throws Exception;
	private static native int getSwatchInfo(long ptr, String infoToGet, long infoType) throws Exception;
	private static native int setupSwatch(long ptr) throws Exception;
	private static native int cleanSwatchJob(long ptr, String devName) throws Exception;
	private static native int makeSwatchJob(long ptr, String devName) throws Exception;
	private static native int loadSwatch(long ptr, String name) throws Exception;
	private static native int saveSwatch(long ptr, String swatchXML) throws Exception;
	private static native int createSwatch(long ptr, String swatchXML) throws Exception;
	private static native int setProfileEntryData(long ptr, ProfileEntrySettings profSet) throws Exception;
	/**
	 * The only native method that takes no handle. The long it returns becomes dataPtr.
	 */
	private static native long createProfileEntry(ICmmStatusListener statListener) throws Exception;
	private static native void setExtraTable(long ptr, long extraTableEntryPtr) throws Exception;
	private static native void setExtraSwatch(long ptr, long extraSwatchEntryPtr) throws Exception;
	private static native void setSwatchSettings(long ptr, SwatchSettings setSet) throws Exception;
	private static native String getSwatchOptions(long ptr) throws Exception;
	private static native void setSwatchOptions(long ptr, String options) throws Exception;
	private static native String getSwatchSpecialInfo(long ptr, int infoCode) throws Exception;
	private static native int doMeasure(long ptr) throws Exception;
	private static native int importMeasure(long ptr, String filePath) throws Exception;
	private static native int viewMeasure(long ptr) throws Exception;
	private static native int constructTable(long ptr) throws Exception;
	private static native String measurePatch(long ptr) throws Exception;
	/**
	 * static synchronized locks on ProfileEntry.class, so destroy calls from clean() and from
	 * finalizers on any instances never overlap.
	 */
	private static synchronized native void destroyProfileEntry(long dataPtr) throws Exception;
	private static native void RegisterNatives() throws Exception;


}
