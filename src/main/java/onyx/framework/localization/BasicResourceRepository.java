package onyx.framework.localization;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.JLabel;

import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * Manages retrieving resources for users.
 */
@LanguageResourceKey("")
public class BasicResourceRepository implements ResourceProvider
{
	private CustomMap map;
	private Locale locale;
	private ResourceLoader loader;
	private Locale[] locales;
	private FontRenderContext frc;
	private Font font;
	//When set, no fallback locales are tried.
	private boolean chineseOnly;
	private boolean latamOnly;

	public BasicResourceRepository(ResourceLoader loader)
	{
		this(loader, Locale.getDefault());
	}

	public BasicResourceRepository(ResourceLoader loader, Locale tLocale)
	{
		this.loader = loader;
		this.map = new CustomMap();
		this.locale = tLocale;

		URL url;
		if ((url = ClassLoader.getSystemClassLoader().getResource(Listener.A_B_C_D(""))) != null)
			ErrorLog.getInstance().logConfig(Listener.A_B_C_D("") + url.toString());

		InputStream inputStream = getStream(BasicResourceRepository.class, null, Listener.A_B_C_D(""));
		TranslationsFile transFile = new TranslationsFile(inputStream);
		this.locales = transFile.getLocales();

		if (inputStream != null &&
				(tLocale.getVariant().equals(Listener.A_B_C_D("")) || tLocale.getVariant().equals(Listener.A_B_C_D(""))))
			ErrorLog.getInstance().logDebug(Listener.A_B_C_D(""));
	}

	public void setLocale(Locale tLocale)
	{
		this.locale = tLocale;
	}

	public InputStream getStream(Class<?> classClass, String entry)
	{
		return getStream(classClass, locale, entry);
	}

	public InputStream getStream(Class<?> classClass, Locale locale, String entry)
	{
		InputStream inputStream = loader.getStream(classClass, locale, entry);
		Locale loadLocale = null;
		LinkedList<Locale> fallbacks = null;

		loadLocale = locale;

		//Chinese only uses Chinese resources as a fallback to same locale (e.g. Hong Kong falls back to Hong Kong).
		if (!chineseOnly && !latamOnly)
		{
			if (inputStream == null)
			{
				fallbacks = new LinkedList<Locale>();
				//Using loadLocale to ensure given locale is not tampered with.
				do
				{
					loadLocale = getNext(loadLocale);
					if (loadLocale != null) fallbacks.add(loadLocale);
					inputStream = loader.getStream(classClass, loadLocale, entry);
				}
				//If the locale is null then already reaches fallback.
				while (inputStream == null && loadLocale != null);
			}
		}

		if (inputStream == null || (locale != null && loadLocale == null &&
				(!locale.equals(Locale.ENGLISH) && !locale.equals(Locale.US))))
		{
			String fallbackString = (locale == null) ? Listener.A_B_C_D("") : locale.toString();
			if (fallbacks != null)
			{
				for (Locale fallback : fallbacks)
					fallbackString += Listener.A_B_C_D("") + fallback.toString();
			}

			if (inputStream == null)
				ErrorLog.getInstance().logDebug(Listener.A_B_C_D("") + entry + Listener.A_B_C_D("") + fallbackString +
						Listener.A_B_C_D("") + classClass.getSimpleName() + Listener.A_B_C_D(""));
			else
				ErrorLog.getInstance().logDebug(Listener.A_B_C_D("") + entry + Listener.A_B_C_D("") +
						fallbackString + Listener.A_B_C_D("") + classClass.getSimpleName() + Listener.A_B_C_D(""));
		}
		return inputStream;
	}

	public String getString(Class<?> forClass, String entry)
	{
		//Some variants pick the longest or shortest string across all locales.
		if (!locale.getVariant().equals(Listener.A_B_C_D("")))
		{
			if (locales != null &&
					(locale.getVariant().equals(Listener.A_B_C_D("")) || locale.getVariant().equals(Listener.A_B_C_D(""))))
			{
				return getLongShortString(forClass, entry, locale.getVariant().equals(Listener.A_B_C_D("")));
			}
			// Some variants only wrap the entry instead of translating it.
			else if (locale.getVariant().equals(Listener.A_B_C_D("")))
				return Listener.A_B_C_D("") + entry + Listener.A_B_C_D("");
		}

		return getString(forClass, locale, entry);
	}

	/**
	 * Calls up a string based on the category (the key of the given class),
	 * the locale being used, and the entry.
	 * Loads the resource map if it does not already contain entry for category and desired locale.
	 *
	 * @param locale Locale that the string should correspond to.
	 * @param entry  String that represents the name of the string for category.
	 * @return The corresponding string to locale, category, and entry.
	 */
	public String getString(Class<?> forClass, Locale locale, String entry)
	{
		String value = map.getResource(forClass, locale, new ResourceKey(entry, Listener.A_B_C_D("")));
		Locale loadLocale = null;
		LinkedList<Locale> fallbacks = null;

		loadLocale = locale;

		//Chinese only uses Chinese resources as a fallback to same locale (e.g. Hong Kong falls back to Hong Kong).
		if (!chineseOnly && !latamOnly)
		{
			if (value == null)
			{
				fallbacks = new LinkedList<Locale>();
				//Using loadLocale to ensure given locale is not tampered with.
				do
				{
					loadLocale = getNext(loadLocale);
					if (loadLocale != null) fallbacks.add(loadLocale);
					value = map.getResource(forClass, loadLocale, new ResourceKey(entry, Listener.A_B_C_D("")));
				}
				//If the locale is null then already reaches fallback.
				while (value == null && loadLocale != null);
			}
		}

		if (value == null || (locale != null && loadLocale == null &&
				(!locale.equals(Locale.ENGLISH) && !locale.equals(Locale.US))))
		{
			String fallbackString = (locale == null) ? Listener.A_B_C_D("") : locale.toString();
			if (fallbacks != null)
			{
				for (Locale fallback : fallbacks)
					fallbackString += Listener.A_B_C_D("") + fallback.toString();
			}

			if (value == null)
				ErrorLog.getInstance().logDebug(Listener.A_B_C_D("") + entry + Listener.A_B_C_D("") + fallbackString +
						Listener.A_B_C_D("") + forClass.getSimpleName() + Listener.A_B_C_D(""));
			else
				ErrorLog.getInstance().logDebug(Listener.A_B_C_D("") + entry + Listener.A_B_C_D("") +
						fallbackString + Listener.A_B_C_D("") + forClass.getSimpleName() + Listener.A_B_C_D(""));
		}

		if (value == null) value = Listener.A_B_C_D("") + entry + Listener.A_B_C_D("");

		return value;
	}

	/**
	 * Looks up the entry in the default resources and in every locale from the translations file
	 * and returns the widest or narrowest result when rendered.
	 *
	 * @param longestString true to return the widest string, false for the narrowest.
	 * @return The longest or shortest string.
	 */
	public String getLongShortString(Class<?> forClass, String entry, boolean longestString)
	{
		ArrayList<String> values = new ArrayList<String>();;
		String value;

		value = map.getResource(forClass, null, new ResourceKey(entry, Listener.A_B_C_D("")));
		if (value != null) { values.add(value); }

		for (Locale locale : locales)
		{
			value = map.getResource(forClass, locale, new ResourceKey(entry, Listener.A_B_C_D("")));
			if (value != null) { values.add(value); }
		}

		if (frc == null)
		{
			frc = new FontRenderContext(AffineTransform.getScaleInstance(1, 1), true, true);
			//Widths are measured with the default label font.
			font = new JLabel().getFont();
		}

		String selectedString = null;
		if (values.size() > 0)
		{
			selectedString = values.get(0);
			for (String string : values)
			{
				if (longestString)
				{
					if (font.getStringBounds(string, frc).getWidth() > font.getStringBounds(selectedString, frc).getWidth())
					{
						selectedString = string;
					}
				}
				else if (font.getStringBounds(string, frc).getWidth() < font.getStringBounds(selectedString, frc).getWidth())
				{
					selectedString = string;
				}
			}
		}

		//Adds the safe string if no string was found
		if (selectedString == null)
		{
			selectedString =Listener.A_B_C_D("") + entry + Listener.A_B_C_D("");
			ErrorLog.getInstance().logDebug(Listener.A_B_C_D("") + entry + Listener.A_B_C_D("") +
					forClass.getSimpleName() + Listener.A_B_C_D(""));
		}

		return selectedString;
	}

	private Locale getNext(Locale locale)
	{
		if (locale == null) return null;

		String localeString = locale.getLanguage();
		String country = locale.getCountry();

		if (locale.getVariant().length() > 0)
			return new Locale(localeString, country, Listener.A_B_C_D(""));
		else if (country.length() > 0)
			return new Locale(localeString, Listener.A_B_C_D(""), Listener.A_B_C_D(""));
		else return null;  //no fallbacks for that language
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName();
	}

	private class CustomMap
	{
		HashMap<String, HashMap<Locale, HashMap<ResourceKey, String>>> resourceMap;

		public CustomMap()
		{
			this.resourceMap = new HashMap<String, HashMap<Locale, HashMap<ResourceKey, String>>>();
		}

		/**
		 * Checks whether or not the map with the correct locale and category are already loaded from the loader.
		 *
		 * @return true if the correct resource map is already loaded.
		 */
		public boolean hasMap(Class<?> forClass, Locale locale)
		{
			String classKey = loader.getClassKey(forClass);
			if (classKey == null) return false;

			HashMap<Locale, HashMap<ResourceKey, String>> classMap = resourceMap.get(classKey);
			if (classMap != null)
				return classMap.containsKey(locale);
			else return false;
		}

		private void loadResource(Class<?> forClass, Locale locale)
		{
			//Checks to verify that the resource actually needs to be loaded.
			if (hasMap(forClass, locale)) return;

			HashMap<ResourceKey, String> resources = loader.getStrings(forClass, locale);
			//If resources for that locale and category don't exist, they are not loaded. Ensures
			//map does not contain unnecessary elements.
			if (resources != null)
				addMap(loader.getClassKey(forClass), locale, resources);
		}

		/**
		 * Sets a package map category key with a hash map
		 */
		private void addMap(String category, Locale locale, HashMap<ResourceKey, String> map)
		{
			if (!resourceMap.containsKey(category))
				resourceMap.put(category, new HashMap<Locale, HashMap<ResourceKey, String>>());

			resourceMap.get(category).put(locale, map);
		}

		/**
		 * Returns the resource map corresponding to the class and given locale.
		 * If the map isn't loaded then it returns null.
		 */
		private HashMap<ResourceKey, String> getResources(Class<?> forClass, Locale locale)
		{
			String classKey = loader.getClassKey(forClass);
			if (classKey == null)
				ErrorLog.getInstance().logDebug(
						Listener.A_B_C_D("") + forClass.toString() +
								Listener.A_B_C_D("") + loader.toString() +
								Listener.A_B_C_D(""));

			HashMap<Locale, HashMap<ResourceKey, String>> classMap = resourceMap.get(classKey);
			return (classMap != null) ? classMap.get(locale) : null;
		}

		/**
		 * Returns the corresponding string in the Repository for the given locale, class, and resourcekey.
		 */
		public String getResource(Class<?> forClass, Locale locale, ResourceKey resourceKey)
		{
			//If map doesn't have the resource, loads it.
			if (!hasMap(forClass, locale))
				loadResource(forClass, locale);

			String value = null;
			HashMap<ResourceKey, String> resources = getResources(forClass, locale);

			if (resources != null)
				value = resources.get(resourceKey);

			return value;
		}
	}
}
