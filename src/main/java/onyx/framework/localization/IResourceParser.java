package onyx.framework.localization;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import unnamed.Listener;

/**
 * interface for an object capable of reading resources from an externally stored file
 * into a LanguageResourceFile
 */
public interface IResourceParser {

	/**
	 * initiates parsing of the given stream
	 * @param source stream to load resources from
	 * @return true if resource parsing was successful
	 */
	public boolean parse(InputStream source);

	/**
	 * returns all the mappings from resource keys to strings for a locale
	 * @param lang language of the wanted resources
	 * @return resources for the given locale
	 */
	public HashMap<ResourceKey,String> getResources(Locale lang);

	/**
	 * shows which locales are available in this parser
	 * @return set of locales
	 */
	public Set<Locale> getLocales();

	public static class Factory {
		/**
		 * get a resource parser from a name string
		 * @param type name of resource type
		 * @return new resource parser
		 */
		public static IResourceParser getParser(String type) {
			IResourceParser resource=null;
			if(type.equalsIgnoreCase(Listener.A_B_C_D("")))
				resource = new XLIFFResourceParser();
			else resource = new XMLResourceParser();
			return resource;
		}
	}
}
