/*
 * Loads per-class localization resources from the system class path, with paths that start from
 * the key in the class's LanguageResourceKey annotation. getStrings parses an XML resource for a
 * class and locale into a ResourceKey map. getStream opens any named entry. Both build their paths
 * through getEntryKey, and getLocaleEntryKey first asks LocaleUtilities for a locale-specific
 * entry name.
 */
package onyx.framework.localization;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

public class BasicResourceLoader implements ResourceLoader
{
	public static final String DEFAULT_FILE = "";

	/**
	 * Returns the string resources for the class and locale, or null if none could be loaded.
	 */
	public HashMap<ResourceKey, String> getStrings(Class<?> forClass, Locale locale)
	{
		// Stays null both when the class has no annotation key and when the resource is missing,
		// so callers cannot tell these cases apart.
		HashMap<ResourceKey, String> resources = null;

		String classKey = getClassKey(forClass);
		if (classKey != null)
		{
			IResourceParser parser = new XMLResourceParser();
			InputStream inputStream;

			if (locale == null)
				inputStream = ClassLoader.getSystemResourceAsStream(getEntryKey(forClass, Listener.A_B_C_D("")));
			else
				inputStream = ClassLoader.getSystemResourceAsStream(getLocaleEntryKey(forClass, locale, Listener.A_B_C_D("")));

			if (inputStream != null)
			{
				parser.parse(inputStream);
				// With no locale, the parser is asked for its English resources.
				resources = parser.getResources((locale == null) ? Locale.ENGLISH : locale);
			}
		}
		else
			ErrorLog.getInstance().logError(Listener.A_B_C_D("") + forClass + Listener.A_B_C_D(""));

		return resources;
	}

	public InputStream getStream(Class<?> classClass, Locale locale, String name)
	{
		InputStream inputStream;

		// The key is null when the class has no annotation key.
		String key = (locale == null) ? getEntryKey(classClass, name) : getLocaleEntryKey(classClass, locale, name);

		// A null key makes the class-path lookup throw NullPointerException; the catch turns that
		// into a null stream.
		try
		{
			inputStream = null;
			inputStream = ClassLoader.getSystemResourceAsStream(key);
		}
		catch (NullPointerException npe)
		{
			inputStream = null;
		}

		return inputStream;
	}

	//Returns the key used to look up translations for the class, taken from its
	//@LanguageResourceKey annotation, or null if it has none.
	public String getClassKey(Class<?> forClass)
	{
		if (forClass == null) return null;
		LanguageResourceKey resource = forClass.getAnnotation(LanguageResourceKey.class);

		if (resource != null) return resource.value();
		else return null;
	}

	private String getEntryKey(Class<?> forClass, String entry)
	{
		String category = getClassKey(forClass);
		if (category != null)
		{
			// The path is a prefix, then the category, then one of two separators picked by
			// comparing the category with a fixed string, then the entry name.
			return Listener.A_B_C_D("") + category + ((category.equals(Listener.A_B_C_D(""))) ? Listener.A_B_C_D("") : Listener.A_B_C_D("")) + entry;
		}
		else return null;
	}

	private String getLocaleEntryKey(Class<?> forClass, Locale locale, String entry)
	{
		// The entry name is made locale-specific before the class prefix is added.
		String key = LocaleUtilities.getLocaleResource(locale, entry);
		return getEntryKey(forClass, key);
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName();
	}
}
