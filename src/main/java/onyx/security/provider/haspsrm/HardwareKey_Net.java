/*
 * Keeps license sessions open on a network HASP key, one handle per running feature instance.
 * initialize reads the network key's serial number, builds loginScopeIn from it and logs the
 * license handle in; login then reuses that scope for later handles. getFeatureHandle opens
 * handles and keeps them either in one field per single-instance feature or, for RIP,
 * profile-generator and printer-group features, on fixed-size arrays used as stacks with a count
 * each; releaseFeatureHandle pops or clears them. hasFeature answers from these stored handles, a
 * probe, the parent handle or roFeatureMap, and on error codes 9 or 39 waits, re-logs everything
 * through reLoadLicenses and asks again.
 */
package onyx.security.provider.haspsrm;

import Aladdin.Hasp;

import onyx.framework.utils.ErrorLog;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.FeatureDefinition;

///////////////////////////////////////////////////////////////////////////////
//
// class HardwareKey_Net for network based HASP keys
//
///////////////////////////////////////////////////////////////////////////////
public class HardwareKey_Net extends onyx.security.provider.haspsrm.HardwareKey {
    /**
     * Capacity of ripHandles and profileGenerator; getFeatureHandle returns null once either count
     * reaches it.
     */
    private static final int maxRipHandles = 128;
    /**
     * Capacity of each printer group array, enforced the same way.
     */
    private static final int maxPrintHandles = 50;
    /**
     * Number of used slots at the start of ripHandles; slots 0 to count-1 hold open handles and
     * the newest one sits at count-1.
     */
    private int numRipHandles;
    /**
     * The profile-generator and printer-group counts follow the same stack rule for their arrays.
     */
    private int numProfGenHandles;
    private int numGroupAPrinters;
    private int numGroupBPrinters;
    private int numGroupCPrinters;
    private Hasp[] ripHandles;
    /**
     * Sized by maxRipHandles, the same capacity as ripHandles.
     */
    private Hasp[] profileGenerator;
    private Hasp[] printerGroupAHandles;
    private Hasp[] printerGroupBHandles;
    private Hasp[] printerGroupCHandles;
    /**
     * One open handle per single-instance feature, or null when none is held; getFeatureHandle
     * returns the stored handle instead of opening a second one.
     */
    private Hasp serverHasp;
    private Hasp layoutHasp;
    private Hasp mediamanagerHasp;
    private Hasp preflightHasp;
    private Hasp stepandrepeatHasp;
    private Hasp cadprintHasp;
    private Hasp cadprintXTHasp;
    private Hasp webuiHasp;
    private Hasp dashboardHasp;

    //////////////////////////////////////////////////////////////////////////////////////////////
    public HardwareKey_Net(String keyType) {
        super(keyType);
        numRipHandles = 0;
        numProfGenHandles = 0;
        numGroupAPrinters = 0;
        numGroupBPrinters = 0;
        numGroupCPrinters = 0;
        // All arrays are allocated at full capacity up front, so the counts alone decide which
        // slots are in use.
        ripHandles = new Hasp[maxRipHandles];
        profileGenerator = new Hasp[maxRipHandles];
        printerGroupAHandles = new Hasp[maxPrintHandles];
        printerGroupBHandles = new Hasp[maxPrintHandles];
        printerGroupCHandles = new Hasp[maxPrintHandles];
        serverHasp = null;
        layoutHasp = null;
        mediamanagerHasp = null;
        preflightHasp = null;
        stepandrepeatHasp = null;
        cadprintHasp = null;
        cadprintXTHasp = null;
        webuiHasp = null;
        dashboardHasp = null;

        for (int i = 0; i < maxRipHandles; i++) {
            ripHandles[i] = null;
            profileGenerator[i] = null;
        }

        for (int i = 0; i < maxPrintHandles; i++) {
            printerGroupAHandles[i] = null;
            printerGroupBHandles[i] = null;
            printerGroupCHandles[i] = null;
        }
    }

    @Override
    public boolean initialize() {
        try {
            hasp = new Hasp(FeatureDefinition.LICENSE.getId());
        } catch (UnsatisfiedLinkError e) {
            ErrorLog.getInstance().logInfo(e.getMessage());
            return false;
        }

        // network specific attributes
        String serialNum = GetNetKeySerialNum();
        // Without a serial number from the network key no scope can be built, so initialization
        // fails before any login is tried.
        if (serialNum.isEmpty()) {
            return false;
        }

        // The scope must be set before login, because login uses loginScopeIn whenever it is
        // non-empty; the serial number is joined with values from SoftwareKeyFeatures.A_B_C_D.
        loginScopeIn = SoftwareKeyFeatures.A_B_C_D("") + serialNum
                + SoftwareKeyFeatures.A_B_C_D("") + SoftwareKeyFeatures.A_B_C_D("")
                + SoftwareKeyFeatures.A_B_C_D("");

        synchronized (this.lock) {
            loggedIn = login(hasp);
            if (loggedIn) {
                keyType = getKeytype();
                // Same acceptance rule as for the local key: matching type plus non-empty type and
                // serial number, otherwise log out and clear the scope.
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
                // The feature-0 handle logs in with the same loginScopeIn, which a failed login
                // leaves unchanged, so this retry still targets the serial number found above.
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

            // An empty loginScopeIn falls back to a scope from SoftwareKeyFeatures.A_B_C_D;
            // otherwise the serial-specific scope built in initialize is used.
            if (loginScopeIn.isEmpty()) {
                result = hasp.loginScope(SoftwareKeyFeatures.A_B_C_D(""), vendorCode);
            } else {
                result = hasp.loginScope(loginScopeIn, vendorCode);
            }
            // Captured right after loginScope, before getKeyInfo issues more calls; on failure it
            // is logged and passed to setLastError.
            int error = hasp.getLastError();

            if (!result && !ignoreErrors) {
                ErrorLog.getInstance().logDebug(
                        SoftwareKeyFeatures.A_B_C_D("") + String.valueOf(error));
                setLastError(error);
            } else {
                // Reached after a success or, with ignoreErrors, after a failure; unlike the local
                // key variant, netType is not checked here, only the serial number.
                loggedIn = true;
                String keySessionInfo = getKeyInfo();
                GetSessionInfo(keySessionInfo);
                if (serialNumber.isEmpty()) {
                    logout(hasp);
                    loginScopeIn = SoftwareKeyFeatures.A_B_C_D("");
                    result = false;
                } else if (loginScopeIn.isEmpty()) {
                    loginScopeIn = SoftwareKeyFeatures.A_B_C_D("") + serialNumber
                            + SoftwareKeyFeatures.A_B_C_D("") + SoftwareKeyFeatures.A_B_C_D("");
                }
            }
        }

        return result;
    }

    // local definition
    private boolean login(Hasp hasp) {
        return login(hasp, false);
    }

    /**
     * Logs every stored handle out and back in through loginScope in a fixed order: the
     * single-instance fields first, then profileGenerator, ripHandles and the three printer
     * groups. A single-instance field is re-logged even after an earlier failure, but each array
     * loop runs only while result is true, so after one failed login no further array handle is
     * re-logged. The returned value is the outcome of the last loginScope call made, or true when
     * no handle is held.
     */
    private boolean reLoadLicenses() {
        // log every held handle out and in again
        boolean result = true;
        boolean resetParent = false;

        if (serverHasp != null) {
            // When parentHasp is this handle, it is assigned this handle again after loginScope
            // returns, so parentHasp ends up pointing at it whatever loginScope did; the same
            // pattern repeats for every field below.
            if (parentHasp == serverHasp) {
                resetParent = true;
            }
            serverHasp.logout();
            result = loginScope(serverHasp);
            if (resetParent) {
                parentHasp = serverHasp;
                resetParent = false;
            }
        }

        if (preflightHasp != null) {
            if (parentHasp == preflightHasp) {
                resetParent = true;
            }
            preflightHasp.logout();
            result = loginScope(preflightHasp);
            if (resetParent) {
                parentHasp = preflightHasp;
                resetParent = false;
            }
        }

        if (layoutHasp != null) {
            if (parentHasp == layoutHasp) {
                resetParent = true;
            }
            layoutHasp.logout();
            result = loginScope(layoutHasp);
            if (resetParent) {
                parentHasp = layoutHasp;
                resetParent = false;
            }
        }

        if (mediamanagerHasp != null) {
            if (parentHasp == mediamanagerHasp) {
                resetParent = true;
            }
            mediamanagerHasp.logout();
            result = loginScope(mediamanagerHasp);
            if (resetParent) {
                parentHasp = mediamanagerHasp;
                resetParent = false;
            }
        }

        if (stepandrepeatHasp != null) {
            if (parentHasp == stepandrepeatHasp) {
                resetParent = true;
            }
            stepandrepeatHasp.logout();
            result = loginScope(stepandrepeatHasp);
            if (resetParent) {
                parentHasp = stepandrepeatHasp;
                resetParent = false;
            }
        }

        if (cadprintHasp != null) {
            if (parentHasp == cadprintHasp) {
                resetParent = true;
            }
            cadprintHasp.logout();
            result = loginScope(cadprintHasp);
            if (resetParent) {
                parentHasp = cadprintHasp;
                resetParent = false;
            }
        }

        if (cadprintXTHasp != null) {
            if (parentHasp == cadprintXTHasp) {
                resetParent = true;
            }
            cadprintXTHasp.logout();
            result = loginScope(cadprintXTHasp);
            if (resetParent) {
                parentHasp = cadprintXTHasp;
                resetParent = false;
            }
        }

        if (webuiHasp != null) {
            if (parentHasp == webuiHasp) {
                resetParent = true;
            }
            webuiHasp.logout();
            result = loginScope(webuiHasp);
            if (resetParent) {
                parentHasp = webuiHasp;
                resetParent = false;
            }
        }

        if (dashboardHasp != null) {
            if (parentHasp == dashboardHasp) {
                resetParent = true;
            }
            dashboardHasp.logout();
            result = loginScope(dashboardHasp);
            if (resetParent) {
                parentHasp = dashboardHasp;
                resetParent = false;
            }
        }

        // With no counted handles every slot is cleared; otherwise only slots below the count are
        // re-logged and null slots are skipped.
        if (numProfGenHandles <= 0) {
            for (int i = 0; i < maxRipHandles; i++) {
                profileGenerator[i] = null;
            }
        } else {
            for (int i = 0; i < numProfGenHandles && result; i++) {
                if (profileGenerator[i] != null) {
                    profileGenerator[i].logout();
                    result = loginScope(profileGenerator[i]);
                }
            }
        }

        // RIP handles follow the same clear-or-re-login rule as the profile generator handles.
        if (numRipHandles <= 0) {
            for (int i = 0; i < maxRipHandles; i++) {
                ripHandles[i] = null;
            }
        } else {
            for (int i = 0; i < numRipHandles && result; i++) {
                if (ripHandles[i] != null) {
                    ripHandles[i].logout();
                    result = loginScope(ripHandles[i]);
                }
            }
        }

        // The printer groups use the same rule, with their own counts and the smaller printer
        // capacity.
        if (numGroupAPrinters <= 0) {
            for (int i = 0; i < maxPrintHandles; i++) {
                printerGroupAHandles[i] = null;
            }
        } else {
            for (int i = 0; i < numGroupAPrinters && result; i++) {
                if (printerGroupAHandles[i] != null) {
                    printerGroupAHandles[i].logout();
                    result = loginScope(printerGroupAHandles[i]);
                }
            }
        }

        if (numGroupBPrinters <= 0) {
            for (int i = 0; i < maxPrintHandles; i++) {
                printerGroupBHandles[i] = null;
            }
        } else {
            for (int i = 0; i < numGroupBPrinters && result; i++) {
                if (printerGroupBHandles[i] != null) {
                    printerGroupBHandles[i].logout();
                    result = loginScope(printerGroupBHandles[i]);
                }
            }
        }

        if (numGroupCPrinters <= 0) {
            for (int i = 0; i < maxPrintHandles; i++) {
                printerGroupCHandles[i] = null;
            }
        } else {
            for (int i = 0; i < numGroupCPrinters && result; i++) {
                if (printerGroupCHandles[i] != null) {
                    printerGroupCHandles[i].logout();
                    result = loginScope(printerGroupCHandles[i]);
                }
            }
        }
        return result;
    }

    // query software keys for obtaining the available features
    @Override
    public boolean hasFeature(FeatureDefinition feature) {
        boolean result = false;
        Hasp handleToCheck = null;
        int error = 0;

        // Multi-instance features are checked through the newest handle on their stack at index
        // count-1; holding any handle counts as proof that the feature exists.
        switch (feature) {
            case POSTSCRIPTRIP:
                if (numRipHandles > 0) {
                    handleToCheck = ripHandles[numRipHandles - 1];
                }
                break;
            case PROFILE_GENERATOR:
                if (numProfGenHandles > 0) {
                    handleToCheck = profileGenerator[numProfGenHandles - 1];
                }
                break;
            case PRINTER_GROUPA:
                if (numGroupAPrinters > 0) {
                    handleToCheck = printerGroupAHandles[numGroupAPrinters - 1];
                }
                break;
            case PRINTER_GROUPB:
                if (numGroupBPrinters > 0) {
                    handleToCheck = printerGroupBHandles[numGroupBPrinters - 1];
                }
                break;
            case PRINTER_GROUPC:
                if (numGroupCPrinters > 0) {
                    handleToCheck = printerGroupCHandles[numGroupCPrinters - 1];
                }
                break;
            case SERVER:
                handleToCheck = serverHasp;
                break;
            case PREFLIGHT:
                handleToCheck = preflightHasp;
                break;
            case LAYOUT:
                handleToCheck = layoutHasp;
                break;
            case MEDIAMANAGER:
                handleToCheck = mediamanagerHasp;
                break;
            case STEPREPEAT:
                handleToCheck = stepandrepeatHasp;
                break;
            case CADPRINT:
                handleToCheck = cadprintHasp;
                break;
            case CADPRINTXT:
                handleToCheck = cadprintXTHasp;
                break;
            case WEBUI:
                handleToCheck = webuiHasp;
                break;
            case DASHBOARD:
                handleToCheck = dashboardHasp;
                break;
            default:
                break;
        }

        // Without a held handle, four features are checked live against the key, and every other
        // feature is looked up by id in roFeatureMap.
        if (handleToCheck == null) {
            if (feature == FeatureDefinition.LICENSE
                    || feature == FeatureDefinition.APPE
                    || feature == FeatureDefinition.POSTSCRIPTRIP
                    || feature == FeatureDefinition.GLOBAL_JAWS) { // probe handles
                // Without a parent handle a temporary handle for the feature is opened and closed
                // again; with one, getSize(65525L) on parentHasp must return a positive value.
                if (parentHasp == null) {
                    Hasp probeHasp = new Hasp(feature.getId());
                    result = loginScope(probeHasp);
                    if (result) {
                        logout(probeHasp); // clean up resource
                    } else {
                        error = probeHasp.getLastError();
                        // Error 38 on the probe still counts as success for APPE, POSTSCRIPTRIP
                        // and GLOBAL_JAWS, but not for LICENSE.
                        if (error == 38
                                && (feature == FeatureDefinition.APPE
                                        || feature == FeatureDefinition.POSTSCRIPTRIP || feature == FeatureDefinition.GLOBAL_JAWS)) {
                            result = true; // mute the error
                        }
                    }
                    probeHasp = null;
                } else {
                    // check with the parent handle
                    result = parentHasp.getSize(65525L) > 0;
                    if (!result) {
                        error = parentHasp.getLastError();
                    }
                }
            } else {
                // No key call is made here; error 31 is recorded when the id is missing from the
                // map.
                if (roFeatureMap.get(feature.getId()) != null) {
                    result = true;
                } else {
                    error = 31;
                }
            }
        } else {
            result = true;
        }

        if (!result) {
            // Only errors 9 and 39 trigger the retry; for example a probe failing with 39 sleeps
            // 4000 ms, calls reLoadLicenses and, if that returns true, returns what the second
            // hasFeature call returns.
            if (error == 9 || error == 39) {
                // wait 4 seconds, then reload all handles and check again
                try {
                    Thread.sleep(4000); // wait
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Assignment, not comparison: result takes the reload outcome, so a failed reload
                // returns false without a second check.
                if (result = reLoadLicenses()) {
                    result = hasFeature(feature);
                }
            }
        }
        // error stays 0 when a stored handle, a successful probe or the map answered.
        setLastError(error);
        return result;
    }

    // obtain a handle to this feature, if it exists on the key
    @Override
    public Hasp getFeatureHandle(FeatureDefinition feature) {
        Hasp handleToCheck = null;

        int error = 0;

        // Multi-instance features never reuse a handle: after a capacity check handleToCheck stays
        // null, so a new one is always opened; single-instance features return their stored handle
        // when one is held.
        switch (feature) {
            case POSTSCRIPTRIP:
                // first check if we have not exceeded quota
                if (numRipHandles >= maxRipHandles) {
                    // For example, with 128 RIP handles held numRipHandles equals maxRipHandles
                    // and null is returned before setLastError is reached.
                    return null;
                }
                break;
            case PROFILE_GENERATOR:
                if (numProfGenHandles >= maxRipHandles) {
                    return null;
                }
                break;
            case PRINTER_GROUPA:
                // check quota again
                if (numGroupAPrinters >= maxPrintHandles) {
                    return null;
                }
                break;
            case PRINTER_GROUPB:
                // check quota again
                if (numGroupBPrinters >= maxPrintHandles) {
                    return null;
                }
                break;
            case PRINTER_GROUPC:
                // check quota again
                if (numGroupCPrinters >= maxPrintHandles) {
                    return null;
                }
                break;
            case SERVER:
                handleToCheck = serverHasp;
                break;
            case PREFLIGHT:
                handleToCheck = preflightHasp;
                break;
            case LAYOUT:
                handleToCheck = layoutHasp;
                break;
            case MEDIAMANAGER:
                handleToCheck = mediamanagerHasp;
                break;
            case STEPREPEAT:
                handleToCheck = stepandrepeatHasp;
                break;
            case CADPRINT:
                handleToCheck = cadprintHasp;
                break;
            case CADPRINTXT:
                handleToCheck = cadprintXTHasp;
                break;
            case WEBUI:
                handleToCheck = webuiHasp;
                break;
            case DASHBOARD:
                handleToCheck = dashboardHasp;
                break;
            default:
                break;
        }

        if (handleToCheck == null) {
            // Features outside both groups, such as LICENSE, arrive here with null and get a new
            // handle on each call that is returned but not stored.
            handleToCheck = new Hasp(feature.getId());
            if (handleToCheck != null) {
                // log the new handle in; drop it on failure
                if (!loginScope(handleToCheck)) {
                    // The error is read before logout so it reflects the failed login; the method
                    // then returns null and records that error.
                    error = handleToCheck.getLastError();
                    handleToCheck.logout();
                    handleToCheck = null;
                } else {
                    // we have logged in successfully
                    switch (feature) {
                        case POSTSCRIPTRIP:
                            // Post-increment stores the handle at the current count and then
                            // raises it; with numRipHandles at 3 the handle goes into slot 3 and
                            // the count becomes 4, and the earlier capacity check keeps the index
                            // in range.
                            ripHandles[numRipHandles++] = handleToCheck;
                            break;
                        case PROFILE_GENERATOR:
                            profileGenerator[numProfGenHandles++] = handleToCheck;
                            break;
                        case PRINTER_GROUPA:
                            printerGroupAHandles[numGroupAPrinters++] = handleToCheck;
                            break;
                        case PRINTER_GROUPB:
                            printerGroupBHandles[numGroupBPrinters++] = handleToCheck;
                            break;
                        case PRINTER_GROUPC:
                            printerGroupCHandles[numGroupCPrinters++] = handleToCheck;
                            break;
                        case SERVER:
                            serverHasp = handleToCheck;
                            break;
                        case PREFLIGHT:
                            preflightHasp = handleToCheck;
                            break;
                        case LAYOUT:
                            layoutHasp = handleToCheck;
                            break;
                        case MEDIAMANAGER:
                            mediamanagerHasp = handleToCheck;
                            break;
                        case STEPREPEAT:
                            stepandrepeatHasp = handleToCheck;
                            break;
                        case CADPRINT:
                            cadprintHasp = handleToCheck;
                            break;
                        case CADPRINTXT:
                            cadprintXTHasp = handleToCheck;
                            break;
                        case WEBUI:
                            webuiHasp = handleToCheck;
                            break;
                        case DASHBOARD:
                            dashboardHasp = handleToCheck;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        setLastError(error);
        return handleToCheck;
    }

    // release a features handle with the key
    @Override
    public boolean releaseFeatureHandle(FeatureDefinition feature) {
        Hasp temp = null;
        boolean result = false;

        // Multi-instance features release only the newest handle; the count drops before the null
        // check, so an empty top slot still shrinks the stack and the call returns false.
        switch (feature) {
            case POSTSCRIPTRIP:
                if (numRipHandles > 0) {
                    if (ripHandles[--numRipHandles] != null) {
                        temp = ripHandles[numRipHandles];
                        ripHandles[numRipHandles] = null;
                        // The slot is cleared before logout, so the handle leaves the stack even
                        // when logout fails; result reports the logout outcome.
                        result = temp.logout();
                    }
                }
                break;
            case PROFILE_GENERATOR:
                if (numProfGenHandles > 0) {
                    if (profileGenerator[--numProfGenHandles] != null) {
                        temp = profileGenerator[numProfGenHandles];
                        profileGenerator[numProfGenHandles] = null;
                        result = temp.logout();
                    }
                }
                break;
            case PRINTER_GROUPA:
                if (numGroupAPrinters > 0) {
                    if (printerGroupAHandles[--numGroupAPrinters] != null) {
                        temp = printerGroupAHandles[numGroupAPrinters];
                        printerGroupAHandles[numGroupAPrinters] = null;
                        result = temp.logout();
                    }
                }
                break;
            case PRINTER_GROUPB:
                if (numGroupBPrinters > 0) {
                    if (printerGroupBHandles[--numGroupBPrinters] != null) {
                        temp = printerGroupBHandles[numGroupBPrinters];
                        printerGroupBHandles[numGroupBPrinters] = null;
                        result = temp.logout();
                    }
                }
                break;
            case PRINTER_GROUPC:
                if (numGroupCPrinters > 0) {
                    if (printerGroupCHandles[--numGroupCPrinters] != null) {
                        temp = printerGroupCHandles[numGroupCPrinters];
                        printerGroupCHandles[numGroupCPrinters] = null;
                        result = temp.logout();
                    }
                }
                break;
            case SERVER:
                // Single-instance fields must be non-null here, since logout is called on them
                // without a check; the field is then set to null so the next getFeatureHandle
                // opens a fresh handle.
                result = serverHasp.logout();
                serverHasp = null;
                break;
            case PREFLIGHT:
                result = preflightHasp.logout();
                preflightHasp = null;
                break;
            case LAYOUT:
                result = layoutHasp.logout();
                layoutHasp = null;
                break;
            case MEDIAMANAGER:
                result = mediamanagerHasp.logout();
                mediamanagerHasp = null;
                break;
            case STEPREPEAT:
                result = stepandrepeatHasp.logout();
                stepandrepeatHasp = null;
                break;
            case CADPRINT:
                result = cadprintHasp.logout();
                cadprintHasp = null;
                break;
            case CADPRINTXT:
                result = cadprintXTHasp.logout();
                cadprintXTHasp = null;
                break;
            case WEBUI:
                result = webuiHasp.logout();
                webuiHasp = null;
                break;
            case DASHBOARD:
                result = dashboardHasp.logout();
                dashboardHasp = null;
                break;
            default:
                break;
        }
        // Features outside the switch release nothing and return false.
        return result;
    }
}
