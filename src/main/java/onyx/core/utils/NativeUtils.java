package onyx.core.utils;

import onyx.core.colorprocess.ColorDeviceManager;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;

/**
 * A class holding native utility methods
 */
public class NativeUtils {
    private static boolean loaded = false;

    static {
        loaded = DllLoader.load(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        if (!loaded) {
            loaded = DllLoader.load(ColorDeviceManager.DeviceCapabilites.A_B_C_D(""));
        }
        if (loaded) {
            try {
                RegisterNatives();
            } catch (Exception e) {
                loaded = false;
            }
        }
    }

    /**
     * Checks which Onyx modules are running.
     *
     * @return the running Onyx modules, or null on error.
     */
    public static String getRunningOnyxModules() {
        try {
            return loaded ? areOnyxModulesRunning() : null;
        } catch (Exception e) {
            ErrorLog.getInstance().logError(e.getMessage());
        }
        return null;

    }

    /**
     * Checks which Onyx modules are running.
     *
     * @return the running Onyx modules.
     * @throws Exception in case of error
     */
    private static native String areOnyxModulesRunning() throws Exception;

    /**
     * Registers the native methods.
     * @throws Exception in case of error
     */
    private static native void RegisterNatives() throws Exception;
}
