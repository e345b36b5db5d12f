/*
 * Holds a dictionary that maps each base-language key to its translations per locale, along with
 * the base locale and the set of translation locales. The File and InputStream constructors hand
 * the input to an IDictionaryParser, which is the XML parser unless one is given. They then copy
 * the parser's base locale, locales and entries; if parsing fails, the empty defaults stay
 * (English base, no locales). Saving passes this object to an IDictionaryWriter, which reads it
 * back through the getters. Entries added later go through addEntry, which also records their
 * locale.
 */
package onyx.framework.localization;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

public class DictionaryFile {

	/**
	 * Locale of the key side; addEntry ignores translations given in this locale.
	 */
	private Locale base;
	/**
	 * Filled from the parser and by addEntry; getLocales returns this set itself, not a copy.
	 */
	private Set<Locale> locales;

	private File file;

	// base dictionary key -> Map of lang.translDictionaryKey
	private HashMap<DictionaryKey, Map<Locale, DictionaryKey>> map;

	public DictionaryFile() {
		this.map = new HashMap<DictionaryKey, Map<Locale, DictionaryKey>>();
		base = Locale.ENGLISH;
		locales = new HashSet<Locale>();
	}

	public DictionaryFile(File source) {
		this(new XMLDictionaryParser(), source);
	}

	public DictionaryFile(IDictionaryParser parser, File source) {
		// getInputStream yields null when the file cannot be opened, and that null is passed on to
		// the parser.
		this(parser, getInputStream(source));
		// The path is kept even when opening or parsing failed.
		this.file = source;
	}

	public DictionaryFile(InputStream source) {
		this(new XMLDictionaryParser(), source);
	}

	/**
	 * Each translation map is copied into a new HashMap, so later addEntry calls never write into
	 * the parser's maps; when parse returns false the no-argument defaults remain.
	 */
	public DictionaryFile(IDictionaryParser parser, InputStream source) {
		this();
		if (parser.parse(source)) {
			base = parser.getBaseLocale();
			locales = new HashSet<Locale>(parser.getLocales());
			for (DictionaryKey key : parser.getEntries()) {
				map.put(key, new HashMap<Locale, DictionaryKey>(parser.getEntries(key)));
			}
		}
	}

	public boolean save(IDictionaryWriter writer, OutputStream target) {
		writer.setDictionary(this);
		return writer.write(target);
	}

	/**
	 * Returns false for a null target, when creating the folders or file throws, or when the file
	 * cannot be opened; otherwise it returns the writer's result.
	 */
	public boolean save(IDictionaryWriter writer, File target) {
		if (target == null)
			return false;

		if (!target.exists()) {
			try {
				File parentTarget = target.getParentFile();
				if (parentTarget != null) {
					if (!parentTarget.exists()) {
						parentTarget.mkdirs();
					}
				}
				target.createNewFile();
			} catch (IOException e) {
				return false;
			}
		}
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(target);
		} catch (FileNotFoundException e) {
			return false;
		}
		return save(writer, stream);
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public Locale getBaseLocale() {
		return base;
	}

	public boolean hasTranslation(DictionaryKey trans, Locale locale) {
		Map<Locale, DictionaryKey> transMap = map.get(trans);

		if (transMap == null)
			return false;

		return transMap.containsKey(locale);
	}

	public boolean hasEntry(DictionaryKey base) {
		return map.containsKey(base);
	}

	public Set<DictionaryKey> getEntries() {
		return map.keySet();
	}

	/**
	 * Returns the stored inner map itself, or null for an unknown key.
	 */
	public Map<Locale, DictionaryKey> getEntries(DictionaryKey base) {
		return map.get(base);
	}

	public DictionaryKey getTranslation(DictionaryKey trans, Locale lang) {
		Map<Locale, DictionaryKey> transMap = map.get(trans);

		if (transMap == null)
			return null;

		return transMap.get(lang);
	}

	public void addEntry(DictionaryKey base, DictionaryKey trans, Locale lang) {
		if (base == null || trans == null || lang == null || lang == this.base)
			return;
		
		// The locale is recorded even when the same translation is already present.
		locales.add(lang);

		// add translation to map with the given locale
		Map<Locale, DictionaryKey> entry = map.get(base);
		if (entry == null) {
			entry = new HashMap<Locale, DictionaryKey>();
			map.put(base, entry);
		}
		// A different existing translation is logged with the key, old and new value, then
		// replaced; e.g. adding "Haus" then "Gebäude" for German under "house" logs once and keeps
		// "Gebäude".
		if (entry.containsKey(lang) && !entry.get(lang).equals(trans)) {
			ErrorLog.getInstance().logError(
					Listener.A_B_C_D("") + base + Listener.A_B_C_D("") + entry.get(lang) + Listener.A_B_C_D("") + trans);
		}
		entry.put(lang, trans);
	}

	@Override
	public String toString() {
		return file.toString();
	}

	public static InputStream getInputStream(File target) {
		try {
			return new FileInputStream(target);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	public Set<Locale> getLocales() {
		return locales;
	}

	/**
	 * Keys without a translation for lang are skipped; each kept key maps to a one-entry map,
	 * while the result keeps the default base locale, an empty locale set and no file.
	 */
	public DictionaryFile getLocaleDictionary(Locale lang) {
		DictionaryFile result = new DictionaryFile();
		for (DictionaryKey key : map.keySet()) {
			DictionaryKey val = map.get(key).get(lang);
			if (val != null) {
				HashMap<Locale, DictionaryKey> value = new HashMap<Locale, DictionaryKey>(1);
				value.put(lang, val);
				result.map.put(key, value);
			}
		}
		return result;
	}
}
