/*
 * JNI binding to a native library that DllLoader loads once in the static initializer; loaded
 * records whether that load succeeded, and initialize only reports it. The native methods provide
 * open, read, write and close, separate printer variants of those four, and a shared device
 * listing.
 */
package onyx.core.comm;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.DllLoader;

public class USBSumma {

    private final static String NATIVE_LIBRARY = "USBSumma";

    public static boolean loaded = false;

    static {
        loaded = DllLoader.load(AboutTab.A_B_C_D(""));
    }

    /**
     * Default constructor.
     */
    public USBSumma() {
    }  // end constructor


    public native int open(String device, boolean bidirectional);

    public native byte[] read(int handle);

    public native int write(int handle, byte buf[], int len);

    public native void close(int handle);

    public native int openprinter(String device, boolean bidirectional);

    public native byte[] readprinter(int handle);

    public native int writeprinter(int handle, byte buf[], int len);

    public native void closeprinter(int handle);

    public native String getDevices();

    /**
     * Calling this static method forces class initialization, so the static load has already run
     * before loaded is read.
     */
    public static boolean initialize() {
        return loaded;
    }  // end initialize

} // end class USBSumma
