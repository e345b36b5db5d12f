package onyx.framework.localization;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * Loads the language resources of a class from where they are stored.
 */
public interface ResourceLoader
{
	/** Returns the string resources for the class and locale, or null if none. */
	public HashMap<ResourceKey, String> getStrings(Class<?> forClass, Locale locale);

	/** Returns the named resource stream for the class and locale, or null if none. */
	public InputStream getStream(Class<?> forClass, Locale locale, String name);

	/** Returns the key under which the class' resources are stored, or null if it has none. */
	public String getClassKey(Class<?> forClass);
}
