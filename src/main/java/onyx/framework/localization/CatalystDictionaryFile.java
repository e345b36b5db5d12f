/*
 * Builds a dictionary of translations for one locale by reading a text export line by line. The
 * constructor stores the locale and charset, then calls parse, which sends each line to process.
 * process takes a key from between one pair of markers and a translation from between another pair
 * on the same line, then adds them through the inherited addEntry. main runs a series of source
 * files, each with a fixed locale, through this class. It saves each result as TMX beside a shared
 * dictionary file and prints the elapsed time.
 */
package onyx.framework.localization;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;

import unnamed.Listener;

/**
 * Reads translation units from files exported by Catalyst into a dictionary.
 */
public class CatalystDictionaryFile extends DictionaryFile
{
	/**
	 * Every entry read from the source file is stored under this locale.
	 */
	private Locale locale;
	private Charset charset;
	/**
	 * Hold the key and translation of the last unit process parsed. The key is overwritten even
	 * when that line has no translation, so it can hold a key with no matching translation.
	 */
	String key;
	String trans;

	/**
	 * @param charset Charset used to read the source file; a fallback charset is used if null.
	 */
	CatalystDictionaryFile(File saveFile, File sourceFile, Locale locale, Charset charset)
	{
		super(saveFile);

		this.locale = locale;
		// The charset must be set before parse runs, because the reader is built with it.
		if (charset == null)
			this.charset = Charset.forName(Listener.A_B_C_D(""));
		else
			this.charset = charset;

		// Parsing happens inside the constructor, so the dictionary is filled as soon as the
		// object exists.
		parse(sourceFile);
	}

	//Reads the source file line by line, processing each line.
	public void parse(File sourceFile)
	{
		BufferedReader bufferReader = null;

		try
		{
			bufferReader = new BufferedReader(new InputStreamReader(new FileInputStream(sourceFile), charset));
		}
		catch (FileNotFoundException e)
		{
			// A missing source file is ignored and no entries are added. Returning here also means
			// the finally block never closes a null reader.
			return;
		}

		try
		{
			String line;
			while ((line = bufferReader.readLine()) != null)
			{
				process(line);
			}
		}
		catch (IOException e)
		{
			// A read error stops parsing, but entries added from earlier lines are kept.
			return;
		}
		finally
		{
			try
			{
				bufferReader.close();
			}
			catch (IOException e)
			{
				//doesn't matter
			}
		}
	}

	/**
	 * Returns true only when a line yields both a key and a translation. Lines without the first
	 * marker are skipped cheaply.
	 */
	public boolean process(String line)
	{
		//Indicates a new translation unit could be found.
		if (line.indexOf(Listener.A_B_C_D("")) < 0)
		{
			return false;
		}

		// The key lies between these two markers.
		int headerIndex = line.indexOf(Listener.A_B_C_D(""));
		int footerIndex = line.indexOf(Listener.A_B_C_D(""));
		//Not a valid translation unit.
		if (headerIndex < 0 || footerIndex < 0)
		{
			return false;
		}

		// The offset of 3 skips the header marker, so the key needs the footer at least three
		// characters after the header's start. Surrounding whitespace is trimmed.
		key = line.substring(headerIndex + 3, footerIndex).trim();

		// The same indices are reused to find the translation's own pair of markers.
		headerIndex = line.indexOf(Listener.A_B_C_D(""));
		footerIndex = line.indexOf(Listener.A_B_C_D(""));

		if (headerIndex >= 0 && footerIndex >= 0)
		{
			trans = line.substring(headerIndex + 3, footerIndex).trim();

			// If the key already has a translation for this locale, the new one is dropped. When a
			// key repeats, the first translation read wins.
			if (!hasTranslation(new DictionaryKey(key), locale))
				addEntry(new DictionaryKey(key), new DictionaryKey(trans), locale);

			return true;
		}

		// The line had a key but no translation, so nothing is added. The key field still changed.
		return false;
	}

	/**
	 * Converts a fixed list of source files, each with its own locale. Every dictionary is created
	 * with the same save file and is saved as a separate TMX file.
	 */
	public static void main(String args[])
	{
		File dictionaryFile = new File(Listener.A_B_C_D(""));

		long time = System.currentTimeMillis();

		File source;
		Charset charset = null;

		source = new File(Listener.A_B_C_D(""));

		charset = Charset.forName(Listener.A_B_C_D(""));

		Locale de = Locale.GERMAN;
		CatalystDictionaryFile dictionaryFilede = new CatalystDictionaryFile(dictionaryFile, source, de, charset);
		// The output file sits in the shared file's directory and is named from the locale's
		// string form plus a suffix.
		dictionaryFilede.save(new TMXDictionaryWriter(), new File(dictionaryFile.getParent(), de.toString() + Listener.A_B_C_D("")));

		System.out.println(Listener.A_B_C_D("") + source.toString());

		source = new File(Listener.A_B_C_D(""));
		Locale locale2 = new Locale(Listener.A_B_C_D(""));
		CatalystDictionaryFile dictionaryFile2 = new CatalystDictionaryFile(dictionaryFile, source, locale2, charset);
		dictionaryFile2.save(new TMXDictionaryWriter(), new File(dictionaryFile.getParent(), locale2.toString() + Listener.A_B_C_D("")));

		System.out.println(Listener.A_B_C_D("") + source.toString());

		source = new File(Listener.A_B_C_D(""));
		Locale fr = Locale.FRENCH;
		CatalystDictionaryFile dictionaryFilefr = new CatalystDictionaryFile(dictionaryFile, source, fr, charset);
		dictionaryFilefr.save(new TMXDictionaryWriter(), new File(dictionaryFile.getParent(), fr.toString() + Listener.A_B_C_D("")));

		System.out.println(Listener.A_B_C_D("") + source.toString());

		source = new File(Listener.A_B_C_D(""));
		Locale it = Locale.ITALIAN;
		
		CatalystDictionaryFile dictionaryFileit = new CatalystDictionaryFile(dictionaryFile, source, it, charset);
		dictionaryFileit.save(new TMXDictionaryWriter(), new File(dictionaryFile.getParent(), it.toString() + Listener.A_B_C_D("")));

		System.out.println(Listener.A_B_C_D("") + source.toString());	

		source = new File(Listener.A_B_C_D(""));
		Locale locale5 = new Locale(Listener.A_B_C_D(""));
		CatalystDictionaryFile dictionaryFile5 = new CatalystDictionaryFile(dictionaryFile, source, locale5, charset);
		dictionaryFile5.save(new TMXDictionaryWriter(), new File(dictionaryFile.getParent(), locale5.toString() + Listener.A_B_C_D("")));

		System.out.println(Listener.A_B_C_D("") + source.toString());	

		source = new File(Listener.A_B_C_D(""));
		Locale locale6 = new Locale(Listener.A_B_C_D(""));
		CatalystDictionaryFile dictionaryFile6 = new CatalystDictionaryFile(dictionaryFile, source, locale6, charset);
		dictionaryFile6.save(new TMXDictionaryWriter(), new File(dictionaryFile.getParent(), locale6.toString() + Listener.A_B_C_D("")));

		System.out.println(Listener.A_B_C_D("") + source.toString());	

		source = new File(Listener.A_B_C_D(""));
		Locale locale7 = new Locale(Listener.A_B_C_D(""));
		CatalystDictionaryFile dictionaryFile7 = new CatalystDictionaryFile(dictionaryFile, source, locale7, charset);
		dictionaryFile7.save(new TMXDictionaryWriter(), new File(dictionaryFile.getParent(), locale7.toString() + Listener.A_B_C_D("")));

		System.out.println(Listener.A_B_C_D("") + source.toString());	

		source = new File(Listener.A_B_C_D(""));
		Locale locale8 = new Locale(Listener.A_B_C_D(""));
		CatalystDictionaryFile dictionaryFile8 = new CatalystDictionaryFile(dictionaryFile, source, locale8, charset);
		dictionaryFile8.save(new TMXDictionaryWriter(), new File(dictionaryFile.getParent(), locale8.toString() + Listener.A_B_C_D("")));

		System.out.println(Listener.A_B_C_D("") + source.toString());	

		source = new File(Listener.A_B_C_D(""));
		Locale locale9 = new Locale(Listener.A_B_C_D(""));
		CatalystDictionaryFile dictionaryFile9 = new CatalystDictionaryFile(dictionaryFile, source, locale9, charset);
		dictionaryFile9.save(new TMXDictionaryWriter(), new File(dictionaryFile.getParent(), locale9.toString() + Listener.A_B_C_D("")));

		System.out.println(Listener.A_B_C_D("") + source.toString());	

		source = new File(Listener.A_B_C_D(""));
		Locale locale10 = new Locale(Listener.A_B_C_D(""));
		CatalystDictionaryFile dictionaryFile10 = new CatalystDictionaryFile(dictionaryFile, source, locale10, charset);
		dictionaryFile10.save(new TMXDictionaryWriter(), new File(dictionaryFile.getParent(), locale10.toString() + Listener.A_B_C_D("")));

		System.out.println(Listener.A_B_C_D("") + source.toString());	

		source = new File(Listener.A_B_C_D(""));
		Locale locale11 = new Locale(Listener.A_B_C_D(""));
		CatalystDictionaryFile dictionaryFile11 = new CatalystDictionaryFile(dictionaryFile, source, locale11, charset);
		dictionaryFile11.save(new TMXDictionaryWriter(), new File(dictionaryFile.getParent(), locale11.toString() + Listener.A_B_C_D("")));

		System.out.println(Listener.A_B_C_D("") + source.toString());	

		// Total elapsed milliseconds for all conversions, measured from the start of main.
		System.out.println(Listener.A_B_C_D("") + (System.currentTimeMillis() - time) + Listener.A_B_C_D(""));
	}

}
