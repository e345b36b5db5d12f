/*
 * Implements the licensing interface as a lazily created singleton that grants almost nothing.
 * Most queries append LICENSE_ERR_NOT_SUPPORTED to a shared static error list and return zero,
 * false, an INVALID or NONE enum value, null, or a string produced by A_B_C_D. There are two
 * exceptions. In Java-only mode, getJavaPackageID grants the layout package and
 * isApplicationSupported grants the profiler, JNI client and layout applications;
 * isCutterSupported answers true when the running application is the cut server. Each overload
 * without a ReadingOptions argument forwards to its sibling with READING_OPT_NONE, so the
 * two-argument form decides the answer and records any error.
 */
package onyx.security.provider.empty;

import static onyx.security.features.SoftwareKeyFeatures.A_B_C_D;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import onyx.framework.jni.exceptions.SecurityException;
import onyx.framework.security.Definitions.Application;
import onyx.framework.security.Definitions.CutterSupport;
import onyx.framework.security.Definitions.GlobalFeature;
import onyx.framework.security.Definitions.JavaPackage;
import onyx.framework.security.Definitions.JobType;
import onyx.framework.security.Definitions.LayoutFeature;
import onyx.framework.security.Definitions.LicenseError;
import onyx.framework.security.Definitions.LicenseLimits;
import onyx.framework.security.Definitions.LicenseProvider;
import onyx.framework.security.Definitions.LicenseType;
import onyx.framework.security.Definitions.OEMType;
import onyx.framework.security.Definitions.PreflightFeature;
import onyx.framework.security.Definitions.PrereleaseFeature;
import onyx.framework.security.Definitions.PrinterGroup;
import onyx.framework.security.Definitions.ProductVersion;
import onyx.framework.security.Definitions.ProfilerFeature;
import onyx.framework.security.Definitions.ReadingOptions;
import onyx.framework.security.Definitions.ServerFeature;
import onyx.framework.security.Definitions.WorkflowActivity;
import onyx.framework.security.IProvider;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.OnyxApp;

// Provider used when no license backend is present: nearly every query is answered as not supported.
public class NoProvider implements IProvider {

	/**
	 * Set to true only in the constructor and read by load(); being atomic, a thread other than
	 * the creating one still sees the written value.
	 */
	private AtomicBoolean isLoaded = new AtomicBoolean(false);
	/**
	 * Null until the first getInstance call; all writes happen inside the synchronized
	 * getInstance, so they are guarded by the class lock.
	 */
	private static NoProvider instance = null;
	/**
	 * Static, so every call on the singleton shares one history; each unsupported query appends at
	 * the tail, the shown code never removes entries, and LICENSE_ERR_NOT_SUPPORTED is the only
	 * value ever added.
	 */
	private static LinkedList<LicenseError> errors = new LinkedList<LicenseError>();

	/**
	 * Private so that getInstance is the only way to build the object; setting the flag here is
	 * what makes load() report true.
	 */
	private NoProvider() {
		isLoaded.set(true);
	}

	/**
	 * getInstance creates the object on first use and never returns null, so in the shown code the
	 * false branch is not reached and load() returns the flag set by the constructor, which is
	 * true.
	 */
	public static boolean load() {
		if (NoProvider.getInstance() != null) {
			return NoProvider.getInstance().isLoaded.get();
		}

		return false;
	}

	/**
	 * Synchronized so two threads making the first call at the same moment cannot each construct
	 * an instance and overwrite the other.
	 */
	public static synchronized NoProvider getInstance() {
		if (NoProvider.instance == null) {
			NoProvider.instance = new NoProvider();
		}

		return NoProvider.instance;
	}

	/**
	 * The key is ignored; after the append the tail of the list is LICENSE_ERR_NOT_SUPPORTED, so
	 * that is what the caller receives, exactly as getLastLicenseError would report it.
	 */
	public LicenseError activateLicense(String key) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return NoProvider.errors.peekLast();
	}

	/**
	 * Behaves like activateLicense: the key is ignored and the recorded error is returned.
	 */
	public LicenseError updateLicense(String key) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return NoProvider.errors.peekLast();
	}

	/**
	 * Each of the license counting calls below reports 0 or false for any application and count,
	 * recording the error each time.
	 */
	public int getNumAvailLicenses(Application application) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getMaxLicense(Application application) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getLicenses(Application application, int count) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public boolean setParentAppHandle(Application application) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public int releaseLicenses(Application application, int count) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	/**
	 * The result comes from the statically imported A_B_C_D applied to a literal, not from any
	 * license data, and the error is recorded alongside it.
	 */
	public String getKeyProductName(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return A_B_C_D("");
	}

	/**
	 * Forwards with READING_OPT_NONE; the error is recorded by the overload, not here.
	 */
	public String getKeyProductName() throws SecurityException {
		return getKeyProductName(ReadingOptions.READING_OPT_NONE);
	}

	public long getAreaCredits() throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0L;
	}

	/**
	 * In Java-only mode the layout package is returned with no error recorded; otherwise the error
	 * is appended and the method falls through to JAVAPACKAGE_NONE.
	 */
	public JavaPackage getJavaPackageID(ReadingOptions options) throws SecurityException {
		if (OnyxApp.runJavaOnly()) {
			return JavaPackage.JAVAPACKAGE_LAYOUT;
		} else {
			NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		}

		return JavaPackage.JAVAPACKAGE_NONE;
	}

	public JavaPackage getJavaPackageID() throws SecurityException {
		return getJavaPackageID(ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * peekLast returns null when the list is empty, for example before any unsupported query, or
	 * when only non-recording methods such as getMaxNumQueues or generateLicenseFile have run.
	 */
	public LicenseError getLastLicenseError() throws SecurityException {
		return NoProvider.errors.peekLast();
	};

	public int getLicenseExpirationDate(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getLicenseExpirationDate() throws SecurityException {
		return getLicenseExpirationDate(ReadingOptions.READING_OPT_NONE);
	}

	public int getLicenseRemainingDays(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getLicenseRemainingDays() throws SecurityException {
		return getLicenseRemainingDays(ReadingOptions.READING_OPT_NONE);
	}

	public int getNumLFPClients(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getNumLFPClients() throws SecurityException {
		return getNumLFPClients(ReadingOptions.READING_OPT_NONE);
	}

	public int getNumLFPLiteClients(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getNumLFPLiteClients() throws SecurityException {
		return getNumLFPLiteClients(ReadingOptions.READING_OPT_NONE);
	}

	public int getLicensePort() throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	/**
	 * Returns A_B_C_D applied to a fixed literal, so the caller gets a non-empty string even
	 * though the query is recorded as unsupported.
	 */
	public String getLicenseSerial(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return A_B_C_D("Vpjnlsi");
	}

	public String getLicenseSerial() throws SecurityException {
		return getLicenseSerial(ReadingOptions.READING_OPT_NONE);
	}

	public double getLicenseSerialNum(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0.0;
	}

	public double getLicenseSerialNum() throws SecurityException {
		return getLicenseSerialNum(ReadingOptions.READING_OPT_NONE);
	}

	public String getProductID(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return A_B_C_D("");
	}

	public String getProductID() throws SecurityException {
		return getProductID(ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * Returns the INVALID enum constant rather than null, so callers can compare the result
	 * without a null check.
	 */
	public LicenseType getLicenseType(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return LicenseType.LICENSETYPE_INVALID;
	}

	public LicenseType getLicenseType() throws SecurityException {
		return getLicenseType(ReadingOptions.READING_OPT_NONE);
	}

	public int getLicenseVersion(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getLicenseVersion() throws SecurityException {
		return getLicenseVersion(ReadingOptions.READING_OPT_NONE);
	}

	public int getMaxLicensePrinters(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getMaxLicensePrinters() throws SecurityException {
		return getMaxLicensePrinters(ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * Returns 0 without appending to the error list, so the last recorded error stays whatever an
	 * earlier call left.
	 */
	public int getMaxNumQueues(ReadingOptions options) throws SecurityException {
		return 0;
	}

	public int getMaxNumQueues() throws SecurityException {
		return getMaxNumQueues(ReadingOptions.READING_OPT_NONE);
	}

	public int getMaxNumSupportedPrinters(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getMaxNumSupportedPrinters() throws SecurityException {
		return getMaxNumSupportedPrinters(ReadingOptions.READING_OPT_NONE);
	}

	public boolean isPrinterSupported(int printerId, ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isPrinterSupported(int printerId) throws SecurityException {
		return isPrinterSupported(printerId, ReadingOptions.READING_OPT_NONE);
	}

	public int getNumQueues(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getNumQueues() throws SecurityException {
		return getNumQueues(ReadingOptions.READING_OPT_NONE);
	}

	public int getNumRips(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getNumRips() throws SecurityException {
		return getNumRips(ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * Returns null, unlike the enum-returning queries above, so callers must check before
	 * dereferencing the result.
	 */
	public OEMType getOEMID() throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return null;
	}

	public int getOMBCSId() throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getPSFontSerial(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getPSFontSerial() throws SecurityException {
		return getPSFontSerial(ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * Returns LICENSEPROVIDER_INVALID and records the error, like getLicenseType.
	 */
	public LicenseProvider getProductType(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return LicenseProvider.LICENSEPROVIDER_INVALID;
	}

	public LicenseProvider getProductType() throws SecurityException {
		return getProductType(ReadingOptions.READING_OPT_NONE);
	}

	public int getLicenseProductType() throws SecurityException {
		return getLicenseProductType(ReadingOptions.READING_OPT_NONE);
	}

	public int getLicenseProductType(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getLicenseStartTime() throws SecurityException {
		return getLicenseStartTime(ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * Returns 0 without recording an error.
	 */
	public int getLicenseStartTime(ReadingOptions options) throws SecurityException {
		return 0;
	}

	public int getLicenseTotalTime() throws SecurityException {
		return getLicenseStartTime(ReadingOptions.READING_OPT_NONE);
	}

	public int getLicenseTotalTime(ReadingOptions options) throws SecurityException {
		return 0;
	}

	public int getProductVersion(ProductVersion version, ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getProductVersion(ProductVersion version) throws SecurityException {
		return getProductVersion(version, ReadingOptions.READING_OPT_NONE);
	}

	public int getUpdateCount(ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return 0;
	}

	public int getUpdateCount() throws SecurityException {
		return getUpdateCount(ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * Both activity checks return false for every group, printer and activity, recording the
	 * error.
	 */
	public boolean isActivitySupportedGroup(PrinterGroup group, WorkflowActivity activity) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isActivitySupportedPrinter(int printerId, WorkflowActivity activity) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isApplicationSupported(Application application) throws SecurityException {
		return isApplicationSupported(application, ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * The application argument must be non-null, because equals is called on it. Example:
	 * APPLICATION_LAYOUT while runJavaOnly() is true returns true at the third test with no error.
	 * The same application with runJavaOnly() false fails all three tests, appends the error and
	 * returns false.
	 */
	public boolean isApplicationSupported(Application application, ReadingOptions options) throws SecurityException {
		if (application.equals(Application.APPLICATION_PROFILER) && OnyxApp.runJavaOnly()) {
			return true;
		}
		if (application.equals(Application.APPLICATION_JNICLIENT) && OnyxApp.runJavaOnly()) {
			return true;
		}
		if (application.equals(Application.APPLICATION_LAYOUT) && OnyxApp.runJavaOnly()) {
			return true;
		}

		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);

		return false;
	}

	/**
	 * The support argument is not consulted; the answer depends only on whether
	 * OnyxSecurityManager reports CUTSERVER as the running application, and the error is recorded
	 * only on the false path.
	 */
	public boolean isCutterSupported(CutterSupport support, ReadingOptions options) throws SecurityException {
		if (OnyxSecurityManager.getApplication().equals(OnyxSecurityManager.Application.CUTSERVER)) {
			return true;
		}

		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isCutterSupported(CutterSupport support) throws SecurityException {
		return isCutterSupported(support, ReadingOptions.READING_OPT_NONE);
	}

	public boolean isGlobalFeatureSupported(GlobalFeature feature, ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isGlobalFeatureSupported(GlobalFeature feature) throws SecurityException {
		return isGlobalFeatureSupported(feature, ReadingOptions.READING_OPT_NONE);
	}

	public boolean isJobTypeSupported(JobType type, ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isJobTypeSupported(JobType type) throws SecurityException {
		return isJobTypeSupported(type, ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * There is no ReadingOptions overload here; it answers false for every feature, Java-only mode
	 * included, and records the error.
	 */
	public boolean isLayoutFeatureSupported(LayoutFeature feature) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isLicenseLimitSupported(LicenseLimits limits, ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isLicenseLimitSupported(LicenseLimits limits) throws SecurityException {
		return isLicenseLimitSupported(limits, ReadingOptions.READING_OPT_NONE);
	}

	public boolean isPreflightFeatureSupported(PreflightFeature feature, ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isPreflightFeatureSupported(PreflightFeature feature) throws SecurityException {
		return isPreflightFeatureSupported(feature, ReadingOptions.READING_OPT_NONE);
	}

	public boolean isPrereleaseFeatureSupported(PrereleaseFeature feature, ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isPrereleaseFeatureSupported(PrereleaseFeature feature) throws SecurityException {
		return isPrereleaseFeatureSupported(feature, ReadingOptions.READING_OPT_NONE);
	}

	public boolean isProfilerFeatureSupported(ProfilerFeature feature, ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isProfilerFeatureSupported(ProfilerFeature feature) throws SecurityException {
		return isProfilerFeatureSupported(feature, ReadingOptions.READING_OPT_NONE);
	}

	public boolean isServerFeatureSupported(ServerFeature feature, ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isServerFeatureSupported(ServerFeature feature) throws SecurityException {
		return isServerFeatureSupported(feature, ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * Nothing is reloaded; the call records the error and reports false.
	 */
	public boolean refreshLicense() throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isOEMIDSupported(OEMType type, ReadingOptions options) throws SecurityException {
		NoProvider.errors.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
		return false;
	}

	public boolean isOEMIDSupported(OEMType type) throws SecurityException {
		return isOEMIDSupported(type, ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * Returns 0 without recording an error, like getLicenseStartTime.
	 */
	public int getSubscriptionExpiration(ReadingOptions options) throws SecurityException {
		return 0;
	}

	public int getSubscriptionExpiration() throws SecurityException {
		return getSubscriptionExpiration(ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * These three key status checks return false without recording anything, so an absent key is
	 * never reported as expired, wrong version or wrong product.
	 */
	public boolean isKeyExpired() {
		return false;
	};

	public boolean isKeyWrongVersion() {
		return false;
	}

	public boolean isKeyWrongProduct() {
		return false;
	}

    /**
     * Returns false for any error value without reading the errors list; it is declared with
     * java.lang.SecurityException rather than the framework exception the other methods use.
     */
    public boolean containsLicenseError(LicenseError error) throws java.lang.SecurityException {
        return false;
    }

	
	/**
	 * Reports false and records nothing.
	 */
	public boolean isTrial() throws java.lang.SecurityException 
	{	
		return false;
	}

    /**
     * Returns LICENSE_ERR_NOT_SUPPORTED directly without appending it, so a later
     * getLastLicenseError does not reflect this call; path and cipherText are not used.
     */
    @Override
    public LicenseError generateLicenseFile(String path, String cipherText) {
        return LicenseError.LICENSE_ERR_NOT_SUPPORTED;
    }
};
