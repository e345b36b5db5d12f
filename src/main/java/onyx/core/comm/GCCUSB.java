package onyx.core.comm;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.DllLoader;

/**
 * JNI Wrapper to get access to native USB and lowlevel printer functions.
 * <p>
 * The native functions List below.
 * <h1> native functions </h1>
 * @native int open(String devicename, boolean seekonly);
 * @native byte[] read(int port);
 * @native int write(int port, byte[] buffer, int length);
 * @native void close(int port);
 * @native int openprinter(String devicename, boolean seekonly);
 * @native byte[] readprinter(int port);
 * @native int writeprinter(int port, byte[] buffer, int length);
 * @native void closeprinter(int port);
 * @native String getDevices();
 */
public class GCCUSB {

	/**
	 * Open port.
	 *
	 * @param devicename name of the device to connect to
	 * @param seekonly only look for the device
	 * @return the port
	 */
	public native int open(String devicename, boolean seekonly);

	/**
	 * Read data packet from open port.
	 *
	 * @param port port previously returned by open
	 * @return byte[] containing the data read
	 */
	public native byte[] read(int port);

	/**
	 * Write data packet to specified port.
	 *
	 * @param port port to write
	 * @param message character data to write
	 * @param length total number of bytes to write
	 * @return native result code
	 */
	public native int write(int port, byte[] message, int length);

	/**
	 * Close port.
	 *
	 * @param port port to close
	 */
	public native void close(int port);

	/**
	 * Open a USB printer.
	 *
	 * @param devicename name of the device to connect to
	 * @param seekonly only look for the device
	 * @return the port
	 */
	public native int openprinter(String devicename, boolean seekonly);

	/**
	 * Read data packet from open printer port.
	 *
	 * @param port port previously returned by openprinter
	 * @return byte[] containing the data read
	 */
	public native byte[] readprinter(int port);

	/**
	 * Write data packet to specified printer port.
	 *
	 * @param port port to write
	 * @param message character data to write
	 * @param length total number of bytes to write
	 * @return native result code
	 */
	public native int writeprinter(int port, byte[] message, int length);

	/**
	 * Close printer port.
	 *
	 * @param port port to close
	 */
	public native void closeprinter(int port);

	/**
	 * Retrieve the USB printers attached.
	 *
	 * @return String of device names
	 */
	public native String getDevices();

	static public boolean initialize()
	{
		return loaded;
	}

	static private final String NATIVE_LIBRARY = "";

	public static boolean loaded=false;
	static {
		loaded = DllLoader.load(AboutTab.A_B_C_D(""));
	}
}
