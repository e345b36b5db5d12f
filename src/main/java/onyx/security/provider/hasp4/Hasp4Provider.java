package onyx.security.provider.hasp4;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import onyx.framework.jni.exceptions.SecurityException;
import onyx.framework.localization.LanguageResourceKey;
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
import onyx.framework.security.Definitions.PrinterGroup;
import onyx.framework.security.Definitions.ProductVersion;
import onyx.framework.security.Definitions.ProfilerFeature;
import onyx.framework.security.Definitions.ReadingOptions;
import onyx.framework.security.Definitions.ServerFeature;
import onyx.framework.security.Definitions.WorkflowActivity;
import onyx.framework.security.IProvider;
import onyx.framework.security.Permission;
import onyx.framework.security.SecurityPermissionParser;
import onyx.framework.utils.DllLoader;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.ItemDefinitions.LayoutItem;

/**
 * Implementation for Hasp4 security to support public interfaces.
 */
@LanguageResourceKey("framework/security")
public class Hasp4Provider implements IProvider
{
	private AtomicBoolean isLoaded = new AtomicBoolean(false);
	private AtomicBoolean isPluggedIn = new AtomicBoolean(false);
	private static Hasp4Provider instance;
	/* 
     * Guards against re-entrant construction while an instance is being created.
     */
    private static boolean initializing = false;

    /*
     * Set when the license has expired by date or by usage hours.
     */
    private boolean expired = false;
    private boolean wrongversion = false;
    private boolean wrongproduct = false;

    private final Map<String, Permission> permissions = Collections.synchronizedMap( new HashMap<String, Permission>());

	private Hasp4Provider()
	{
		expired = false;

		try
		{
			// Prevents re-entrant construction.
            if (initializing == true)
            {
                isLoaded.set(false);
                return;
            }

        	initializing = true;

    		if (onyx.framework.ui.OnyxApp.runJavaOnly())
    		{
    			isLoaded.set(false);
    			return;
    		}

			isLoaded.set(DllLoader.load(SoftwareKeyFeatures.A_B_C_D("")) ||
			             DllLoader.load(SoftwareKeyFeatures.A_B_C_D("")));

			if (isLoaded.get() == false && onyx.framework.ui.OnyxApp.runJavaOnly() == false)
			{
				onyx.framework.controls.dialogs.MessageDialog errMsg = new onyx.framework.controls.dialogs.MessageDialog(null,
						onyx.framework.localization.ResourceProvider.Factory.getInstance().getString(getClass(),  SoftwareKeyFeatures.A_B_C_D("")),
						SoftwareKeyFeatures.A_B_C_D(""), 0);
				errMsg.showDialog(true);
                onyx.framework.utils.ErrorLog.getInstance().logInfo( SoftwareKeyFeatures.A_B_C_D(""));
				System.exit(3);	
			}

			// Verify that this will load the needed references correctly.
			if (isLoaded.get())
			{
				try
				{
					RegisterNatives();
				}
				catch(java.lang.Exception e)
				{
					System.out.println(e.getMessage());
					isLoaded.set(false);
				}
				catch(java.lang.Error re)
				{
					System.out.println(re.getMessage());
					isLoaded.set(false);
				}
			}

			if (isLoaded.get())
			{
				LicenseType licenseType = getLicenseType();
				LicenseProvider productType = getProductType();

				// Flag that this is the wrong version.
	            if (containsLicenseError(LicenseError.LICENSE_ERR_WRONGVERSION))
	            {
	            	wrongversion = true;
	            }
	            if (productType == LicenseProvider.LICENSEPROVIDER_HASP4 &&  isWrongProductKey())
	            {
	            	wrongproduct = true;
	            }
	            // Expired by date.
				if (containsLicenseError(LicenseError.LICENSE_ERR_EXPIREDDATE) || getLastLicenseError().equals(LicenseError.LICENSE_ERR_EXPIREDDATE))
				{
					expired = true;
				}
				// Expired by usage hours.
				if (containsLicenseError(LicenseError.LICENSE_ERR_EXPIREDHOURS) || getLastLicenseError().equals(LicenseError.LICENSE_ERR_EXPIREDHOURS))
				{
					expired = true;
				}

				// Now make sure they are using a Hasp4 key.
				if (productType.equals(LicenseProvider.LICENSEPROVIDER_HASP4))
				{
					isPluggedIn.set(true);

					// Trial licenses are not accepted.
					if (licenseType.equals(LicenseType.LICENSETYPE_TRIAL))
					{
						isLoaded.set(false);
						onyx.framework.utils.ErrorLog.getInstance().logInfo(SoftwareKeyFeatures.A_B_C_D(""));
					}
					else if (licenseType.equals(LicenseType.LICENSETYPE_INVALID)|| getLastLicenseError().equals(LicenseError.LICENSE_ERR_SUCCESS) == false)
					{
						isLoaded.set(false);
						onyx.framework.utils.ErrorLog.getInstance().logInfo(SoftwareKeyFeatures.A_B_C_D(""));
					}
				}
				else
				{
					isLoaded.set(false);
					onyx.framework.utils.ErrorLog.getInstance().logInfo( SoftwareKeyFeatures.A_B_C_D(""));
				}
			}

            if (isLoaded.get() && !expired)
            {
	            initializePermissions();
            }
		}
		finally
		{
			initializing = false;
		}
	}

	/**
	 * Refreshes the license of the current instance and drops the singleton.
	 */
	public static void reset()
	{
		if (instance != null)
		{
			instance.refreshLicense();
		}
		
		instance = null;
	}
	
	public static boolean load()
	{
		Hasp4Provider instance = getInstance();
		if (instance != null)
		{
			return instance.isLoaded.get();
		}
		
		return false;
	}
	
	public static boolean pluggedIn()
	{
		Hasp4Provider instance = getInstance();
		if (instance != null)
		{
			return instance.isPluggedIn.get();
		}
		
		return false;
	}

	public boolean isKeyExpired()
	{
		return this.expired;
	}
	
	/**
	 * Not supported for Hasp4 keys.
	 * @return LICENSE_ERR_NOT_SUPPORTED
	 */
	public LicenseError generateLicenseFile(String serialNumber, String fileName)
	{
		return LicenseError.LICENSE_ERR_NOT_SUPPORTED;
	}
	
	/**
	 * Retrieve the instance of the Singleton.
	 */
	public synchronized static Hasp4Provider getInstance()
	{
		if (instance == null)
		{
			instance = new Hasp4Provider();
		}

		return instance;
	}

	/**
	 * Queries the subscription expiration of the key.
	 */
	public native int getSubscriptionExpiration(ReadingOptions options)  throws SecurityException;
	public int getSubscriptionExpiration() throws SecurityException
	{
		return getSubscriptionExpiration(ReadingOptions.READING_OPT_NONE);
	}
	
	/**
	 * Refreshes the license.
	 */
	public native boolean refreshLicense() throws SecurityException;

	public native LicenseError getLastLicenseError() throws SecurityException;

	public native boolean containsLicenseError(LicenseError checkError) throws SecurityException;

	public native int getLicensePort() throws SecurityException;
	
	public native OEMType getOEMID() throws SecurityException;

	public native LicenseType getLicenseType(ReadingOptions options) throws SecurityException;
	public LicenseType getLicenseType() throws SecurityException
	{
		return getLicenseType(ReadingOptions.READING_OPT_NONE);
	}

	public native JavaPackage getJavaPackageID(ReadingOptions options) throws SecurityException;
	public JavaPackage getJavaPackageID() throws SecurityException
	{
		return getJavaPackageID(ReadingOptions.READING_OPT_NONE);
	}

	public native double getLicenseSerialNum(ReadingOptions options) throws SecurityException;
	public double getLicenseSerialNum() throws SecurityException
	{
		return getLicenseSerialNum(ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * Gets the product ID
	 */
	public native String getProductID(ReadingOptions options) throws SecurityException;
	public String getProductID() throws SecurityException
	{
		return getProductID(ReadingOptions.READING_OPT_NONE);
	}

	public native int getUpdateCount(ReadingOptions options) throws SecurityException;
	public int getUpdateCount() throws SecurityException
	{
		return getUpdateCount(ReadingOptions.READING_OPT_NONE);
	}

	public native int getNumQueues(ReadingOptions options) throws SecurityException;
	public int getNumQueues() throws SecurityException
	{
		return getNumQueues(ReadingOptions.READING_OPT_NONE);
	}

	public native String getLicenseSerial(ReadingOptions options) throws SecurityException;
	public String getLicenseSerial() throws SecurityException
	{
		return getLicenseSerial(ReadingOptions.READING_OPT_NONE);
	}

	/**Determines if a workflow activity is supported by a printer group. 
	 */
	public native boolean isActivitySupportedGroup(PrinterGroup ePrinterGroup, WorkflowActivity activity) throws SecurityException;

	/**Determines if a workflow activity is supported by a printer.
	 */
    public native boolean isActivitySupportedPrinter(int printerID, WorkflowActivity activity) throws SecurityException;

    public native long getAreaCredits() throws SecurityException;

	/**Determines if an application is supported.
	 */
	public native boolean isApplicationSupported(Application applicationID, ReadingOptions options) throws SecurityException;
	public boolean isApplicationSupported(Application applicationID) throws SecurityException
	{
		return isApplicationSupported(applicationID, ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * Determines whether the key plugged in is for the wrong product.
	 */
	public native boolean isWrongProductKey(ReadingOptions options) throws SecurityException;
	public boolean isWrongProductKey()
	{
		return isWrongProductKey(ReadingOptions.READING_OPT_NONE);
	}

	/**
	 * Not supported for Hasp4 keys.
	 * @return LICENSE_ERR_NOT_SUPPORTED
	 */
	public LicenseError activateLicense(String fileName) throws SecurityException
	{
		return LicenseError.LICENSE_ERR_NOT_SUPPORTED;
	}

	/**
     * Updates the hasp license with information provided by .c2v, .v2c, and/or .h2r files.
     */
	public native LicenseError updateLicense(String fileName) throws SecurityException;

	/**
     * Registers the native methods.
     */
    private static native void RegisterNatives() throws Exception;
	
	/*
	 * Hasp keys don't count licenses; grants the requested number if the application is supported.
	 */
	@Override
	public int getLicenses(Application applicationId, int num) throws SecurityException 
	{
		int totalAllocated = 0;
		if (isApplicationSupported(applicationId))
		{
			totalAllocated = num;
		}
		
		return totalAllocated;
	}
	
	@Override
	public boolean setParentAppHandle(Application appId) throws SecurityException 
	{
		return true;
	}

	/*
	 * The number actually allocated can't be checked, so the requested number is reported as released.
	 */
	@Override
	public int releaseLicenses(Application applicationId, int num) throws SecurityException 
	{
		int totalReleased = 0;
		if (isApplicationSupported(applicationId))
		{
			totalReleased = num;
		}
		
		return totalReleased;
	}
	
	/*
	 * Licenses can't be tracked, so assume 1 if the application is supported.
	 */
	@Override
	public int getNumAvailLicenses(Application applicationId) throws SecurityException 
	{
		int numAvail = 0;
		if (isApplicationSupported(applicationId))
		{
			numAvail = 1;
		}
		
		return numAvail;
	}
	
	@Override
	public int getMaxLicense(Application applicationId) throws SecurityException 
	{
		int maxLicense = 0;
		if (isApplicationSupported(applicationId))
		{
			maxLicense = 1;
		}
		
		return maxLicense;
	}
	
	/**
     * Checks if a layout feature is supported.
     * @param keyFeature
     */
	@Override
	public boolean isLayoutFeatureSupported(LayoutFeature keyFeature) throws SecurityException {

		boolean result = false;
		
		LayoutItem item = LayoutItem.get(keyFeature);
		if (item == null) return result;
		
		String id = item.featureId;
		if (id == null) return result;
		
		Permission permission = permissions.get(id);
		if (permission == null) return result;
		
		result = permission.isSupported() ;
		
		return result;
	}
	
	/**
	 * This function loads the proprietary features xml string from the jar
	 * and passes the features along to the permissions class to enumerate all of
	 * the available features and populate the permission hash table.
	 */
	private void initializePermissions()
	{
		InputStream is = null;

		try
		{
			File jarFile = new File(SoftwareKeyFeatures.A_B_C_D(""));
			if (!jarFile.exists()) jarFile = new File(SoftwareKeyFeatures.A_B_C_D(""));
			if (!jarFile.exists()) jarFile = new File(SoftwareKeyFeatures.A_B_C_D(""));

			if (!jarFile.exists()) throw new IOException(SoftwareKeyFeatures.A_B_C_D(""));

			JarFile jar = new JarFile(jarFile);
			if (!validateJarFile(jar)) throw new IOException (SoftwareKeyFeatures.A_B_C_D(""));

			JarEntry je = new JarEntry(SoftwareKeyFeatures.A_B_C_D(""));
			is = jar.getInputStream(je);
		}
		catch(IOException f)
		{
			return;
		}

		JavaPackage pkg = JavaPackage.JAVAPACKAGE_NONE;
		try 
		{
			pkg = Hasp4Provider.getInstance().getJavaPackageID();
		}
		catch(SecurityException e)
		{
			return;
		}

		if (pkg.equals(JavaPackage.JAVAPACKAGE_NONE)) return;

		Collection<Permission> c = SecurityPermissionParser.loadPermissionSet(is, pkg);
		if (c == null) return;

		for(Permission perm : c)
		{
			permissions.put(perm.key(), perm);
		}
	}

    /**
     * Reads every entry of the jar and checks that each entry other than directories and
     * META-INF files is signed with the expected certificate.
     * @param jar
     */
    private boolean validateJarFile(JarFile jar)
    {
        List<JarEntry> jarEntries = new ArrayList<JarEntry>();
        if (jar == null) return false;

        final int BUFFER = 8192;
        byte[] buffer = new byte[BUFFER];
        Enumeration<JarEntry> enumeration = jar.entries();

        try
        {
            while(enumeration.hasMoreElements())
            {
                JarEntry e = enumeration.nextElement();
                jarEntries.add(e);

                // Reading the entry fully makes the jar verify its signature.
                InputStream is = jar.getInputStream(e);
                while(is.read(buffer, 0, BUFFER) != -1) {}

                is.close();
            }
        }
        catch(java.lang.SecurityException s)
        {
            return false;
        }
        catch(IOException s)
        {
            return false;
        }

        try
        {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            String password = SoftwareKeyFeatures.A_B_C_D("");
            keyStore.load(Permission.class.getResourceAsStream(SoftwareKeyFeatures.A_B_C_D("")) , password.toCharArray());

            if (!keyStore.containsAlias(SoftwareKeyFeatures.A_B_C_D(""))) return false;
            Certificate origCert = keyStore.getCertificate(SoftwareKeyFeatures.A_B_C_D(""));
            
            Iterator<JarEntry> iter = jarEntries.iterator();
            while(iter.hasNext())
            {
                JarEntry je = iter.next();
                if (je.isDirectory() || je.getName().toUpperCase(Locale.ROOT).startsWith("META-INF/")) continue;

                CodeSigner[] cs = je.getCodeSigners();
                if (cs == null || cs.length == 0) return false;

                PublicKey ok = origCert.getPublicKey();
                boolean signedByOrig = false;
                for (CodeSigner signer : cs)
                {
                    CertPath cp = signer.getSignerCertPath();
                    List<?extends Certificate> list = cp.getCertificates();
                    if (list.isEmpty()) continue;
                    Certificate cert = list.get(0);
                    PublicKey ukey = cert.getPublicKey();
                    if (ukey.equals(ok))
                    {
                        signedByOrig = true;
                        break;
                    }
                }
                if (signedByOrig == false) return false;
            }
        }
        catch(java.io.FileNotFoundException f)
        {
            return false;
        }
        catch(SecurityException s)
        {
            return false;
        }
        catch(KeyStoreException k)
        {
            return false;
        }
        catch(NoSuchAlgorithmException n)
        {
            return false;
        }
        catch(CertificateException ce)
        {
            return false;
        }
        catch(IOException io)
        {
            return false;
        }

        return true;
    }

    /**
     * Tells you if the key plugged in is a good key, but has the wrong version.
     */
    public boolean isKeyWrongVersion()
    {
        return this.wrongversion;
    }

	/**Determines if a key is wrong version.
	 */
	public native boolean isWrongVersionKey(ReadingOptions options) throws SecurityException;
	public boolean isWrongVersionKey() throws SecurityException
	{
		return isWrongVersionKey(ReadingOptions.READING_OPT_NONE);
	}
	
	/**Determines if a key is Expired.
	 */
	public native boolean isExpiredKey(ReadingOptions options) throws SecurityException;
	public boolean isExpiredKey() throws SecurityException
	{
		return isExpiredKey(ReadingOptions.READING_OPT_NONE);
	}
	
	/**
	 * Tells you if the user has the wrong product key plugged in.
	 */
	public boolean isKeyWrongProduct()
	{
		return this.wrongproduct;
	}

	/**
     * Grabs an internationalized string.
     */
    public static String getString(String stringName)
    {
        return ResourceProvider.Factory.getInstance().getString(Hasp4Provider.class, stringName);
    }

    @Override
    /**
     * Returns the license expiration date.
     */
    public native int getLicenseExpirationDate(ReadingOptions options) throws java.lang.SecurityException;
    public int getLicenseExpirationDate() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getLicenseExpirationDate(ReadingOptions.READING_OPT_NONE);
    }
    
    @Override
    /**
     * Returns licenses remaining days, if successful
     * @return number of days left on a license
     */
    public native int getLicenseRemainingDays(ReadingOptions options) throws java.lang.SecurityException;
    public int getLicenseRemainingDays() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getLicenseRemainingDays(ReadingOptions.READING_OPT_NONE);
    }
    
    @Override
    /**
     * Returns user-defined license version number
     * @return user-defined number of license version
     */
    public native int getLicenseVersion(ReadingOptions options) throws java.lang.SecurityException;
    public int getLicenseVersion() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getLicenseVersion(ReadingOptions.READING_OPT_NONE);
    }
    
    @Override
    /**
     * Returns maximum number of printers listed on licenses
     */
    public native int getMaxLicensePrinters(ReadingOptions options) throws java.lang.SecurityException;
    public int getMaxLicensePrinters() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getMaxLicensePrinters(ReadingOptions.READING_OPT_NONE);
    }
    
    @Override
    /**
     * Returns maximum number of print queue supported
     * @return maximum number of print queue supported
     */
    public native int getMaxNumQueues(ReadingOptions options) throws java.lang.SecurityException;
    public int getMaxNumQueues() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getMaxNumQueues(ReadingOptions.READING_OPT_NONE);
    }
    
    @Override
    /**
     * Returns maximum number of printers granted by licenses
     */
    public native int getMaxNumSupportedPrinters(ReadingOptions options) throws java.lang.SecurityException;
    public int getMaxNumSupportedPrinters() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getMaxNumSupportedPrinters(ReadingOptions.READING_OPT_NONE);
    }
    
    @Override
    /**
     * Returns number of Labelflash Clients specified in license.
     */
    public native int getNumLFPClients(ReadingOptions options) throws java.lang.SecurityException;
    public int getNumLFPClients() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getNumLFPClients(ReadingOptions.READING_OPT_NONE);
    }
    
    @Override
    /**
     * Returns number of Labelflash Lite Clients specified in license.
     */
    public native int getNumLFPLiteClients(ReadingOptions options) throws java.lang.SecurityException;
    public int getNumLFPLiteClients() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getNumLFPLiteClients(ReadingOptions.READING_OPT_NONE);
    }
    
    @Override
    /**
     * Returns maximum number of RIP supported.
     */
    public native int getNumRips(ReadingOptions options) throws java.lang.SecurityException;
    public int getNumRips() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getNumRips(ReadingOptions.READING_OPT_NONE);
    }
    
    @Override
    /**
     * Returns the PostScript font serial.
     */
    public native int getPSFontSerial(ReadingOptions options) throws java.lang.SecurityException;
    public int getPSFontSerial() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getPSFontSerial(ReadingOptions.READING_OPT_NONE);
    }

    @Override
    /**
     * Returns software key product type.
     * @return software key product type
     */
    public native LicenseProvider getProductType(ReadingOptions options) throws java.lang.SecurityException;
    public LicenseProvider getProductType() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getProductType(ReadingOptions.READING_OPT_NONE);
    }

    @Override
    /**
     * Returns user-defined product release version number of
     * a major.minor format.
     * @param partVersion - MAJOR or MINOR
     * @return user-defined product release version number
     */
    public native int getProductVersion(ProductVersion partVersion, ReadingOptions options) throws java.lang.SecurityException;
    public int getProductVersion(ProductVersion partVersion) throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getProductVersion(partVersion, ReadingOptions.READING_OPT_NONE);
    }

    /**
     * Queries the key for the product name String.
     * @return successfully extracted product name String .
     */
    public native String getKeyProductName(ReadingOptions options) throws SecurityException;
    public String getKeyProductName() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getKeyProductName(ReadingOptions.READING_OPT_NONE);
    }

    @Override
    /**
     * Returns the license product type.
     */
    public native int getLicenseProductType(ReadingOptions options) throws SecurityException;
    public int getLicenseProductType() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getLicenseProductType(ReadingOptions.READING_OPT_NONE);
    }

    @Override
    /**
     * Returns license extracted activation date.
     */
    public native int getLicenseStartTime(ReadingOptions options) throws SecurityException;
    public int getLicenseStartTime() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getLicenseStartTime(ReadingOptions.READING_OPT_NONE);
    }

    @Override
    /**
     * Returns total time volume for all licenses for key.
     */
    public native int getLicenseTotalTime(ReadingOptions options) throws SecurityException;
    public int getLicenseTotalTime() throws onyx.framework.jni.exceptions.SecurityException
    {
    	return getLicenseTotalTime(ReadingOptions.READING_OPT_NONE);
    }

    /**
     * Returns true if the cutter support exists for the key.
     */
	@Override
	public native boolean isCutterSupported(CutterSupport globalFeature, ReadingOptions options) throws java.lang.SecurityException;
	public boolean isCutterSupported(CutterSupport globalFeature) throws onyx.framework.jni.exceptions.SecurityException
	{
		return isCutterSupported(globalFeature, ReadingOptions.READING_OPT_NONE);
	}

    /**
     * Returns true if global feature exists for the key.
     */
	@Override
	public native boolean isGlobalFeatureSupported(GlobalFeature globalFeature, ReadingOptions options) throws java.lang.SecurityException;
	public boolean isGlobalFeatureSupported(GlobalFeature globalFeature) throws onyx.framework.jni.exceptions.SecurityException
	{
		return isGlobalFeatureSupported(globalFeature, ReadingOptions.READING_OPT_NONE);
	}

	@Override
	public native boolean isJobTypeSupported(JobType jobType, ReadingOptions options) throws java.lang.SecurityException;
	public boolean isJobTypeSupported(JobType jobType) throws onyx.framework.jni.exceptions.SecurityException
	{
		return isJobTypeSupported(jobType, ReadingOptions.READING_OPT_NONE);
	}

	/**
     * Returns true if the license limit exists for the key.
     */
	@Override
	public native boolean isLicenseLimitSupported(LicenseLimits limited, ReadingOptions options) throws java.lang.SecurityException;
	public boolean isLicenseLimitSupported(LicenseLimits limited) throws onyx.framework.jni.exceptions.SecurityException
	{
		return isLicenseLimitSupported(limited, ReadingOptions.READING_OPT_NONE);
	}

	@Override
	public native boolean isOEMIDSupported(OEMType oEMType, ReadingOptions options) throws java.lang.SecurityException;
	public boolean isOEMIDSupported(OEMType oEMType) throws onyx.framework.jni.exceptions.SecurityException
	{
		return isOEMIDSupported(oEMType, ReadingOptions.READING_OPT_NONE);
	}

    /**
     * Returns true if the preflight feature exists for the key.
     */
	@Override
	public native boolean isPreflightFeatureSupported(PreflightFeature globalFeature, ReadingOptions options) throws java.lang.SecurityException;
	public boolean isPreflightFeatureSupported(PreflightFeature globalFeature) throws onyx.framework.jni.exceptions.SecurityException
	{
		return isPreflightFeatureSupported(globalFeature, ReadingOptions.READING_OPT_NONE);
	}

	@Override
	public native boolean isPrinterSupported(int printerID, ReadingOptions options) throws java.lang.SecurityException;
	public boolean isPrinterSupported(int printerID) throws SecurityException 
	{
		return isPrinterSupported(printerID, ReadingOptions.READING_OPT_NONE);
	}

	/**
     * Returns true if Profiler Feature exists for the key.
     */
	@Override
	public native boolean isProfilerFeatureSupported(ProfilerFeature profilerFeature, ReadingOptions options) throws java.lang.SecurityException;
	public boolean isProfilerFeatureSupported(ProfilerFeature profilerFeature) throws onyx.framework.jni.exceptions.SecurityException
	{
		return isProfilerFeatureSupported(profilerFeature, ReadingOptions.READING_OPT_NONE);
	}

    /**
     * Returns true if the server feature exists for the key.
     */
	@Override
	public native boolean isServerFeatureSupported(ServerFeature globalFeature, ReadingOptions options) throws java.lang.SecurityException;
	public boolean isServerFeatureSupported(ServerFeature globalFeature) throws onyx.framework.jni.exceptions.SecurityException
	{
		return isServerFeatureSupported(globalFeature, ReadingOptions.READING_OPT_NONE);
	}

    /**
     * Returns true if Prerelease Feature exists for the key.
     */
	@Override
	public native boolean isPrereleaseFeatureSupported(PrereleaseFeature prereleaseFeature, ReadingOptions options) throws java.lang.SecurityException;
	public boolean isPrereleaseFeatureSupported(PrereleaseFeature prereleaseFeature) throws onyx.framework.jni.exceptions.SecurityException
	{
		return isPrereleaseFeatureSupported(prereleaseFeature, ReadingOptions.READING_OPT_NONE);
	}

	public boolean isTrial() throws java.lang.SecurityException { return false;}
}
