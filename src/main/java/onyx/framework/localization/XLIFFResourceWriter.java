/*
 * Writes a LanguageResourceFile as XML for one target locale, pairing each base-locale (English)
 * entry with its content in that target locale. Callers must call setResource and setLocales
 * before write. write wraps the stream, emits a UTF-8 byte order mark and a header, then hands off
 * to writeFile, which writes the file header block and one unit per base entry. main is a batch
 * driver: it reads dictionary files through TMXDictionaryParser, rebuilds them as resource files
 * with numbered keys, and writes each result next to its input.
 */
package onyx.framework.localization;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;

import unnamed.Listener;

/**
 * A class that wraps the writing of an XLIFF resource file.
 * 
 */
public class XLIFFResourceWriter extends XMLWriter implements IResourceWriter {
	/**
	 * Resource data read by writeFile; it must be set before write, otherwise writeFile throws a
	 * NullPointerException that the IOException handlers do not catch.
	 */
	private LanguageResourceFile lrf;
	/**
	 * Locale whose entries decide which units are written and whose content fills each unit's
	 * first content line.
	 */
	private Locale baseLocale = Locale.ENGLISH;
	private Locale locale;
	public XLIFFResourceWriter() {
	}
	
	public void setResource(LanguageResourceFile lrf) {
		this.lrf = lrf;
	}

	/**
	 * Only the first element returned by the iterator is kept, so a set with several locales gives
	 * an unspecified choice and an empty set throws NoSuchElementException.
	 */
	public void setLocales(Set<Locale> locales) {
		this.locale = locales.iterator().next();
	}
	
	/**
	 * Writes the given resource data to the given OutputStream.
	 * @param outputStream
	 * @return true if writing succeeded, false otherwise
	 */
	@Override
	public boolean write(OutputStream outputStream) {
		try {
			final BufferedOutputStream bufOutputStream = new BufferedOutputStream(outputStream);
			final OutputStreamWriter outputWriter = new OutputStreamWriter(bufOutputStream, 
				Listener.A_B_C_D(""));
			// The BOM goes to the buffered stream before the writer has produced anything, so it
			// comes ahead of the header bytes.
			writeBOM(bufOutputStream, BOM.UTF8);
			int indentLevel = 0;
			outputWriter.write(getHeaderString(Listener.A_B_C_D("")));
			outputWriter.write(Listener.A_B_C_D(""));
			++indentLevel;
			
			// Indent is 1 here, so writeFile's opening and closing lines sit one step inside the
			// root element.
			writeFile(outputWriter, this.locale, indentLevel);
			
			--indentLevel;
			
			outputWriter.write(Listener.A_B_C_D(""));
			// Closing the writer flushes its encoded bytes; the closes that follow cover the
			// wrapped streams.
			outputWriter.close();
			bufOutputStream.close();
			outputStream.close();
			return true;
		} catch (FileNotFoundException e) {
			ErrorLog.getInstance().logError(Listener.A_B_C_D("") + XLIFFResourceWriter.class + 
				Listener.A_B_C_D(""));
		} catch (UnsupportedEncodingException e) {
			ErrorLog.getInstance().logError(Listener.A_B_C_D("") + XLIFFResourceWriter.class + 
				Listener.A_B_C_D(""));
		} catch (IOException e) {
			ErrorLog.getInstance().logError(Listener.A_B_C_D("") + XLIFFResourceWriter.class + 
				Listener.A_B_C_D(""));
		}
		return false;
	}
	
	/**
	 * Writes the file block for the given locale, with its header and one
	 * entry per resource of the base locale.
	 * @param outWriter
	 * @param locale
	 * @param indentLevel
	 * @throws IOException
	 */
	private void writeFile(OutputStreamWriter outWriter, Locale locale, 
			int indentLevel) throws IOException {
		// write first level
		outWriter.write(getIndentString(indentLevel));
		outWriter.write(Listener.A_B_C_D(""));
		indentLevel += 2;
		// Indent trace: enters at 1, header lines at 3, the line at 107 at 2, units at 3 with
		// their children at 4, then the closing lines at 2 and 1.
		outWriter.write(getIndentString(indentLevel));
		outWriter.write(Listener.A_B_C_D(""));
		outWriter.write(getIndentString(indentLevel));
		outWriter.write(Listener.A_B_C_D("") +
			getLocale(locale) + Listener.A_B_C_D(""));	
		outWriter.write(getIndentString(indentLevel));
		outWriter.write(Listener.A_B_C_D(""));
		outWriter.write(getIndentString(indentLevel));
		outWriter.write(Listener.A_B_C_D("") + 
			lrf.getFile() + Listener.A_B_C_D(""));
		
		--indentLevel;
		outWriter.write(getIndentString(indentLevel));
		outWriter.write(Listener.A_B_C_D(""));
		
		++indentLevel;
		
		// Units follow the base locale's entries, so a key that exists only in the target locale
		// is never written.
		for (ResourceEntry re : lrf.getResourceEntries(baseLocale)) {
			ResourceKey key = re.getKey();
			String context = key.getContext();
			String keyValue = key.getKeyValue();
			
			outWriter.write(getIndentString(indentLevel));
			// The unit identifier is the key value, with the context appended only when a context
			// is present.
			outWriter.write(Listener.A_B_C_D("") + keyValue
				+ ((context != null && !context.equals(Listener.A_B_C_D(""))) ? 
						(Listener.A_B_C_D("") + context) : Listener.A_B_C_D(""))
				+ Listener.A_B_C_D(""));
			
			// Entries flagged as not needing translation get an extra fragment inside the unit's
			// opening line.
			if(!re.getTranslateNeeded()) { 
				outWriter.write(Listener.A_B_C_D(""));
			}
			
			outWriter.write(Listener.A_B_C_D(""));
			
			++indentLevel;
			
			if(context != null && !context.equals(Listener.A_B_C_D(""))) {
				outWriter.write(getIndentString(indentLevel));
				outWriter.write(Listener.A_B_C_D("") + context + Listener.A_B_C_D(""));
			}
			
			outWriter.write(getIndentString(indentLevel));
			// Base content passes through XMLUtil.sanitizeXMLString before it is embedded in the
			// XML.
			outWriter.write(Listener.A_B_C_D("") 
				+ XMLUtil.sanitizeXMLString(re.getContent()) 
				+ Listener.A_B_C_D(""));
			
			// Target content falls back to the base content, so a key with no translation for the
			// locale gets two matching content lines instead of an empty one.
			String content = lrf.getResource(re.getKey(), locale);
			if(content == null || content.equals(Listener.A_B_C_D(""))) {
				content = re.getContent();
			}
			
			outWriter.write(getIndentString(indentLevel));
			outWriter.write(Listener.A_B_C_D("") + 
					XMLUtil.sanitizeXMLString(content) + Listener.A_B_C_D(""));
			
			--indentLevel;
			
			outWriter.write(getIndentString(indentLevel));
			outWriter.write(Listener.A_B_C_D(""));
		}
		
		--indentLevel;
		outWriter.write(getIndentString(indentLevel));
		outWriter.write(Listener.A_B_C_D(""));
		
		--indentLevel;
		outWriter.write(getIndentString(indentLevel));
		outWriter.write(Listener.A_B_C_D(""));
	}
	
	/**
	 * Generate the string which represents the given locale, falling back to
	 * the writer's locale when none is given.
	 * @return the language, joined with the country if there is one
	 */
	private String getLocale(Locale locale) {
		
		// A null argument falls back to the writer's own locale, so the setLocales precondition
		// still applies.
		if(locale == null) {
			locale = this.locale;
		}
		
		String language = locale.getLanguage();
		String country = locale.getCountry();
		
		String retString = language;
		
		// The country and its separator are appended only when getCountry differs from the
		// literal; otherwise the result is the bare language code.
		if(!country.equals(Listener.A_B_C_D(""))) {
			retString += Listener.A_B_C_D("") + country;
		}
		
		return retString;
	}
	
	public static void main(String[] args) {
		final long startTime = System.currentTimeMillis();
		
		// Maps each file-name key to its target locale; HashMap gives no fixed order, so files are
		// processed in an arbitrary order.
		HashMap<String, Locale> localeMap = new HashMap<String, Locale>();
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D(""), Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D("")));
		localeMap.put(Listener.A_B_C_D(""), new Locale(Listener.A_B_C_D(""), Listener.A_B_C_D("")));
		
		for(String type : new String[]{Listener.A_B_C_D(""), Listener.A_B_C_D("")})
		{
			for(Map.Entry<String,Locale> entry : localeMap.entrySet())
			{
				// Input path: prefix, type, locale key, suffix; two types times sixteen map
				// entries gives up to 32 files.
				File inputXLIFF = new File(Listener.A_B_C_D("") + type + 
						entry.getKey() + Listener.A_B_C_D(""));
				
				TMXDictionaryParser tmxParser = new TMXDictionaryParser();
				final DictionaryFile inputTMXDictionary = 
					new DictionaryFile(tmxParser, inputXLIFF);
				
				String outFileName = inputXLIFF.getName();
				// Drops the last four characters before adding the new suffix; for example
				// "name.tmx" becomes "name" plus the suffix, and the output is written to the same
				// directory.
				outFileName = outFileName.substring(0,
					outFileName.length() - 4) + Listener.A_B_C_D("");
				final File outputXLIFF = new File(inputXLIFF.getParent(), outFileName);
				
				LanguageResourceFile irf = new LanguageResourceFile();
					
				final Locale locale = entry.getValue();
				int idx = 0;
				for(DictionaryKey dk : inputTMXDictionary.getEntries()) {
					// Keys are numbered from 1 in the dictionary's iteration order, so ids depend
					// on the order in which getEntries returns keys.
					ResourceKey key = new ResourceKey(Listener.A_B_C_D("") + ++idx, 
							Listener.A_B_C_D(""), 
							dk.getContext(), 
							true,
							Listener.A_B_C_D(""));
					
					// The same value is stored under English and the target locale, so each unit's
					// target content repeats its source.
					irf.addResource(Locale.ENGLISH, key, dk.getValue());
					irf.addResource(locale, key, dk.getValue());
				}
                
				XLIFFResourceWriter xrw = new XLIFFResourceWriter();
				xrw.setResource(irf);
				
				Set<Locale> locales = new HashSet<Locale>();
				locales.add(locale);
				xrw.setLocales(locales);
				
				xrw.write(outputXLIFF);
			}
		}
		
		final long endTime = System.currentTimeMillis();
		// Reports total elapsed wall-clock milliseconds for the whole batch.
		System.out.println(Listener.A_B_C_D("") + (endTime - startTime) + Listener.A_B_C_D(""));
	}
}
