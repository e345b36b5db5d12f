/*
 * Answers licensing queries for the IProvider interface by forwarding them to native methods,
 * which are bound after a native library loads. getInstance builds one shared instance per
 * process. Its constructor, holding the class lock, loads one of two libraries through DllLoader,
 * registers the natives and records the outcome in isLoaded. Most queries come in pairs: a native
 * form that takes ReadingOptions and a Java form that passes READING_OPT_NONE. Activation takes
 * its server and port from the file that ActivationDialog.getSettingsIni returns, and falls back
 * to built-in defaults.
 */
package onyx.security.provider.haspsrm;

import static onyx.security.features.SoftwareKeyFeatures.A_B_C_D;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.jni.exceptions.SecurityException;
import onyx.framework.localization.ResourceProvider;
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
import onyx.framework.security.Definitions.ProductVersion;
import onyx.framework.security.Definitions.ProfilerFeature;
import onyx.framework.security.Definitions.ReadingOptions;
import onyx.framework.security.Definitions.ServerFeature;
import onyx.framework.security.IProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;
import onyx.security.registration.ActivationDialog;

/**
 * HASP integration class to provide interface to native HASP driver.
 * It provides access to securely stored licenses.
 * 
 * it uses JNI calls to load hasp JNI library that communicates hasp driver.
 */
public class HaspSrmProvider implements IProvider {

	/**
	 * Created lazily by getInstance and cleared by unload. Both are static synchronized methods,
	 * so they read and write this field under the class lock.
	 */
	protected static HaspSrmProvider instance;
	/**
	 * Flag to indicate that the provider has initialized and loaded library to be
	 * accessible.
	 */
	protected AtomicBoolean isLoaded = new AtomicBoolean(false);
	/**
	 * True only while a constructor body is running. Other threads wait on the class lock and
	 * enter only after the finally block has reset the flag. The flag therefore matters only when
	 * the same thread re-enters construction during initialization, because Java monitors are
	 * re-entrant.
	 */
	@GuardedBy("HaspSrmProvider.class")
	protected static boolean initializing = false;

	/**
	 * Reached through getInstance, which already holds the class lock. The synchronized block here
	 * also serializes any direct construction against it.
	 */
	public HaspSrmProvider() {
		synchronized (HaspSrmProvider.class) {
			try {				
				// A nested construction on the same thread gets an instance that reports not
				// loaded, and it never touches the library.
				if (initializing){
					isLoaded.set(false);
					return;
				}

				initializing = true;
	
				// We need to check if we are running as Java only mode. In which
				// case we should not bother attempting to initialize
				if (OnyxApp.runJavaOnly()) {
					isLoaded.set(false);
					return;
				}
	
				// Because || short-circuits, the second library is tried only when the first fails
				// to load. isLoaded is true if either one loads.
				isLoaded.set(DllLoader.load(A_B_C_D("Pp{Ib}MJB"))
						|| DllLoader.load(A_B_C_D("Pp{JKM")));
	
				// If the library could not be loaded, show a message and exit.
				if (!isLoaded.get() && !OnyxApp.runJavaOnly()) {
					// The dialog text comes from the resource bundle for this class. The message
					// is shown before the info log entry is written and before the process ends.
					new MessageDialog(null, ResourceProvider.Factory.getInstance()
							.getString(getClass(), A_B_C_D("damnlrZlhioUgdh")), A_B_C_D(""), 0)
							.showDialog(true);
					ErrorLog.getInstance().logInfo(A_B_C_D("Dam%q&kijn+EcvEBZ2}sa}as9vtz~p\u0080nZ\u0010"));
					// Exit status 3 ends the JVM here. Callers of getInstance never see an
					// instance whose library failed to load outside Java-only mode.
					System.exit(3);
				}
	
				if (isLoaded.get()) {
					try {
						// Binds the instance's native methods to the loaded library. It must run
						// before any native query is used.
						RegisterNatives();
					} catch (Exception e) {
						// Both Exception and Error are caught, which covers linkage errors from
						// the native side. Either one is printed to standard output and leaves the
						// provider marked not loaded rather than ending the process.
						System.out.println(e.getMessage());
						isLoaded.set(false);
					} catch (Error e) {
						System.out.println(e.getMessage());
						isLoaded.set(false);
					}
				}
			} finally {
				// Resets the flag on every path through the try, including the early returns, so a
				// later construction can attempt loading again.
				initializing = false;
			}
		}
	}

	/**
	 * Static and private, and called only from the constructor once a library is loaded.
	 */
	private static native void RegisterNatives() throws Exception;

	/**
	 * @return the singleton of this object.
	 */
	public synchronized static HaspSrmProvider getInstance() {

		// Lazy creation under the class lock gives at most one instance until unload clears it.
		if (instance == null) {
			instance = new HaspSrmProvider();
		}

		return instance;
	}

	/**
	 * Creates the singleton if needed and reports whether the native library
	 * is loaded.
	 */
	public static boolean load() {
		// This local hides the static field. It holds whatever getInstance returned, so the result
		// reflects that instance's load outcome.
		HaspSrmProvider instance = getInstance();

		return instance != null && instance.isLoaded.get();

	}

	/**
	 * Drops the singleton instance.
	 */
	public synchronized static void unload() {
		// After this, the next getInstance runs the constructor again, including library loading
		// and native registration.
		instance = null;
	}

	public native LicenseError updateLicense(String xml) throws SecurityException;

	/**
	 * Returns 0 without consulting the native side.
	 */
	public long getAreaCredits() throws SecurityException {
		return 0;
	}

	@Deprecated
	public String getBCSFileName() throws SecurityException {
		// Returns null without consulting the native side.
		return null;
	}

	public native JavaPackage getJavaPackageID(ReadingOptions readOpt) throws SecurityException;

	/**
	 * Like the other one-argument wrappers below, this delegates to its native overload with
	 * READING_OPT_NONE.
	 */
	public JavaPackage getJavaPackageID() throws SecurityException {
		return getJavaPackageID(ReadingOptions.READING_OPT_NONE);
	}

	public native LicenseError getLastLicenseError() throws SecurityException;

	public native int getLicenseExpirationDate(ReadingOptions readOpt) throws SecurityException;

	public int getLicenseExpirationDate() throws SecurityException {
		return getLicenseExpirationDate(ReadingOptions.READING_OPT_NONE);
	}

	public native int getLicenseRemainingDays(ReadingOptions readOpt) throws SecurityException;

	public int getLicenseRemainingDays() throws SecurityException {
		return getLicenseRemainingDays(ReadingOptions.READING_OPT_NONE);
	}

	public native int getLicensePort() throws SecurityException;

	public native String getLicenseSerial(ReadingOptions readOpt) throws SecurityException;

	public String getLicenseSerial() throws SecurityException {
		// The serial from the native call is returned with a fixed prefix, decoded through
		// A_B_C_D, placed in front of it.
		return A_B_C_D("TTP/") + getLicenseSerial(ReadingOptions.READING_OPT_NONE);
	}

	public native String getProductID(ReadingOptions readOpt) throws SecurityException;

	public String getProductID() throws SecurityException {
		return getProductID(ReadingOptions.READING_OPT_NONE);
	}

	public native double getLicenseSerialNum(ReadingOptions readOpt) throws SecurityException;

	public double getLicenseSerialNum() throws SecurityException {
		return getLicenseSerialNum(ReadingOptions.READING_OPT_NONE);
	}

	public native LicenseType getLicenseType(ReadingOptions readOpt) throws SecurityException;

	public LicenseType getLicenseType() throws SecurityException {
		return getLicenseType(ReadingOptions.READING_OPT_NONE);
	}

	public native int getLicenseVersion(ReadingOptions readOpt) throws SecurityException;

	public int getLicenseVersion() throws SecurityException {
		return getLicenseVersion(ReadingOptions.READING_OPT_NONE);
	}

	public native int getMaxLicensePrinters(ReadingOptions readOpt) throws SecurityException;

	public int getMaxLicensePrinters() throws SecurityException {
		return getMaxLicensePrinters(ReadingOptions.READING_OPT_NONE);
	}

	public native int getMaxNumQueues(ReadingOptions readOpt) throws SecurityException;

	public int getMaxNumQueues() throws SecurityException {
		return getMaxNumQueues(ReadingOptions.READING_OPT_NONE);
	}

	public native int getMaxNumSupportedPrinters(ReadingOptions readOpt) throws SecurityException;

	public int getMaxNumSupportedPrinters() throws SecurityException {
		return getMaxNumSupportedPrinters(ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isPrinterSupported(int printerID, ReadingOptions readOpt) throws SecurityException;

	public boolean isPrinterSupported(int printerID) throws SecurityException {
		return isPrinterSupported(printerID, ReadingOptions.READING_OPT_NONE);
	}

	public native int getNumQueues(ReadingOptions readOpt) throws SecurityException;

	public int getNumQueues() throws SecurityException {
		return getNumQueues(ReadingOptions.READING_OPT_NONE);
	}

	public native int getNumRips(ReadingOptions readOpt) throws SecurityException;

	public int getNumRips() throws SecurityException {
		return getNumRips(ReadingOptions.READING_OPT_NONE);
	}

	public native OEMType getOEMID() throws SecurityException;

	@Deprecated
	public int getOMBCSId() throws SecurityException {
		// Returns 0 without consulting the native side.
		return 0;
	}

	public native int getPSFontSerial(ReadingOptions readOpt) throws SecurityException;

	public int getPSFontSerial() throws SecurityException {
		return getPSFontSerial(ReadingOptions.READING_OPT_NONE);
	}

	public native LicenseProvider getProductType(ReadingOptions readOpt) throws SecurityException;

	public LicenseProvider getProductType() throws SecurityException {
		return getProductType(ReadingOptions.READING_OPT_NONE);
	}

	public native int getNumLFPClients(ReadingOptions readOpt) throws SecurityException;

	public int getNumLFPClients() throws SecurityException {
		return getNumLFPClients(ReadingOptions.READING_OPT_NONE);
	}

	public native int getNumLFPLiteClients(ReadingOptions readOpt) throws SecurityException;

	public int getNumLFPLiteClients() throws SecurityException {
		return getNumLFPLiteClients(ReadingOptions.READING_OPT_NONE);
	}

	public native int getLicenseProductType(ReadingOptions readOpt) throws SecurityException;

	public int getLicenseProductType() throws SecurityException {
		return getLicenseProductType(ReadingOptions.READING_OPT_NONE);
	}

	public native int getLicenseStartTime(ReadingOptions readOpt) throws SecurityException;

	public int getLicenseStartTime() throws SecurityException {
		return getLicenseStartTime(ReadingOptions.READING_OPT_NONE);
	}

	public native int getLicenseTotalTime(ReadingOptions readOpt) throws SecurityException;

	public int getLicenseTotalTime() throws SecurityException {
		return getLicenseTotalTime(ReadingOptions.READING_OPT_NONE);
	}

	public native int getProductVersion(ProductVersion productVersion, ReadingOptions readOpt) throws SecurityException;

	public int getProductVersion(ProductVersion productVersion) throws SecurityException {
		return getProductVersion(productVersion, ReadingOptions.READING_OPT_NONE);
	}

	public native int getUpdateCount(ReadingOptions readOpt) throws SecurityException;

	public int getUpdateCount() throws SecurityException {
		return getUpdateCount(ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * Unlike its neighbours, this pair declares no checked exception.
	 */
	public native int getSubscriptionExpiration(ReadingOptions readOpt);

	public int getSubscriptionExpiration() {
		return getSubscriptionExpiration(ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isApplicationSupported(Application app, ReadingOptions readOpt) throws SecurityException;

	public boolean isApplicationSupported(Application app) throws SecurityException {
		return isApplicationSupported(app, ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isCutterSupported(CutterSupport cutterSupport, ReadingOptions readOpt) throws SecurityException;

	public boolean isCutterSupported(CutterSupport cutterSupport) throws SecurityException {
		return isCutterSupported(cutterSupport, ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isGlobalFeatureSupported(GlobalFeature feature, ReadingOptions readOpt) throws SecurityException;

	public boolean isGlobalFeatureSupported(GlobalFeature feature) throws SecurityException {
		return isGlobalFeatureSupported(feature, ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isJobTypeSupported(JobType jobType, ReadingOptions readOpt) throws SecurityException;

	public boolean isJobTypeSupported(JobType jobType) throws SecurityException {
		return isJobTypeSupported(jobType, ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isLicenseLimitSupported(LicenseLimits licenseLimit, ReadingOptions readOpt)
			throws SecurityException;

	public boolean isLicenseLimitSupported(LicenseLimits licenseLimit) throws SecurityException {
		return isLicenseLimitSupported(licenseLimit, ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isPreflightFeatureSupported(PreflightFeature feature, ReadingOptions readOpt)
			throws SecurityException;

	public boolean isPreflightFeatureSupported(PreflightFeature feature) throws SecurityException {
		return isPreflightFeatureSupported(feature, ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isPrereleaseFeatureSupported(PrereleaseFeature feature, ReadingOptions readOpt)
			throws SecurityException;

	public boolean isPrereleaseFeatureSupported(PrereleaseFeature feature) throws SecurityException {
		return isPrereleaseFeatureSupported(feature, ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isProfilerFeatureSupported(ProfilerFeature feature, ReadingOptions readOpt) throws SecurityException;

	public boolean isProfilerFeatureSupported(ProfilerFeature feature) throws SecurityException {
		return isProfilerFeatureSupported(feature, ReadingOptions.READING_OPT_NONE);
	}
	
	public native boolean isServerFeatureSupported(ServerFeature feature, ReadingOptions readOpt) throws SecurityException;

	public boolean isServerFeatureSupported(ServerFeature feature) throws SecurityException {
		return isServerFeatureSupported(feature, ReadingOptions.READING_OPT_NONE);
	}
	
	public native boolean isLayoutFeatureSupported(LayoutFeature feature, ReadingOptions readOpt) throws SecurityException;
	public boolean isLayoutFeatureSupported(LayoutFeature feature) throws SecurityException {
		return isLayoutFeatureSupported(feature, ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isOEMIDSupported(OEMType oemID, ReadingOptions readOpt) throws SecurityException;

	public boolean isOEMIDSupported(OEMType oemID) throws SecurityException {
		return isOEMIDSupported(oemID, ReadingOptions.READING_OPT_NONE);
	}

	public native boolean refreshLicense() throws SecurityException;

	public native String getKeyProductName(ReadingOptions readOpt) throws SecurityException;

	public String getKeyProductName() throws SecurityException {
		return getKeyProductName(ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isWrongProductKey(ReadingOptions readOpt) throws SecurityException;

	public boolean isWrongProductKey() throws SecurityException {
		return isWrongProductKey(ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isWrongVersionKey(ReadingOptions readOpt) throws SecurityException;

	public boolean isWrongVersionKey() throws SecurityException {
		return isWrongVersionKey(ReadingOptions.READING_OPT_NONE);
	}

	public native boolean isExpiredKey(ReadingOptions readOpt) throws SecurityException;

	public boolean isExpiredKey() throws SecurityException {
		return isExpiredKey(ReadingOptions.READING_OPT_NONE);
	}

	public native int releaseLicenses(Application app, int numLicenses) throws SecurityException;

	public native int getLicenses(Application app, int numLicenses) throws SecurityException;

	public native boolean setParentAppHandle(Application app) throws SecurityException;

	public native int getNumAvailLicenses(Application app) throws java.lang.SecurityException;

	public native LicenseError activateLicense(String server, int port, String id)
			throws SecurityException;

	/**
	 * Reads the server and port from the settings file on every call, so changes to that file
	 * apply to the next activation.
	 */
	public LicenseError activateLicense(String id) throws SecurityException {
		return activateLicense(getServer(), getPort(), id);
	}

	public native LicenseError generateLicenseFile(String path, String serial);

	public native boolean containsLicenseError(LicenseError error) throws java.lang.SecurityException;
	
	/**
	 * Picks a licence count for each application group. For example, if
	 * APPLICATION_PRINTCONNGROUPB is supported and getMaxLicensePrinters returns 5, the result is
	 * 5; if it is unsupported, the result stays 0.
	 */
	public int getMaxLicense(Application application) throws java.lang.SecurityException {
		int maxLicense = 0;
		switch (application) {
		case APPLICATION_PRINTCONNGROUPA:
		case APPLICATION_PRINTCONNGROUPB:
		case APPLICATION_PRINTCONNGROUPC:
			if (isApplicationSupported(application))
				maxLicense = getMaxLicensePrinters();
			break;
		case APPLICATION_RIP:
			// For the RIP, the count comes straight from getNumRips, without checking
			// isApplicationSupported.
			maxLicense = getNumRips();
			break;
		case APPLICATION_PROFILEGENERATOR:
			// The profile generator always counts as one licence, whatever the key says.
			maxLicense = 1;
			break;	
		default:
			// Any other application counts as one licence if it is supported, and none if it is
			// not.
			maxLicense = isApplicationSupported(application) ? 1 : 0;
			break;
		}

		return maxLicense;
	}

	public boolean isTrial() {
		// Compares the licence type read with READING_OPT_NONE against the trial constant.
		return getLicenseType() == LicenseType.LICENSETYPE_TRIAL;
	}

	private static String getServer() {
		// Built-in default used when the settings file does not exist or reading it fails before
		// the property is read.
		String server = A_B_C_D("PSRRJ");
		File sets = ActivationDialog.getSettingsIni();
		// Without a settings file, the default server is returned unchanged.
		if (sets.exists()) {
			Properties props = new Properties();
			InputStream is = null;
			try {
				is = new FileInputStream(sets);
				props.load(is);
				// Properties.getProperty returns null when the key is absent, so a settings file
				// without that key yields null rather than the default.
				server = props.getProperty(A_B_C_D("teqvbx"));
			} catch (IOException e) {
			} finally {
				// The stream is closed whether or not loading succeeded. Errors on close are
				// ignored.
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
					}
			}
		}
		return server;
	}
	
	private static int getPort() {
		// 443 is used when there is no settings file, when reading it fails, and as the parse
		// fallback below.
		int port = 443;
		File sets = ActivationDialog.getSettingsIni();
		if (sets.exists()) {
			Properties props = new Properties();
			InputStream is = null;
			try {
				is = new FileInputStream(sets);
				props.load(is);
				// The parse fallback is also 443. For example, a property value of 8443 yields
				// 8443, while a missing key passes null to parseIntDefault along with 443.
				port = DefaultParser.parseIntDefault(props.getProperty(A_B_C_D("qoqx")), 443);
			} catch (IOException e) {
			} finally {
				// Closes the stream on every path once it was opened, in the same way as
				// getServer.
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
					}				
			}
		}
		return port;		
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Only delegates to Object.finalize; no native resources are released here.
		super.finalize();
	}

	@Override
	public boolean isKeyExpired() throws java.lang.SecurityException {
		// Maps the IProvider query to the no-option expired-key check.
		return isExpiredKey();
	}

	@Override
	public boolean isKeyWrongProduct() throws java.lang.SecurityException {
		// Maps the IProvider query to the no-option wrong-product check.
		return isWrongProductKey();
	}

	@Override
	public boolean isKeyWrongVersion() throws java.lang.SecurityException {
		// Maps the IProvider query to the no-option wrong-version check.
		return isWrongVersionKey();
	}
}
