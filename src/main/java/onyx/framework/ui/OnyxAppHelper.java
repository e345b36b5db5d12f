package onyx.framework.ui;

import onyx.framework.utils.DefaultParser;

/**
 * Contains the methods that convert the Strings gotten out of
 * {@link OnyxApp} into other primitive types.  There are also
 * methods to put these primitive types back into the properties file.
 */
public class OnyxAppHelper
    {
    /**
     * Put a boolean value into the properties file.
     * @param key The key for the given boolean.
     * @param boolValue The boolean that we want to convert to a string in the
     *	property structure.
     */
    public static void setBoolProperty(String key, boolean boolValue)
    	{
        OnyxApp.setProperty (key, Boolean.toString (boolValue));
    	}

    /**
     * Get a boolean out of OnyxApp represented as a property.
     * @param key The key for the boolean in the property system.
     * @return a given boolean from the property class, or the default value if
     *        the property is not set.
     */
    public static Boolean getBoolProperty(String key, boolean defaultVal)
        {
        String val = OnyxApp.getProperty (key, Boolean.toString (defaultVal));
        return Boolean.parseBoolean (val);
        }

    /**
     * Get a boolean out of OnyxApp represented as a property.
     * @param key The key for the boolean in the property system.
     * @return a given boolean from the property class, or null iff the given
     *		string property does not exist. 
     */
    public static Boolean getBoolProperty(String key)
        {
        String val = OnyxApp.getProperty (key);
        if (val != null)
            {
            return Boolean.parseBoolean (val);
            }
        return null;
        }


    /**
     * Put an int value into the properties file.
     * @param key The key for the given int
     * @param intValue The int that we want to convert to a string in the
     *	property structure.
     */
    public static void setIntProperty(String key, int intValue)
    	{
        OnyxApp.setProperty (key, Integer.toString (intValue));
    	}

    /**
     * Get an int out of OnyxApp represented as a property.
     * @param key The key for the int in the property system.
     * @return a given int from the property class, or the default value if
     *         the property is not set or cannot be parsed.
     */
    public static Integer getIntProperty(String key, int defaultVal)
        {
        String val = OnyxApp.getProperty (key, Integer.toString (defaultVal));
        return DefaultParser.parseIntDefault(val, defaultVal);
        }

    /**
     * Get an int out of OnyxApp represented as a property.
     * @param key The key for the int in the property system.
     * @return a given int from the property class, or null iff the given string
     *		property does not exist or cannot be parsed.
     */
    public static Integer getIntProperty(String key)
        {
        String val = OnyxApp.getProperty (key);
        if (val != null)
            {
            try
                {
                return Integer.parseInt (val);
                }
            catch (NumberFormatException nfe)
                {
                return null;
                }
            }
        return null;
        }


    /**
     * Put a double value into the properties file.
     * @param key The key for the given double
     * @param doubleValue The double that we want to convert to a string in the
     *	property structure.
     */
    public static void setDoubleProperty(String key, double doubleValue)
    	{
        OnyxApp.setProperty (key, Double.toString (doubleValue));
    	}

    /**
     * Get a double out of OnyxApp represented as a property.
     * @param key The key for the double in the property system.
     * @return a given double from the property class, or the default value if
     *         the property is not set or cannot be parsed.
     */
    public static Double getDoubleProperty(String key, double defaultVal)
        {
        String val = OnyxApp.getProperty (key, Double.toString (defaultVal));
        return DefaultParser.parseDoubleDefault(val, defaultVal);
        }

    /**
     * Get a double out of OnyxApp represented as a property.
     * @param key The key for the double in the property system.
     * @return a given double from the property class, or null iff the given
     *		string property does not exist or cannot be parsed. 
     */
    public static Double getDoubleProperty(String key)
        {
        String val = OnyxApp.getProperty (key);
        if (val != null)
            {
            try
                {
                return Double.parseDouble (val);
                }
            catch (NumberFormatException nfe)
                {
                return null;
                }
            }
        return null;
        }


    /**
     * Put a float value into the properties file.
     * @param key The key for the given float
     * @param floatValue The float that we want to convert to a string in the
     *	property structure.
     */
    public static void setFloatProperty(String key, float floatValue)
    	{
        OnyxApp.setProperty (key, Float.toString (floatValue));
    	}

    /**
     * Get a float out of OnyxApp represented as a property.
     * @param key The key for the float in the property system.
     * @return a given float from the property class, or the default value if
     *         the property is not set or cannot be parsed.
     */
    public static Float getFloatProperty(String key, float defaultVal)
        {
        String val = OnyxApp.getProperty (key, Float.toString (defaultVal));
        return DefaultParser.parseFloatDefault(val, defaultVal);
        }

    /**
     * Get a float out of OnyxApp represented as a property.
     * @param key The key for the float in the property system.
     * @return a given float from the property class, or null iff the given
     *		string property does not exist or cannot be parsed. 
     */
    public static Float getFloatProperty(String key)
        {
        String val = OnyxApp.getProperty (key);
        if (val != null)
            {
            try
                {
                return Float.parseFloat (val);
                }
            catch (NumberFormatException nfe)
                {
                return null;
                }
            }
        return null;
        }

    /**
     * Put a long value into the properties file.
     * @param key The key for the given long
     * @param longValue The long that we want to convert to a string in the
     *	property structure.
     */
    public static void setLongProperty(String key, long longValue)
    	{
        OnyxApp.setProperty (key, Long.toString(longValue));
    	}
    
    /**
     * Get a long out of OnyxApp represented as a property.
     * @param key The key for the long in the property system.
     * @return a given long from the property class, or the default value if
     *         the property is not set or cannot be parsed.
     */
    public static Long getLongProperty(String key, long defaultVal)
        {
        String val = OnyxApp.getProperty (key, Long.toString (defaultVal));
        return DefaultParser.parseLongDefault(val, defaultVal);
        }

    /**
     * Get a long out of OnyxApp represented as a property.
     * @param key The key for the long in the property system.
     * @return a given long from the property class, or null iff the given
     *		string property does not exist or cannot be parsed. 
     */
    public static Long getLongProperty(String key)
        {
        String val = OnyxApp.getProperty (key);
        if (val != null)
            {
            try
                {
                return Long.parseLong (val);
                }
            catch (NumberFormatException nfe)
                {
                return null;
                }
            }
        return null;
        }

    /**
     * Put a short value into the properties file.
     * @param key The key for the given short
     * @param shortValue The short that we want to convert to a string in the
     *	property structure.
     */
    public static void setShortProperty(String key, short shortValue)
    	{
        OnyxApp.setProperty (key, Short.toString(shortValue));
    	}
    
    /**
     * Get a short out of OnyxApp represented as a property.
     * @param key The key for the short in the property system.
     * @return a given short from the property class, or the default value if
     *         the property is not set or cannot be parsed.
     */
    public static Short getShortProperty(String key, short defaultVal)
        {
        String val = OnyxApp.getProperty (key, Short.toString (defaultVal));
        return DefaultParser.parseShortDefault(val, defaultVal);
        }

    /**
     * Get a short out of OnyxApp represented as a property.
     * @param key The key for the short in the property system.
     * @return a given short from the property class, or null iff the given
     *		string property does not exist or cannot be parsed. 
     */
    public static Short getShortProperty(String key)
        {
        String val = OnyxApp.getProperty (key);
        if (val != null)
            {
            try
                {
                return Short.parseShort (val);
                }
            catch (NumberFormatException nfe)
                {
                return null;
                }
            }
        return null;
        }

    } // end of class
