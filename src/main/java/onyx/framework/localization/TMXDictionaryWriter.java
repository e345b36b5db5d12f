/*
 * Writes the set dictionary to a stream as XML in a fixed order. A header and opening tags come
 * first. Each base entry then gets a unit holding its optional context, its base-language variant
 * and its translations, and closing tags end the document. Entries are sorted by their natural
 * order and each unit's locales by their string form, so equal dictionaries give the same output.
 * A locale given at construction limits the translations to that locale; the base variant is not
 * filtered.
 */
package onyx.framework.localization;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * Writes a dictionary as a TMX (translation memory exchange) file, the form that
 * {@link TMXDictionaryParser} reads: all locales of the dictionary, or only the one given.
 */
public class TMXDictionaryWriter extends XMLWriter implements IDictionaryWriter
{
	private DictionaryFile dictionary;
	private Locale locale;

	public TMXDictionaryWriter()
	{
	}

	/** A writer of the base entries and their translations to the given locale only. */
	public TMXDictionaryWriter(Locale locale)
	{
		this.locale = locale;
	}

	public void setDictionary(DictionaryFile dict)
	{
		this.dictionary = dict;
	}

	public boolean write(OutputStream target)
	{
		// Without setDictionary nothing is written and false is returned.
		if (dictionary == null) return false;
		try
		{
			Writer out = new OutputStreamWriter(new BufferedOutputStream(target), Listener.A_B_C_D(""));
			try
			{
				Locale base = dictionary.getBaseLocale();
				out.write(getHeaderString(Listener.A_B_C_D("")));
				out.write(Listener.A_B_C_D(""));
				out.write(getIndentString(1) + Listener.A_B_C_D("") + getClass().getSimpleName()
						+ Listener.A_B_C_D("")
						+ toLang(base) + Listener.A_B_C_D(""));
				out.write(getIndentString(1) + Listener.A_B_C_D(""));

				ArrayList<DictionaryKey> keys = new ArrayList<DictionaryKey>(dictionary.getEntries());
				Collections.sort(keys);
				for (DictionaryKey key : keys)
				{
					Map<Locale, DictionaryKey> translations = dictionary.getEntries(key);
					out.write(getIndentString(2) + Listener.A_B_C_D(""));
					if (key.getContext() != null && key.getContext().length() > 0)
						out.write(getIndentString(3) + Listener.A_B_C_D("")
								+ escape(key.getContext()) + Listener.A_B_C_D(""));
					writeVariant(out, base, key);
					if (translations != null)
					{
						ArrayList<Locale> locales = new ArrayList<Locale>(translations.keySet());
						// Locale has no natural order, so locales are sorted on toString, e.g.
						// "de" before "fr_FR".
						Collections.sort(locales, (a, b) -> a.toString().compareTo(b.toString()));
						for (Locale loc : locales)
						{
							// A null locale means every translation is written.
							if (locale == null || locale.equals(loc))
								writeVariant(out, loc, translations.get(loc));
						}
					}
					out.write(getIndentString(2) + Listener.A_B_C_D(""));
				}
				out.write(getIndentString(1) + Listener.A_B_C_D(""));
				out.write(Listener.A_B_C_D(""));
			}
			finally
			{
				// Closing in finally flushes the buffered writer and also closes the target
				// stream, even after a failed write.
				out.close();
			}
			return true;
		}
		catch (IOException e)
		{
			ErrorLog.getInstance().logError(e.toString());
			return false;
		}
	}

	private void writeVariant(Writer out, Locale loc, DictionaryKey key) throws IOException
	{
		// A translation map may hold a null value; such a variant is skipped.
		if (key == null) return;
		out.write(getIndentString(3) + Listener.A_B_C_D("") + toLang(loc) + Listener.A_B_C_D("")
				+ escape(key.getValue()) + Listener.A_B_C_D(""));
	}

	private static String escape(String s)
	{
		// The four replacements run in sequence, so each one sees the output of those before it.
		return s.replace(Listener.A_B_C_D(""), Listener.A_B_C_D("")).replace(Listener.A_B_C_D(""), Listener.A_B_C_D("")).replace(Listener.A_B_C_D(""), Listener.A_B_C_D("")).replace(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
	}

	private static String toLang(Locale loc)
	{
		// Locale.toString joins its parts with underscores; swapping them for hyphens gives
		// "en-US" for Locale.US.
		return loc.toString().replace('_', '-');
	}
}
