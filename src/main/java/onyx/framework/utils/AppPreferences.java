package onyx.framework.utils;

import java.io.File;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import onyx.framework.prefs.OnyxFilePreferences;

import unnamed.Listener;

/**
 * @see java.util.prefs.Preferences
 * @see java.util.prefs.AbstractPreferences
 */
public class AppPreferences {

    private Preferences userPrefs;
    private Preferences systemPrefs;
    private static AppPreferences prefs;

    private AppPreferences(Preferences userPrefs, Preferences systemPrefs) {
        this.userPrefs = userPrefs;
        this.systemPrefs = systemPrefs;
    }

    /**
        Create a singleton aplicattion preferances object that
        gets created during the first usage of the object and
        is used through.
        @return the preferences object
     */
    public static synchronized AppPreferences getAppPreferences(){
        return getAppPreferences(null, null);
    }

    /**
        Create a singleton aplicattion preferances object that
        gets created during the first usage of the object and
        is used through.  This allows to specify a preferance
        directory for the system.
        @param systemRootDir
            directory to store the system preferences
            or null for default system location
        @return the preferences object
     */
    public static synchronized AppPreferences getAppPreferences(String systemRootDir){
        return getAppPreferences(null, systemRootDir);
    }

    /**
        Create a singleton aplicattion preferances object that
        gets created during the first usage of the object and
        is used through.  This allows to specify the preferance
        directories for the user and the system.
        @param userRootDir
            directory to store the user preferences
            or null for default system location
        @param systemRootDir 
            directory to store the system preferences
            or null for default system location
        @return the preferences object
     */
    public static synchronized AppPreferences getAppPreferences(String userRootDir, String systemRootDir) {
        if (prefs == null){
            Preferences uRoot = OnyxFilePreferences.Factory.userRoot((userRootDir == null) ? null : new File(userRootDir));
            Preferences sRoot = OnyxFilePreferences.Factory.systemRoot((systemRootDir == null) ? null : new File(systemRootDir));
            prefs = new AppPreferences(uRoot, sRoot);
        }
        return prefs;
    }

    /** Flush the user and system preferences. */
    public void commit() {
        try {
            if (userPrefs != null) userPrefs.flush();
        }
        catch (BackingStoreException e) {
            ErrorLog.getInstance().logError(Listener.A_B_C_D(""));
        }

        try {
            if (systemPrefs != null) systemPrefs.flush();
        }
        catch (BackingStoreException e) {
            ErrorLog.getInstance().logError(Listener.A_B_C_D(""));
        }        
    }

    /**
        Return all of the user's keys.
        @return the keys
     */
    public String[] getUserKeys() {
        try {
            return userPrefs.keys();
        }
        catch (BackingStoreException bse) {
            ErrorLog.getInstance().logError(bse.getMessage());
            return null;
        }
    }

    /**
        Return all of the system's keys.
        @return the keys
     */
    public String[] getSystemKeys() {
        try {
            return systemPrefs.keys();
        }
        catch (BackingStoreException bse) {
            ErrorLog.getInstance().logError(bse.getMessage());
            return null;
        }
    }

    /**
        Add a preference change listener for the user root.
        @param listener the listener
     */
    public void addUserPreferenceChangeListener(PreferenceChangeListener listener) {
        try {
            userPrefs.removePreferenceChangeListener(listener);
        }
        catch (IllegalArgumentException iae) {
            
        }

        userPrefs.addPreferenceChangeListener(listener);
    }

    /**
        Remove the preference key change listener
        for the user root.
        @param listener the listener
     */
    public void removeUserKeyListener(PreferenceChangeListener listener) {
        try {
            userPrefs.removePreferenceChangeListener(listener);
        }
        catch (IllegalArgumentException iae) {
            
        }

    }

    /**
        Add a preference change listener for the system root.
        @param listener the listener
     */
    public void addSystemPreferenceChangeListener(PreferenceChangeListener listener) {
        try {
            systemPrefs.removePreferenceChangeListener(listener);
        }
        catch (IllegalArgumentException iae) {
            
        }
        
        systemPrefs.addPreferenceChangeListener(listener);
    }

    /**
        Remove the preference key change listener
        for the system root.
        @param listener the listener
     */
    public void removeSystemKeyListener(PreferenceChangeListener listener) {
        try {
            systemPrefs.removePreferenceChangeListener(listener);
        }
        catch (IllegalArgumentException iae) {
            
        }

    }

    /**
        Get a user preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public String getUserKey(String key, String def) {
        return userPrefs.get(key,def);
    }

    /**
        Get a user preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public boolean getUserKey(String key, boolean def) {
        return userPrefs.getBoolean(key,def);
    }

    /**
        Get a user preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public byte[] getUserKey(String key, byte[] def) {
        return userPrefs.getByteArray(key,def);
    }
    
    /**
        Get a user preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public double getUserKey(String key, double def) {
        return userPrefs.getDouble(key,def);
    }
    
    /**
        Get a user preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public float getUserKey(String key, float def) {
        return userPrefs.getFloat(key,def);
    }
    
    /**
        Get a user preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public int getUserKey(String key, int def) {
        return userPrefs.getInt(key,def);
    }
    
    /**
        Get a user preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public long getUserKey(String key, long def) {
        return userPrefs.getLong(key,def);
    }

    /**
        Create a preference that is user related.
        @param key the key
        @param value the value
     */
    public void setUserKey(String key, String value) {
        userPrefs.put(key,value);
    }

    /**
        Create a preference that is user related.
        @param key the key
        @param value the value
     */
    public void setUserKey(String key, boolean value) {
        userPrefs.putBoolean(key,value);
    }

    /**
        Create a preference that is user related.
        @param key the key
        @param value the value
     */
    public void setUserKey(String key, byte[] value) {
        userPrefs.putByteArray(key,value);
    }

    /**
        Create a preference that is user related.
        @param key the key
        @param value the value
     */
    public void setUserKey(String key, double value) {
        userPrefs.putDouble(key,value);
    }

    /**
        Create a preference that is user related.
        @param key the key
        @param value the value
     */
    public void setUserKey(String key, float value) {
        userPrefs.putFloat(key,value);
    }

    /**
        Create a preference that is user related.
        @param key the key
        @param value the value
     */
    public void setUserKey(String key, int value) {
        userPrefs.putInt(key,value);
    }

    /**
        Create a preference that is user related.
        @param key the key
        @param value the value
     */
    public void setUserKey(String key, long value) {
        userPrefs.putLong(key,value);
    }

    /**
        Get a system preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public String getSystemKey(String key, String def) {
        return systemPrefs.get(key,def);
    }

    /**
        Get a system preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public boolean getSystemKey(String key, boolean def) {
        return systemPrefs.getBoolean(key,def);
    }

    /**
        Get a system preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public byte[] getSystemKey(String key, byte[] def) {
        return systemPrefs.getByteArray(key,def);
    }
    
    /**
        Get a system preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public double getSystemKey(String key, double def) {
        return systemPrefs.getDouble(key,def);
    }
    
    /**
        Get a system preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public float getSystemKey(String key, float def) {
        return systemPrefs.getFloat(key,def);
    }
    
    /**
        Get a system preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public int getSystemKey(String key, int def) {
        return systemPrefs.getInt(key,def);
    }
    
    /**
        Get a system preference.
        @param key the key
        @param def the default value
        @return the value of the preference
     */
    public long getSystemKey(String key, long def) {
        return systemPrefs.getLong(key,def);
    }

    /**
        Create a preference that is system related.
        @param key the key
        @param value the value
     */
    public void setSystemKey(String key, String value) {
        systemPrefs.put(key,value);
    }

    /**
        Create a preference that is system related.
        @param key the key
        @param value the value
     */
    public void setSystemKey(String key, boolean value) {
        systemPrefs.putBoolean(key,value);
    }

    /**
        Create a preference that is system related.
        @param key the key
        @param value the value
     */
    public void setSystemKey(String key, byte[] value) {
        systemPrefs.putByteArray(key,value);
    }

    /**
        Create a preference that is system related.
        @param key the key
        @param value the value
     */
    public void setSystemKey(String key, double value) {
        systemPrefs.putDouble(key,value);
    }

    /**
        Create a preference that is system related.
        @param key the key
        @param value the value
     */
    public void setSystemKey(String key, float value) {
        systemPrefs.putFloat(key,value);
    }

    /**
        Create a preference that is system related.
        @param key the key
        @param value the value
     */
    public void setSystemKey(String key, int value) {
        systemPrefs.putInt(key,value);
    }

    /**
        Create a preference that is system related.
        @param key the key
        @param value the value
     */
    public void setSystemKey(String key, long value) {
        systemPrefs.putLong(key,value);
    }
}
