package onyx.framework.localization;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * The list of locales the product is translated to: a text file with one locale a line
 * (written as Locale.toString() gives it, e.g. "de" or "zh_CN"); blank lines are skipped.
 */
public class TranslationsFile
{
	/**
	 * Filled only by read(), in file order; duplicate lines are kept as separate entries.
	 */
	private final ArrayList<Locale> locales = new ArrayList<Locale>();

	public TranslationsFile(InputStream inputStream)
	{
		// A null stream gives an empty list rather than an exception.
		if (inputStream != null)
			read(inputStream);
	}

	public TranslationsFile(File file)
	{
		try
		{
			// A missing or unreadable file is logged and leaves the list empty.
			InputStream in = new FileInputStream(file);
			read(in);
		}
		catch (IOException e)
		{
			ErrorLog.getInstance().logError(e.toString());
		}
	}

	private void read(InputStream inputStream)
	{
		try
		{
			java.io.BufferedReader reader = new java.io.BufferedReader(
					new java.io.InputStreamReader(inputStream, Listener.A_B_C_D("")));
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					// Lines are trimmed first, so a line of only spaces is skipped too.
					if (line.length() == 0) continue;
					// The limit of 3 keeps everything after the second separator in the variant
					// part.
					String[] parts = line.split(Listener.A_B_C_D(""), 3);
					locales.add(new Locale(parts[0], (parts.length > 1) ? parts[1] : Listener.A_B_C_D(""),
							(parts.length > 2) ? parts[2] : Listener.A_B_C_D("")));
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (IOException e)
		{
			ErrorLog.getInstance().logError(e.toString());
		}
	}

	/** Returns the locales listed in the file. */
	public Locale[] getLocales()
	{
		// Returns a new array on each call, so changing it leaves the list untouched.
		return locales.toArray(new Locale[locales.size()]);
	}
}
