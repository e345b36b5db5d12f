/*
 * Declares native device calls backed by a library that the static initializer loads once, when
 * the class is first initialized. initialize() only reports whether that load succeeded. Callers
 * check it first, because calling a native method with no bound library throws
 * UnsatisfiedLinkError.
 */
package onyx.core.comm;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.DllLoader;

public class MimakiUSB
{
	public  static final String NATIVE_LIBRARY = "mimakiusb";
	public static boolean loaded = false;
	
	public native int open(String deviceId, boolean print);
	public native byte[] read(int port);
	public native int write(int port, byte[] bytes, int len);
	public native void close(int port);
	public native int openprinter(String deviceId, boolean print);
	public native byte[] readprinter(int port);
	public native int writeprinter(int port, byte[] bytes, int len);
	public native void closeprinter(int port);
	public native String getDevices();
	
	static
	{
		// Stores DllLoader's result, so a failed load leaves loaded false.
		loaded = DllLoader.load(AboutTab.A_B_C_D(""));
	}
	
	/**
	 * Initializes the module.
	 */
	public static boolean initialize()
	{
		return loaded;
	}

}
