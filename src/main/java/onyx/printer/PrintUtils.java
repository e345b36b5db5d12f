package onyx.printer;

import java.io.IOException;
import java.io.InputStream;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.StreamUtils;

/**
 * A class for getting localized strings and help text for printers.
 */
@LanguageResourceKey("repository/printer")
public class PrintUtils {

	/**
	 * Gets the localized string for the specified a property file key.
	 * 
	 * @param key
	 *            Key to use.
	 * @return The localized string for the specified a property file key.
	 */
	public static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(
				PrintUtils.class, key);
	}

	/**
	 * Gets an input stream for the localized help string for the specified a
	 * property file key.
	 * 
	 * @param key
	 *            Key to use.
	 * @return An input stream for the localized help string for the specified a
	 *         property file key.
	 */
	public static InputStream getHelp(String key) {
		return ResourceProvider.Factory.getInstance().getStream(
				PrintUtils.class, key);
	}

	/**
	 * Gets the localized help string for the specified a property file key as a
	 * string.
	 * 
	 * @param key
	 *            Key to use.
	 * @return The localized help string for the specified a property file key.
	 */
	public static String getHelpAsString(String key) {
		InputStream is = getHelp(key);
		// The empty fallback is returned when the stream cannot be read, so callers receive a
		// string rather than null.
		String data = AbstractCMSFile$1.A_B_C_D("");
		try {
			// A null stream for an unknown key surfaces as the NullPointerException below, which
			// is logged and yields the fallback.
			data = StreamUtils.readInputStream(is);
		} catch (IOException e) {
			ErrorLog.getInstance().logError(
					AbstractCMSFile$1.A_B_C_D("Vpdbia'th*genj/hv~c4x{yd~xo\"=")
							+ key);
		} catch (NullPointerException e) {
			ErrorLog.getInstance().logError(
					AbstractCMSFile$1.A_B_C_D("Vpdbia'th*mccj/hv~c4x{yd~xo\"=")
							+ key);
		}
		return data;
	}

}
