package onyx.framework.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import unnamed.Listener;

/**
 * A method to get a unique page ID. PageIDs are <b>not</b>
 * implemented as UUIDs, but are instead incrementing strings.
 * 
 */

public class PageIDGenerator
{
	/**
	 * The current number of used page IDs.
	 */
	public static int count = 0;
	/**
	 * The formatter used to generate the page IDs.
	 */
	private NumberFormat nf = new DecimalFormat(Listener.A_B_C_D("123456789"));
	/**
	 * The singleton instance.
	 */
	private static PageIDGenerator theInstance;

	/**
	 * @return the singleton PageIDGenerator instance
	 */
	public static PageIDGenerator instance()
	{
		if (theInstance == null)
		{
			theInstance = new PageIDGenerator();
		}

		return theInstance;
	}

	private PageIDGenerator()
	{

	}

	/**
	 * @return A new ID that is unique within the current <b>runtime</b>.
	 */
	public String getID()
	{
		String id = nf.format(count);
		count++;
		return id;
	}
}
