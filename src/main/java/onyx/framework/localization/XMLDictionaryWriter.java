/*
 * Writes a DictionaryFile as nested XML, with language blocks holding country blocks that hold
 * variant blocks. setDictionary must be called first: it records the dictionary's locales and
 * builds stringSet, the language → country → variant tree that drives the nesting. write numbers
 * the sorted keys once, then writeResources writes every locale's entries under those shared ids,
 * so a translation carries the same id as its base key.
 */
package onyx.framework.localization;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;

import unnamed.Listener;

/**
 * A class that wraps the writing of a dictionary file using XML data in a 
 * predefined format.
 * 
 */
@SuppressWarnings("deprecation")
public class XMLDictionaryWriter extends XMLWriter implements IDictionaryWriter {
	
	private DictionaryFile df = null;
	/**
	 * Language → country → variants in write order; languages are arranged by parseLocales, while
	 * countries and variants keep first-seen order.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, LinkedHashSet<String>>> stringSet;
	private Set<Locale> locales = null;
	
	/**
	 * Sets the dictionary data to be written to file.
	 * @param df
	 */
	public void setDictionary(DictionaryFile df) {
		this.df = df;
		
		// The locale set is read here, so locales added to the dictionary later are not reflected
		// until setDictionary is called again.
		this.locales = df.getLocales();
		
		parseLocales();
	}
	
	/**
	 * Writes the given dictionary data to the given OutputStream.
	 * @param outputStream
	 * @return true if writing succeeded, false otherwise
	 */
	@Override
	public boolean write(OutputStream outputStream) {
		try {
			final BufferedOutputStream bufOutputStream = new BufferedOutputStream(outputStream);
			final OutputStreamWriter outputWriter = new OutputStreamWriter(bufOutputStream, 
				Listener.A_B_C_D(""));
			writeBOM(bufOutputStream, BOM.UTF8);
			int indentLevel = 0;
			outputWriter.write(getHeaderString(Listener.A_B_C_D("")));
			outputWriter.write(Listener.A_B_C_D(""));
			++indentLevel;
			
			// Sorted keys A, B, C become ids 1, 2, 3, and the LinkedHashMap keeps that order for
			// every locale block.
			Map<DictionaryKey, Integer> keyMap = new LinkedHashMap<DictionaryKey, Integer>();
			LinkedList<DictionaryKey> keys = new LinkedList<DictionaryKey>(df.getEntries());
			// Sorting requires DictionaryKey to be Comparable; it makes the ids independent of the
			// dictionary's set order.
			Collections.sort(keys);
			int idx = 0;
			for(DictionaryKey key : keys) {
				keyMap.put(key, new Integer(++idx));
			}
			
			for(String language : stringSet.keySet()) {
				outputWriter.write(getIndentString(indentLevel));
				outputWriter.write(Listener.A_B_C_D("") + language
					+ Listener.A_B_C_D(""));
				++indentLevel;
				
				Locale locale = new Locale(language, Listener.A_B_C_D(""), 
					Listener.A_B_C_D(""));
				
				boolean containsLangLocale = this.locales.contains(locale);
				
				// Each level first writes entries for the locale at exactly that depth, then nests
				// its children; indent goes from 1 for languages up to 4 for variant entries.
				writeResources(outputWriter, locale, keyMap, indentLevel);
				
				for(String country : stringSet.get(language).keySet()) {
					outputWriter.write(getIndentString(indentLevel));
					outputWriter.write(Listener.A_B_C_D("") + country
						+ Listener.A_B_C_D(""));
					++indentLevel;
					
					locale = new Locale(language, country, Listener.A_B_C_D(""));
					
					boolean containsLangCountryLocale = this.locales.contains(locale);
					
					writeResources(outputWriter, locale, keyMap, indentLevel);
					
					for(String variant : stringSet.get(language).get(country)) {
						outputWriter.write(getIndentString(indentLevel));
						outputWriter.write(Listener.A_B_C_D("") + variant
							+ Listener.A_B_C_D(""));
						++indentLevel;
						
						locale = new Locale(language, country, variant);
						
						boolean containsLangCountryVariantLocale = this.locales.contains(locale);
						
						writeResources(outputWriter, locale, keyMap, indentLevel);
						
						--indentLevel;
						outputWriter.write(getIndentString(indentLevel));
						outputWriter.write(Listener.A_B_C_D(""));
					}
					
					--indentLevel;
					outputWriter.write(getIndentString(indentLevel));
					outputWriter.write(Listener.A_B_C_D(""));
				}
				
				--indentLevel;
				outputWriter.write(getIndentString(indentLevel));
				outputWriter.write(Listener.A_B_C_D(""));
			}
			
			--indentLevel;
			outputWriter.write(Listener.A_B_C_D(""));
			// Closing the writer flushes its encoded bytes to the wrapped streams.
			outputWriter.close();
			bufOutputStream.close();
			outputStream.close();
			return true;
		} catch (FileNotFoundException e) {
			ErrorLog.getInstance().logError(Listener.A_B_C_D("") + 
				XMLDictionaryWriter.class + Listener.A_B_C_D(""));
		} catch (UnsupportedEncodingException e) {
			ErrorLog.getInstance().logError(Listener.A_B_C_D("") + 
				XMLDictionaryWriter.class + Listener.A_B_C_D(""));
		} catch (IOException e) {
			ErrorLog.getInstance().logError(Listener.A_B_C_D("") + 
				XMLDictionaryWriter.class + Listener.A_B_C_D(""));
		}
		return false;
	}
	
	/**
	 * Writes one entry per dictionary key that has a value for the given
	 * locale.
	 * @param outWriter
	 * @param locale
	 * @param keyMap
	 * @param indentLevel
	 * @throws IOException
	 */
	private void writeResources(OutputStreamWriter outWriter, Locale locale,
			Map<DictionaryKey, Integer> keyMap, int indentLevel) throws IOException {
		
		Locale baseLocale = df.getBaseLocale();
		for(Map.Entry<DictionaryKey, Integer> entry : keyMap.entrySet()) {
			DictionaryKey dk = entry.getKey();
			// The base locale writes its own keys; other locales swap in the linked translation
			// and skip keys that have none, so a locale with no translations yields an empty
			// block.
			if(!locale.equals(baseLocale)) {
				dk = df.getEntries(dk).get(locale);
				if(dk == null) {
					continue;
				}
			}
			final int id = entry.getValue();
			String context = dk.getContext();
			// A context equal to the literal is treated as absent, so the context fragment is left
			// out of the entry line.
			if(context.equals(Listener.A_B_C_D(""))) {
				context = null;
			}
			final String contextString = ((context == null) ? Listener.A_B_C_D("") :
				(Listener.A_B_C_D("") + context +
				Listener.A_B_C_D("")));
						
			outWriter.write(getIndentString(indentLevel));
			outWriter.write(Listener.A_B_C_D("") + id + Listener.A_B_C_D("") 
				+ contextString + Listener.A_B_C_D("") 
				+ XMLUtil.sanitizeXMLString(dk.getValue()) 
				+ Listener.A_B_C_D(""));
		}
	}
	
	/**
	 * Parses the list of locales specified in a dictionary to produce a map
	 * structure useful for writing.
	 */
	private void parseLocales() {
		LinkedHashMap<String, LinkedHashMap<String, LinkedHashSet<String>>> map = 
			new LinkedHashMap<String, LinkedHashMap<String, LinkedHashSet<String>>>();
		// Builds the tree in first-seen order; a country is attached to its language and a variant
		// to its language and country.
		for(Locale locale : this.locales) {
			final String language = locale.getLanguage();
			final String country  = locale.getCountry();
			final String variant  = locale.getVariant();
			if(language != null && !language.equals(Listener.A_B_C_D(""))) {
				if(!map.containsKey(language)) {
					map.put(language, new LinkedHashMap<String, LinkedHashSet<String>>());
				}
			}
			if((country != null && !country.equals(Listener.A_B_C_D("")))) {
				final LinkedHashMap<String, LinkedHashSet<String>> countryMap = map.get(language);
				if(!countryMap.containsKey(country)) {
					countryMap.put(country, new LinkedHashSet<String>());
				}
			}
			if((variant != null && !variant.equals(Listener.A_B_C_D("")))) {
				final LinkedHashSet<String> variantList = map.get(language).get(country);
				if(!variantList.contains(variant)) {
					variantList.add(variant);
				}
			}
		}
		
		stringSet = 
			new LinkedHashMap<String, LinkedHashMap<String, LinkedHashSet<String>>>();
		
		final String emptyString = Listener.A_B_C_D("");
		// An entry under this literal key is placed first, ahead of the sorted languages.
		if(map.containsKey(emptyString)) {
			stringSet.put(emptyString, map.remove(emptyString));
		}
		
		ArrayList<String> keys = new ArrayList<String>(map.keySet());
		// Languages are sorted alphabetically; for example, locales fr, en_US, de, en_GB give de,
		// en {US, GB}, fr.
		Collections.sort(keys);
		
		for(String key : keys) {
			stringSet.put(key, map.remove(key));
		}
	}

}
