/*
 * Declares native USB entry points that work with integer handles, and loads their library once
 * when the class is initialised. loaded records whether DllLoader succeeded, and initialize
 * reports that flag so callers can check it before using a native method.
 */
package onyx.core.comm;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.DllLoader;

public class USB
{
    private static final String NATIVE_LIBRARY = ""; 
    public static boolean loaded;
    static
    {
        loaded = false;
        loaded = DllLoader.load(AboutTab.A_B_C_D(""));
    }
   
    // ********************************************************************
    // Native methods
    // ********************************************************************
    public native int open(String searchString, boolean isDetail);

    public native byte[] read(int id);

    public native int write(int id, byte[] bytes, int length);
    
    public native void close(int id);

    public native int openprinter(String searchString, boolean isDetail);

    public native byte[] readprinter(int id);

    public native int writeprinter(int id, byte[] bytes, int length);
    
    public native void closeprinter(int id);

    public native String getDevices();

    // ********************************************************************
    // Other methods
    // ********************************************************************

    public static boolean initialize()
    {
       // Returns the result of the single load attempt made in the static block; it does not
       // retry.
       return loaded;
    }

}
