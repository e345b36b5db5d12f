/*
 * Opens and checks a session on a locally attached HASP key for the license feature, and decides
 * whether that key may be used. initialize creates the license handle and logs in under the lock.
 * login reads the session info, rejects keys without a serial number or with an unaccepted network
 * type, and stores a serial-based scope in loginScopeIn. getFeatureHandle creates one shared
 * parentHasp on its first call and returns that same handle for every later feature.
 */
package onyx.security.provider.haspsrm;

import Aladdin.Hasp;

import onyx.framework.utils.ErrorLog;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.FeatureDefinition;

public class HardwareKey_HL extends onyx.security.provider.haspsrm.HardwareKey {
    public HardwareKey_HL(String keyType) {
        super(keyType);
    }

    @Override
    public boolean initialize() {
        // UnsatisfiedLinkError is raised when the native HASP library cannot be loaded; the key is
        // then reported as unavailable instead of the error propagating.
        try {
            hasp = new Hasp(FeatureDefinition.LICENSE.getId());
        } catch (UnsatisfiedLinkError e) {
            ErrorLog.getInstance().logInfo(e.getMessage());
            return false;
        }

        synchronized (this.lock) {
            loggedIn = login(hasp);
            if (loggedIn) {
                // The key is accepted only when its type matches the expected value and neither
                // type nor serial number is empty; otherwise the session is closed and the stored
                // scope reset.
                keyType = getKeytype();
                if (!keyType.equals(SoftwareKeyFeatures.A_B_C_D("")) || serialNumber.isEmpty()
                        || keyType.isEmpty()) {
                    logout(hasp);
                    loggedIn = false;
                    loginScopeIn = SoftwareKeyFeatures.A_B_C_D("");
                } else {
                    // put all the maps together to decide which license to use
                    initializeMaps();
                }
            } else if (getLastError() == 41) {
                // try without restriction
                hasp = new Hasp(0L);
                loggedIn = login(hasp);
                if (loggedIn) {
                    keyType = getKeytype();
                    logout(hasp);
                }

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

    /**
     * @param product - product definition
     * @return the shared parent handle, created and logged in on first use
     */
    @Override
    public Hasp getFeatureHandle(FeatureDefinition product) {
        // The handle is created only once, so the id of the first caller's product decides it and
        // later products are ignored.
        if (parentHasp == null) {
            parentHasp = new Hasp(product.getId());
            if (parentHasp != null) {
                loginScope(parentHasp);
            }
        }
        return parentHasp;
    }

    /**
     * @param hasp - Aladdin.Hasp
     * @param ignoreErrors - boolean
     * @return boolean
     */
    @Override
    protected boolean login(Hasp hasp, boolean ignoreErrors) {
        boolean result = false;

        if (hasp != null) {
            // check if already logged in and return true
            synchronized (this.lock) {
                if (hasp == this.hasp && loggedIn) {
                    return true;
                }
            }

            String loginscope = SoftwareKeyFeatures.A_B_C_D("");
            // The scope comes fresh from SoftwareKeyFeatures.A_B_C_D on every call, not from
            // loginScopeIn.
            result = hasp.loginScope(loginscope, vendorCode);

            if (!result && !ignoreErrors) {
                ErrorLog.getInstance().logDebug(
                        SoftwareKeyFeatures.A_B_C_D("") + hasp.getLastError());
            } else {
                // Reached after a successful login and also after a failed one when ignoreErrors
                // is true; GetSessionInfo fills serialNumber and netType from the key info.
                loggedIn = true;
                String keySessionInfo = getKeyInfo();
                GetSessionInfo(keySessionInfo);
                // A key is rejected when it has no serial number, or when netType is non-empty and
                // differs from the accepted value.
                if (serialNumber.isEmpty()
                        || !(netType.isEmpty() || netType.equals(SoftwareKeyFeatures.A_B_C_D("")))) {
                    logout(hasp);
                    loginScopeIn = SoftwareKeyFeatures.A_B_C_D("");
                    result = false;
                } else {
                    // loginScopeIn is built around serialNumber, joined with values from
                    // SoftwareKeyFeatures.A_B_C_D.
                    loginScopeIn = SoftwareKeyFeatures.A_B_C_D("") + serialNumber
                            + SoftwareKeyFeatures.A_B_C_D("") + SoftwareKeyFeatures.A_B_C_D("");
                }
            }
        }

        return result;
    }

    /**
     * @param hasp - Aladdin.Hasp
     * @return boolean
     */
    private boolean login(Hasp hasp) {
        return login(hasp, false);
    }
}
