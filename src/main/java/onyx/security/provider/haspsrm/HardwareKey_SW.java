/*
 * Opens a session with a HASP protection key for the license feature through the Aladdin Hasp
 * library and reports when the license expires. initialize builds a Hasp for the license feature
 * and logs in while holding the shared lock. It keeps the session only when the key type matches
 * the expected value and a serial number was read; otherwise it logs out. login sets loggedIn,
 * reads session info into serialNumber and builds loginScopeIn from that serial.
 */
package onyx.security.provider.haspsrm;

import Aladdin.Hasp;

import onyx.framework.utils.ErrorLog;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.FeatureDefinition;

public class HardwareKey_SW extends HardwareKey {

    public HardwareKey_SW(String applicationName) {
        super(applicationName);
    }

    /**
     * Adds the license feature's start time and total time when the license is trial or perpetual,
     * and returns 0 otherwise; for example, start 1000 and total 500 give 1500.
     */
    public int getLicenseExpirationDate() throws onyx.framework.jni.exceptions.SecurityException {
        int expDate = 0;
        
        KeyFeature keyFeatures = new KeyFeature(this, FeatureDefinition.LICENSE);
        
        if ((keyFeatures != null) && (keyFeatures.isTrial() || keyFeatures.isPerpetual())) {
            expDate = (int)(keyFeatures.getStartTime() + keyFeatures.getTotalTime());
        }
        
        return (expDate);
    }

    @Override
    public boolean initialize() {
        try {
            hasp = new Hasp(FeatureDefinition.LICENSE.getId());
        } catch (UnsatisfiedLinkError e) {
            ErrorLog.getInstance().logInfo(e.getMessage());
            return false;
        }

        synchronized (lock) {
            loggedIn = login(hasp);

            if (loggedIn) {
                keyType = getKeytype();

                // The session stays open only if the key type matches and both the serial number
                // and key type are non-empty; otherwise the scope is reset so no stale value
                // remains.
                if(!keyType.equals(SoftwareKeyFeatures.A_B_C_D("")) || serialNumber.isEmpty() || keyType.isEmpty())
                {
                    logout(hasp);
                    loggedIn = false;

                    loginScopeIn = SoftwareKeyFeatures.A_B_C_D("");
                } else {
					// Maps are built only after a login that passed these checks.
					initializeMaps();
                }
            } else if (getLastError() == 41) {
                // read the key type through the default feature
                hasp = new Hasp(0L);
                loggedIn = login(hasp);
                if (loggedIn) {
                    keyType = getKeytype();
                    logout(hasp);
                }
                // After reading the key type through feature 0, the method tries the license
                // feature once more and logs out straight after any success.
                hasp = new Hasp(FeatureDefinition.LICENSE.getId());
                loggedIn = false;
                loggedIn = login(hasp);
                if (loggedIn) {
                    logout(hasp);
                }
            }
            return loggedIn;
        }
    }

    @Override
    protected boolean login(Hasp hasp, boolean silently) {

        if (hasp == null) {
            return false;
        }

        synchronized (lock) {
            // Only the check is locked. A login on the member Hasp that is already open returns
            // without calling loginScope again.
            if ((hasp == this.hasp) && loggedIn) {
                return true;
            }
        }
        boolean retval = hasp.loginScope(SoftwareKeyFeatures.A_B_C_D(""), vendorCode);

        if (!retval) {
            // The failure is logged with the library's last error code unless silently is set.
            if (!silently) {
                ErrorLog.getInstance().logInfo(SoftwareKeyFeatures.A_B_C_D("") + hasp.getLastError());
            }
        } else {
            loggedIn = true;
            GetSessionInfo(getKeyInfo());
            // GetSessionInfo fills serialNumber. An empty serial counts as failure, so the login
            // is undone and false is returned.
            if (serialNumber.isEmpty()) {
                logout(hasp);
                loginScopeIn = SoftwareKeyFeatures.A_B_C_D("");
                retval = false;
            } else {
                loginScopeIn = SoftwareKeyFeatures.A_B_C_D("")
                        + serialNumber + SoftwareKeyFeatures.A_B_C_D("")
                        + SoftwareKeyFeatures.A_B_C_D("");
            }
        }
        return retval;
    }

    private boolean login(Hasp hasp) {
        // Calls login with silently set to false, so every failure is logged.
        return login(hasp, false);
    }
}
