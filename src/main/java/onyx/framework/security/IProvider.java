package onyx.framework.security;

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

public interface IProvider {
	
	/**
	 * Force license to go update itself.
	 *
	 * @return true if update successful, false otherwise
	 */
	public boolean refreshLicense() throws SecurityException;

	/**
	 * Get last stored error code from activation.
	 */
	public LicenseError getLastLicenseError() throws SecurityException;

	/**
	 * Check to see if this activation error code exists.
	 *
	 * @param error error code to look for
	 */
	public boolean containsLicenseError(LicenseError error) throws SecurityException;

	/**
	 * @return licensePort value that was used to connect to the license server.
	 */
	public int getLicensePort() throws SecurityException;

	/**
	 * Get the XML provider ID.
	 *
	 * @return OEM type (if custom startup from XML)
	 */
	public OEMType getOEMID() throws SecurityException;

	/**
	 * Check to see if the provider is a valid OEM product.
	 *
	 * @param oem OEM type
	 */
	public boolean isOEMIDSupported(OEMType oem) throws SecurityException;

	/**
	 * Check to see if the provider is a valid OEM product.
	 *
	 * @param oem OEM type
	 * @param opt defines whether to read from cache
	 */
	public boolean isOEMIDSupported(OEMType oem, ReadingOptions opt) throws SecurityException;

	/**
	 * Get the key product name.
	 *
	 * @return product name from the security key on success or an empty string on failure
	 * @see #getOEMID()
	 */
	public String getKeyProductName(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the current product name reported by the security key.
	 *
	 * @return product name from the security key on success or an empty string on failure
	 * @see #getOEMID()
	 */
	public String getKeyProductName() throws SecurityException;

	/**
	 * Get the license type of a security key.
	 *
	 * @return security type
	 */
	public LicenseType getLicenseType(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the license type of a security key.
	 *
	 * @return security type
	 */
	public LicenseType getLicenseType() throws SecurityException;

	/**
	 * Get the serial number of a security key.
	 *
	 * @return serial number
	 */
	@Deprecated
	public double getLicenseSerialNum(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the serial number of a security key.
	 *
	 * @return serial number
	 */
	@Deprecated
	public double getLicenseSerialNum() throws SecurityException;


	/**
	 * Returns the java package id.
	 */
	@Deprecated
	public JavaPackage getJavaPackageID(ReadingOptions opt) throws SecurityException;

	/**
	 * Returns the java package id.
	 */
	@Deprecated
	public JavaPackage getJavaPackageID() throws SecurityException;

	/**
	 * Get the product ID from the key product name reported by the security key
	 *
	 * @return product id from the security key on success or an empty string on failure
	 * @see #getOEMID()
	 */
	public String getProductID(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the product ID from the key product name reported by the security key
	 *
	 * @return product id from the security key on success or an empty string on failure
	 * @see #getOEMID()
	 */
	public String getProductID() throws SecurityException;

	/**
	 * Get the number of printer updates reported by the security key.
	 */
	public int getUpdateCount(ReadingOptions opt) throws SecurityException;


	/**
	 * Get the number of printer updates reported by the security key.
	 */
	public int getUpdateCount() throws SecurityException;


	/**
	 * Get the number of queues authorized by the security key.
	 *
	 * @param opt defines whether to read from cache
	 */
	public int getNumQueues(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the number of queues authorized by the security key.
	 */
	public int getNumQueues() throws SecurityException;

	/**
	 * Get the maximum number of queues authorized by the security key.
	 *
	 * @param opt defines whether to read from cache
	 */
	public int getMaxNumQueues(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the maximum number of queues authorized by the security key.
	 */
	public int getMaxNumQueues() throws SecurityException;

	/**
	 * Get the maximum number of raster imaging processors authorized by the
	 * security key.
	 *
	 * @return maximum number of rips
	 */
	public int getNumRips(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the maximum number of raster imaging processors authorized by the
	 * security key.
	 *
	 * @return maximum number of rips
	 */
	public int getNumRips() throws SecurityException;

	/**
	 * Get number of available licenses for the given application.
	 *
	 * @param application application to check
	 * @return number of available licenses
	 */
	public int getNumAvailLicenses(Application application) throws SecurityException;

	/**
	 * Request a number of licenses for the given application.
	 *
	 * @param application   application to allocate licenses for
	 * @param licensesToGet number of licenses to allocate
	 * @return number of licenses allocated
	 */
	public int getLicenses(Application application, int licensesToGet)
			throws SecurityException;

	/**
	 * @param application application that holds the licenses
	 */
	public boolean setParentAppHandle(Application application) throws SecurityException;

	/**
	 * Releases the requested number of licenses for the given application.
	 *
	 * @param application   Application who holds the licenses
	 * @param licensesToRem number of licenses to release
	 * @return number of licenses released
	 */
	public int releaseLicenses(Application application, int licensesToRem)
			throws SecurityException;

	/**
	 * This indicates how many font serial codes have been issued by this key
	 * manufacturing system.
	 *
	 * @param opt defines reading from the cache
	 */
	public int getPSFontSerial(ReadingOptions opt) throws SecurityException;

	/**
	 * This indicates how many font serial codes have been issued by this key
	 * manufacturing system.
	 */
	public int getPSFontSerial() throws SecurityException;

	/**
	 * Get the current support version reported by the security key.
	 *
	 * @param opt defines reading from the cache
	 */
	public int getLicenseVersion(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the current support version reported by the security key.
	 */
	public int getLicenseVersion() throws SecurityException;

	/**
	 * Get the start time of the security key.
	 *
	 * @param opt Reading from cache.
	 */
	public int getLicenseStartTime(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the start time of the security key.
	 */
	public int getLicenseStartTime() throws SecurityException;

	/**
	 * Get the total time since the security key has been programmed.
	 *
	 * @param opt Reading from cache.
	 */
	public int getLicenseTotalTime(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the total time since the security key has been programmed.
	 */
	public int getLicenseTotalTime() throws SecurityException;

	/**
	 * Returns the maximum number of printers supported.
	 *
	 * @param opt Whether or not to read from cache.
	 */
	public int getMaxNumSupportedPrinters(ReadingOptions opt) throws SecurityException;

	/**
	 * Returns the maximum number of printers supported.
	 */
	public int getMaxNumSupportedPrinters() throws SecurityException;

	/**
	 * Get the maximum number of times to allocate the given application.
	 *
	 * @param application Application to check the license for
	 * @return number of allocations found in the security key
	 */
	public int getMaxLicense(Application application) throws SecurityException;

	/**
	 * Get how many 'area credits' are left in the dongle.
	 *
	 * @return Number of area credits
	 */
	public long getAreaCredits() throws SecurityException;

	/**
	 * Get the product type from the license.
	 *
	 * @return product type
	 */
	public int getLicenseProductType(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the product type from the license.
	 *
	 * @return product type
	 */
	public int getLicenseProductType() throws SecurityException;

	/**
	 * Get the version information for the specified option.
	 *
	 * @param option License option to check.
	 */
	public int getProductVersion(ProductVersion option, ReadingOptions opt) throws SecurityException;

	/**
	 * Get the version information for the specified option.
	 *
	 * @param option License option to check.
	 */
	public int getProductVersion(ProductVersion option) throws SecurityException;

	/**
	 * Returns the max number of printers supported by the license.
	 */
	public int getMaxLicensePrinters(ReadingOptions opt) throws SecurityException;

	/**
	 * Returns the max number of printers supported by the license.
	 */
	public int getMaxLicensePrinters() throws SecurityException;

	/**
	 * Checks if a printer number is supported by the license.
	 *
	 * @param num printer number
	 */
	public boolean isPrinterSupported(int num, ReadingOptions opt) throws SecurityException;

	/**
	 * Checks if a printer number is supported by the license.
	 *
	 * @param num printer number
	 */
	public boolean isPrinterSupported(int num) throws SecurityException;

	/**
	 * Get the date expiration
	 */
	public int getLicenseExpirationDate(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the date expiration
	 */
	public int getLicenseExpirationDate() throws SecurityException;

	/**
	 * Returns the product type.
	 */
	public LicenseProvider getProductType(ReadingOptions opt) throws SecurityException;

	/**
	 * Returns the product type.
	 */
	public LicenseProvider getProductType() throws SecurityException;

	/**
	 * Get the number of LFPClients.
	 */
	public int getNumLFPClients(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the number of LFPClients.
	 */
	public int getNumLFPClients() throws SecurityException;

	public int getNumLFPLiteClients(ReadingOptions opt) throws SecurityException;

	public int getNumLFPLiteClients() throws SecurityException;

	/**
	 * Get the license serial.
	 */
	public String getLicenseSerial(ReadingOptions opt) throws SecurityException;

	/**
	 * Get the license serial.
	 */
	public String getLicenseSerial() throws SecurityException;

	public boolean isServerFeatureSupported(ServerFeature feature, ReadingOptions opt) throws SecurityException;

	public boolean isServerFeatureSupported(ServerFeature feature) throws SecurityException;

	public boolean isLicenseLimitSupported(LicenseLimits limit, ReadingOptions opt) throws SecurityException;

	public boolean isLicenseLimitSupported(LicenseLimits limit) throws SecurityException;

	public boolean isApplicationSupported(Application app, ReadingOptions opt) throws SecurityException;

	public boolean isApplicationSupported(Application app) throws SecurityException;

	public boolean isJobTypeSupported(JobType job, ReadingOptions opt) throws SecurityException;

	public boolean isJobTypeSupported(JobType job) throws SecurityException;

	public boolean isGlobalFeatureSupported(GlobalFeature feature, ReadingOptions opt) throws SecurityException;

	public boolean isGlobalFeatureSupported(GlobalFeature feature) throws SecurityException;

	public boolean isPreflightFeatureSupported(PreflightFeature feature, ReadingOptions opt) throws SecurityException;

	public boolean isPreflightFeatureSupported(PreflightFeature feature) throws SecurityException;

	public boolean isProfilerFeatureSupported(ProfilerFeature feature, ReadingOptions opt) throws SecurityException;

	public boolean isProfilerFeatureSupported(ProfilerFeature feature) throws SecurityException;

	public boolean isPrereleaseFeatureSupported(PrereleaseFeature feature, ReadingOptions opt) throws SecurityException;

	public boolean isPrereleaseFeatureSupported(PrereleaseFeature feature) throws SecurityException;

	public boolean isCutterSupported(CutterSupport cutter, ReadingOptions opt) throws SecurityException;

	public boolean isCutterSupported(CutterSupport cutter) throws SecurityException;

	public boolean isLayoutFeatureSupported(LayoutFeature feature) throws SecurityException;

	public LicenseError activateLicense(String licenseString) throws SecurityException;

	public LicenseError updateLicense(String licenseString) throws SecurityException;

	/**
	 * Returns true if the key is productprogrammed, but expired.
	 */
	public boolean isKeyExpired() throws SecurityException;

	/**
	 * Returns true if the key is productprogrammed, but valid for a different
	 * version.
	 */
	public boolean isKeyWrongVersion() throws SecurityException;

	/**
	 * Returns true if the key is productprogrammed, but valid for different
	 * product
	 */
	public boolean isKeyWrongProduct() throws SecurityException;

	/**
	 * Returns true if the license is a trial.
	 */
	public boolean isTrial() throws SecurityException;

	/**
	 * Returns the subscription expiration.
	 */
	public int getSubscriptionExpiration(ReadingOptions opt) throws SecurityException;

	/**
	 * Returns the subscription expiration.
	 */
	public int getSubscriptionExpiration() throws SecurityException;

	/**
	 * Used for creating license files.
	 */
	public LicenseError generateLicenseFile(String key, String licfile);

	/**
	 * Returns the number of days remaining on the license.
	 */
	public int getLicenseRemainingDays(ReadingOptions opt) throws SecurityException;

	/**
	 * Returns the number of days remaining on the license.
	 */
	public int getLicenseRemainingDays() throws SecurityException;
}
