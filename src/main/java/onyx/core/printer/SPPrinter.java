/*
 * Exposes a native printer configuration library through static Java methods. The static
 * initializer loads the library and registers its natives, and leaves the loaded flag true only if
 * both steps succeed. The static operations check that flag, directly or through an overload, and
 * return a fallback (false, null, -1, 0, an empty list or nothing) when it is false. Otherwise
 * they fetch the lazily created singleton and pass its native handle as the first argument to the
 * matching private native method, turning returned arrays into lists and logging most
 * NativeExceptions. clean releases the handle and clears the singleton, so the next getInstance
 * builds a fresh native object.
 */
package onyx.core.printer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.jcip.annotations.GuardedBy;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;
import onyx.jnit.NativeException;

public class SPPrinter
{
	private static final String NATIVE_LIBRARY = "jspprinter";

	public static final int SP_INFO_STR_DEFAULT_INKTARGET = 9;
	public static final int SP_INFO_STR_ICC_PRESET = 10;
	public static final int SP_INFO_STR_DEFAULT_VARDOT = 11;
	/**
	 * canPrinterRecalibrate returns 0 when the library is not loaded or the native call throws,
	 * and 0 is the same value as SP_PRINTER_RECALIBRATE_NO.
	 */
	public static final int SP_PRINTER_RECALIBRATE_NO = 0;
	public static final int SP_PRINTER_RECALIBRATE_YES = 1;
	public static final int SP_PRINTER_RECALIBRATE_YES_EX = 2;
	/**
	 * Written only by the static initializer. It stays false if DllLoader.load reports failure or
	 * if RegisterNatives throws an Exception.
	 */
	private static boolean loaded = false;

	/**
	 * getInstance is a synchronized static method and clean uses a synchronized block on
	 * SPPrinter.class, so both take the same lock around this field.
	 */
	@GuardedBy("SPPrinter.class")
	private static SPPrinter instance;

	/**
	 * Handle of the native object, passed as the ptr argument of every native call. 0 means no
	 * native object exists.
	 */
	private long objectPtr = 0;

	static {
		loaded = DllLoader.load(AboutTab.A_B_C_D("ksstwmitn|"));
		if (loaded == true) {
			try {
				// Registration runs only after a successful load. If it throws, loaded is reset so
				// that no wrapper reaches an unregistered native method.
				RegisterNatives();
			} catch (Exception e) {
				loaded = false;
			}
		}
	}

	private SPPrinter()
	{
		// objectPtr is always 0 in a new object, so this test always passes. If createSPPrinter
		// fails, the handle stays 0 and the object still becomes the singleton, so later wrappers
		// pass 0 to the natives.
		if (objectPtr == 0) {
			try {
				objectPtr = createSPPrinter();
			} catch (NativeException e) {
				ErrorLog.getInstance().logError(e.getMessage());
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the library is not loaded. Every wrapper in this class tests loaded before
	 * calling getInstance, so getID is never invoked on that null.
	 */
	public static synchronized SPPrinter getInstance()
	{
		if (loaded == true) {
			if (instance == null) {
				instance = new SPPrinter();
			}
			return instance;
		}

		return (null);
	}

	private long getID()
	{
		return objectPtr;
	}

	public static void openMediaOptions(String printer, String printer_profile) throws NativeException
	{
		if (loaded == true) {
			// The int returned by the native mediaOptions is discarded.
			mediaOptions(getInstance().getID(), printer, printer_profile);
		}
	}

	public static boolean hasModeOptions(String config_path) throws NativeException
	{
		boolean success = false;

		if (loaded == true) {
			// The native call returns an int, and only exactly 1 counts as true. For example, a
			// result of 2 or -1 yields false.
			success = hasModeOptions(getInstance().getID(), config_path) == 1;
		}

		return (success);
	}

	public static boolean hasMediaOptions(String config_path) throws NativeException
	{
		boolean res = false;
		if (loaded == true) {
			res = hasMediaOptions(getInstance().getID(), config_path);
		}

		return res;
	}

	public static boolean enableInkRestrictions(String printer_name, String mode, String res) throws NativeException
	{
		boolean success = false;

		if (loaded == true) {
			success = enableInkRestrictions(getInstance().getID(), printer_name, mode, res);
		}

		return (success);
	}

	public static boolean buildVirtualPixelLut(String printer_name, String mode, String res) throws NativeException
	{
		boolean success = false;
		if (loaded == true) {
			success = buildVirtualPixelLut(getInstance().getID(), printer_name, mode, res);
		}

		return (success);
	}

	public static boolean hasCustomInkSeparations(String printer_name, String mode, String res) throws NativeException
	{
		boolean success = false;

		if (loaded == true) {
			success = hasCustomInkSeparations(getInstance().getID(), printer_name, mode, res);
		}

		return (success);
	}

	public static boolean useScaleAdjust(String printer_name, String mode) throws NativeException
	{
		boolean success = false;

		if (loaded == true) {
			success = useScaleAdjust(getInstance().getID(), printer_name, mode);
		}

		return (success);
	}

	public static boolean scaleAdjustAfterProfile(String printer_name, String mode) throws NativeException
	{
		boolean success = false;

		if (loaded == true) {
			success = scaleAdjustAfterProfile(getInstance().getID(), printer_name, mode);
		}

		return (success);
	}

	public static void openModeOptions(String printer, String printer_profile, String printer_driver) throws NativeException
	{
		if (loaded == true) {
			modeOptions(getInstance().getID(), printer, printer_profile, printer_driver);
		}
	}

	public static long getAbilities(String printer) throws NativeException
	{
		if (loaded == true) {
			return getAbilities(getInstance().getID(), printer);
		}

		// 0 is returned only when the library is not loaded. A NativeException propagates to the
		// caller.
		return ((long) (0));
	}

	public static boolean isMediaArchiveCompatible(String printer, String driver)
	{
		// Delegates to the three-argument form, using the string produced by AboutTab.A_B_C_D as
		// the version.
		return isMediaArchiveCompatible(printer, driver, AboutTab.A_B_C_D(""));
	}

	public static boolean isMediaArchiveCompatible(String printer, String driver, String version)
	{
		boolean success = false;

		if (loaded == true) {
			try {
				// Unlike the wrappers above, a NativeException is logged here and the result stays
				// false.
				success = isMediaArchiveCompatible(getInstance().getID(), printer, driver, version);
			} catch (NativeException e) {
				ErrorLog.getInstance().logError(e.getMessage());
			}
		}

		return (success);
	}

	public static ArrayList<String> getImportMediaList(String config_path, String language)
	{
		return getImportMediaList(config_path, language, AboutTab.A_B_C_D(""));
	}

	/**
	 * Null means the library is not loaded, while an empty list means the native call threw or
	 * returned a null array. Callers can tell these cases apart.
	 */
	public static ArrayList<String> getImportMediaList(String config_path, String language, String printer_driver)
	{
		if (loaded == false) {
			return (null);
		}
		ArrayList<String> list = new ArrayList<String>();
		String[] s;
		try {
			// NativeException and any Error from the native call are printed rather than logged,
			// and an empty list is returned.
			s = getImportMediaList(getInstance().getID(), config_path, language, printer_driver);
		} catch (NativeException e) {
			e.printStackTrace();
			return (list);
		} catch (Error e) {
			e.printStackTrace();
			return (list);
		}
		if (s != null) {
			for (String st : s) {
				list.add(st);
			}
		}
		return list;

	}

	/**
	 * Follows the same null-versus-empty convention as getImportMediaList, but logs a
	 * NativeException as a warning.
	 */
	public static ArrayList<String> getExportMediaList(String config_path)
	{
		if (loaded == false) {
			return (null);
		}
		ArrayList<String> list = new ArrayList<String>();
		String[] s;
		try {
			s = getExportMediaList(getInstance().getID(), config_path);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
			return list;
		} catch (Error e) {
			e.printStackTrace();
			return (list);
		}
		if (s != null) {
			for (String st : s) {
				list.add(st);
			}
		}
		return list;
	}

	public static boolean importMedia(String pathname, String[] media_names)
	{
		boolean success = false;

		if (loaded == false) {
			return (false);
		}
		try {
			// media_names.length is read before the native call, so a null array raises
			// NullPointerException here instead of reaching native code. The length is passed as
			// the name count.
			success = importMedia(getInstance().getID(), pathname, media_names, media_names.length);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
		} catch (Error e) {
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Returns -1 when the library is not loaded, on NativeException and on UnsatisfiedLinkError.
	 * Any other Error propagates.
	 */
	public static int getImportStatus()
	{
		int status = -1;

		if (loaded == false) {
			return (-1);
		}
		try {
			status = getImportStatus(getInstance().getID());
		} catch (NativeException e1) {
			status = -1;
		} catch (UnsatisfiedLinkError e) {
			status = -1;
		}

		return status;
	}

	public static boolean exportMedia(String pathname, String dest_dir, String[] media_names)
	{
		boolean success = false;

		if (loaded == false) {
			return (false);
		}
		try {
			// A null media_names array fails on .length in the same way as in importMedia.
			success = exportMedia(getInstance().getID(), pathname, dest_dir, media_names, media_names.length);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
		} catch (Error e) {
			e.printStackTrace();
		}

		return (success);
	}

	/**
	 * Uses the same -1 convention as getImportStatus.
	 */
	public static int getExportStatus()
	{
		int status = -1;

		if (loaded == false) {
			return (-1);
		}

		try {
			status = getExportStatus(getInstance().getID());
		} catch (NativeException e) {
			status = -1;
		} catch (UnsatisfiedLinkError e) {
			status = -1;
		}
		return status;
	}

	public static void doStatusUpdate(String printer, String driver)
	{
		if (loaded == false) {
			return;
		}
		try {
			// A NativeException is only logged, so the caller cannot tell whether the update
			// happened.
			doStatusUpdate(getInstance().getID(), printer, driver);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
		}

		return;
	}

	public static List<String> getValidResList(String printer, String mode, String printer_driver, String[] res_list)
	{
		if (loaded == false) {
			return null;
		}

		List<String> list = new ArrayList<String>();
		String[] res = null;
		// A null or empty candidate array returns an empty list without calling native code.
		// Otherwise the array length is passed as num_res.
		if (res_list == null || res_list.length <= 0) {
			return list;
		}
		try {
			res = getValidResList(getInstance().getID(), printer, mode, printer_driver, res_list, res_list.length);
			if (res != null) {
				for (String st : res) {
					list.add(st);
				}
			}
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
		}

		return list;

	}

	/**
	 * The outer array length is passed as n. Each inner array is handed to native code as it is.
	 */
	public static List<String> getValidResListAlias(String printer, String mode, String printer_driver, String[][] res_list)
	{
		if (loaded == false) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		String[] res = null;
		if (res_list == null || res_list.length <= 0) {
			return list;
		}

		try {
			// A NativeException leaves the list empty. A native result of null also leaves it
			// empty.
			res = getValidResListAlias(getInstance().getID(), printer, mode, printer_driver, res_list, res_list.length);
			if (res != null) {
				for (String st : res) {
					list.add(st);
				}
			}
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
		}

		return list;
	}

	public static boolean useResAlias(String printer)
	{
		if (loaded == false) {
			return false;
		}

		boolean status = false;

		try {
			status = useResAlias(getInstance().getID(), printer);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
		}
		return status;

	}

	public static boolean validateModeSet(String config_path, String printer_profile, String printer_driver)
	{
		if (loaded == false) {
			return false;
		}

		boolean status = false;

		try {
			status = validateModeSet(getInstance().getID(), config_path, printer_profile, printer_driver);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
		}
		return status;
	}

	public static boolean validateMediaSet(String config_path, String printer_profile)
	{
		if (loaded == false) {
			return false;
		}

		boolean status = false;

		try {
			status = validateMediaSet(getInstance().getID(), config_path, printer_profile);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
		}
		return status;

	}

	public static boolean adjustOEMDotPattern(String config_path)
	{
		if (loaded == false) {
			return false;
		}

		boolean status = false;

		try {
			status = adjustOEMDotPattern(getInstance().getID(), config_path);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
		}

		return status;
	}

	/**
	 * Returns a File only for a non-empty path that exists and is a directory. For example, a path
	 * naming a regular file, or a path that does not exist, yields null.
	 */
	public static File getInputFolder(String config_file)
	{
		if (loaded == false) {
			return (null);
		}

		try {
			String folder = getInputFolder(getInstance().getID(), config_file);
			if (folder == null || folder.length() == 0) {
				return (null);
			}
			File inpfolder = new File(folder);
			if (inpfolder.exists() == false || inpfolder.isDirectory() == false) {
				return (null);
			}
			return (inpfolder);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
			return (null);
		}
	}

	public static String getInfoString(String printer, String config_file, String config_set, int info_id)
	{
		if (loaded == false) {
			return (null);
		}
		try {
			// info_id is forwarded unchanged. SP_INFO_STR_DEFAULT_INKTARGET,
			// SP_INFO_STR_ICC_PRESET and SP_INFO_STR_DEFAULT_VARDOT are the public int constants
			// this class declares.
			return getInfoString(getInstance().getID(), printer, config_file, config_set, info_id);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
			return (null);
		}
	}

	public static String getMediaTypeList(String config_path, String printer_driver_library)
	{
		if (loaded == false) {
			return (null);
		}
		String result = null;
		try {
			// ArrayStoreException is caught along with NativeException, and in both cases null is
			// returned.
			result = getMediaTypeList(getInstance().getID(), config_path, printer_driver_library);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
        } catch (ArrayStoreException e) {
            ErrorLog.getInstance().logWarning(e.getMessage());
        }
		return result;
	}

	public static String getPrintModeList(String printer, String config_path, String printer_profile)
	{
		if (loaded == false) {
			return (null);
		}
		try {
			return getPrintModeList(getInstance().getID(), printer, config_path, printer_profile);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
			return (null);
		}
	}

	/**
	 * -1 is returned both when the library is not loaded and when the native call throws.
	 */
	public static int autoMediaOptions(String printer, String driver, String media_color)
	{
		if (loaded == false) {
			return (-1);
		}

		try {
			return autoMediaOptions(getInstance().getID(), printer, driver, media_color);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
			return (-1);
		}
	}

	public static int autoModeOptions(String printer, String driver, String profile, String search_string)
	{
		if (loaded == false) {
			return (-1);
		}

		try {
			return autoModeOptions(getInstance().getID(), printer, driver, profile, search_string);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
			return (-1);
		}
	}

	public static boolean validateInkConfig(String printer, String printer_profile)
	{
		if (loaded == false) {
			return (false);
		}

		try {
			return validateInkConfig(getInstance().getID(), printer, printer_profile);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
			return (false);
		}
	}

	/**
	 * Returns null on failure, otherwise the array produced by native code.
	 */
	public static int[] getDefaultInkLimits(String printer, String mode, String res)
	{
		if (loaded == false) {
			return (null);
		}

		try {
			return getDefaultInkLimits(getInstance().getID(), printer, mode, res);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
			return (null);
		}
	}

	public static int canPrinterRecalibrate(String printer, String printer_profile, String res_profile)
	{
		if (loaded == false) {
			return (0);
		}

		try {
			return canPrinterRecalibrate(getInstance().getID(), printer, printer_profile, res_profile);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
			return (0);
		}
	}

	public static boolean doInternalCalibration(String printer, String printer_profile, String res_profile)
	{
		if (loaded == false) {
			return (false);
		}

		try {
			// Failure to load and NativeException both give false, the same value as an
			// unsuccessful calibration.
			return doInternalCalibration(getInstance().getID(), printer, printer_profile, res_profile);
		} catch (NativeException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
			return (false);
		}
	}

	/**
	 * Garbage collection of an SPPrinter runs clean, which releases its native object.
	 */
	@Override
	protected void finalize() // override finalize
	{
		clean();
	}

	/**
	 * Releases the native printer object and resets the singleton instance.
	 */
	public void clean()
	{
		// The handle is reset to 0 after the destroy attempt, even when it failed, so a second
		// clean or a later finalize skips destroySPPrinter.
		if (loaded == true && objectPtr != 0) {
			try {
				destroySPPrinter(objectPtr);
			} catch (NativeException e) {
				ErrorLog.getInstance().logError(e.getMessage());
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		objectPtr = 0;
		// The shared instance is cleared whichever SPPrinter clean is called on.
		synchronized (SPPrinter.class) {
			instance = null;
		}
	}

	/**
	 * Function to register JAVA functions to call to the JNI layer
	 */
	private static native void RegisterNatives();

	private static native long createSPPrinter() throws NativeException;

	/**
	 * Declared static synchronized, so it holds the SPPrinter.class lock, the same lock
	 * getInstance uses.
	 */
	private static native synchronized void destroySPPrinter(long ptr) throws NativeException;

	private static native boolean exportMedia(long ptr, String pathname, String dest_dir, String[] media_names, int num_names)
			throws NativeException;

	private static native String[] getExportMediaList(long ptr, String config_path) throws NativeException;

	private static native boolean importMedia(long ptr, String pathname, String[] media_names, int num_names) throws NativeException;

	private static native String[] getImportMediaList(long ptr, String config_path, String language, String driver)
			throws NativeException;

	private static native int getImportStatus(long ptr) throws NativeException;

	private static native int getExportStatus(long ptr) throws NativeException;

	private static native int mediaOptions(long ptr, String printer, String printer_profile) throws NativeException;

	private static native int modeOptions(long ptr, String printer, String printer_profile, String printer_driver)
			throws NativeException;

	/**
	 * Returns an int, which the public wrapper compares against 1.
	 */
	private static native int hasModeOptions(long ptr, String config_path) throws NativeException;

	/**
	 * The public wrapper passes printer_name and mode in the positions named config_path and
	 * res_str. The arguments map by position, not by name.
	 */
	private static native boolean useScaleAdjust(long ptr, String config_path, String res_str) throws NativeException;

	private static native boolean scaleAdjustAfterProfile(long ptr, String config_path, String res_str) throws NativeException;

	private static native boolean hasMediaOptions(long ptr, String config_path) throws NativeException;

	private static native boolean enableInkRestrictions(long ptr, String printer_name, String mode, String res) throws NativeException;

	private static native boolean buildVirtualPixelLut(long ptr, String printer_name, String mode, String res) throws NativeException;

	private static native boolean hasCustomInkSeparations(long ptr, String printer_name, String mode, String res)
			throws NativeException;

	private static native long getAbilities(long ptr, String printer) throws NativeException;

	private static native void doStatusUpdate(long ptr, String printer, String driver) throws NativeException;

	private static native String getInputFolder(long ptr, String config_file) throws NativeException;

	private static native String[] getValidResList(long ptr, String printer, String mode, String printer_driver, String[] res_list,
			int num_res) throws NativeException;

	private static native String[] getValidResListAlias(long ptr, String printer, String mode, String printer_driver,
			String[][] res_list, int n) throws NativeException;

	private static native boolean validateModeSet(long ptr, String config_path, String printer_profile, String printer_driver)
			throws NativeException;

	private static native boolean validateMediaSet(long ptr, String config_path, String printer_profile) throws NativeException;

	private static native boolean adjustOEMDotPattern(long ptr, String config_path) throws NativeException;

	/**
	 * The public wrapper passes driver in the position named config_path.
	 */
	private static native boolean isMediaArchiveCompatible(long ptr, String printer, String config_path, String version)
			throws NativeException;

	/**
	 * The public wrapper passes its printer argument in the position named config_path.
	 */
	private static native boolean useResAlias(long ptr, String config_path) throws NativeException;

	private static native String getInfoString(long ptr, String printer, String config_file, String config_set, int info_id)
			throws NativeException;

	private static native String getMediaTypeList(long ptr, String config_path, String printer_driver_library) throws NativeException;

	private static native String getPrintModeList(long ptr, String printer, String config_path, String printer_profile)
			throws NativeException;

	private static native int autoMediaOptions(long ptr, String printer, String driver, String media_color) throws NativeException;

	private static native int autoModeOptions(long ptr, String printer, String driver, String profile, String search_string)
			throws NativeException;

	private static native boolean validateInkConfig(long ptr, String printer, String printer_profile) throws NativeException;

	private static native int[] getDefaultInkLimits(long ptr, String printer, String mode, String res) throws NativeException;

	private static native int canPrinterRecalibrate(long ptr, String printer, String printer_profile, String res_profile)
			throws NativeException;

	private static native boolean doInternalCalibration(long ptr, String printer, String printer_profile, String res_profile)
			throws NativeException;
}
