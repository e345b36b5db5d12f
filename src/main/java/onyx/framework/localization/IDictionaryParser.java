package onyx.framework.localization;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.Listener;

/**
 * interface to read a dictionary from an InputStream (eg. a FileStream)
 */
public interface IDictionaryParser {

	/**
	 * parse the data from the given stream
	 * @param source inputStream to parse
	 * @return true if parsing was successful
	 */
	public boolean parse(InputStream source);

	/**
	 * returns all translations for a given base dictionary key, may return empty map
	 * 
	 * @param base key to get entries for
	 * @return translations of the key
	 */
	public Map<Locale, DictionaryKey> getEntries(DictionaryKey base);

	/**
	 * returns all the dictionary keys contained in the dictionary
	 * 
	 * @return set of all keys
	 */
	public Set<DictionaryKey> getEntries();

	/**
	 * returns a set of all locales for which translations are given
	 * 
	 * @return set of all locales
	 */
	public Set<Locale> getLocales();

	/**
	 * returns the language of the basic entries
	 * 
	 * @return base language
	 */
	public Locale getBaseLocale();

	public static class Factory {
		public static IDictionaryParser getParser(String type) {
			IDictionaryParser parser = null;
			if(type.equalsIgnoreCase(Listener.A_B_C_D("")))
				parser = new TMXDictionaryParser();
			else 
				parser = new XMLDictionaryParser();
			return parser;
		}
	}
}
