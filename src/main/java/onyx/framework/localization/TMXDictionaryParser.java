/*
 * SAX handler that turns one stream into a map from each base-language entry (value plus unit
 * context) to its translations by locale, and a set of the locales seen. parse clears the earlier
 * result and hands this object to the parser, which then drives startElement, characters and
 * endElement. Start events open a unit, note a variant's locale, or begin collecting text into the
 * shared buffer. End events store that text in the current unit or, when the unit closes, file it
 * under its base-language value. Results are read through the getters once parse returns.
 */
package onyx.framework.localization;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import onyx.framework.utils.ErrorLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.Listener;

/**
 * Reads a dictionary stored as a TMX (translation memory exchange) file: each translation
 * unit (tu) holds one variant (tuv) per language, the base language given by the header's
 * srclang; a "x-context" prop of the unit gives the context of its entries.
 */
public class TMXDictionaryParser extends DefaultHandler implements IDictionaryParser
{
	private HashMap<DictionaryKey, HashMap<Locale, DictionaryKey>> mapSet =
			new HashMap<DictionaryKey, HashMap<Locale, DictionaryKey>>();
	private Set<Locale> locales = new LinkedHashSet<Locale>();
	/**
	 * Stays English until a parsed attribute names another language; parse does not reset it, so a
	 * second parse keeps the earlier base locale if the new document names none.
	 */
	private Locale baseLocale = Locale.ENGLISH;

	/**
	 * Variants of the open unit by locale; null outside a unit, which makes later segment and
	 * context text be ignored.
	 */
	private HashMap<Locale, String> unit;
	private String context;
	private Locale tuvLocale;
	private boolean inSeg, inContextProp;
	private StringBuilder buffer = new StringBuilder();

	public boolean parse(InputStream source)
	{
		if (source == null)
		{
			ErrorLog.getInstance().logWarning(getClass() + Listener.A_B_C_D(""));
			return false;
		}
		mapSet.clear();
		locales.clear();
		try
		{
			SaxParsing.parse(source, this);
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			ErrorLog.getInstance().logWarning(e.getMessage());
			return false;
		}
		// Success needs at least one unit with a base-language variant; a well-formed document
		// without one still returns false.
		return !mapSet.isEmpty();
	}

	public Map<Locale, DictionaryKey> getEntries(DictionaryKey base)
	{
		return mapSet.get(base);
	}

	public Set<DictionaryKey> getEntries()
	{
		return mapSet.keySet();
	}

	public Set<Locale> getLocales()
	{
		return locales;
	}

	public Locale getBaseLocale()
	{
		return baseLocale;
	}

	/** Turns a TMX/XML language code ("en", "en-US", "zh_TW") into a locale. */
	static Locale toLocale(String lang)
	{
		// At most three parts: the language is lower-cased, the country upper-cased and any rest
		// is kept as the variant.
		String[] parts = lang.trim().split(Listener.A_B_C_D(""), 3);
		return new Locale(parts[0].toLowerCase(), (parts.length > 1) ? parts[1].toUpperCase() : Listener.A_B_C_D(""),
				(parts.length > 2) ? parts[2] : Listener.A_B_C_D(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		String name = qName.toLowerCase();
		if (name.equals(Listener.A_B_C_D("")))
		{
			String src = attributes.getValue(Listener.A_B_C_D(""));
			// An empty value, or one equal to the special value tested here, leaves the base
			// locale unchanged.
			if (src != null && src.length() > 0 && !src.equals(Listener.A_B_C_D("")))
				baseLocale = toLocale(src);
		}
		else if (name.equals(Listener.A_B_C_D("")))
		{
			unit = new HashMap<Locale, String>();
			context = null;
		}
		else if (name.equals(Listener.A_B_C_D("")) && unit != null && Listener.A_B_C_D("").equals(attributes.getValue(Listener.A_B_C_D(""))))
		{
			inContextProp = true;
			buffer.setLength(0);
		}
		else if (name.equals(Listener.A_B_C_D("")))
		{
			String lang = attributes.getValue(Listener.A_B_C_D(""));
			if (lang == null) lang = attributes.getValue(Listener.A_B_C_D(""));
			// A variant with neither language attribute gets a null locale, so its segment text is
			// dropped when the segment ends.
			tuvLocale = (lang == null) ? null : toLocale(lang);
		}
		else if (name.equals(Listener.A_B_C_D("")))
		{
			inSeg = true;
			buffer.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		// Text may arrive in several chunks, so it is appended; the buffer was emptied when the
		// segment or context element started.
		if (inSeg || inContextProp)
			buffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String name = qName.toLowerCase();
		if (name.equals(Listener.A_B_C_D("")))
		{
			inSeg = false;
			if (unit != null && tuvLocale != null)
				unit.put(tuvLocale, buffer.toString());
		}
		else if (name.equals(Listener.A_B_C_D("")) && inContextProp)
		{
			inContextProp = false;
			context = buffer.toString();
		}
		else if (name.equals(Listener.A_B_C_D("")) && unit != null)
		{
			// A unit with no variant in the base locale is dropped whole, translations included.
			String baseValue = unit.get(baseLocale);
			if (baseValue != null)
			{
				DictionaryKey base = new DictionaryKey(baseValue, context);
				// If the map already holds this base key, its translation map is reused and values
				// for the same locale are overwritten.
				HashMap<Locale, DictionaryKey> translations = mapSet.get(base);
				if (translations == null)
				{
					translations = new HashMap<Locale, DictionaryKey>();
					mapSet.put(base, translations);
				}
				// The base locale is recorded only once some unit contributes, so an empty
				// document leaves the locale set empty.
				locales.add(baseLocale);
				for (Map.Entry<Locale, String> entry : unit.entrySet())
				{
					if (entry.getKey().equals(baseLocale)) continue;
					locales.add(entry.getKey());
					translations.put(entry.getKey(), new DictionaryKey(entry.getValue(), context));
				}
			}
			// Clearing the unit keeps any variant that follows it, outside a unit, from being
			// stored.
			unit = null;
		}
	}
}
