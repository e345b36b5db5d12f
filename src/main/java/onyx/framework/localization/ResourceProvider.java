package onyx.framework.localization;

import java.io.InputStream;
import java.util.Locale;

/**
 * Gives the language resources (strings and streams) of a class for the current locale.
 * Screens reach it through {@link Factory#getInstance()}.
 */
public interface ResourceProvider
{
	public String getString(Class<?> forClass, String entry);

	public String getString(Class<?> forClass, Locale locale, String entry);

	public InputStream getStream(Class<?> forClass, String entry);

	public InputStream getStream(Class<?> forClass, Locale locale, String entry);

	public void setLocale(Locale locale);

	public static class Factory
	{
		private static ResourceProvider instance;

		/**
		 * Returns the shared provider: a repository that loads the class resources through
		 * the basic loader, for the default locale.
		 */
		public static synchronized ResourceProvider getInstance()
		{
			if (instance == null)
				instance = new BasicResourceRepository(new BasicResourceLoader());
			return instance;
		}
	}
}
