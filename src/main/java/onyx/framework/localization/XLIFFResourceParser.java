/*
 * Parses an XLIFF stream with SAX into one map of resources per locale, with this object acting as
 * its own handler. startElement reads the file's source and target locale and, at each unit,
 * resets the per-unit key, flag, context, source and target. Text elements fill a shared buffer
 * that endElement copies into source, target or context, and the end of a unit stores them through
 * put. parse must run before getResources or getLocales, and because the parsing state lives in
 * fields, one instance handles one parse at a time.
 */
package onyx.framework.localization;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import onyx.framework.utils.ErrorLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.Listener;

/**
 * Reads language resources from an XLIFF file: each file element names its source and
 * target language; each trans-unit (key from resname, else id; translate="no" marks
 * untranslatable entries; a note gives the context) has a source and, optionally, a target.
 */
public class XLIFFResourceParser extends DefaultHandler implements IResourceParser
{
	/**
	 * Maps each locale to its key-to-text map; put creates the inner maps on demand.
	 */
	private HashMap<Locale, HashMap<ResourceKey, String>> map = new HashMap<Locale, HashMap<ResourceKey, String>>();
	/**
	 * sourceLocale falls back to English when the language attribute is absent; targetLocale then
	 * stays null and unit targets are dropped.
	 */
	private Locale sourceLocale = Locale.ENGLISH, targetLocale;
	private String key, context;
	private boolean translate;
	private String source, target;
	/**
	 * characters buffers text only while this is set, so text between elements is ignored.
	 */
	private boolean inText;
	private StringBuilder buffer = new StringBuilder();

	public boolean parse(InputStream input)
	{
		if (input == null) return false;
		// Clearing first keeps a second parse from mixing with the first.
		map.clear();
		try
		{
			SaxParsing.parse(input, this);
			return true;
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			// A failure is logged as a warning and returns false; units stored before the error
			// stay in the map.
			ErrorLog.getInstance().logWarning(e.getMessage());
			return false;
		}
	}

	public HashMap<ResourceKey, String> getResources(Locale lang)
	{
		HashMap<ResourceKey, String> resources = map.get(lang);
		// Returns a copy, so callers cannot change the parser's map; a locale with no entries
		// gives null.
		return (resources == null) ? null : new HashMap<ResourceKey, String>(resources);
	}

	public Set<Locale> getLocales()
	{
		return new LinkedHashSet<Locale>(map.keySet());
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Names are compared after lowercasing, so element names match whatever their case.
		String name = qName.toLowerCase();
		if (name.equals(Listener.A_B_C_D("")))
		{
			String src = attributes.getValue(Listener.A_B_C_D(""));
			String tgt = attributes.getValue(Listener.A_B_C_D(""));
			// The attribute text is turned into a Locale by TMXDictionaryParser.toLocale.
			sourceLocale = (src == null) ? Locale.ENGLISH : TMXDictionaryParser.toLocale(src);
			targetLocale = (tgt == null) ? null : TMXDictionaryParser.toLocale(tgt);
		}
		else if (name.equals(Listener.A_B_C_D("")))
		{
			key = attributes.getValue(Listener.A_B_C_D(""));
			// A unit with neither key attribute leaves key null, and endElement then stores
			// nothing for it.
			if (key == null) key = attributes.getValue(Listener.A_B_C_D(""));
			// equalsIgnoreCase(null) is false, so translate is true when the attribute is absent.
			translate = !Listener.A_B_C_D("").equalsIgnoreCase(attributes.getValue(Listener.A_B_C_D("")));
			context = null;
			source = null;
			target = null;
		}
		else if (name.equals(Listener.A_B_C_D("")) || name.equals(Listener.A_B_C_D("")) || name.equals(Listener.A_B_C_D("")))
		{
			inText = true;
			// The buffer is emptied at each text element so its text starts fresh.
			buffer.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		if (inText) buffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String name = qName.toLowerCase();
		if (name.equals(Listener.A_B_C_D(""))) { source = buffer.toString(); inText = false; }
		else if (name.equals(Listener.A_B_C_D(""))) { target = buffer.toString(); inText = false; }
		else if (name.equals(Listener.A_B_C_D(""))) { context = buffer.toString(); inText = false; }
		else if (name.equals(Listener.A_B_C_D("")) && key != null)
		{
			// Source and target share one key, which makes the two texts line up across locales.
			ResourceKey resourceKey = new ResourceKey(key, Listener.A_B_C_D(""), context, translate, null);
			if (source != null) put(sourceLocale, resourceKey, source);
			// A target is kept only when the file named a target locale.
			if (target != null && targetLocale != null) put(targetLocale, resourceKey, target);
		}
	}

	private void put(Locale locale, ResourceKey resourceKey, String value)
	{
		HashMap<ResourceKey, String> resources = map.get(locale);
		if (resources == null)
		{
			resources = new HashMap<ResourceKey, String>();
			map.put(locale, resources);
		}
		// A key equal to an earlier one replaces its text, so the later unit wins.
		resources.put(resourceKey, value);
	}
}
