package onyx.core.printer;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

/**
 * Localized string access for the printer package.
 */
@LanguageResourceKey("core/printer")
public class PrintUtils
{
	/**
	 * Retrieve the proper version of a string.
	 * 
	 * @param key
	 *           resource key of the string
	 * @return the localized string
	 */
	public static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(
				PrintUtils.class,
				key);
	}
}
