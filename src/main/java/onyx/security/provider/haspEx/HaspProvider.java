/*
 * Answers license queries for the IProvider interface by forwarding them to native code loaded
 * through DllLoader, and hands out one lazily built instance through getInstance. The private
 * constructor tries two native libraries. If neither loads and the application is not in Java-only
 * mode, it shows a message dialog, logs the failure and ends the process with status 3; otherwise
 * it binds the natives through RegisterNatives. Most no-argument interface methods call a native
 * overload that takes ReadingOptions, passing READING_OPT_KEYVIEWER. Several interface methods
 * return fixed values and never reach native code.
 */
package onyx.security.provider.haspEx;

import java.util.concurrent.atomic.AtomicBoolean;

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
import onyx.framework.utils.DllLoader;
import onyx.framework.utils.ErrorLog;
import onyx.security.features.SoftwareKeyFeatures;

public class HaspProvider implements IProvider {

	/**
	 * Set at the start of construction and cleared in the finally block, so it is true only while
	 * a constructor is running. A nested getInstance call on the same thread finds instance still
	 * null, builds a second provider, and gets one with isLoaded false.
	 */
	private static boolean initializing = false;
	/**
	 * Assigned only after the constructor returns, so it stays null for the whole of the first
	 * construction.
	 */
	private static HaspProvider instance = null;
	/**
	 * True only when one of the two libraries loaded and RegisterNatives then returned without
	 * throwing; every failure path sets it back to false.
	 */
	private AtomicBoolean isLoaded = new AtomicBoolean(false);
	
	/**
	 * Private so that getInstance is the only way in. The order is: re-entry check, Java-only
	 * check, library load, fatal dialog, native registration.
	 */
	private HaspProvider(){
		try{
			// Guards against re-entrant construction while the native library is loading
			if(initializing){
				isLoaded.set(false);
				return;
			}
			initializing = true;
			// In Java-only mode no library is loaded and no dialog is shown; the instance exists
			// with isLoaded false.
			if(OnyxApp.runJavaOnly()){
				isLoaded.set(false);
				return;
			}
			// The second library is tried only when the first load returns false, because ||
			// short-circuits; either success is enough.
			isLoaded.set(DllLoader.load(SoftwareKeyFeatures.A_B_C_D("Pp{Ib}MJB")) || DllLoader.load(SoftwareKeyFeatures.A_B_C_D("Pp{JKM")));
			// The Java-only test is repeated here, so this branch runs only when both loads failed
			// in normal mode.
			if(!isLoaded.get() && !OnyxApp.runJavaOnly()){
				// The message text comes from ResourceProvider, keyed on this class, so it follows
				// the application's localization.
				MessageDialog messageDialog = new MessageDialog(null,ResourceProvider.Factory.getInstance().getString(this.getClass(), SoftwareKeyFeatures.A_B_C_D("damnlrZlhioUgdh")), SoftwareKeyFeatures.A_B_C_D(""),0);
				messageDialog.showDialog(true);
				ErrorLog.getInstance().logInfo(SoftwareKeyFeatures.A_B_C_D("Dam%q&kijn+EcvEBZ2}sa}as9vtz~p\u0080nZ\u0010"));
				// Status 3 ends the process here, so a caller of getInstance never receives a
				// provider whose libraries failed to load outside Java-only mode.
				System.exit(3);
			}
			// RegisterNatives is itself a native method in the loaded library, so it can only be
			// called after a successful load.
			if(isLoaded.get()){
				try{
					RegisterNatives();
				}
				catch(Exception ex){
	    			System.out.println(ex.getMessage());
	    			System.out.println(ex.toString());
	    			isLoaded.set(false);
				}
				catch(Error er){
	    			System.out.println(er.getMessage());
	    			System.out.println(er.toString());
	    			isLoaded.set(false);
				}
			}
		}
		finally{
			// Runs on the early returns and on exceptions, so the re-entry guard never stays set
			// after a construction ends.
			initializing = false;
		}
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls build a single provider. Whatever state
	 * that first construction leaves, including isLoaded false, is cached for the life of the
	 * process with no retry.
	 */
	public static synchronized HaspProvider getInstance(){
		if(instance == null){
			instance = new HaspProvider();
		}
		return instance;
	}
	
	private static native void RegisterNatives() throws Exception;
	public native boolean containsLicenseError(LicenseError licenseError) throws SecurityException;
	public native long getAreaCredits() throws SecurityException;
	public native JavaPackage getJavaPackageID(ReadingOptions opts) throws SecurityException;
	/**
	 * Like the other option-less overloads, this reads with READING_OPT_KEYVIEWER.
	 */
	public JavaPackage getJavaPackageID() throws SecurityException {
		return getJavaPackageID(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	@Override
	public native LicenseError getLastLicenseError() throws SecurityException;

	@Override
	public int getLicenseExpirationDate() throws SecurityException {
		return getLicenseExpirationDate(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getLicenseExpirationDate(ReadingOptions opts) throws SecurityException;
	
	@Override
	public int getLicenseRemainingDays() throws SecurityException {
		return getLicenseRemainingDays(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getLicenseRemainingDays(ReadingOptions opts) throws SecurityException;
	public native int getLicensePort() throws SecurityException;

	@Override
	public String getLicenseSerial() throws SecurityException {
		return getLicenseSerial(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native String getLicenseSerial(ReadingOptions opts) throws SecurityException;

	@Override
	public double getLicenseSerialNum() throws SecurityException {
		return getLicenseSerialNum(ReadingOptions.READING_OPT_KEYVIEWER);
	}

	public native String getProductID(ReadingOptions opts) throws SecurityException;

	/**
	 * Unlike the other wrappers, this passes READING_OPT_NONE, so the product ID is read under
	 * different options than the rest.
	 */
	public String getProductID() throws SecurityException {
		return getProductID(ReadingOptions.READING_OPT_NONE);
	}


	@Override
	public native double getLicenseSerialNum(ReadingOptions opts) throws SecurityException;

	@Override
	public LicenseType getLicenseType() throws SecurityException {
		return getLicenseType(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native LicenseType getLicenseType(ReadingOptions opts) throws SecurityException;

	@Override
	public int getLicenseVersion() throws SecurityException {
		return getLicenseVersion(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getLicenseVersion(ReadingOptions opts) throws SecurityException;

	/**
	 * Returns 0 for any application and maximum, without consulting the key.
	 */
	@Override
	public int getLicenses(Application app, int max) throws SecurityException {
		return 0;
	}

	public native int getMaxLicense(Application app, ReadingOptions opts) throws SecurityException;

	public int getMaxLicense(Application app) throws SecurityException{
		return getMaxLicense(app,ReadingOptions.READING_OPT_KEYVIEWER);
	}

	@Override
	public int getMaxLicensePrinters() throws SecurityException {
		return getMaxLicensePrinters(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getMaxLicensePrinters(ReadingOptions opts) throws SecurityException;

	@Override
	public int getMaxNumQueues() throws SecurityException {
		return getMaxNumQueues(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getMaxNumQueues(ReadingOptions opts) throws SecurityException;

	@Override
	public int getMaxNumSupportedPrinters() throws SecurityException {
		return getMaxNumSupportedPrinters(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getMaxNumSupportedPrinters(ReadingOptions opts) throws SecurityException;

	/**
	 * Always 0, whatever application is passed.
	 */
	@Override
	public int getNumAvailLicenses(Application app) throws SecurityException {
		return 0;
	}

	@Override
	public int getNumLFPClients() throws SecurityException {
		return getNumLFPClients(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getNumLFPClients(ReadingOptions opts) throws SecurityException;

	@Override
	public int getNumLFPLiteClients() throws SecurityException {
		return getNumLFPLiteClients(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getNumLFPLiteClients(ReadingOptions opts) throws SecurityException;

	@Override
	public int getNumQueues() throws SecurityException {
		return getNumQueues(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getNumQueues(ReadingOptions opts) throws SecurityException;

	@Override
	public int getNumRips() throws SecurityException {
		return getNumRips(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getNumRips(ReadingOptions opts) throws SecurityException;

	@Override
	public native OEMType getOEMID() throws SecurityException;

	@Override
	public int getPSFontSerial() throws SecurityException {
		return getPSFontSerial(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getPSFontSerial(ReadingOptions opts) throws SecurityException;

	@Override
	public LicenseProvider getProductType() throws SecurityException {
		return getProductType(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native LicenseProvider getProductType(ReadingOptions opts) throws SecurityException;

	@Override
	public int getProductVersion(ProductVersion prodVer)throws SecurityException {
		return getProductVersion(prodVer,ReadingOptions.READING_OPT_KEYVIEWER);
	}
	/**
	 * This native overload declares no exception, while the interface wrapper above declares
	 * SecurityException.
	 */
	public native int getProductVersion(ProductVersion prodVer,ReadingOptions opts);

	@Override
	public int getSubscriptionExpiration() throws SecurityException {
		return getSubscriptionExpiration(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getSubscriptionExpiration(ReadingOptions opts) throws SecurityException;

	@Override
	public int getUpdateCount() throws SecurityException {
		return getUpdateCount(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getUpdateCount(ReadingOptions opts) throws SecurityException;

	@Override
	public boolean isApplicationSupported(Application app) throws SecurityException {
		return isApplicationSupported(app,ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isApplicationSupported(Application app,ReadingOptions opts) throws SecurityException;

	@Override
	public boolean isCutterSupported(CutterSupport cutter) throws SecurityException {
		return isCutterSupported(cutter,ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isCutterSupported(CutterSupport cutter,ReadingOptions opts) throws SecurityException;

	@Override
	public boolean isGlobalFeatureSupported(GlobalFeature feat) throws SecurityException {
		return isGlobalFeatureSupported(feat,ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isGlobalFeatureSupported(GlobalFeature feat,ReadingOptions opts) throws SecurityException;

	@Override
	public boolean isJobTypeSupported(JobType job) throws SecurityException {
		return isJobTypeSupported(job,ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isJobTypeSupported(JobType job,ReadingOptions opts) throws SecurityException;

	/**
	 * Implemented natively and takes no ReadingOptions; the result reports any failure as a
	 * LicenseError.
	 */
	@Override
	public native LicenseError generateLicenseFile(String path,String licenseFile);

	/**
	 * Always false. It does not delegate to the native isExpired below, and isKeyWrongProduct and
	 * isKeyWrongVersion likewise ignore isWrongProductKey and isWrongVersion.
	 */
	@Override
	public boolean isKeyExpired(){
		return false;
	}
	@Override
	public boolean isKeyWrongProduct(){
		return false;
	}
	@Override
	public boolean isKeyWrongVersion(){
		return false;
	}

	@Override
	public boolean isLicenseLimitSupported(LicenseLimits licLim) throws SecurityException {
		return isLicenseLimitSupported(licLim,ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isLicenseLimitSupported(LicenseLimits licLim,ReadingOptions opts) throws SecurityException;

	@Override
	public boolean isOEMIDSupported(OEMType oem) throws SecurityException {
		return isOEMIDSupported(oem,ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isOEMIDSupported(OEMType oem,ReadingOptions opts) throws SecurityException;

	@Override
	public boolean isPreflightFeatureSupported(PreflightFeature prFeat) throws SecurityException {
		return isPreflightFeatureSupported(prFeat, ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isPreflightFeatureSupported(PreflightFeature prFeat,ReadingOptions opts) throws SecurityException;

	@Override
	public boolean isPrereleaseFeatureSupported(PrereleaseFeature prFeat) throws SecurityException {
		return isPrereleaseFeatureSupported(prFeat,ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isPrereleaseFeatureSupported(PrereleaseFeature prFeat,ReadingOptions opts) throws SecurityException;

	@Override
	public boolean isPrinterSupported(int printer) throws SecurityException {
		return isPrinterSupported(printer,ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isPrinterSupported(int printer,ReadingOptions opts) throws SecurityException;

	@Override
	public boolean isProfilerFeatureSupported(ProfilerFeature profFeat) throws SecurityException {
		return isProfilerFeatureSupported(profFeat,ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isProfilerFeatureSupported(ProfilerFeature profFeat,ReadingOptions opts) throws SecurityException;

	@Override
	public boolean isServerFeatureSupported(ServerFeature serFeat) throws SecurityException {
		return isServerFeatureSupported(serFeat,ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isServerFeatureSupported(ServerFeature serFeat,ReadingOptions opts) throws SecurityException;
	
	@Override
	public native boolean refreshLicense() throws SecurityException;

	/**
	 * Returns 0 and does nothing for any application or count.
	 */
	@Override
	public int releaseLicenses(Application app, int toRelease) throws SecurityException {
		return 0;
	}

	/**
	 * Returns false without touching the native side.
	 */
	@Override
	public boolean setParentAppHandle(Application app) throws SecurityException {
		return false;
	}

	/**
	 * Implemented natively; the path is handed over unchanged, and the outcome comes back as a
	 * LicenseError.
	 */
	@Override
	public native LicenseError updateLicense(String path) throws SecurityException;
	
	/**
	 * Native-only with no interface counterpart; the boolean is passed straight back from the
	 * native side.
	 */
	public native boolean loadNextKey() throws SecurityException;
	/**
	 * Native-only, with no option-less wrapper and no interface counterpart.
	 */
	public native boolean resetSecurityExProvider() throws SecurityException;
	/**
	 * The option-less form below uses READING_OPT_KEYVIEWER, like the other wrappers in this
	 * class.
	 */
	public native boolean isWrongProductKey(ReadingOptions opts) throws SecurityException;
	public boolean isWrongProductKey() throws SecurityException{
		return isWrongProductKey(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isWrongVersion(ReadingOptions opts) throws SecurityException;
	public boolean isWrongVersion() throws SecurityException{
		return isWrongVersion(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isWrongProductType(ReadingOptions opts) throws SecurityException;
	public boolean isWrongProductType() throws SecurityException{
		return isWrongProductType(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native boolean isExpired(ReadingOptions opts) throws SecurityException;
	public boolean isExpired() throws SecurityException{
		return isExpired(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	/**
	 * Native-only and takes no ReadingOptions, unlike most queries here.
	 */
	public native boolean existCompleteCorrectKey() throws SecurityException;
	/**
	 * Returns a single String produced entirely by the native side.
	 */
	public native String getAllKeySummary() throws SecurityException;
	public native String getLicenseLocation(ReadingOptions opts) throws SecurityException;
	public String getLicenseLocation() throws SecurityException{
		return getLicenseLocation(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	/**
	 * Declares java.lang.SecurityException rather than the imported onyx SecurityException. That
	 * standard exception is unchecked, which is why the interface wrapper below needs no throws
	 * clause.
	 */
	public native boolean isLayoutFeatureSupported(LayoutFeature feat,ReadingOptions opts)throws java.lang.SecurityException;
	@Override
	public boolean isLayoutFeatureSupported(LayoutFeature feat)
	{
		return isLayoutFeatureSupported(feat, ReadingOptions.READING_OPT_KEYVIEWER);
	}
	/**
	 * Also declares java.lang.SecurityException, so callers are not forced to catch anything.
	 */
	@Override
	public native String getKeyProductName(ReadingOptions opts) throws java.lang.SecurityException;
	@Override
	public String getKeyProductName() throws java.lang.SecurityException {
		return getKeyProductName(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	/**
	 * Returns 0 without reading the key.
	 */
	@Override
	public int getLicenseProductType() throws java.lang.SecurityException {
		return 0;
	}
	/**
	 * Returns 0 and ignores the options it is given.
	 */
	@Override
	public int getLicenseProductType(ReadingOptions opts) throws java.lang.SecurityException {
		return 0;
	}
	
	/**
	 * Not an interface override; it reads the start time with READING_OPT_KEYVIEWER.
	 */
	public int getLicenseStartTime() throws java.lang.SecurityException {
		return getLicenseStartTime(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getLicenseStartTime(ReadingOptions opts) throws java.lang.SecurityException;
	
	/**
	 * Reads with READING_OPT_KEYVIEWER, like the start time above.
	 */
	public int getLicenseTotalTime() throws java.lang.SecurityException {
		return getLicenseTotalTime(ReadingOptions.READING_OPT_KEYVIEWER);
	}
	public native int getLicenseTotalTime(ReadingOptions opts) throws java.lang.SecurityException;
	/**
	 * Always false, so this provider never reports a trial license.
	 */
	@Override
	public boolean isTrial() throws java.lang.SecurityException {
		return false;
	}

	/**
	 * Returns null rather than a LicenseError for any input, so callers must handle a null result.
	 */
	@Override
	public LicenseError activateLicense(String string) throws java.lang.SecurityException {
		return null;
	}
}
