/*
 * Works out the operating system from a system property, lowercased once at class load, and splits
 * a version property into integers. It finds the desktop path through a native call on Windows
 * once the library loads, and otherwise from a directory under another system property. The static
 * nativeLoaded flag is shared by every caller.
 */
package onyx.framework.utils;

import java.awt.Toolkit;
import java.io.File;

import unnamed.Listener;

public abstract class SystemUtils
{   
    private static String osName = System.getProperty(Listener.A_B_C_D("")).toLowerCase();
    private static boolean nativeLoaded = false;
    
    public static boolean isWindows()
    {
        return osName.indexOf(Listener.A_B_C_D("")) != -1;
    }
    
    public static boolean isMac()
    {
        return osName.indexOf(Listener.A_B_C_D("")) != -1;
    }

    public static String getOSName()
    {
        return osName;
    }
    
    /**
     * Gets OS-specific, ctrl-key, shortcut mask
     */
    public static int getShortcutKeyMask()
    {
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    }
    
    /**
     * Integer.parseInt throws NumberFormatException if any piece of the version is not a plain
     * integer.
     */
    public static int[] getOSVersion()
    {
        String[] vers = System.getProperty(Listener.A_B_C_D("")).split(Listener.A_B_C_D(""));
        int[] iVers = new int[vers.length];
        for(int i = 0; i < vers.length; i++)
        {
            iVers[i] = Integer.parseInt(vers[i]);
        }
        return iVers;
    }
        
    public static String getDesktopPath()
    {
        // Loading is tried again on every call until it succeeds; on other systems loadLibrary
        // does nothing.
        if(!nativeLoaded) {
            loadLibrary();
        }
        if(nativeLoaded) {
            return GetDesktopPath();
        }
        else
        {
            // Returns null when this candidate directory does not exist.
            File desktop = new File(System.getProperty(Listener.A_B_C_D("")) + File.separator + Listener.A_B_C_D(""));
            if(desktop.exists())
                return desktop.getAbsolutePath();
        }
        return null;
    }
    
    private static native void RegisterNatives();
    private static native String GetDesktopPath();
    
    private static void loadLibrary() {
        if (SystemUtils.isWindows()) {
            try {
                // RegisterNatives runs only after the load reports success, and an
                // UnsatisfiedLinkError is logged as information while nativeLoaded stays false.
                if (DllLoader.load(Listener.A_B_C_D(""))) {
                    RegisterNatives();
                    nativeLoaded = true;
                }
            }
            catch (UnsatisfiedLinkError e) {
                ErrorLog.getInstance().logInfo(Listener.A_B_C_D(""));
            }
        }        
    }
}
