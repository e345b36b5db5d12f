/*
 * Declares the native entry points of a USB library that loads once, in the static initializer.
 * open, read, write and close serve MutohUSBHandler, the printer variants serve
 * MutohUSBPrinterHandler, and both use getDevices.
 */
package onyx.core.comm;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.DllLoader;

public class MutohUSB {
    private static final String NATIVE_LIBRARY = "GCCUSB";
	public native int open (String device, boolean switchMode);
	public native byte [] read (int handle);
	public native int write (int handle, byte [] buf, int size);
	public native void close (int handle);

	public native int openprinter (String device, boolean switchMode);
	public native byte [] readprinter (int handle);
	public native int writeprinter (int handle, byte [] buf, int size);
	public native void closeprinter (int handle);

	public native String getDevices ();

	public static boolean loaded = false;
	static {
		loaded = DllLoader.load (AboutTab.A_B_C_D("HCBWXH"));
	}

	/**
	 * Returns the load result; calling it just ensures the class has been initialized.
	 */
	public static boolean initialize () {
		return loaded;
	}
}
