package onyx.framework.localization;

import java.io.InputStream;

/**
 * Gives the language resources (strings and streams) of a class for the current locale.
 * Screens reach it through {@link Factory#getInstance()}.
 */
public interface ResourceProvider
{
	/** The string of the class' resources with the given key, for the current locale. */
	public String getString(Class<?> forClass, String entry);

	/** The named resource stream of the class, for the current locale, or null. */
	public InputStream getStream(Class<?> forClass, String entry);

	public static class Factory
	{
		private static ResourceProvider instance;

		/**
		 * Returns the shared provider: a repository that loads the class resources through
		 * the basic loader, for the default locale.
		 */
		public static synchronized ResourceProvider getInstance()
		{
			// Made on the first call. The method is synchronized, so threads calling at once still
			// share one instance.
			if (instance == null)
				instance = new BasicResourceRepository(new BasicResourceLoader());
			return instance;
		}
	}
}
