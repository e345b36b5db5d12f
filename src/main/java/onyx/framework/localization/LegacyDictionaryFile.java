package onyx.framework.localization;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.StringTokenizer;

import unnamed.Listener;

/**
 * imports a legacy dictionary file, see
 * {@link #LegacyDictionaryFile(File, File, Locale, Charset)}
 */
public class LegacyDictionaryFile extends DictionaryFile {

	private Locale locale;
	private Charset charset;

	String key, trans;

	/**
	 * load the dicitionaries from files. The structure of the input dictionary
	 * is described in {@link #process(String)}
	 * 
	 * @param baseDict
	 *            base dictionary which keys are used as DictionaryKey
	 * @param locDict
	 *            input dictionary to read in
	 * @param locale
	 *            locale of input dicitionary
	 * @param charset
	 *            charset of input dictionary
	 */
	LegacyDictionaryFile(File baseDict, File locDict, Locale locale, Charset charset) {
		super(baseDict);
		this.locale = locale;
		if (charset == null) {
			this.charset = Charset.forName(Listener.A_B_C_D(""));
		} else {
			this.charset = charset;
		}
		parse(locDict);
	}

	public void parse(File source) {
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(source), charset));
		} catch (FileNotFoundException e) {
			return;
		}

		try {
			String line;
			while ((line = reader.readLine()) != null) {
				process(line);
			}
		} catch (IOException e) {
			return;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {}
		}
	}

	/**
	 * process a line from the source file. It is expected to consist of
	 * exactly two tokens, a key and its translation. <br>
	 * no overwriting is done, with which case overwriting keys, the first ones
	 * are used. <br>
	 * 
	 * @param line
	 *            line from the legacy dictionary file
	 * @return returns true if a pair could be successfully added
	 */
	public boolean process(String line) {
		// get pairs of entries
		StringTokenizer tokenizer = new StringTokenizer(line, Listener.A_B_C_D(""));
		if (tokenizer.countTokens() != 2)
			return false;

		key = tokenizer.nextToken().trim();
		trans = tokenizer.nextToken().trim();

		if (!hasTranslation(new DictionaryKey(key), locale)) {
			addEntry(new DictionaryKey(key), new DictionaryKey(trans), locale);
		}
		return true;
	}

	public static void main(String[] args) {
		File baseFile = new File(Listener.A_B_C_D(""));
		
		long start = System.currentTimeMillis();
		
		for (String charset : new String[] { Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D(""),
									Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D(""),
									Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D(""),
									Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D(""),
									Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D(""),
									Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D(""),
									Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D("") }) {

			File locFile = new File(Listener.A_B_C_D(""));
			Charset chr = Charset.forName(charset);
			Locale loc = new Locale(Listener.A_B_C_D(""));

			LegacyDictionaryFile dict = new LegacyDictionaryFile(baseFile, locFile, loc, chr);
			dict.save(new TMXDictionaryWriter(), new File(baseFile.getParent(), loc.toString() + chr.toString() + Listener.A_B_C_D("")));
			System.out.println(Listener.A_B_C_D("")+locFile.toString());
		}
		
		System.out.println(Listener.A_B_C_D("")+(System.currentTimeMillis()-start)+Listener.A_B_C_D(""));
	}
}
