/*
 * Answers license queries for the application from a key object held in the key field, through the
 * IProvider interface. parseKeyData reads the key's XML info into the serial, port and license
 * type. It then sets the expired, wrong-version and wrong-product flags, which every
 * isXxxSupported check consults before it touches the key. Value queries go through getItem, which
 * returns null unless the key exists and holds both the feature group and the item, so the typed
 * helpers fall back to false, 0 or a default string. Layout permissions come from a signed jar
 * whose signer must match a certificate in a bundled keystore, and are loaded lazily into a
 * synchronized map; failures and unsupported calls append codes to errorList, whose last entry
 * getLastLicenseError reports.
 */
package onyx.security.provider.haspsrm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.CodeSigner;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.jcip.annotations.GuardedBy;

import onyx.framework.jni.exceptions.SecurityException;
import onyx.framework.security.Definitions;
import onyx.framework.security.Definitions.Application;
import onyx.framework.security.Definitions.JavaPackage;
import onyx.framework.security.Definitions.LicenseError;
import onyx.framework.security.Definitions.LicenseProvider;
import onyx.framework.security.Definitions.LicenseType;
import onyx.framework.security.Definitions.OEMType;
import onyx.framework.security.Definitions.PrinterGroup;
import onyx.framework.security.Definitions.ProductVersion;
import onyx.framework.security.Definitions.ReadingOptions;
import onyx.framework.security.Definitions.WorkflowActivity;
import onyx.framework.security.IProvider;
import onyx.framework.security.Permission;
import onyx.framework.security.SecurityPermissionParser;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.FeatureDefinition;
import onyx.security.provider.ItemDefinitions;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Represents java SRM provider based on the HASP API.
 */
@SuppressWarnings("unchecked")
public class HaspJavaSrmProvider implements IProvider {
   
    /**
     * Key behind every query; methods here only read it, and each accessor checks it for null and
     * returns a neutral value when it is absent.
     */
    HardwareKey key;
    /**
     * Printer ids from 0 to 1023, decoded from the key's four printer items; initializePrinterMap
     * builds it on first use and rebuilds it while it is empty.
     */
    Set<Integer> printerMap;
    /**
     * OEM ids from 0 to 255, decoded from the OEM_ID license item; built lazily and rebuilt while
     * empty, like printerMap.
     */
    Set<Integer> OemMap;
    /**
     * Port read from the key info by parseKeyData; 0 until that runs.
     */
    int keyPort;
    /**
     * Serial digits read from the key info; getLicenseSerial prefixes them and getLicenseSerialNum
     * parses them, returning 0 when they are empty.
     */
    String licenseSerial;
    /**
     * Type string chosen in parseKeyData from markers in the key info; isTrial compares it against
     * a configured value and falls back to the key when it is empty.
     */
    String licenseType;
    /**
     * These three flags are set only by parseKeyData and act as a gate: while any of them is true,
     * every isXxxSupported method returns false without reading the key.
     */
    protected boolean expired;
    protected boolean wrongversion;
    protected boolean wrongproduct;
    /**
     * Layout permissions keyed by Permission.key(); it is a synchronized map because
     * isLayoutFeatureSupported can fill it lazily from whichever thread asks first.
     */
    private final Map<String, Permission> permissions;
    
    /**
     * Singleton created by getInstance and cleared by unload.
     */
    protected static HaspJavaSrmProvider instance; 
    
    /**
     * Record of error codes from queries and parseKeyData, only ever appended to here;
     * getLastLicenseError exposes just its last element.
     */
    LinkedList<LicenseError> errorList = new LinkedList<LicenseError>();
    
    // True if the key has been loaded
    protected AtomicBoolean isLoaded = new AtomicBoolean(false);
    
    // guarded by HaspSrmProvider.class lock
    @GuardedBy("HaspSrmProvider.class")
    protected static boolean initializing = false;
    
    protected static final String vendorCode = "";
    
    /**
     * Builds the provider under the class lock. Java monitors are reentrant, so the initializing
     * flag catches a nested construction on the same thread, and that call returns at once with
     * isLoaded false; other threads block instead. Java-only runs also stop before any key field
     * is set. Otherwise the license strings get their defaults, the port becomes 0 and
     * initializePermissions runs. Because key is still null at this point, that run ends no later
     * than the JAVAPACKAGE_NONE check, and the map is filled later on demand. The finally block
     * clears the flag on every exit path, early returns included.
     */
    public HaspJavaSrmProvider() {
        // Assigned before the lock so that the final field is set on the early-return paths as
        // well, and isLayoutFeatureSupported never meets a null map.
        permissions = Collections.synchronizedMap(new HashMap<String, Permission>());

        synchronized(HaspJavaSrmProvider.class) {
            try {
                // already initializing? just return w/o an instance
                if (initializing) {
                    isLoaded.set(false);
                    return;
                }
                // we are now initializing
                initializing = true;
                
                // Java-only mode skips the key defaults and the permission load, so licenseType
                // and licenseSerial stay null and the instance stays unloaded.
                if (OnyxApp.runJavaOnly()) {
                    isLoaded.set(false);
                    return;
                }
                licenseType = SoftwareKeyFeatures.A_B_C_D("");
                licenseSerial = SoftwareKeyFeatures.A_B_C_D("");
                keyPort = 0;
    
                initializePermissions();
            }
            finally {
                initializing = false;
            }
        }
    }
    
    /**
     * Maps a numeric id onto the FeatureDefinition group stored on the key. The id can come from
     * ServerFeature, GlobalFeature, LicenseLimits, Application or PreflightFeature, or from
     * FeatureDefinition itself. Branches are tested top to bottom, so if ids from two families
     * share a number, the earlier group wins. Ids that match nothing give NOTAFEATURE:
     * setParentAppHandle filters that value out, while the license-count methods pass it to
     * key.hasFeature unchanged.
     */
    public FeatureDefinition findFeature(int featureID) {
        // License-wide limits and region flags all live in the LICENSE group, so every one of them
        // resolves there, together with the LICENSE id itself.
        if(featureID == Definitions.ServerFeature.get(Definitions.ServerFeature.SERVERFEATURE_CHINESEONLY)||
           featureID == Definitions.ServerFeature.get(Definitions.ServerFeature.SERVERFEATURE_LATAMONLY)||
           featureID == Definitions.GlobalFeature.get(Definitions.GlobalFeature.GLOBALFEATURE_ENCRYPTPROFILE)||
           featureID == Definitions.LicenseLimits.get(Definitions.LicenseLimits.LICENSELIMITS_EXPIREHOURS)||
           featureID == Definitions.LicenseLimits.get(Definitions.LicenseLimits.LICENSELIMITS_EXPIREDATE)||
           featureID == Definitions.LicenseLimits.get(Definitions.LicenseLimits.LICENSELIMITS_TECHSUPPORT)||
           featureID == Definitions.LicenseLimits.get(Definitions.LicenseLimits.LICENSELIMITS_EXPIREAREA)||
           featureID == Definitions.LicenseLimits.get(Definitions.LicenseLimits.LICENSELIMITS_EVAL)||
           featureID == Definitions.LicenseLimits.get(Definitions.LicenseLimits.LICENSELIMITS_VIEWKEYINFO)||
           featureID == Definitions.LicenseLimits.get(Definitions.LicenseLimits.LICENSELIMITS_DEVKEY)||
           featureID == Definitions.LicenseLimits.get(Definitions.LicenseLimits.LICENSELIMITS_PROCESSLOCAL)||
           featureID == Definitions.LicenseLimits.get(Definitions.LicenseLimits.LICENSELIMITS_PROCESSREMOTE)||
           featureID == Definitions.LicenseLimits.get(Definitions.LicenseLimits.LICENSELIMITS_PRINTREMOTE)||
           featureID == FeatureDefinition.get(FeatureDefinition.LICENSE))
            return FeatureDefinition.LICENSE;
        else if(featureID == Definitions.ServerFeature.get(Definitions.ServerFeature.SERVERFEATURE_ARTFUL)||
                featureID == Definitions.ServerFeature.get(Definitions.ServerFeature.SERVERFEATURE_WHITEINK)||
                featureID == Definitions.GlobalFeature.get(Definitions.GlobalFeature.GLOBALFEATURE_MULTILVLBLACK)||
                featureID == Definitions.GlobalFeature.get(Definitions.GlobalFeature.GLOBALFEATURE_WATERMARK)||
                featureID == Definitions.GlobalFeature.get(Definitions.GlobalFeature.GLOBALFEATURE_ADVANCED_SPOT_SUPPORT)||
                featureID == FeatureDefinition.get(FeatureDefinition.PROCESSING))
            return FeatureDefinition.PROCESSING;
        else if(featureID == FeatureDefinition.get(FeatureDefinition.CUTTER))
            return FeatureDefinition.CUTTER;
        else if(featureID == FeatureDefinition.get(FeatureDefinition.POSTSCRIPTRIP)||
                featureID == Definitions.Application.get(Definitions.Application.APPLICATION_RIP))
            return FeatureDefinition.POSTSCRIPTRIP;
        else if(featureID == FeatureDefinition.get(FeatureDefinition.JOBSUPPORT))
            return FeatureDefinition.JOBSUPPORT;
        else if (featureID == FeatureDefinition.get(FeatureDefinition.PRINTERS))
            return FeatureDefinition.PRINTERS;
        else if(featureID == Definitions.ServerFeature.get(Definitions.ServerFeature.SERVERFEATURE_PROCESS)||
                featureID == Definitions.ServerFeature.get(Definitions.ServerFeature.SERVERFEATURE_PRINT)||
                featureID == Definitions.ServerFeature.get(Definitions.ServerFeature.SERVERFEATURE_PROOF)||
                featureID == Definitions.ServerFeature.get(Definitions.ServerFeature.SERVERFEATURE_PRINTZEROAREA)||
                featureID == Definitions.ServerFeature.get(Definitions.ServerFeature.SERVERFEATURE_BROADCAST_PRINTERS)||
                featureID == Definitions.Application.get(Definitions.Application.APPLICATION_SERVER)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_STEPREPEAT)||
                featureID == FeatureDefinition.get(FeatureDefinition.SERVER))
            return FeatureDefinition.SERVER;
        else if(featureID == FeatureDefinition.get(FeatureDefinition.PREFLIGHT)||
                featureID == Definitions.Application.get(Definitions.Application.APPLICATION_PREFLIGHT)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_PREVIEW)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_TILE)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_COLORCORRECT1)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_COLORCORRECT2)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_COLORCORRECT3)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_PROCESS)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_PRINT)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_CLIENT)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_STEPREPEAT)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_COLORWAYS)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_SWATCHBOOK)||
                featureID == Definitions.PreflightFeature.get(Definitions.PreflightFeature.PREFLIGHTFEATURE_BLEED))
            return FeatureDefinition.PREFLIGHT;
        else if(featureID == Definitions.Application.get(Definitions.Application.APPLICATION_LAYOUT)||
                featureID == FeatureDefinition.get(FeatureDefinition.LAYOUT))
            return FeatureDefinition.LAYOUT;
        else if(featureID == FeatureDefinition.get(FeatureDefinition.MEDIAMANAGER)||
                featureID == Definitions.Application.get(Definitions.Application.APPLICATION_PROFILER))
            return FeatureDefinition.MEDIAMANAGER;
        else if(featureID == FeatureDefinition.get(FeatureDefinition.LIGHTJETFPS)||
                featureID == Definitions.Application.get(Definitions.Application.APPLICATION_LIGHTJET_FPS))
            return FeatureDefinition.LIGHTJETFPS;
        else if(featureID == FeatureDefinition.get(FeatureDefinition.STEPREPEAT) ||
                featureID == Definitions.Application.get(Definitions.Application.APPLICATION_STEPREPEAT))
            return FeatureDefinition.STEPREPEAT;
        else if(featureID == FeatureDefinition.get(FeatureDefinition.CADPRINT) ||
                featureID == Definitions.Application.get(Definitions.Application.APPLICATION_CADPRINT))
            return FeatureDefinition.CADPRINT;
        else if(featureID == FeatureDefinition.get(FeatureDefinition.WEBUI) ||
                featureID == Definitions.Application.get(Definitions.Application.APPLICATION_WEBUI))
            return FeatureDefinition.WEBUI;
        else if(featureID == FeatureDefinition.get(FeatureDefinition.DASHBOARD) ||
                featureID == Definitions.Application.get(Definitions.Application.APPLICATION_DASHBOARD))
            return FeatureDefinition.DASHBOARD;
        else if (featureID == Definitions.Application.get(Definitions.Application.APPLICATION_CADPRINTXT))
            return FeatureDefinition.CADPRINTXT;
        else if (featureID == Definitions.Application.get(Definitions.Application.APPLICATION_CUSTOMONDEMAND))
            return FeatureDefinition.CUSTOMONDEMAND;
        else if(featureID == Definitions.Application.get(Definitions.Application.APPLICATION_APPE))
            return FeatureDefinition.APPE;
        else if (featureID == Definitions.Application.get(Definitions.Application.APPLICATION_JAWS))
            return FeatureDefinition.GLOBAL_JAWS;
        else if(featureID == Definitions.Application.get(Definitions.Application.APPLICATION_PRINTCONNGROUPA))
            return FeatureDefinition.PRINTER_GROUPA;
        else if(featureID == Definitions.Application.get(Definitions.Application.APPLICATION_PRINTCONNGROUPB))
            return FeatureDefinition.PRINTER_GROUPB;
        else if(featureID == Definitions.Application.get(Definitions.Application.APPLICATION_PRINTCONNGROUPC))
            return FeatureDefinition.PRINTER_GROUPC;
        else if(featureID == Definitions.Application.get(Definitions.Application.APPLICATION_PROFILEOPTIMIZER))
            return FeatureDefinition.PROFILE_OPTIMIZER;
        else if(featureID == FeatureDefinition.get(FeatureDefinition.TEST))
            return FeatureDefinition.TEST;
        else
            return FeatureDefinition.NOTAFEATURE;
    }
    
    /**
     * True once parseKeyData has seen key.isExpiredKey report LICENSE_ERR_EXPIREDDATE; false
     * before any parse.
     */
    public boolean isKeyExpired(){
        return expired;
    }
    
    /**
     * True once parseKeyData has seen a version mismatch; unlike the product check, parsing
     * carries on after it.
     */
    public boolean isKeyWrongVersion(){
        return wrongversion;
    }
    
    /**
     * True once parseKeyData has seen a product mismatch; parsing stops right after it, so the
     * expiry check never runs for such a key.
     */
    public boolean isKeyWrongProduct(){
        return wrongproduct;
    }
    
    /**
     * Obtains the instance of the provider, creating and initializing if needed.
     * @return the provider instance.
     */
    public synchronized static HaspJavaSrmProvider getInstance() {
        // Synchronized and static, so concurrent callers share one instance. An instance whose
        // constructor returned early is cached all the same, until unload drops it.
        if (instance == null) {
            instance = new HaspJavaSrmProvider();
        }
        return instance;
    }
    
    /**
     * Load method for provider.
     * 
     * @return {@code false} if the provider can not be loaded, {@code true}
     *         otherwise.
     */
    public static boolean load() {
        
       // Creates the singleton on the first call; the result is true only if isLoaded was set,
       // which the constructor's early-return paths leave false.
       HaspJavaSrmProvider instance = HaspJavaSrmProvider.getInstance();
        
        return instance != null && instance.isLoaded.get();
    }
    
    /**
     * Unload method for provider.
     */
    public synchronized static void unload() {
        // Drops the reference only, so the next getInstance builds and initializes a fresh
        // provider; key.cleanup runs in finalize, not here.
        HaspJavaSrmProvider.instance = null;
    }
    
    @Override
    public LicenseError activateLicense(String activationCode)
            throws java.lang.SecurityException {
        // Activation is not handled by this provider: it returns null rather than an error code
        // and records nothing in errorList.
        return null;
    }

    @Override
    public LicenseError updateLicense(String licFile) throws SecurityException {
        // Like activateLicense, this returns null and leaves errorList untouched.
        return null;
    }
  
    @Override
    public long getAreaCredits() throws SecurityException {
       // Area credits cannot be read from this key; recording NOT_SUPPORTED lets
       // getLastLicenseError explain the 0.
       errorList.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
       return 0;
    }

    @Deprecated
    public String getBCSFileName() throws SecurityException {
        // Records NOT_SUPPORTED and returns null.
        errorList.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
        return null;
   }

    public JavaPackage getJavaPackageID(ReadingOptions options) throws SecurityException {
        // Only the LAYOUT group maps to a package. A missing key, or a key without LAYOUT, yields
        // JAVAPACKAGE_NONE, which makes initializePermissions skip loading; the reading option is
        // not consulted.
        JavaPackage jp = JavaPackage.JAVAPACKAGE_NONE;
        if (key != null) {
            if (key.hasFeature(FeatureDefinition.LAYOUT)) {
                jp = JavaPackage.JAVAPACKAGE_LAYOUT;
            }
        }
        return jp;
    }

    @Override
    public JavaPackage getJavaPackageID() throws SecurityException {
        return getJavaPackageID(ReadingOptions.READING_OPT_NONE);
    }

    public LicenseError getLastLicenseError() throws SecurityException {
        // is the list empty?
        if (errorList.isEmpty()) {
            // An empty list reports LICENSE_ERR_UNKNOWN; SUCCESS appears only after parseKeyData
            // completes all its checks.
            return LicenseError.LICENSE_ERR_UNKNOWN;
        }
        
        // return the most recent error
        return errorList.getLast();
    }

    public int getLicenseExpirationDate(Definitions.ReadingOptions option) throws SecurityException {
        // Reads the 4-byte EXPIRATIONDATE item of the LICENSE group; a missing item, or one of any
        // other length, gives 0. The option is ignored.
        return getIntegerValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.EXPIRATIONDATE);
    }
    
    public int getLicenseExpirationDate() throws SecurityException {
        return getLicenseExpirationDate(Definitions.ReadingOptions.READING_OPT_NONE);
    }

    public int getLicenseRemainingDays(Definitions.ReadingOptions option) throws SecurityException {
        return getIntegerValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.EXPIRATIONDATE);
    }

    @Override
    public int getLicenseRemainingDays() throws SecurityException {
        return getLicenseRemainingDays(Definitions.ReadingOptions.READING_OPT_NONE);
    }
    
    public int getLicensePort() throws SecurityException {
       // Stays 0 unless parseKeyData has read a port from the key info.
       return keyPort;
    }

    /**
     * Gets the serial number for the key with its leading prefix.
     */
    public String getLicenseSerial(ReadingOptions option) throws SecurityException {
        // Prepends the prefix from SoftwareKeyFeatures to the serial taken from the key info; the
        // option is not used.
        return (SoftwareKeyFeatures.A_B_C_D("")+licenseSerial);
    }

    public String getLicenseSerial() throws SecurityException{
        return this.getLicenseSerial(ReadingOptions.READING_OPT_NONE);
    }

    public double getLicenseSerialNum(ReadingOptions option) throws SecurityException {
        // An empty serial gives 0 without calling the parser; otherwise the digits are parsed as a
        // double, so a serial of 1234 yields 1234.0.
        if(this.licenseSerial.isEmpty()){
            return 0;
        }else
            return DefaultParser.parseDouble(licenseSerial);
    }

    @Override
    public double getLicenseSerialNum() throws SecurityException {
        return this.getLicenseSerialNum(ReadingOptions.READING_OPT_NONE);
    }

    public String getProductID(ReadingOptions option) throws SecurityException {
       // The product id comes from SoftwareKeyFeatures; the key is not consulted.
       return SoftwareKeyFeatures.A_B_C_D("");
    }

    @Override
    public String getProductID() throws SecurityException{
        return this.getProductID(ReadingOptions.READING_OPT_NONE);
    }

    /**
     * Checks run in priority order. An expired or wrong-version key is INVALID even when it is a
     * dev key; next a DEVKEY item gives INTERNAL; next any key that holds the LICENSE group gives
     * NORMAL. A missing key, or one without the LICENSE group, stays INVALID.
     */
    public LicenseType getLicenseType(ReadingOptions option) throws SecurityException {
        LicenseType type = LicenseType.LICENSETYPE_INVALID;
        if (this.isKeyExpired() | this.isKeyWrongVersion()){
            type = LicenseType.LICENSETYPE_INVALID;
        }else if(getBooleanValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.DEVKEY)){
            type = LicenseType.LICENSETYPE_INTERNAL;
        }else if(key != null){
            if(key.hasFeature(FeatureDefinition.LICENSE)){
                type = LicenseType.LICENSETYPE_NORMAL;
            }
        }
        return type;
    }

    public LicenseType getLicenseType() throws SecurityException {
        return this.getLicenseType(ReadingOptions.READING_OPT_NONE);
    }

    public int getLicenseVersion(ReadingOptions option) throws SecurityException {
        if(key != null){
            // The version comes from the key object itself; without a key it is 0.
            return this.key.getVersion();
        }else
            return 0;
    }

    public int getLicenseVersion() throws SecurityException {
        return this.getLicenseVersion(ReadingOptions.READING_OPT_NONE);
    }

    public int getMaxLicensePrinters(ReadingOptions option) throws SecurityException {
       // Reads the same LICENSE item as getMaxNumSupportedPrinters and getMaxNumPrinters; 0 when
       // the item is absent or not 4 bytes long.
       return getIntegerValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.MAXNUMSUPPORTEDPRINTERS);
    }
    public int getMaxLicensePrinters() throws SecurityException {
        return getMaxLicensePrinters(ReadingOptions.READING_OPT_NONE);
     }

    public int getMaxNumQueues(ReadingOptions option) throws SecurityException {
        // The licensed queue ceiling from the SERVER group, separate from the NUMQUEUES count that
        // getNumQueues reads.
        return getIntegerValue(FeatureDefinition.SERVER, ItemDefinitions.ServerItem.MAXNUMQUEUES);
    }

    public int getMaxNumQueues() throws SecurityException {
        return this.getMaxNumQueues(ReadingOptions.READING_OPT_NONE);
    }

    @Override
    public int getMaxNumSupportedPrinters(ReadingOptions option) throws SecurityException {
        return getIntegerValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.MAXNUMSUPPORTEDPRINTERS);
    }

    @Override
    public int getMaxNumSupportedPrinters() throws SecurityException {
        return getMaxNumSupportedPrinters(ReadingOptions.READING_OPT_NONE);
    }

    public boolean isPrinterSupported(int brand, ReadingOptions option) throws SecurityException {
        // A key flagged expired, wrong version or wrong product supports no printer, whatever the
        // map holds.
        if (!this.expired && !this.wrongversion && !this.wrongproduct){
            // build the printer map on first use
            if (printerMap == null || printerMap.isEmpty()) 
                initializePrinterMap();

            // The map holds ids from 0 to 1023; brand 261, for example, is present only if byte 5
            // appears in the PRINTERS_256 item. An empty map is rebuilt on every call, so a key
            // without printer items is re-read each time.
            if (printerMap.contains(new Integer(brand)))
                return true;
        }
        return false;
    }

    @Override
    public boolean isPrinterSupported(int brand) throws SecurityException {
        return this.isPrinterSupported(brand, ReadingOptions.READING_OPT_NONE);
    }

    @Override
    public int getNumQueues(ReadingOptions option) throws SecurityException {
        return getIntegerValue(FeatureDefinition.SERVER, ItemDefinitions.ServerItem.NUMQUEUES);
    }

    @Override
    public int getNumQueues() throws SecurityException {
        return this.getNumQueues(ReadingOptions.READING_OPT_NONE);
    }

    @Override
    public int getNumRips(ReadingOptions option) throws SecurityException {
        // RIP count from the POSTSCRIPTRIP group; getMaxLicense uses it as the ceiling for
        // APPLICATION_RIP.
        return getIntegerValue(FeatureDefinition.POSTSCRIPTRIP, ItemDefinitions.PostScriptRIPItem.NUMRIPS);
    }

    @Override
    public int getNumRips() throws SecurityException {
        return this.getNumRips(ReadingOptions.READING_OPT_NONE);
    }

    public OEMType getOEMID()
            throws SecurityException {
        // The OEM type cannot be read here, so this returns null and records NOT_SUPPORTED;
        // isOEMIDSupported answers OEM membership instead.
        errorList.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
        return null;
    }

    @Deprecated
    public int getOMBCSId() throws SecurityException {
        // Records NOT_SUPPORTED and returns 0.
        errorList.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
        return 0;
    }

    /**
     * Returns value for PSfontserial item from postscriptripitem, or 0 if feature null.
     */
    public int getPSFontSerial(ReadingOptions option) throws SecurityException {
        // Unlike getIntegerValue, this passes the raw bytes to KeyUtils.getInteger without
        // checking that there are exactly four.
        Item item = getItem(FeatureDefinition.POSTSCRIPTRIP, ItemDefinitions.PostScriptRIPItem.PS_FONT_SERIAL);
        if (item != null) {
            return KeyUtils.getInteger(((ByteItem)item).getValue());
        } 
        return 0;
    }


    public int getPSFontSerial() throws SecurityException {
        return getPSFontSerial(ReadingOptions.READING_OPT_NONE);
    }

    public LicenseProvider getProductType(ReadingOptions option)
            throws SecurityException {
        // Records NOT_SUPPORTED and returns INVALID whatever the option.
        errorList.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
        return LicenseProvider.LICENSEPROVIDER_INVALID;
    }

    public LicenseProvider getProductType() throws SecurityException {
        return getProductType(ReadingOptions.READING_OPT_NONE);
    }

    public int getNumLFPClients(ReadingOptions option) throws SecurityException {
        // Client ceilings live in the LICENSE group; this and the lite variant both give 0 when
        // their item is missing or not 4 bytes long.
        return getIntegerValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.MAXNUMLFPCLIENTS);
     }

    @Override
    public int getNumLFPClients() throws SecurityException {
        return this.getNumLFPClients(ReadingOptions.READING_OPT_NONE);
    }

    @Override
    public int getNumLFPLiteClients(ReadingOptions option) throws SecurityException {
        return getIntegerValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.MAXNUMLFPLITECLIENTS);
    }

    @Override
    public int getNumLFPLiteClients() throws SecurityException {
        return this.getNumLFPLiteClients(ReadingOptions.READING_OPT_NONE);
    }

    @Override
    public int getLicenseProductType(ReadingOptions option) throws SecurityException {
        // The product type is stored as a 4-byte integer item in the LICENSE group.
        return getIntegerValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.PRODUCTTYPE);
    }

    @Override
    public int getLicenseProductType() throws SecurityException {
        return this.getLicenseProductType(ReadingOptions.READING_OPT_NONE);
    }

    @Override
    public int getLicenseStartTime(ReadingOptions option) throws SecurityException {
        // No start time is tracked; the result is always 0.
        return 0;
    }

    @Override
    public int getLicenseStartTime() throws SecurityException {
        return this.getLicenseStartTime(ReadingOptions.READING_OPT_NONE);
    }

    @Override
    public int getLicenseTotalTime(ReadingOptions option)
            throws SecurityException {
        // No total time is tracked; the result is always 0.
        return 0;
    }

    @Override
    public int getLicenseTotalTime() throws SecurityException {
        return this.getLicenseTotalTime(ReadingOptions.READING_OPT_NONE);
    }

    /**
     * Only RELEASE_MAJOR and RELEASE_MINOR are read; every other level returns 0. The
     * PRODUCTVERSION item is split into two 4-byte halves: bytes 0 to 3 give the major number and
     * bytes 4 to 7 the minor. Arrays.copyOfRange pads with zeros when the item is shorter than the
     * requested end, and throws when the start lies beyond the array.
     */
    public int getProductVersion(ProductVersion level, ReadingOptions option)
            throws SecurityException {
        int value = 0;
        if ((level == ProductVersion.PRODUCTVERSION_RELEASE_MAJOR) ||
            (level == ProductVersion.PRODUCTVERSION_RELEASE_MINOR)) {
            Item item = getItem(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.PRODUCTVERSION);
            if (item != null) {
                byte[] version = ((ByteItem)item).getValue();
                if (level == ProductVersion.PRODUCTVERSION_RELEASE_MAJOR) {
                    value = KeyUtils.getInteger(Arrays.copyOfRange(version, 0, 4));
                }
                else if (level == ProductVersion.PRODUCTVERSION_RELEASE_MINOR) {
                    value = KeyUtils.getInteger(Arrays.copyOfRange(version, 4, 8));
                }
            }
        }
        return value;
    }
    
    public int getProductVersion(ProductVersion level)
    throws SecurityException {
        return getProductVersion(level, ReadingOptions.READING_OPT_NONE);
    }

    @Override
    public boolean containsLicenseError(LicenseError error)
    throws java.lang.SecurityException {
        // Does not search errorList; the answer is always false.
        return false;
    }

    public int getUpdateCount(ReadingOptions option) throws SecurityException {
        // The count comes from the key object; without a key it stays 0.
        int num = 0;
        if(key != null){
            num = this.key.getUpdateCount();
        }
        return num;
    }
    
    public int getUpdateCount() throws SecurityException {
        return this.getUpdateCount(ReadingOptions.READING_OPT_NONE);
    }
    
    /**
     * Gets the subscription expiration date.
     * @param option - no options
     */
    public int getSubscriptionExpiration(ReadingOptions option) {
        // A packed date that parseKeyData compares with the configured release date. 0 means the
        // item is missing or not 4 bytes long, and parseKeyData then skips that comparison.
        return getIntegerValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.SUBSCRIPTIONEXPIRATION);
    }

    /**
     * Gets the subscription expiration date.
     * @return the subscription expiration date. Zero denotes an invalid date.
     */
    public int getSubscriptionExpiration() {
        return this.getSubscriptionExpiration(ReadingOptions.READING_OPT_NONE);
    }

    /**
     * The printer group argument is not consulted: the answer depends only on the PROCESSING flag
     * for the activity, and an unknown activity gives false.
     */
    public boolean isActivitySupportedGroup(PrinterGroup group, WorkflowActivity activity) throws SecurityException {  
        if (!this.expired && !this.wrongversion && !this.wrongproduct){
            // Enum constants are compared by identity here, so a null activity falls through to
            // false.
            if(activity == WorkflowActivity.WORKFLOW_ACTIVITY_PRINTLOCAL){
                return(getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.PRINTLOCAL));
            }else if(activity == WorkflowActivity.WORKFLOW_ACTIVITY_PRINTREMOTE){
                return(getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.PRINTREMOTE));
            }else if(activity == WorkflowActivity.WORKFLOW_ACTIVITY_PROCESSLOCAL){
                return(getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.PROCESSLOCAL));
            }else if(activity == WorkflowActivity.WORKFLOW_ACTIVITY_PROCESSREMOTE){
                return(getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.PROCESSREMOTE));
            }else
                return false;
        }else
            return false;
    }
    
    /**
     * Adds a per-printer gate to the group check: the printer id must be in printerMap before the
     * PROCESSING flag for the activity is read.
     */
    public boolean isActivitySupportedPrinter(int printer, WorkflowActivity activity) throws SecurityException{
        if (!this.expired && !this.wrongversion && !this.wrongproduct){
            if(isPrinterSupported(printer)){
                // This variant uses equals, so a null activity throws NullPointerException here
                // instead of giving false.
                if(activity.equals(WorkflowActivity.WORKFLOW_ACTIVITY_PRINTLOCAL)){
                    return(getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.PRINTLOCAL));
                }else if(activity.equals(WorkflowActivity.WORKFLOW_ACTIVITY_PRINTREMOTE)){
                    return(getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.PRINTREMOTE));
                }else if(activity.equals(WorkflowActivity.WORKFLOW_ACTIVITY_PROCESSLOCAL)){
                    return(getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.PROCESSLOCAL));
                }else if(activity.equals(WorkflowActivity.WORKFLOW_ACTIVITY_PROCESSREMOTE)){
                    return(getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.PROCESSREMOTE));
                }else 
                    return (false);
            } else
                return (false);
            
        }else
            return false;
        
    }
    
    public boolean isApplicationSupported(Definitions.Application application) throws SecurityException {
        return (this.isApplicationSupported(application, ReadingOptions.READING_OPT_NONE));
    }
    public boolean isApplicationSupported(Definitions.Application application, ReadingOptions option) throws SecurityException {
        // Each application maps to the FeatureDefinition group whose presence on the key grants
        // it; no item values are read, only whether the group exists.
        if (!this.expired && !this.wrongversion && !this.wrongproduct){
            if(key != null){
                if(application == Definitions.Application.APPLICATION_SERVER){
                    return (key.hasFeature(FeatureDefinition.SERVER));
                }else if(application == Definitions.Application.APPLICATION_LIGHTJET_FPS){
                    return (key.hasFeature(FeatureDefinition.LIGHTJETFPS));
                }else if(application == Definitions.Application.APPLICATION_POSTERGENIE){
                    return (key.hasFeature(FeatureDefinition.POSTERGENIE));
                }else if(application == Definitions.Application.APPLICATION_PREFLIGHT ){
                    return (key.hasFeature(FeatureDefinition.PREFLIGHT));
                }else if(application == Definitions.Application.APPLICATION_PROFILER ){
                    return (key.hasFeature(FeatureDefinition.MEDIAMANAGER));
                }else if(application == Definitions.Application.APPLICATION_RIP){
                    return (key.hasFeature(FeatureDefinition.POSTSCRIPTRIP));
                }else if(application == Definitions.Application.APPLICATION_APPE){
                    return (key.hasFeature(FeatureDefinition.APPE));
                }else if(application == Definitions.Application.APPLICATION_JAWS) {
                    return (key.hasFeature(FeatureDefinition.GLOBAL_JAWS));
                }else if (application == Definitions.Application.APPLICATION_LAYOUT) {
                    return (key.hasFeature(FeatureDefinition.LAYOUT));
                }else if (application == Definitions.Application.APPLICATION_STEPREPEAT){
                    return (key.hasFeature(FeatureDefinition.STEPREPEAT));
                }else if (application == Definitions.Application.APPLICATION_CADPRINT){
                    return (key.hasFeature(FeatureDefinition.CADPRINT));
                }else if (application == Definitions.Application.APPLICATION_WEBUI){
                    return (key.hasFeature(FeatureDefinition.WEBUI));
                }else if (application == Definitions.Application.APPLICATION_DASHBOARD){
                    return (key.hasFeature(FeatureDefinition.DASHBOARD));
                }else if (application == Definitions.Application.APPLICATION_CADPRINTXT){
                    return (key.hasFeature(FeatureDefinition.CADPRINTXT));
                }else if (application == Definitions.Application.APPLICATION_CUSTOMONDEMAND) {
                    return (key.hasFeature(FeatureDefinition.CUSTOMONDEMAND));
                }else if(application == Definitions.Application.APPLICATION_APPE){
                    return (key.hasFeature(FeatureDefinition.APPE));
                }else if(application == Definitions.Application.APPLICATION_PRINTCONNGROUPA){
                    return (key.hasFeature(FeatureDefinition.PRINTER_GROUPA));
                }else if(application == Definitions.Application.APPLICATION_PRINTCONNGROUPB){
                    return (key.hasFeature(FeatureDefinition.PRINTER_GROUPB));
                }else if(application == Definitions.Application.APPLICATION_PRINTCONNGROUPC){
                    return (key.hasFeature(FeatureDefinition.PRINTER_GROUPC));
                }else{
                    // An application with no mapping here, such as APPLICATION_PROFILEGENERATOR,
                    // is logged as a warning, with a message prefix from SoftwareKeyFeatures, and
                    // treated as unsupported.
                    ErrorLog.getInstance().logWarning(
                            SoftwareKeyFeatures.A_B_C_D("") + application);
                    return false;
                }

            }else
                return false;
            
        }else
            return false;
    }
    
    public boolean isCutterSupported(Definitions.CutterSupport support, ReadingOptions option) throws SecurityException {
        // Cutter abilities are boolean items of the CUTTER group; an unknown support value gives
        // false.
        if (!this.expired && !this.wrongversion && !this.wrongproduct){
            if(support == Definitions.CutterSupport.CUTTERSUPPORT_CONTOUR_CUTTER){
                return (this.getBooleanValue(FeatureDefinition.CUTTER, ItemDefinitions.CutterItem.CONTOUR_CUTTER));
            }else if(support == Definitions.CutterSupport.CUTTERSUPPORT_ICUT){
                return (this.getBooleanValue(FeatureDefinition.CUTTER, ItemDefinitions.CutterItem.ICUT));
            }else if(support == Definitions.CutterSupport.CUTTERSUPPORT_PRINT_CUT){
                return (this.getBooleanValue(FeatureDefinition.CUTTER, ItemDefinitions.CutterItem.PRINT_CUT));
            }else
                return false;
            
        }else
            return false;
        
    }
    
    public boolean isCutterSupported(Definitions.CutterSupport support) throws SecurityException {
        return (this.isCutterSupported(support, ReadingOptions.READING_OPT_NONE));
    }
    
    public boolean isGlobalFeatureSupported(Definitions.GlobalFeature feature, ReadingOptions option) throws SecurityException {
        // LZW needs no key item: it is true whenever the three gates pass, even with no key at
        // all.
        if (!this.expired && !this.wrongversion && !this.wrongproduct){
            if(feature == Definitions.GlobalFeature.GLOBALFEATURE_ENCRYPTPROFILE){
                return (this.getBooleanValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.ENCRYPTPROFILE));
            }else if(feature == Definitions.GlobalFeature.GLOBALFEATURE_LZW){
                return true;
            }else if (feature == Definitions.GlobalFeature.GLOBALFEATURE_MULTILVLBLACK){
                return (this.getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.MULTILEVELBLACK));
            }else if (feature == Definitions.GlobalFeature.GLOBALFEATURE_WATERMARK){
                return (this.getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.WATERMARK));
            }else if (feature == Definitions.GlobalFeature.GLOBALFEATURE_ADVANCED_SPOT_SUPPORT) {
                return (this.getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.ADVINKSETUP));
            }else
                return false;
            
        }else
            return false;
        
    }
    
    public boolean isGlobalFeatureSupported(Definitions.GlobalFeature feature) throws SecurityException {
        return (this.isGlobalFeatureSupported(feature, ReadingOptions.READING_OPT_NONE));
    }

    
    public boolean isJobTypeSupported(Definitions.JobType type, ReadingOptions option) throws SecurityException {
        // Job types are boolean items of the JOBSUPPORT group; a missing group or item reads as
        // false.
        if (!this.expired && !this.wrongversion && !this.wrongproduct){
            if(type == Definitions.JobType.JOBTYPE_POSTSCRIPT){
                return (this.getBooleanValue(FeatureDefinition.JOBSUPPORT, ItemDefinitions.JobSupportItem.POSTSCRIPT));
            }else if(type == Definitions.JobType.JOBTYPE_RASTER){
                return (this.getBooleanValue(FeatureDefinition.JOBSUPPORT, ItemDefinitions.JobSupportItem.RASTER));
            }else if (type == Definitions.JobType.JOBTYPE_POSTERGENIEJOB){
                return (this.getBooleanValue(FeatureDefinition.JOBSUPPORT, ItemDefinitions.JobSupportItem.POSTERGENIE));
            }else if (type == Definitions.JobType.JOBTYPE_JDF){
                return (this.getBooleanValue(FeatureDefinition.JOBSUPPORT, ItemDefinitions.JobSupportItem.JDF));
            }else if (type == Definitions.JobType.JOBTYPE_WALLART){
                return (this.getBooleanValue(FeatureDefinition.JOBSUPPORT, ItemDefinitions.JobSupportItem.WALLART));
            }else
                return false;
        }else
            return false;
        
    }
    
    public boolean isJobTypeSupported(Definitions.JobType type) throws SecurityException {
        return (this.isJobTypeSupported(type, ReadingOptions.READING_OPT_NONE));
    }


    public boolean isLicenseLimitSupported(Definitions.LicenseLimits limits, ReadingOptions option) throws SecurityException {
        // Each license limit reads one boolean from the LICENSE group, so a key without that group
        // grants none of them.
        if (!this.expired && !this.wrongversion && !this.wrongproduct){
            if(limits == Definitions.LicenseLimits.LICENSELIMITS_DEVKEY){
                return (this.getBooleanValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.DEVKEY));
            }else if(limits == Definitions.LicenseLimits.LICENSELIMITS_EVAL){
                return (this.getBooleanValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.EVAL));
            }else if(limits == Definitions.LicenseLimits.LICENSELIMITS_EXPIREAREA){
                return (this.getBooleanValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.EXPIREAREA));
            }else if(limits == Definitions.LicenseLimits.LICENSELIMITS_EXPIREDATE){
                return (this.getBooleanValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.EXPIREDATE));
            }else if(limits == Definitions.LicenseLimits.LICENSELIMITS_EXPIREHOURS){
                return (this.getBooleanValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.EXPIREHOURS));
            }else if(limits == Definitions.LicenseLimits.LICENSELIMITS_TECHSUPPORT){
                return (this.getBooleanValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.TECHSUPPORT));
            }else if(limits == Definitions.LicenseLimits.LICENSELIMITS_VIEWKEYINFO){
                return (this.getBooleanValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.VIEWKEYINFO));
            }else if(limits == Definitions.LicenseLimits.LICENSELIMITS_VIRTUALPRINTING){
                return (this.getBooleanValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.VIRTUALPRINTING));
            }else
                return false;
            
        }else
            return false;

    }
    
    public boolean isLicenseLimitSupported(Definitions.LicenseLimits limits) throws SecurityException {
        return (this.isLicenseLimitSupported(limits, ReadingOptions.READING_OPT_NONE));
    }

    public boolean isPreflightFeatureSupported(Definitions.PreflightFeature feature, ReadingOptions option) throws SecurityException {
        // Most preflight features read PREFLIGHT items. STEPREPEAT is answered from the SERVER
        // group's DATACOLLECTION item, and COLORWAYS and SWATCHBOOK reuse the CLIENT item.
        if (!this.expired && !this.wrongversion && !this.wrongproduct){
                if(feature == Definitions.PreflightFeature.PREFLIGHTFEATURE_CLIENT){
                    return (this.getBooleanValue(FeatureDefinition.PREFLIGHT, ItemDefinitions.PreflightItem.CLIENT));
                }else if(feature == Definitions.PreflightFeature.PREFLIGHTFEATURE_COLORCORRECT1){
                    return (this.getBooleanValue(FeatureDefinition.PREFLIGHT, ItemDefinitions.PreflightItem.COLORCORRECT1));
                }else if (feature == Definitions.PreflightFeature.PREFLIGHTFEATURE_COLORCORRECT2){
                    return (this.getBooleanValue(FeatureDefinition.PREFLIGHT, ItemDefinitions.PreflightItem.COLORCORRECT2));
                }else if (feature == Definitions.PreflightFeature.PREFLIGHTFEATURE_COLORCORRECT3){
                    return (this.getBooleanValue(FeatureDefinition.PREFLIGHT, ItemDefinitions.PreflightItem.COLORCORRECT3));
                }else if (feature == Definitions.PreflightFeature.PREFLIGHTFEATURE_STEPREPEAT){
                    return (this.getBooleanValue(FeatureDefinition.SERVER, ItemDefinitions.ServerItem.DATACOLLECTION));
                }else if (feature == Definitions.PreflightFeature.PREFLIGHTFEATURE_PREVIEW){
                    return (this.getBooleanValue(FeatureDefinition.PREFLIGHT, ItemDefinitions.PreflightItem.PREVIEW));
                }else if (feature == Definitions.PreflightFeature.PREFLIGHTFEATURE_PRINT){
                    return (this.getBooleanValue(FeatureDefinition.PREFLIGHT, ItemDefinitions.PreflightItem.PRINT));
                }else if (feature == Definitions.PreflightFeature.PREFLIGHTFEATURE_PROCESS){
                    return (this.getBooleanValue(FeatureDefinition.PREFLIGHT, ItemDefinitions.PreflightItem.PROCESS));
                }else if (feature == Definitions.PreflightFeature.PREFLIGHTFEATURE_TILE){
                    return (this.getBooleanValue(FeatureDefinition.PREFLIGHT, ItemDefinitions.PreflightItem.TILE));
                }else if (feature == Definitions.PreflightFeature.PREFLIGHTFEATURE_STEPREPEAT){
                    return (this.getBooleanValue(FeatureDefinition.PREFLIGHT, ItemDefinitions.PreflightItem.CLIENT));
                }else if (feature == Definitions.PreflightFeature.PREFLIGHTFEATURE_COLORWAYS) {
                    return (this.getBooleanValue(FeatureDefinition.PREFLIGHT, ItemDefinitions.PreflightItem.CLIENT));
                }else if (feature == Definitions.PreflightFeature.PREFLIGHTFEATURE_SWATCHBOOK){
                    return (this.getBooleanValue(FeatureDefinition.PREFLIGHT, ItemDefinitions.PreflightItem.CLIENT));
                }else 
                    return false;
        }else
            return false;

    }
    
    public boolean isPreflightFeatureSupported(Definitions.PreflightFeature feature) throws SecurityException {
        return (this.isPreflightFeatureSupported(feature, ReadingOptions.READING_OPT_NONE));
    }

    public boolean isProfilerFeatureSupported(Definitions.ProfilerFeature feature, ReadingOptions option) throws SecurityException {
        // Profiler features are boolean items of the MEDIAMANAGER group, the same group
        // isApplicationSupported checks for APPLICATION_PROFILER.
        if (!this.expired && !this.wrongversion && !this.wrongproduct){
                if(feature == Definitions.ProfilerFeature.PROFILERFEATURE_BUILDCOLOR){
                    return (this.getBooleanValue(FeatureDefinition.MEDIAMANAGER, ItemDefinitions.MediaManagerItem.BUILDCOLOR));
                }else if(feature == Definitions.ProfilerFeature.PROFILERFEATURE_BUILDMULTICOLOR){
                    return (this.getBooleanValue(FeatureDefinition.MEDIAMANAGER, ItemDefinitions.MediaManagerItem.BUILDMULTICOLOR));
                }else if (feature == Definitions.ProfilerFeature.PROFILERFEATURE_EXPORTPROFILES){
                    return (this.getBooleanValue(FeatureDefinition.MEDIAMANAGER, ItemDefinitions.MediaManagerItem.EXPORTPROFILES));
                }else if (feature == Definitions.ProfilerFeature.PROFILERFEATURE_MONITORPROFILES){
                    return (this.getBooleanValue(FeatureDefinition.MEDIAMANAGER, ItemDefinitions.MediaManagerItem.MONITORPROFILES));
                }else if (feature == Definitions.ProfilerFeature.PROFILERFEATURE_NOBUILDLIMIT){
                    return (this.getBooleanValue(FeatureDefinition.MEDIAMANAGER, ItemDefinitions.MediaManagerItem.NOBUILDLIMIT));
                }else if (feature == Definitions.ProfilerFeature.PROFILERFEATURE_ONXBUILDICC){
                    return (this.getBooleanValue(FeatureDefinition.MEDIAMANAGER, ItemDefinitions.MediaManagerItem.ONXBUILDICC));
                }else if (feature == Definitions.ProfilerFeature.PROFILERFEATURE_ONXMULTICOLOR){
                    return (this.getBooleanValue(FeatureDefinition.MEDIAMANAGER, ItemDefinitions.MediaManagerItem.ONXMULTICOLOR));
                }else if (feature == Definitions.ProfilerFeature.PROFILERFEATURE_ONXTWEAKCOLOR){
                    return (this.getBooleanValue(FeatureDefinition.MEDIAMANAGER, ItemDefinitions.MediaManagerItem.ONXTWEAKCOLOR));
                }else if (feature == Definitions.ProfilerFeature.PROFILERFEATURE_PRINTERPROFILES){
                    return (this.getBooleanValue(FeatureDefinition.MEDIAMANAGER, ItemDefinitions.MediaManagerItem.PRINTERPROFILES));
                }else if (feature ==Definitions.ProfilerFeature.PROFILERFEATURE_SCANNERPROFILES){
                    return (this.getBooleanValue(FeatureDefinition.MEDIAMANAGER, ItemDefinitions.MediaManagerItem.SCANNERPROFILES));
                }else if (feature == Definitions.ProfilerFeature.PROFILERFEATURE_TWEAKCOLOR){
                    return (this.getBooleanValue(FeatureDefinition.MEDIAMANAGER, ItemDefinitions.MediaManagerItem.TWEAKCOLOR));
                }else if (feature == Definitions.ProfilerFeature.PROFILERFEATURE_CUSTOMINKCFG){
                    return (this.getBooleanValue(FeatureDefinition.MEDIAMANAGER, ItemDefinitions.MediaManagerItem.CUSTOMEINKCFG));
                }else 
                    return false;
        }else
            return false;

    }
    
    public boolean isProfilerFeatureSupported(Definitions.ProfilerFeature feature) throws SecurityException {
        return (this.isProfilerFeatureSupported(feature, ReadingOptions.READING_OPT_NONE));
    }
   
    public boolean isServerFeatureSupported(Definitions.ServerFeature feature, ReadingOptions option) throws SecurityException {
        // Server features draw on three groups. ARTFUL, WHITEINK and BROADCAST_PRINTERS read
        // PROCESSING, the two region limits read LICENSE, and print, zero-area print, process and
        // proof read SERVER.
        if (!this.expired && !this.wrongversion && !this.wrongproduct){
            if(feature == Definitions.ServerFeature.SERVERFEATURE_ARTFUL){
                return (this.getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.ARTFUL));
            }else if(feature == Definitions.ServerFeature.SERVERFEATURE_CHINESEONLY){
                return (this.getBooleanValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.CHINESEONLY));
            }else if (feature == Definitions.ServerFeature.SERVERFEATURE_LATAMONLY){
                return (this.getBooleanValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.LATAMONLY));
            }else if (feature == Definitions.ServerFeature.SERVERFEATURE_PRINT){
                return (this.getBooleanValue(FeatureDefinition.SERVER, ItemDefinitions.ServerItem.PRINT));
            }else if (feature == Definitions.ServerFeature.SERVERFEATURE_PRINTZEROAREA){
                return (this.getBooleanValue(FeatureDefinition.SERVER, ItemDefinitions.ServerItem.PRINTZEROAREA));
            }else if (feature == Definitions.ServerFeature.SERVERFEATURE_PROCESS){
                return (this.getBooleanValue(FeatureDefinition.SERVER, ItemDefinitions.ServerItem.PROCESS));
            }else if (feature == Definitions.ServerFeature.SERVERFEATURE_PROOF){
                return (this.getBooleanValue(FeatureDefinition.SERVER, ItemDefinitions.ServerItem.PROOF));
            }else if (feature == Definitions.ServerFeature.SERVERFEATURE_WHITEINK){
                return (this.getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ProcessingItem.WHITEINK));
            }else if (feature == Definitions.ServerFeature.SERVERFEATURE_BROADCAST_PRINTERS) {
                return (this.getBooleanValue(FeatureDefinition.PROCESSING, ItemDefinitions.ServerItem.BROADCASTPRINTERS));
        
            }else 
                return false;
            
        }else
            return false;

    }

    public boolean isServerFeatureSupported(Definitions.ServerFeature feature) throws SecurityException {
        return (this.isServerFeatureSupported(feature, ReadingOptions.READING_OPT_NONE));
    }

    public boolean isPrereleaseFeatureSupported(Definitions.PrereleaseFeature feature) throws SecurityException {
       // This provider never grants prerelease features, with or without a reading option.
       return false;
    }

    public boolean isPrereleaseFeatureSupported(Definitions.PrereleaseFeature feature, ReadingOptions option) throws SecurityException {
        return false;
    }
    
    /**
     * Converts the layout feature to a LayoutItem and uses its featureId as the key into the
     * permission map; a feature with no item or no id is unsupported. The map is loaded when first
     * needed. Because an empty map triggers a reload, a key without LAYOUT reruns
     * initializePermissions, jar validation included, on every call.
     */
    public boolean isLayoutFeatureSupported(Definitions.LayoutFeature feature) throws SecurityException {
        // convert an onyx layout feature to a permission key
        ItemDefinitions.LayoutItem item = ItemDefinitions.LayoutItem.get(feature);
        if (item == null) {
            return false;
        }
        
        String key = item.featureId;
        if (key == null) {
            return false;
        }
    
        // lazy evaluate
        if (permissions.isEmpty()) {
            initializePermissions();
        }
            
        // lookup the permission
        Permission permission = permissions.get(key);
        if (permission == null) {
            return false;
        }
        
        // get the permission setting
        return permission.isSupported();
    }

    /**
     * Loads the layout permission set from a signed jar. The directory comes from an environment
     * variable named in SoftwareKeyFeatures, and up to three file names are tried in turn. The jar
     * must pass validateJarFile before the permission entry is opened. An I/O failure, a failed
     * signature check, a security exception from getJavaPackageID or a NONE package each leave the
     * map unchanged and return quietly. Otherwise the parsed set is merged into the map.
     */
    @SuppressWarnings("resource")
    private void initializePermissions() {

        // force the load of our file if it exists
        String path = System.getenv(SoftwareKeyFeatures.A_B_C_D(""));
        InputStream s = null;
        try {
            File fLayout = new File (path + SoftwareKeyFeatures.A_B_C_D(""));
            if (!fLayout.exists()) {
                fLayout = new File (path + SoftwareKeyFeatures.A_B_C_D(""));                
            }
            if (!fLayout.exists()) {
                fLayout = new File (path + SoftwareKeyFeatures.A_B_C_D(""));                
            }

            // didn't find a file? - that is not good
            if (!fLayout.exists()) {
                // Turning a missing file into an IOException sends it to the same quiet return as
                // a read failure.
                throw new IOException(SoftwareKeyFeatures.A_B_C_D(""));
            }
            
            JarFile jFile = new JarFile(fLayout);
            // Signature validation runs before any entry is read for its content; a jar that fails
            // it is treated like a missing file.
            if (!validateJarFile(jFile)) {
                throw new IOException(SoftwareKeyFeatures.A_B_C_D(""));                
            }
            
            final String PERMISSION_SET = SoftwareKeyFeatures.A_B_C_D("");

            // The entry is built from its name alone; JarFile opens the stream by looking the
            // stored entry up under that name.
            JarEntry jarEntry = new JarEntry(PERMISSION_SET);
            s = jFile.getInputStream(jarEntry);

        } catch (IOException e) {
            // without the permission file the permission set stays empty
            return;
        }
    
        JavaPackage jp = null;
        try {
            // Called only after the jar checks, so the jar is opened and validated even when the
            // package later turns out to be NONE.
            jp = getJavaPackageID();
        } catch (SecurityException e) {
            // a security exception leaves the permission set empty
            // and no exception will be thrown
            return;
        }
        
        // don't load if we are getting the NULL package
        if (jp.equals(JavaPackage.JAVAPACKAGE_NONE)) {
            // Nothing is loaded for JAVAPACKAGE_NONE, which is what a missing key or a key without
            // LAYOUT produces.
            return;
        }
        
        // The parser selects permissions for the given package; a null result leaves the map as it
        // was.
        Collection<Permission> set = (Collection<Permission>) SecurityPermissionParser.loadPermissionSet(s, jp);
        
        if (set != null) {
            for (Permission permission : set) {
                // put replaces any earlier permission with the same key, so the last one in the
                // set wins.
                permissions.put(permission.key(), permission);
            }
        }
    }

    /**
     * Accepts the jar only if every entry that is neither a directory nor a signature file is
     * signed by the certificate in the bundled keystore. It first reads each entry to the end,
     * because JarFile checks an entry's digest and fills in its code signers only once its data
     * has been fully read; before that, getCodeSigners returns null. It then loads the keystore
     * with a password from SoftwareKeyFeatures, fetches the signer certificate by alias and
     * compares public keys. Each caught exception type yields false.
     */
    private boolean validateJarFile(JarFile file) {
        ArrayList<JarEntry> entryList = new ArrayList<JarEntry>();
        if (file == null) {
            return false;
        }
        
        // read every entry fully so its signature gets verified
        byte[] buffer = new byte[8192];
        // Entries are collected during the read pass so that the signer check can revisit the same
        // JarEntry objects, whose signers were filled in while they were read.
        Enumeration<JarEntry> jFile = file.entries();
        
        try {
            while (jFile.hasMoreElements()) {
                JarEntry entry = jFile.nextElement();
                entryList.add(entry);
                InputStream eStream = file.getInputStream(entry);
                // Draining each stream to -1 triggers the digest check; an entry whose content
                // does not match its signed digest makes the read throw instead of returning data.
                while (eStream.read(buffer, 0, buffer.length) != -1) { }
                eStream.close();
            }
        } catch (SecurityException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        
        try {
            KeyStore keyStore;
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            
            String ksPass = SoftwareKeyFeatures.A_B_C_D("");
            
            // The keystore is a classpath resource resolved relative to the Permission class. If
            // it is missing, the stream is null, KeyStore.load with a null stream creates an empty
            // store, and the alias check below rejects the jar.
            InputStream s = Permission.class.getResourceAsStream(SoftwareKeyFeatures.A_B_C_D(""));
            keyStore.load(s, ksPass.toCharArray());

            // signer public key
            if (!keyStore.containsAlias(SoftwareKeyFeatures.A_B_C_D(""))) {
                return false;
            }
            // An absent alias and a null certificate both reject the jar.
            Certificate signerPublicCertificate = keyStore.getCertificate(SoftwareKeyFeatures.A_B_C_D(""));
            if (signerPublicCertificate == null) {
                return false;
            }
            // Only the public key is compared, so a certificate reissued for the same key pair
            // still matches.
            PublicKey stored = signerPublicCertificate.getPublicKey();
            
            for (JarEntry entry : entryList) {
                // Directories carry no data and signature files are not themselves signed, so both
                // are skipped; every other entry needs at least one signer.
                if (entry.isDirectory() || isSignatureRelated(entry.getName())) {
                    continue;
                }
                CodeSigner[] codeSigners = entry.getCodeSigners();
                if (codeSigners == null || codeSigners.length == 0) {
                    return false;
                }
                // the entry has to be signed by the stored signer
                boolean matched = false;
                for (CodeSigner signer : codeSigners) {
                    // get(0) is the signer's own certificate, since a CertPath lists the
                    // end-entity certificate first; the intermediates are not examined.
                    Certificate certificate = signer.getSignerCertPath().getCertificates().get(0);
                    PublicKey verify = certificate.getPublicKey();
                    if (stored.equals(verify)) {
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    return false;
                }
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        } catch (KeyStoreException e) {
            return false;
        } catch (NoSuchAlgorithmException e) {
            return false;
        } catch (CertificateException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        
        // file is valid
        
        return true;
    }

    /**
     * Recognizes the manifest and the signature files that sit directly inside META-INF, in any
     * letter case. The prefix is 9 characters long, so a further slash at index 9 or later means a
     * subdirectory. META-INF/CERT.RSA and meta-inf/manifest.mf match, while META-INF/sub/A.SF and
     * META-INF/notes.txt do not.
     */
    private static boolean isSignatureRelated(String name) {
        // A fixed locale keeps the upper-casing of letters such as i the same whatever the default
        // locale is.
        String upper = name.toUpperCase(Locale.ENGLISH);
        if (!upper.startsWith("META-INF/") || upper.indexOf('/', 9) != -1) {
            return false;
        }
        String file = upper.substring(9);
        // Besides .SF, .RSA, .DSA and .EC, the JAR format reserves the SIG- prefix for other
        // signature block files.
        return file.equals("MANIFEST.MF") || file.endsWith(".SF") || file.endsWith(".RSA")
                || file.endsWith(".DSA") || file.endsWith(".EC") || file.startsWith("SIG-");
    }
    
    public boolean isOEMIDSupported(Definitions.OEMType type, ReadingOptions option) throws SecurityException {
        // Same gate as the other checks; the OEM map is built from the OEM_ID item on first use
        // and rebuilt while it is empty.
        if (!this.expired && !this.wrongversion && !this.wrongproduct){
            
            // check if the list is empty and init if necessary
            if (this.OemMap == null || this.OemMap.size() == 0)
                this.initializeOemMap();
            
            // Each OEM_ID byte is one id from 0 to 255, and membership is a set lookup of the
            // type's numeric value.
            if (this.OemMap.contains(Definitions.OEMType.get(type)))
                return true;
        }
        return false;
    }
    
    public boolean isOEMIDSupported(Definitions.OEMType type) throws SecurityException {
        return (this.isOEMIDSupported(type, ReadingOptions.READING_OPT_NONE));
    }

    public boolean refreshLicense() throws SecurityException {
        // Refreshing is not done here; the call records NOT_SUPPORTED and reports false.
        errorList.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
        return false;
    }

    public String getKeyProductName(Definitions.ReadingOptions option) throws SecurityException {
        // The product name is the raw PARTIDENTIFIER bytes, decoded by getStringValue.
        return (getStringValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.PARTIDENTIFIER));
    }

    public String getKeyProductName() throws SecurityException {
        return (this.getKeyProductName(ReadingOptions.READING_OPT_NONE));
    }

    public LicenseError generateLicenseFile(String licData, String filePath) {
        // This provider does not write license files; the call returns null.
        return null;
    }
    
    /**
     * Single gate for all item reads: it returns null unless there is a key, the key holds the
     * feature group and the group holds the item, so the typed helpers never call key.getItem for
     * an absent item.
     */
    private Item getItem(FeatureDefinition feature, ItemDefinitions.ItemId item) {
            if (key != null) {
                if (key.hasFeature(feature)) {
                    if (key.hasItem(feature, item)) {
                        return key.getItem(feature, item);
                    }
                 }
            }
            return null;
    }
    
    private boolean getBooleanValue(FeatureDefinition feature, ItemDefinitions.ItemId item) {
        Item i = getItem(feature, item);
        boolean value = false;
        if (i != null) {
            // The item is cast to BooleanItem; an item of another kind at this feature and id
            // would throw ClassCastException.
            value = ((BooleanItem)i).getValue();
        } 
        return value;
    }
    
    /**
     * Accepts only exactly four bytes. A 2-byte or 8-byte item gives 0, just like a missing one,
     * so callers such as getSubscriptionExpiration read 0 as "not present".
     */
    private int getIntegerValue(FeatureDefinition feature, ItemDefinitions.ItemId item) {
        Item i = getItem(feature, item);
        if (i != null) {
            byte[] value = ((ByteItem)i).getValue();
            if (value.length != 4) {
                return 0;
            }
            return KeyUtils.getInteger(value);
        } 
        return 0;
    }
    
    private String getStringValue(FeatureDefinition feature, ItemDefinitions.ItemId item) {
        Item i = getItem(feature, item);
        String value = SoftwareKeyFeatures.A_B_C_D("");
        if (i != null) {
            // new String(byte[]) decodes with the platform default charset; without the item, the
            // default from SoftwareKeyFeatures is returned.
            value = new String(((ByteItem)i).getValue());
        } 
        return value;
    }
    
    
    /**
     * Replaces the set on each call; masking with 0xff turns signed bytes into 0 to 255, so byte
     * -1 becomes 255.
     */
    private void initializeOemMap(){
        OemMap = new HashSet<Integer>();
        Item item = getItem(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.OEM_ID);
        if (item != null) {
            byte[] oems = ((ByteItem)item).getValue();
            for (int j =0; j< oems.length; j++){
                byte oem = oems[j];
                OemMap.add(new Integer((int)(oem & 0xff)));
            }
        }
    }
    
    /**
     * Printer ids are spread over four items, each covering a block of 256. A byte b in
     * PRINTERS_0, PRINTERS_256, PRINTERS_512 or PRINTERS_768 gives (b & 0xff) plus 0, 256, 512 or
     * 768. For example, byte 0x10 in PRINTERS_512 becomes 528, and byte -2 in PRINTERS_0 becomes
     * 254. A missing item adds nothing.
     */
    private void initializePrinterMap(){
        printerMap = new HashSet<Integer>();
        Item item = getItem(FeatureDefinition.PRINTERS, ItemDefinitions.PrinterItem.PRINTERS_0);
        if (item != null) {
            byte[] printers = ((ByteItem)item).getValue();
            for (int i =0; i< printers.length; i++){
                byte printer = printers[i];
                // Without the mask, bytes above 127 would turn into negative ids.
                printerMap.add(new Integer((int)(printer & 0xff)));
            }
        }
        item = getItem(FeatureDefinition.PRINTERS, ItemDefinitions.PrinterItem.PRINTERS_256);
        if (item != null) {
            byte[] printers = ((ByteItem)item).getValue();
            for (int i =0; i< printers.length; i++){
                byte printer = printers[i];
                printerMap.add(new Integer((int)(printer & 0xff)+256));
            }
        }
        item = getItem(FeatureDefinition.PRINTERS, ItemDefinitions.PrinterItem.PRINTERS_512);
        if (item != null) {
            byte[] printers = ((ByteItem)item).getValue();
            for (int i =0; i< printers.length; i++){
                byte printer = printers[i];
                printerMap.add(new Integer((int)(printer & 0xff)+512));
            }
        }
        item = getItem(FeatureDefinition.PRINTERS, ItemDefinitions.PrinterItem.PRINTERS_768);
        if (item != null) {
            byte[] printers = ((ByteItem)item).getValue();
            for (int i =0; i< printers.length; i++){
                byte printer = printers[i];
                printerMap.add(new Integer((int)(printer & 0xff)+768));
            }
        }
    }
    /**
     * Reads state from the key in a fixed order, and several steps end the run without SUCCESS: a
     * missing key, key info that cannot be parsed, a release date later than the subscription
     * expiry, or an INITIALIZE result from any key check. A version mismatch or an expiry sets its
     * flag and carries on; a product mismatch sets its flag and stops. Only a run that reaches the
     * end appends LICENSE_ERR_SUCCESS, so getLastLicenseError reflects how the last call went.
     */
    public void parseKeyData(){
       
        if(key == null){
            errorList.add(LicenseError.LICENSE_ERR_KEYREMOVED);
            return;
        }
               
        // The key info is an XML string; it is parsed below and also searched as plain text for
        // the license type markers.
        String info = key.getKeyInfo();      

        //to save on parsing, we are going to pull licenseSerial and keyPort from xml. we need to look for the appropriate string
        //get the document builder
        Document doc = null;

        try{
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setIgnoringComments(true);
            dbFactory.setCoalescing(true);
            dbFactory.setNamespaceAware(false);
            dbFactory.setValidating(false);
            // no external entities or DTDs
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // setFeature throws ParserConfigurationException on a parser that does not support a
            // feature, and the run then ends with INITIALIZE.
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            StringReader reader = new StringReader(info);
            doc = dBuilder.parse(new InputSource(reader)); 
        } catch (ParserConfigurationException e) {
            errorList.add(LicenseError.LICENSE_ERR_INITIALIZE);
            return;
        } catch (SAXException e) {
            errorList.add(LicenseError.LICENSE_ERR_INITIALIZE);
            return;
        } catch (IOException e) {
            errorList.add(LicenseError.LICENSE_ERR_INITIALIZE);
            return;
        }

        if(doc != null){
            // The serial and the port come from named nodes in the document, and the node names
            // come from SoftwareKeyFeatures.
            this.licenseSerial = XMLUtil.getNodeContent(doc ,SoftwareKeyFeatures.A_B_C_D(""));
            this.keyPort = DefaultParser.parseInt(XMLUtil.getNodeContent(doc,  SoftwareKeyFeatures.A_B_C_D("")));
            // The type is picked by a substring search over the raw info; the first marker found
            // wins, and a third value applies when neither marker appears.
            if (info.contains(SoftwareKeyFeatures.A_B_C_D(""))){
                this.licenseType = SoftwareKeyFeatures.A_B_C_D("");
            }else if(info.contains(SoftwareKeyFeatures.A_B_C_D(""))) {
                this.licenseType = SoftwareKeyFeatures.A_B_C_D(""); 
            }else {
                this.licenseType = SoftwareKeyFeatures.A_B_C_D(""); 
            }
        }
        
        // check the subscription date.
        String preVersion = OnyxApp.getProperty(SoftwareKeyFeatures.A_B_C_D(""), SoftwareKeyFeatures.A_B_C_D(""));
                
        // The configured property is expected to hold eight digits in parentheses; an empty
        // property skips the subscription check altogether.
        if(!preVersion.isEmpty()){
            // parse the date, for comparison with expiration date.
            int startDate = preVersion.indexOf('(', 0);
            // With no opening parenthesis, startDate is -1 and the date is taken from the start of
            // the string up to the first ')'; a missing ')' makes substring throw.
            String date = preVersion.substring(startDate+1, preVersion.indexOf(')', startDate+1));
            // Integer.parseInt throws NumberFormatException on non-digits, and substring throws if
            // the date has fewer than eight characters.
            int month =Integer.parseInt(date.substring(0, 4));
            int hour = Integer.parseInt(date.substring(4, 6));
            int year = Integer.parseInt(date.substring(6, 8));
            // Packs the three parts into one int: the first four digits shifted left by 16, the
            // next two by 8, and the last two in the low byte. For the digits 00120304 that gives
            // 12<<16 | 3<<8 | 4 = 786432 + 768 + 4 = 787204, a value comparable with the packed
            // subscription expiry.
            int preVerDateMilS = (month << 16) | (hour << 8) | year;
            
            int expDate = this.getSubscriptionExpiration();
            // A zero expiry means the item is missing or malformed, so the comparison is skipped
            // instead of rejecting every release.
            if(expDate != 0 ){
                // A release packed later than the subscription expiry fails the whole parse with
                // INITIALIZE, leaving all three flags untouched.
                if(preVerDateMilS > expDate){
                    errorList.add(LicenseError.LICENSE_ERR_INITIALIZE);
                    return;
                }
            }
        }
        // A version mismatch is recorded, but parsing goes on so that the product and expiry
        // checks still run.
        LicenseError error = key.isWrongVersionKey();
        if (error == LicenseError.LICENSE_ERR_INITIALIZE) {
            errorList.add(LicenseError.LICENSE_ERR_INITIALIZE);
            return;
        } else if (error == LicenseError.LICENSE_ERR_WRONGVERSION) {
            this.wrongversion = true;
            errorList.add(LicenseError.LICENSE_ERR_WRONGVERSION);
        }
        error = key.isWrongProductKey();
        if (error == LicenseError.LICENSE_ERR_INITIALIZE) {
            errorList.add(LicenseError.LICENSE_ERR_INITIALIZE);
            return;
        } else if (error == LicenseError.LICENSE_ERR_WRONGVERSION) {
            // A product mismatch is also reported with the WRONGVERSION code, and parsing stops
            // here, so expired stays false for such a key.
            this.wrongproduct = true;
            errorList.add(LicenseError.LICENSE_ERR_WRONGVERSION);
            return;
        }
        error = key.isExpiredKey();
        if (error == LicenseError.LICENSE_ERR_INITIALIZE) {
            errorList.add(LicenseError.LICENSE_ERR_INITIALIZE);
            return;
        } else if (error == LicenseError.LICENSE_ERR_EXPIREDDATE) {
            this.expired = true;
            errorList.add(LicenseError.LICENSE_ERR_EXPIREDDATE);
        }
       
        // Reached even when the version or expiry flag was set, so SUCCESS means the checks
        // completed, not that the key is usable; the flags carry that answer.
        errorList.add(LicenseError.LICENSE_ERR_SUCCESS);
        return;
    }
    
    /**
     * Each call wraps the current key, which may be null, in a new KeyFeature and returns its
     * days-remaining figure.
     */
    public int getTimeRemaining(FeatureDefinition feature){
        KeyFeature keyFeature = new KeyFeature(key, feature);
        return keyFeature.getDaysRemaining();
    }
    
    public boolean isStarted(FeatureDefinition feature){
        KeyFeature keyFeature = new KeyFeature(key, feature);
        return keyFeature.isStarted();
    }
    
    /**
     * An empty licenseType defers to the key: it gives the feature's own trial state when a key
     * exists, and otherwise true only for a HaspSrmProvider_SW instance. A non-empty type is a
     * trial only when it equals the trial value from SoftwareKeyFeatures.
     */
    public boolean isTrial(FeatureDefinition feature){
        if(this.licenseType.isEmpty()){
            if(this.key != null){
                KeyFeature keyFeature = new KeyFeature(key, feature);
                return keyFeature.isTrial();
            } else if (this instanceof HaspSrmProvider_SW) {
                return true;
            }else {
                return false;
            }
        }else{
            if(licenseType.equals(SoftwareKeyFeatures.A_B_C_D(""))){
                return true;
            }else
                return false;
        }
       
    }

    /**
     * The parameterless form never reports a trial; per-feature answers come from
     * isTrial(FeatureDefinition).
     */
    public boolean isTrial() throws java.lang.SecurityException {
        return false;
    }

    public boolean isPerpetual(FeatureDefinition feature){
        KeyFeature keyFeature = new KeyFeature(key, feature);
        return keyFeature.isPerpetual();
    }
    
    /**
     * Checks whether the key info holds the expected software key entry.
     * @return true if the entry is present.
     */
    public boolean softwareKeyPresent() {
        // Looks up a named entry in the key info; any non-null result, an empty string included,
        // counts as present, and without a key the answer is false.
        String expectedName = SoftwareKeyFeatures.A_B_C_D("");
        String expectedKey = SoftwareKeyFeatures.A_B_C_D("");

        String serialValue = null;

        if (key != null) {
            serialValue = key.getKeyInfo(expectedName, expectedKey);
        }
        
        return serialValue != null;
    }
    
	
	/**
	 * releases the application's licenses to the 
	 * available pool. 
	 * @param app - application to release. 
	 * @param quantity - specifies how many
	 * @return - specifies the number of application instances actually released.
	 * @throws SecurityException
	 */
    public int releaseLicenses(Application app, int quantity)
            throws java.lang.SecurityException {
        // Nothing is counted or decremented: the requested quantity comes back whole when the key
        // holds the application's feature group, and 0 otherwise.
        int rtn = 0;
        // Application ids go through findFeature, so an unmapped application yields NOTAFEATURE
        // and the key's hasFeature answer decides.
        FeatureDefinition f = this.findFeature(Definitions.Application
                .get(app));
        if (this.key != null) {
            if (this.key.hasFeature(f)) {
                // if the key has the feature, the full quantity is released
                rtn = quantity;
            }
        }
        return rtn;
    }
	

	/**
	 * Gets the application's licensed limit 
	 * from the given quantity of Software Key features. 
	 * @param app - application to license.
	 * @param quantity - specifies how many
	 * @return - specifies the number of application instances licensed.
	 * @throws SecurityException
	 */
    public int getLicenses(Application app, int quantity)
            throws java.lang.SecurityException {
        // Grants all or nothing, like releaseLicenses, but also explains a 0: NOT_SUPPORTED when
        // the key lacks the feature, BADKEY when there is no key.
        int rtn = 0;
        FeatureDefinition f = this.findFeature(Definitions.Application
                .get(app));

        if (this.key != null) {
           if (this.key.hasFeature(f)) {
                // if the key has the feature, the full quantity is granted
                rtn = quantity;
            } else {
                errorList.add(LicenseError.LICENSE_ERR_NOT_SUPPORTED);
            }
        } else {
            errorList.add(LicenseError.LICENSE_ERR_BADKEY);
        }

        return rtn;
    }
    /**
     * Sets the handle of the parent application.
     * @param app - handle of the parent application
     * @return - true if successful.
     */
    public boolean setParentAppHandle(Definitions.Application app) throws SecurityException {
        boolean rtn = false;
        FeatureDefinition f = this.findFeature(Definitions.Application
                .get(app));

        // NOTAFEATURE is filtered out before the key is asked, so an unmapped application returns
        // false without touching the key.
        if (f != FeatureDefinition.NOTAFEATURE) {
            if (this.key != null) {
                rtn = this.key.setParentAppHandle(f);
            }
        }
        return rtn;
    }
	/**
	 * Gets the number of Software Key features available. 
	 * At most one license is reported per application.
	 * @param app - application to query.
	 * @return - specifies the number of application instances available.
	 * @throws SecurityException
	 */
    public int getNumAvailLicenses(Application app)throws java.lang.SecurityException {
       // Reports at most one license: 1 when the key holds the feature group, otherwise 0; no
       // quantity is read from the key.
       int num = 0;
       FeatureDefinition f = this.findFeature(Definitions.Application
               .get(app));
       if(key != null){
           if(key.hasFeature(f)){
               num = 1;
           }
       }
       return num;
    }
    
    /**
     * Gets the application's maximum licensed limit, 
     * if there is one. Each different "Type" of Application is different.
     * @param app - application to license.
     * @return - specifies max number of a particular application that 
     * can be licensed (not what is available!).
     * @throws SecurityException
     */
	public int getMaxLicense(Application app) throws java.lang.SecurityException {
		int num = 0;
		
		// RIPs report the NUMRIPS item, and the printer groups report the licensed printer maximum
		// only when the group is supported. PROFILEGENERATOR reports 1 without checking the key,
		// and any other application reports 1 if isApplicationSupported accepts it.
		switch (app) {
		case APPLICATION_RIP:
			num = getNumRips();
			break;
		case APPLICATION_PRINTCONNGROUPA:
		case APPLICATION_PRINTCONNGROUPB:
		case APPLICATION_PRINTCONNGROUPC:
			//printer groups report the maximum number of printers
			if(isApplicationSupported(app)){
				num = getMaxNumPrinters();
			}
			break;
		case APPLICATION_PROFILEGENERATOR:
			num = 1;
			break;
		default: 
			//If it's supported, return 1.
			if(isApplicationSupported(app)){
				num = 1;
			}
			break;	
		}
		return num;
	}
    
	/**
	 * Returns the maximum number of supported printers from the license.
	 */
    int getMaxNumPrinters(){
    	 // Package-private counterpart of getMaxNumSupportedPrinters that bypasses the
    	 // ReadingOptions overload; getMaxLicense uses it.
    	 return getIntegerValue(FeatureDefinition.LICENSE, ItemDefinitions.LicenceItem.MAXNUMSUPPORTEDPRINTERS);
    }
    
    

    
    /**
     * Releases the key's resources when the provider is collected; this is the one place
     * key.cleanup is called, and the JVM does not promise when, or whether, finalize runs.
     */
    protected void finalize() throws Throwable {
        // make sure we clean up before calling finalize on Object
        if (key != null) {
            key.cleanup();
        }
        super.finalize();
    }

}
