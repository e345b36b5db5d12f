package onyx.framework.utils;

import onyx.framework.ui.OnyxApp;

import unnamed.Listener;

/**
 * Simple helper class to load the debug or release version of the native C++ DLLs.
 * 
 */
public class DllLoader
{
    /**
     * Loads the named library.
     * In debug mode the two debug-suffixed names are tried first and then the
     * plain name; in release mode the plain name is tried first and then the
     * two debug-suffixed names.  Failures are written to the debug log.
     * @param name name of the library file to load
     * @return true on successful load of DLL
     */
    public static boolean load(String name)
    {
        boolean success = false;
        
        // If the application is in Java only mode, then just return here and
        // skip loading any native code.
        if(OnyxApp.runJavaOnly() == true)
        {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + name
                    + Listener.A_B_C_D(""));
            return false;
        }
   
        int exceptionCount = 0;
        String debugLibraryName = name + Listener.A_B_C_D("");
        String debugLibraryName2 = name+Listener.A_B_C_D("");
        
        if (OnyxApp.useDebugDLLs()) // load attempt order for debug mode
        {
            // try the debug version
            try 
            {
                System.loadLibrary(debugLibraryName);
                success = true;
            } 
            catch (UnsatisfiedLinkError error) 
            { 
                // try the other debug version
                try 
                {
                    System.loadLibrary(debugLibraryName2);
                    success = true;
                } 
                catch (UnsatisfiedLinkError error2) 
                { 
                    ErrorLog.getInstance().logDebug(
                            Listener.A_B_C_D("")
                            + debugLibraryName
                            + Listener.A_B_C_D("") + error.getMessage()
                            + Listener.A_B_C_D("") + debugLibraryName2
                            + Listener.A_B_C_D("") + error2.getMessage()
                            + Listener.A_B_C_D(""));
                    
                    // debug versions fail, now try the release version
                    try
                    {
                        System.loadLibrary(name);
                        success = true;                        
                        ErrorLog.getInstance().logDebug(Listener.A_B_C_D(""));
                    }
                    catch(UnsatisfiedLinkError error3)
                    {
                        ErrorLog.getInstance().logDebug(Listener.A_B_C_D("")
                                                        + name+Listener.A_B_C_D("")
                                                        + error3);
                        success = false;
                    }
                } 
            }   
        }
        else // load attempt order for release mode
        {
            // try the release version
            try
            {
                System.loadLibrary(name);
                success = true;
            }
            catch(UnsatisfiedLinkError error)
            {
                ErrorLog.getInstance().logDebug(
                        Listener.A_B_C_D("")
                        + name + Listener.A_B_C_D("")
                        + error.getMessage());
                                
                // try the debug version
                try 
                {
                    System.loadLibrary(debugLibraryName);
                    success = true;     
                    ErrorLog.getInstance().logDebug(
                            Listener.A_B_C_D(""));
                } 
                catch (UnsatisfiedLinkError error3) 
                {
                    // debug version fails, now try the other debug version
                    try
                    {
                        System.loadLibrary(debugLibraryName2);
                        success = true;
                        ErrorLog.getInstance().logDebug(Listener.A_B_C_D(""));
                    }
                    catch(UnsatisfiedLinkError error2)
                    {
                        ErrorLog.getInstance().logDebug(
                            Listener.A_B_C_D("") 
                            + name + Listener.A_B_C_D("")
                            + error3.getMessage() 
                            + Listener.A_B_C_D("") 
                            + error2.getMessage() 
                            + Listener.A_B_C_D(""));
                        success = false;
                    }
                } 
            }
        }
               
        return success;
    }
}
