/*
 * Holds localized resource strings grouped by locale, with each locale mapping a ResourceKey to
 * its text. Loading goes through an IResourceParser. The File constructor chooses the parser from
 * the file name, opens a stream and stores each locale's map from the parser, while the stream
 * constructor defaults to the XML parser. Saving passes this object to an IResourceWriter, which
 * is the XML writer by default and reads the data back through the getters; save without a stream
 * needs the file from the constructor or setFile. getResources returns copies, while addResource
 * and addResources write into the stored maps.
 */
package onyx.framework.localization;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

public class LanguageResourceFile {

	/**
	 * Target of save() and the text returned by toString.
	 */
	private File file;

	// language -> base key -> resource
	private HashMap<Locale, HashMap<ResourceKey, String>> map;

	public LanguageResourceFile(InputStream source) {
		this(new XMLResourceParser(), source);
	}

	/**
	 * Upper-cases the name, then picks the RC parser for one fixed suffix and the XML parser for
	 * any other name.
	 */
	public LanguageResourceFile(File source) {
		this(LanguageResourceFile.getResourceParser(source), source);
	}
	
	public LanguageResourceFile(IResourceParser parser, InputStream source) {
		this();
		// A null source, meaning the file could not be opened, skips parsing and leaves the map
		// empty; the parser's per-locale maps are stored as returned, not copied.
		if (source != null && parser.parse(source)) {
			for (Locale lang : parser.getLocales()) {
				map.put(lang, parser.getResources(lang));
			}
		} 
	}

	public LanguageResourceFile(IResourceParser parser, File source) {
		this(parser, LanguageResourceFile.getInputStream(source));
		this.file = source;
	}

	public LanguageResourceFile() {
		map = new HashMap<Locale, HashMap<ResourceKey, String>>();
	}

	public boolean save() {
		return save(new XMLResourceWriter());
	}

	/**
	 * Returns false when no file is set; each failure below is logged before returning false.
	 */
	public boolean save(IResourceWriter writer) {
		if (file == null)
			return false;

		int attempts=0;
		
		// try up to 10 times to create the file and its parent folders
		while (!file.exists() && attempts<10) {
			File parentTarget = file.getParentFile();
			if (parentTarget != null && !parentTarget.exists()) {
				if(!parentTarget.mkdirs())
					parentTarget.mkdir();
			}
			// A null parent means the path has no folder part, so the file is created directly.
			if (parentTarget == null || parentTarget.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					ErrorLog.getInstance().logError(Listener.A_B_C_D("")+e.getMessage());
					return false;
				}
			}
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				ErrorLog.getInstance().logError(Listener.A_B_C_D("")+e.getMessage());
				return false;
			}
			attempts +=1;
		}
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			ErrorLog.getInstance().logError(Listener.A_B_C_D("")+e.getMessage());
			return false;
		}
		return save(writer, stream);
	}

	public boolean save(OutputStream target) {
		return save(new XMLResourceWriter(), target);
	}

	public boolean save(IResourceWriter writer, OutputStream target) {
		writer.setResource(this);
		return writer.write(target);
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Returns a copy, so callers can change it freely; an unknown locale gives null.
	 */
	public Map<ResourceKey, String> getResources(Locale lang) {
		HashMap<ResourceKey, String> tmp = map.get(lang);
		if (tmp == null)
			return null;

		return new HashMap<ResourceKey, String>(tmp);
	}

	/**
	 * Live key set of the map; adding a resource for a new locale grows it.
	 */
	public Set<Locale> getLocales() {
		return map.keySet();
	}

	@Override
	public String toString() {
		return file.toString();
	}

	/**
	 * One entry per locale-key pair; e.g. two locales holding 3 and 5 keys give 8 entries.
	 */
	public ArrayList<ResourceEntry> getAllResourceEntries() {
		ArrayList<ResourceEntry> list = new ArrayList<ResourceEntry>();

		for (Locale loc : getLocales()) {
			for (Map.Entry<ResourceKey, String> entry : getResources(loc).entrySet()) {
				list.add(new ResourceEntry(entry.getKey(), entry.getValue(), loc));
			}
		}
		return list;
	}

	public ArrayList<ResourceEntry> getResourceEntries(Locale locale) {
		ArrayList<ResourceEntry> list = new ArrayList<ResourceEntry>();
		Map<ResourceKey, String> entries = getResources(locale);
		if (entries != null) {
			for (Map.Entry<ResourceKey, String> entry : entries.entrySet()) {
				list.add(new ResourceEntry(entry.getKey(), entry.getValue(), locale));
			}
		}
		return list;
	}

	/**
	 * Only locales that contain the key appear; the result is empty if none do.
	 */
	public Map<Locale, String> getResource(ResourceKey key) {
		HashMap<Locale, String> out = new HashMap<Locale, String>();
		for (Locale lang : getLocales()) {
			String res = getResource(key, lang);
			if (res != null)
				out.put(lang, res);
		}
		return out;
	}

	/**
	 * Copies the whole locale map through getResources on every call.
	 */
	public String getResource(ResourceKey key, Locale locale) {
		Map<ResourceKey, String> entries = getResources(locale);

		if (entries != null && entries.containsKey(key))
			return entries.get(key);

		return null;
	}

	/**
	 * Creates the locale's map on first use; a later call with the same key replaces the text.
	 */
	public void addResource(Locale locale, ResourceKey key, String resource) {
		if (!map.containsKey(locale))
			map.put(locale, new HashMap<ResourceKey, String>());
		map.get(locale).put(key, resource);
	}

	/**
	 * Merges into the stored map, and given values overwrite existing keys.
	 */
	public void addResources(Locale locale, Map<ResourceKey, String> entries) {
		if (!map.containsKey(locale))
			map.put(locale, new HashMap<ResourceKey, String>());
		HashMap<ResourceKey, String> localeMap = map.get(locale);
		for (Map.Entry<ResourceKey, String> key : entries.entrySet()) {
			localeMap.put(key.getKey(), key.getValue());
		}
	}

	public int getSize(Locale locale) {
		Map<ResourceKey, String> entries = getResources(locale);
		if (entries == null)
			return 0;
		return entries.size();
	}

	/**
	 * Returns null for a missing file, which the stream constructor treats as empty input.
	 */
	public static InputStream getInputStream(File target) {
		try {
			return new FileInputStream(target);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	private static IResourceParser getResourceParser(File source) { 
		if (source.getName().toUpperCase().endsWith(Listener.A_B_C_D(""))){
			return new RCResourceParser();
		}
		return new XMLResourceParser();
		
	}
}
