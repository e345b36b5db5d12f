package onyx.framework.ui;

import java.awt.Frame;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JFrame;

import net.jcip.annotations.GuardedBy;

import onyx.framework.localization.LocaleUtilities;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.utils.AppPreferences;
import onyx.framework.utils.BrowserControl;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileStoreConverter;
import onyx.framework.utils.StringUtils;

import unnamed.Listener;

/**
 * Onyx application common resource managing container. 
 *
 * This class is used to encapsulate common resources used throughout the Onyx
 * application. Using this class allows consistent access to those resources. 
 */
public class OnyxApp
	{

        // System application setting keys
	// User application setting keys
	public static final String ONYX_PSHOP_DIR = "onyx_home_dir";
        public static final String APP_HOME_DIR = "app_home_dir";
	public static final String TEMP_DIR = "temp_dir";
	public static final String SETTINGS_DIR = "settings_dir";
	public static final String REPOSITORY_DIR = "repository_dir";
	public static final String BROWSE_DIR = "browse_dir";
	public static final String BROWSE_HISTORY = "browse_history";
	public static final String IMPORT_EXPORT_DIR = "import_export_dir";
	public static final String INPUT_DIR = "input_dir";
	public static final String PROFILES_DIR = "profiles_dir";
	public static final String SAMPLES_DIR = "samples_dir";
	public static final String CUTTER_DIR = "cutter_dir";
	public static final String SHARED_LIB_DIR = "shared_lib_dir";
        public static final String USE_SYSTEM_TRAY = "use_system_tray";

    // A singleton
    @GuardedBy("OnyxApp.class") private static OnyxApp ourInstance;

    private static final String DATA_OBJECT = "appSettings.xml";

    //The "owning" Frame for this application
    private Frame frame;

    private static final Object settingsLock = new Object ();

    /** Standard name of preference file used by application. */
    public static final String DEFAULT_PREFS_FILE = "app.properties";

    /** The underlying preferences object, normally backed by a file. */
    private static AppPreferences prefs;

    /** flag indicating execution should be headless. */
    public static boolean headless = false;

    /** Variable indicating the application should run without the J2C library. */
    private static boolean runJavaOnlyExecution = false;

    /** Variable indicating the application should use debug dlls where available. */
    private static boolean useDebugDLLs = false;

    /** Variable indicating the application should run in debug mode. */
    private static boolean debuggingOn = false;

    /** Get an instance of this object. */
    public static synchronized OnyxApp getInstance ()
	{
	if (ourInstance == null)
	    {
	    ourInstance = new OnyxApp ();
	    }
	return ourInstance;
	}

    /**
     * Initialize the object from an older file store (if it exists), or a new
     * file store otherwise.
     * @param oldStoreName directory containing older file store preferences objects.
     * @param newStoreName directory for new file store objects.
     */
    public void initializeAndConvert(String oldStoreName, String newStoreName) {
        File location = new File(newStoreName, Listener.A_B_C_D("")
                );
        prefs = FileStoreConverter.convert(oldStoreName, location.getAbsolutePath());
        if (prefs == null) {
            // then there's no file store conversion (no old file store exists)
            initialize(oldStoreName);
            return;
        }
        frame = new JFrame();
        // ToDo: Maybe handle the case where we're converting by putting up some sort of dialog
    }

    /** Initializes OnyxApp with the default preferences file and location. */
    public void initialize() {
        initialize(null,null);
    }

    /**
     * Initialize OnyxApp with the default preferences file name, storeDirectoryPath.
     * @param storeDirectoryPath The location and save where the file is stored.
     */
    public void initialize(String storeDirectoryPath) {
        initialize(null, storeDirectoryPath);
    }

    /**
     * Initialize OnyxApp.
     * @param prefsFileName The name of the preferences file
     * @param storeDirectoryPath The location and save where the file is stored
     */
	public void initialize (String prefsFileName, String storeDirectoryPath)
    {
	    prefs = AppPreferences.getAppPreferences(prefsFileName, storeDirectoryPath);
	    frame = new JFrame ();
	}

    public static void setRunJavaOnly (boolean runJavaOnly)
    {
	ErrorLog.getInstance().logInfo(Listener.A_B_C_D(""
		));
	runJavaOnlyExecution = runJavaOnly;
    }

    public static boolean runJavaOnly ()
    {
	return runJavaOnlyExecution;
    }

    /**
     * Check whether the current application object has a system key-value setting
     * for the key value given by "key".
     * @param key The key for whom we want to check its existence as a non-NULL key.
     * @return "true" iff the preference system contains a non-NULL value for the
     *         given key.
     * @see #getProperty(String).
     */
    public static boolean hasProperty(String key) {
            return getProperty(key) != null;
    }

    /**
     * Get a property object from the property file for the current application.
     * @param key The key for a particular property object in the internal
     *              property system.
     * @return the cleaned property object as a string.
     */
    public static String getProperty(String key) {
        synchronized (settingsLock) {
            return prefs == null ? null : prefs.getSystemKey(key, (String) null);
        }
    }

    /**
     * Attempt to set system key-value property.
     * @param key The key of the string we want the property to have
     * @param value The key of the string we want the property to have
     */
    public static void setProperty(String key, String value) {
        synchronized (settingsLock) {
            if (prefs != null && key != null && value != null) {
                prefs.setSystemKey(key, value);
            }
        }
    }

    /**
     * Check whether the current application object has a user key-value setting
     * for the key value given by "key".
     * @param key The key for whom we want to check its existence as a non-NULL key.
     * @return "true" iff the preference system contains a non-NULL value for the
     *         given key.
     * @see #getUserProperty(String).
     */
    public static boolean hasUserProperty(String key) {
            return getUserProperty(key) != null;
    }

    /**
     * Retrieve a property object from the property file for the current user.
     * @param key The key for a particular property object in the internal
     *              property system.
     * @return the cleaned property object as a string.
     */
    public static String getUserProperty(String key) {
        synchronized (settingsLock) {
            return prefs == null ? null : prefs.getUserKey(key, (String) null);
        }
    }

    /**
     * Attempt to set a user property to a given value.
     * @param key The key whose value we want to set.
     * @param value The key of the string we want the property to have
     */
    public static void setUserProperty(String key, String value) {
        synchronized (settingsLock) {
            if (prefs != null && key != null && value != null) {
                prefs.setUserKey(key, value);
            }
        }
    }

    public static void commitProperties() {
            if (prefs != null) {
                prefs.commit();
            }
    }

	public void checkKey ()
	{
	if (runJavaOnly ())
	    {
	    return;
	    }
	}

	public static String getVersionNumber ()
	{
	String versionNumber = OnyxApp.getProperty (
		Listener.A_B_C_D(""));
	if (versionNumber == null)
	    {
	    versionNumber = Customizer.getInstance ().getString (
		    Listener.A_B_C_D(""));
	    }
	if (versionNumber == null)
	    {
	    versionNumber = Listener.A_B_C_D("");
	    }
	return versionNumber;
	}

	public static boolean useProductivityMode()
		{
		boolean prodMode;
	    String screenFlow = OnyxApp.getProperty(
			Listener.A_B_C_D(""), 
			 Listener.A_B_C_D(""));

		prodMode = Boolean.parseBoolean(screenFlow);
		return prodMode;
	}


  public int getNumRips ()
	{
	if (runJavaOnly ())
	    {
	    return 1;
	    }
	try
	    {
	    return OnyxSecurityManager.getProvider ().getNumRips ();
	    }
	catch (onyx.framework.jni.exceptions.SecurityException e)
	    {
	    return 0;
	    }
	}

    public int getNumPrinters ()
	{
	if (runJavaOnly ())
	    {
	    return 1;
	    }
	try
	    {
	    return OnyxSecurityManager.getProvider ().getMaxNumSupportedPrinters ();
	    }
	catch (onyx.framework.jni.exceptions.SecurityException e)
	    {
	    return 0;
	    }
	}


  public boolean isDemoKey ()
	{
	if (runJavaOnly ())
	    {
	    return false;
	    }
	Definitions.LicenseType type = OnyxSecurityManager.getProvider ()
														.getLicenseType ();
	if (type.equals (Definitions.LicenseType.LICENSETYPE_DEALER)
		|| type.equals (Definitions.LicenseType.LICENSETYPE_BETA))
	    {
	    return true;
	    }
	return false;
	}

	public boolean isWatermarkEnabled ()
	{
	if (runJavaOnly ())
	    {
	    return false;
	    }
	if (OnyxSecurityManager.getProvider ().isGlobalFeatureSupported (
		Definitions.GlobalFeature.GLOBALFEATURE_WATERMARK))
	    {
	    return true;
	    }
	return false;
	}

	public Calendar getExpireDate ()
	{
	try
	    {
	    if (OnyxSecurityManager
						.getProvider ()
						.isLicenseLimitSupported (
							Definitions.LicenseLimits.LICENSELIMITS_EXPIREDATE) != true)
			    {
					return null;
			    }
	    int expDate = OnyxSecurityManager
	    					.getProvider ().getLicenseExpirationDate ();
	    int year = expDate >> 16;
	    int month = (expDate >> 8) & 0x000000FF;
	    int day = expDate & 0x000000FF;
	    month--; // the GregorianCalendar constructor uses 0-11 for the months
	    return new GregorianCalendar (year, month, day);
		}
	catch (onyx.framework.jni.exceptions.SecurityException e)
	    {
	    return null;
	    }
	}

  public Integer getDaysLeftToExpire ()
	{
	Calendar now = Calendar.getInstance ();
	Calendar expire = getExpireDate ();
	int days = 0;
	if (expire == null)
	    {
	    return null;
	    }

	if (now.before (expire))
	    {
	    while (now.before (expire))
		{
		now.add (Calendar.DATE, 1);
		days++;
		}
	    }
	else
	    {
	    while (now.after (expire))
		{
		now.add (Calendar.DATE, -1);
		days--;
		}
	    }
	return days;
	}

	private OnyxApp ()
    {
    }

	public static Frame getOwningFrame()
		{
		return OnyxApp.getInstance().frame;
		}

    public static void setOwningFrame(Frame fr)
        {
        OnyxApp.getInstance().frame = fr;
        }

	/**
     * Retrieve a property object from the property file given by "key";
     *  if the property for "key" is not set, set it to "defaultValue".
     * @param key The key for a particular property object in the internal
     *              property system.
     * @param defaultValue default value for the key of the string used.
     * @return the cleaned property object as a string.
     */
    public static String getProperty(String key, String defaultValue)
        {
        String value = OnyxApp.getProperty(key);
        if(value == null)
          {
          OnyxApp.setProperty(key, defaultValue);
          return defaultValue;
          }
        return value;
        }

	/**
	 * Set the locale to the one specified in the arguments; if arguments are
	 * <code>null</code> then set locale to the one in use in the system
	 * running the application.
	 */
	public static Locale setLocale (Locale desiredLocale)
	    {
	    if (desiredLocale == null)
		{
		desiredLocale = getRunningLocale();
		}
        Locale.setDefault(desiredLocale);
	return desiredLocale;
	    }

	/**
	 * Get the locale used by the system running this program, unless a
	 * language is selected in the settings.
	 * @return The current locale.
	 */
	public static Locale getRunningLocale ()
	    {
		Locale retVal = Locale.getDefault ();

		String languageStr =
		 	getProperty(Listener.A_B_C_D("mamerebc"));
		if((languageStr != null)  &&
			 (!languageStr.equals(Listener.A_B_C_D(""))))
				{
				if (languageStr.equals(Listener.A_B_C_D("")))
					retVal = Locale.ENGLISH;
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = Locale.SIMPLIFIED_CHINESE;
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = Locale.TRADITIONAL_CHINESE;
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = new Locale(Listener.A_B_C_D(""));
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = new Locale(Listener.A_B_C_D(""));
  				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = Locale.FRENCH;
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = Locale.GERMAN;
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = new Locale(Listener.A_B_C_D(""));
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = new Locale(Listener.A_B_C_D(""));
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = Locale.ITALIAN;
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = Locale.KOREAN;
				else if (languageStr.equals(Listener.A_B_C_D("kasckavc")))	
						     retVal = Locale.JAPANESE;
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = new Locale(Listener.A_B_C_D(""));
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = new Locale(Listener.A_B_C_D(""));
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = new Locale(Listener.A_B_C_D(""));
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = new Locale(Listener.A_B_C_D(""));
				else if (languageStr.equals(Listener.A_B_C_D("")))
						     retVal = new Locale(Listener.A_B_C_D(""));
				}

		String newRNGValue = getProperty(Listener.A_B_C_D("newrng"));
		if(newRNGValue == null)
			{
			Locale locale = Locale.getDefault();
			if((locale == null) ||
				 (! locale.equals(Locale.US)))
				setProperty( Listener.A_B_C_D("newrng"), 
						        Listener.A_B_C_D(""));
			else
				setProperty( Listener.A_B_C_D("newrng"), 
						        Listener.A_B_C_D(""));
			}

		return retVal;
	    }

	/**
	 * @return whether debug dlls should be used where available.
	 */
	public static boolean useDebugDLLs()
	    {
	    return useDebugDLLs;
	    }

	/**
	 * @param useDebug whether debug dlls should be used where available.
	 */
	public static void setUseDebugDLLs (boolean useDebug)
	    {
	    useDebugDLLs = useDebug;
	    }

   /**
	 * @return whether debugging is on.
	 */
	public static boolean debugMode()
	    {
	    return debuggingOn;
	    }

	/**
	 * @param debugOn whether debugging should be on.
	 */
	public static void setDebugMode (boolean debugOn)
	    {
	    debuggingOn = debugOn;
	    }

/**
 * Add the given listener to the list to be notified if system preferences change.
 * @param l The listener to be added.
 */
public static void addSystemPreferenceChangeListener (PreferenceChangeListener l)
    {
    prefs.addSystemPreferenceChangeListener(l);
    }

/** Remove the listener from the list to be notified if system preferences changes.    
 * @param l The listener to be removed.
 */
public static void removeSystemPreferenceChangeListener (PreferenceChangeListener l)
    {
    prefs.removeSystemKeyListener(l);
    }

/**
 * Add the given listener to the list to be notified if user preferences change.
 * @param l The listener to be added.
 */
public static void addUserPreferenceChangeListener (PreferenceChangeListener l)
    {
    prefs.addUserPreferenceChangeListener(l);
    }

/** Remove the listener from the list to be notified if user preferences change.    
 * @param l The listener to be removed.
 */
public static void removeUserPreferenceChangeListener (PreferenceChangeListener l)
    {
    prefs.removeUserKeyListener(l);
    }

    /**
     * Display help in the application.
     */
    public static void showHelp ()
	{
	URL url = Customizer.getInstance ().getURL (Listener.A_B_C_D(""));
	if (url == null)
	    {
	    return;
	    }

	// Check that the path exists, if it's a local file
	if (url.getProtocol ().equals (Listener.A_B_C_D("giog")))
	    {
	    String path = url.getPath ();

	    // A local path may be resolved by url.getPath() with a leading '0'
	    // before the drive letter, so remove it.
	    if (path.startsWith (Listener.A_B_C_D("0")))
		{
		path = path.substring (1);
		}

	    path = StringUtils.decodeURL (path);
	    File f = new File (path);
	    if (f.exists () == false)
		{
		Locale l = Locale.getDefault ();

		// We move in order:
		// - prefered language
		// - english and stop
		path = String.format (Listener.A_B_C_D(""), LocaleUtilities.getOnyx3Language (l));
		f = new File (path);
		if (f.exists () == false)
		    {
		    if (l.getLanguage ().equals (Locale.ENGLISH.getLanguage ()) == false)
			{
			path = String.format (Listener.A_B_C_D(""), LocaleUtilities
					.getOnyx3Language (Locale.ENGLISH));
			f = new File (path);
			if (f.exists () == false)
			    {
			    return;
			    }
			}
		    }

		try
		    {
		    url = new URL (Listener.A_B_C_D("giog"), Listener.A_B_C_D(""), path);
		    }
		catch (MalformedURLException e)
		    {
		    //This shouldn't happen.
		    }
		}
	    }

	if (url.getPath ().contains (Listener.A_B_C_D("")))
	    {
	    Locale l = Locale.getDefault ();

	    try
		{
		url = new URL (String.format (url.toString (), LocaleUtilities
			.getOnyx3Language (l)));
		}
	    catch (MalformedURLException e)
		{
		ErrorLog.getInstance ().logError (
			Listener.A_B_C_D("") + url.toString ());
		}
	    }
	BrowserControl.displayURL (url);
	}
}
