/*
 * A SAX handler that reads dictionary XML in which each entry element sits inside language,
 * country and optional variant elements. Each entry's trimmed text and context are stored under
 * its integer id in a map for the Locale built from that nesting. After parsing, each base-locale
 * (English) entry is linked to the entries with the same id in every other locale, and that link
 * map backs the getEntries lookups. parse must run before the getters, and handler fields track
 * the nesting while the callbacks fire.
 */
package onyx.framework.localization;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import onyx.framework.utils.ErrorLog;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.Listener;

/**
 * A SAX-based implementation of an IDictionaryParser which reads dictionary
 * XML into per-locale maps of DictionaryKey objects.
 * 
 */
public class XMLDictionaryParser extends DefaultHandler implements IDictionaryParser {
	
	/**
	 * Per-locale entries keyed by the id attribute; the base locale is included.
	 */
	protected HashMap<Locale, HashMap<Integer, DictionaryKey>> map;
	/**
	 * Base-locale key to its same-id entries in the other locales; the base locale itself is never
	 * an inner key.
	 */
	protected HashMap<DictionaryKey, HashMap<Locale, DictionaryKey>> mapSet;
	/**
	 * Values from the currently open language, country and variant elements; each is reset to null
	 * when its element closes.
	 */
	protected String parserLanguage, parserCountry, parserVariant;
	/**
	 * Collects character data between element events; it is reset at every closing tag inside the
	 * dictionary element.
	 */
	protected StringBuffer buffer = new StringBuffer();
	protected Integer id;
	protected String context, country, language;
	protected Locale baseLocale = Locale.ENGLISH;
	/**
	 * Only elements seen while this is true update parser state, so markup outside the dictionary
	 * element is ignored.
	 */
	protected boolean isDictionary = false;
	
	protected static final String DICTIONARY = "DICTIONARY",
		LANGUAGE = "LANGUAGE",
		COUNTRY  = "COUNTRY",
		VARIANT  = "VARIANT",
		ENTRY  = "ENTRY", 
		ID = "",
		NAME    = "name", 
		STRING  = "string", 
		CONTEXT = "context";

	/**
	 * Construct the parser.
	 */
	public XMLDictionaryParser() {
		map = new HashMap<Locale, HashMap<Integer, DictionaryKey>>();
		mapSet = new HashMap<DictionaryKey, HashMap<Locale, DictionaryKey>>();
	}

	/**
	 * Decode the given InputStream into the map data structure.
	 * @param inputStream
	 * @return true if successful, false otherwise
	 */
	public boolean parse(InputStream inputStream) {
		
		if (inputStream == null) {
			ErrorLog.getInstance().logWarning(getClass() + Listener.A_B_C_D(""));
			return false;
		}

		map.clear();
		
		
		final InputSource inputSource = new InputSource(inputStream);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// keep external entities out of the parsed document
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException | SAXException e) {
			// the parser does not support these features; keep its defaults
		}
		SAXParser parser = null;
		try {
			parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(this);
			// Parsing runs startElement, characters and endElement on this object, which fills
			// map.
			reader.parse(inputSource);
		}
		catch (ParserConfigurationException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
			return false;
		}
		catch (SAXParseException spe) {
			ErrorLog.getInstance().logWarning(spe.getMessage());
			return false;
		}
		catch (SAXException se) {
			ErrorLog.getInstance().logWarning(se.getMessage());
			return false;
		}
		catch (IOException ioe) {
			ErrorLog.getInstance().logWarning(ioe.getMessage());
			return false;
		}
		catch (NumberFormatException e) {
			ErrorLog.getInstance().logWarning(e.getMessage());
			return false;
		}

		//create mapSet
		if(map.containsKey(getBaseLocale())){
		
			Locale baseLocale = getBaseLocale();
			HashMap<Integer, DictionaryKey> baseMap = map.get(baseLocale);
			HashMap<Locale, DictionaryKey> tmpMap = new HashMap<Locale, DictionaryKey>();

			for(Map.Entry<Integer, DictionaryKey> entry : baseMap.entrySet()){
				// tmpMap is reused across entries and copied on insert; without the copy every
				// base key would share one map that is cleared on each pass.
				tmpMap.clear();
			
				for(Locale locale : getLocales()){
					if(locale.equals(baseLocale))
						continue;
					
					// Example: base id 3 is "Open", German id 3 is "Öffnen", French has no id 3;
					// the result is the link "Open" → {de: "Öffnen"}.
					DictionaryKey tmpDictionarykey = map.get(locale).get(entry.getKey());
					
					if(tmpDictionarykey != null)
						tmpMap.put(locale, tmpDictionarykey);
				}
				
				mapSet.put(entry.getValue(), new HashMap<Locale, DictionaryKey>(tmpMap));
			}
		}
		// True only if at least one base entry was linked; a well-formed file without base-locale
		// entries still returns false.
		return !mapSet.isEmpty();
	}

	/**
	 * Retrieve the HashMap containing all entries for the given key.
	 * @param key
	 * @return the set of entries for key
	 */
	public HashMap<Locale, DictionaryKey> getEntries(DictionaryKey key) {
		// Returns null for a key that is not a base-locale entry.
		return mapSet.get(key);
	}

	/**
	 * Retrieve the set of keys contained in this dictionary.
	 * @return a Set<DictionaryKey> of contained keys
	 */
	public Set<DictionaryKey> getEntries() {
		// A live view of the linked base keys, not a copy.
		return mapSet.keySet();
	}

	/**
	 * Retrieve the set of locales contained in this dictionary
	 * @return a Set<Locale> of contained locales
	 */
	public Set<Locale> getLocales() {
		// A live view that includes the base locale.
		return map.keySet();
	}
	
	public Locale getBaseLocale()
	{
		return this.baseLocale;
	}
	
	protected boolean inContext() {
		// True for a language alone, or for a language with a country; a variant under a language
		// with no country gives false, and entries there are dropped.
		if (parserLanguage != null) {
			if (parserCountry == null && parserVariant == null)
				return true;
			else if (parserCountry != null)
				return true;
		}
		return false;
	}

	public void characters(char [] ch, int start, int length){
		// A text node may arrive over several calls, so chunks are appended rather than replacing
		// the buffer.
		buffer.append(ch,start,length);
	}
	
	public void startElement(String namespaceURI,
			String sName, // simple name
			String qualifiedName, // qualified name
			Attributes attributes) {
		// The name is uppercased first, so element matching ignores case.
		qualifiedName = qualifiedName.toUpperCase();
		
		if(qualifiedName.equals(Listener.A_B_C_D(""))) {
			isDictionary = true;
		}		
		if(isDictionary) {

			if (qualifiedName.equals(Listener.A_B_C_D("MAMEREBC"))) {
				parserLanguage = attributes.getValue(Listener.A_B_C_D(""));
			}
			else if(qualifiedName.equals(Listener.A_B_C_D(""))) {
				parserCountry = attributes.getValue(Listener.A_B_C_D(""));
	
			}
			else if (qualifiedName.equals(Listener.A_B_C_D(""))) {
				parserVariant = attributes.getValue(Listener.A_B_C_D(""));
			}
			else if (qualifiedName.equals(Listener.A_B_C_D(""))) {
				// The id is read when the entry opens and used when it closes; the context may be
				// null.
				id = Integer.parseInt(attributes.getValue(Listener.A_B_C_D("")));
				this.context = attributes.getValue(Listener.A_B_C_D(""));
			}
		}
	}
	
	public void endElement(String namespaceURI, String sName, String qualifiedName){
		qualifiedName = qualifiedName.toUpperCase();
		// Closing the dictionary element clears the flag first, so the buffer is not reset on that
		// tag.
		if(qualifiedName.equals(Listener.A_B_C_D("")))
			isDictionary = false;
		
		if(isDictionary) {
			
			if (qualifiedName.equals(Listener.A_B_C_D("MAMEREBC"))) {
				parserLanguage = null;
			}
			else if(qualifiedName.equals(Listener.A_B_C_D(""))) {
				parserCountry = null;
			}
			else if (qualifiedName.equals(Listener.A_B_C_D(""))) {
				parserVariant = null;
			}
			else if (qualifiedName.equals(Listener.A_B_C_D("")) && inContext()) {
				String lang = parserLanguage == null ? Listener.A_B_C_D("") : parserLanguage;
				String country = parserCountry == null ? Listener.A_B_C_D("") : parserCountry;
				String variant = parserVariant == null ? Listener.A_B_C_D("") : parserVariant;
				//create locale object
				Locale locale = new Locale(lang, country, variant);
				//create hashmap
				if(!map.containsKey(locale))
					map.put(locale, new HashMap<Integer, DictionaryKey>());
				//add string to hashmap
				map.get(locale).put(id, new DictionaryKey(buffer.toString().trim(),context));
			}
			buffer.setLength(0);
		}
	}
}
