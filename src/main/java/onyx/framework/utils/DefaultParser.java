package onyx.framework.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

import unnamed.Listener;

/**
 * Converts a string to the primitive it represents, ignoring locale data.
 *
 */
public final class DefaultParser 
{
	/**
	 * Converts a string representation to a short primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @return a short primitive, or 0 on error
	 */
	public static short parseShort(String str)
	{
		short retValue = 0;

		retValue = parseShortDefault(str, (short) 0);
		
		return retValue;
	}
	
	/**
	 * Converts a string representation to a short primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @param defaultValue
	 * @return a short primitive, or defalutValue on error
	 */
	public static short parseShortDefault(String str, short defaultValue)
	{
		short retValue = defaultValue;
		
		if (str == null)
		{
			return retValue;
		}
		
		try
		{
			retValue = Short.parseShort(str);
		} 
		catch (NumberFormatException nfe)
		{
			try
			{
				NumberFormat nf = DecimalFormat.getNumberInstance();
				Number num = nf.parse(str);
				
				retValue = num.shortValue();
				if (retValue != num.longValue())
					retValue = defaultValue;
			}
			catch (ParseException pe)
			{
				ErrorLog.getInstance().logError(Listener.A_B_C_D("") + str + Listener.A_B_C_D("")); //$NON-NLS-1$ //$NON-NLS-2$
				retValue = defaultValue;
			}
		}
		
		return retValue;
	}
	
	/**
	 * Converts a string representation to a short primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @param radix
	 * @return a short primitive, or 0 on error
	 */
	public static short parseShort(String str, int radix)
	{
		short retValue = 0;

		retValue = parseShortDefault(str, radix, (short) 0);
		
		return retValue;
	}
	
	/**
	 * Converts a string representation to a short primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @param radix
	 * @param defaultValue
	 * @return a short primitive, or defalutValue on error
	 */
	public static short parseShortDefault(String str, int radix, short defaultValue)
	{
		short retValue = defaultValue;
		
		if (str == null)
		{
			return retValue;
		}
		
		try
		{
			retValue = Short.parseShort(str, radix);
		} 
		catch (NumberFormatException nfe)
		{
			ErrorLog.getInstance().logError(Listener.A_B_C_D("") + str + Listener.A_B_C_D("")); //$NON-NLS-1$ //$NON-NLS-2$
			retValue = defaultValue;
		}
		
		return retValue;
	}
	
	/**
	 * Converts a string representation to an int primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @return an int primitive, or 0 on error
	 */
	public static int parseInt(String str)
	{
		int retValue = 0;
		
		retValue = parseIntDefault(str, 0);
		
		return retValue;
	}
	
	/**
	 * Converts a string representation to an int primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @param radix
	 * @return an int primitive, or 0 on error
	 */
	public static int parseInt(String str, int radix)
	{
		int retValue = 0;
		
		retValue = parseIntDefault(str,radix,0);
		
		return retValue;
	}
	
	/**
	 * Converts a string representation to an int primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @param defaultValue
	 * @return an int primitive, or defaultValue on error
	 */
	public static int parseIntDefault(String str, int defaultValue)
	{
		int retValue = defaultValue;
		if (str == null)
		{
			return retValue;
		}
		
		try
		{
			retValue = Integer.parseInt(str);
		} 
		catch (NumberFormatException nfe)
		{
			try
			{
				NumberFormat nf = DecimalFormat.getNumberInstance();
				Number num = nf.parse(str);
				
				retValue = num.intValue();
				if (retValue != num.longValue())
					retValue = defaultValue;
			}
			catch (ParseException pe)
			{
				ErrorLog.getInstance().logError(Listener.A_B_C_D("") + str + Listener.A_B_C_D("")); //$NON-NLS-1$ //$NON-NLS-2$
				retValue = defaultValue;
			} 
		}
		return retValue;
	}
	
	/**
	 * Converts a string representation to an int primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @param radix
	 * @param defaultValue
	 * @return an int primitive, or defaultValue on error
	 */
	public static int parseIntDefault(String str, int radix, int defaultValue)
	{
		int retValue = defaultValue;
		if (str == null)
		{
			return retValue;
		}
		
		try
		{
			retValue = Integer.parseInt(str, radix);
		} 
		catch (NumberFormatException nfe)
		{
			ErrorLog.getInstance().logError(Listener.A_B_C_D("") + str + Listener.A_B_C_D("")); //$NON-NLS-1$ //$NON-NLS-2$
			retValue = defaultValue;
		}
		
		return retValue;
	}
	
	/**
	 * Converts a string representation to an long primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @return a long primitive, or 0 on error
	 */
	public static long parseLong(String str)
	{
		long retValue = 0;
		
		retValue = parseLongDefault(str,0);
		
		return retValue;
	}
	
	/**
	 * Converts a string representation to an long primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @param radix
	 * @return a long primitive, or 0 on error
	 */
	public static long parseLong(String str, int radix)
	{
		long retValue = 0;

		retValue = parseLongDefault(str,radix,0);
		
		return retValue;
	}
	
	/**
	 * Converts a string representation to an long primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @param defaultValue
	 * @return a long primitive, or defaultValue on error
	 */
	public static long parseLongDefault(String str, long defaultValue)
	{
		long retValue = defaultValue;
		if (str == null)
		{
			return retValue;
		}
		
		try
		{
			retValue = Long.parseLong(str);
		} 
		catch (NumberFormatException nfe)
		{
			try
			{
				NumberFormat nf = DecimalFormat.getNumberInstance();
				Number num = nf.parse(str);
				
				retValue = num.longValue();
			}
			catch (ParseException pe)
			{
				ErrorLog.getInstance().logError(Listener.A_B_C_D("") + str + Listener.A_B_C_D("")); //$NON-NLS-1$ //$NON-NLS-2$
				retValue = defaultValue;
			}
		}
		return retValue;
	}
	
	/**
	 * Converts a string representation to an long primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @param radix
	 * @param defaultValue
	 * @return a long primitive, or defaultValue on error
	 */
	public static long parseLongDefault(String str, int radix, long defaultValue)
	{
		long retValue = defaultValue;
		if (str == null)
		{
			return retValue;
		}
		
		try
		{
			retValue = Long.parseLong(str, radix);
		}
		catch (NumberFormatException nfe)
		{
			ErrorLog.getInstance().logError(Listener.A_B_C_D("") + str + Listener.A_B_C_D("")); //$NON-NLS-1$ //$NON-NLS-2$
			retValue = defaultValue;
		}
		
		return retValue;
	}
	
	/**
	 * Converts a string representation to an float primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @return an float primitive, or 0 on error
	 */
	public static float parseFloat(String str)
	{
		float retValue = 0;
		
		retValue = parseFloatDefault(str,0);
		
		return retValue;
	}
	
	/**
	 * Converts a string representation to an float primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @param defaultValue
	 * @return a float primitive, or defaultValue on error
	 */
	public static float parseFloatDefault(String str, float defaultValue)
	{
		float retValue = defaultValue;
		if (str == null)
		{
			return retValue;
		}
		
		try
		{
			retValue = Float.parseFloat(str);
		}
		catch (NumberFormatException nfe)
		{
			try
			{
				NumberFormat nf = DecimalFormat.getNumberInstance();
				Number num = nf.parse(str);
				
				retValue = num.floatValue();
			}
			catch (ParseException pe)
			{
				ErrorLog.getInstance().logError(Listener.A_B_C_D("") + str + Listener.A_B_C_D("")); //$NON-NLS-1$ //$NON-NLS-2$
				retValue = defaultValue;
			}
		}
		return retValue;
	}
	
	/**
	 * Converts a string representation to an double primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @return an double primitive, or 0 on error
	 */
	public static double parseDouble(String str)
	{
		double retValue = 0;
		
		retValue = parseDoubleDefault(str,0);
		
		return retValue;
	}
	
	/**
	 * Converts a string representation to an double primitive, ignoring 
	 * locale data. 
	 * 
	 * @param str
	 * @param defaultValue
	 * @return a double primitive, or defaultValue on error
	 */
	public static double parseDoubleDefault(String str, double defaultValue)
	{
		double retValue = defaultValue;
		if (str == null)
		{
			return retValue;
		}
		
		try
		{
			retValue = Double.parseDouble(str.replace(',', '.')); // assume we want a '.' for format
		}
		catch (NumberFormatException nfe)
		{
			try
			{
				NumberFormat nf = DecimalFormat.getNumberInstance();
				Number num = nf.parse(str);
				
				retValue = num.doubleValue();
			}
			catch (ParseException pe)
			{
				ErrorLog.getInstance().logError(Listener.A_B_C_D("") + str + Listener.A_B_C_D("")); //$NON-NLS-1$ //$NON-NLS-2$
				retValue = defaultValue;
			}
		}
		return retValue;
	}
	
	/**
	 * Takes String with floating point number in the format used by the platform,
	 * and substitutes in '.', a format used internally.  
	 * 
	 * @param inputString
	 * @return the string with '.' as its decimal separator
	 */
	public static String standardizeFloat(String inputString)
	{
		DecimalFormat myDecimalFormat = new DecimalFormat();
		DecimalFormatSymbols dsym = myDecimalFormat.getDecimalFormatSymbols();
		
		if (dsym != null)
		{
			char decimalSeparator = dsym.getDecimalSeparator();
			if (decimalSeparator == '.')
				return inputString;
			else 
				return inputString.replace(decimalSeparator , '.');
		}
		else
			return inputString;
	}
}
