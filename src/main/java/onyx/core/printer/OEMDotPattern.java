package onyx.core.printer;

import java.util.ArrayList;
import java.util.List;

import onyx.printer.DotPattern;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.ResData;

/**
 * A dot pattern that the printer's own (OEM) driver supplies.
 * <p>
 * The OEM patterns, their names, options and configuration live in the native
 * printer driver, which is not had here: this class knows no OEM pattern name,
 * lists no OEM patterns and cannot configure one (a plain stand-in for the
 * driver's side).
 */
public class OEMDotPattern extends DotPattern
{
	/** The result of configuring an OEM dot pattern. */
	public enum DPStat
	{
		OK,
		INVALID_CONFIG,
		FAILED
	}

	private String oemName;
	private String oemOption;
	/**
	 * This is created on first request and dropped by clean.
	 */
	private List<String> names;

	/**
	 * An OEM dot pattern yet to be chosen from the printer's patterns.
	 */
	public OEMDotPattern(IPrinter printer)
	{
		// The name is empty and oemName stays null, so needConfig is false until a name is set.
		super("");
	}

	/**
	 * The OEM dot pattern of a name.
	 */
	public OEMDotPattern(IPrinter printer, String name)
	{
		super(name);
		oemName = name;
	}

	/**
	 * @return true if the name is the name of one of the driver's OEM dot patterns
	 * (none without the driver)
	 */
	public static boolean isOemDpName(String name)
	{
		// This is always false, so no name counts as an OEM pattern.
		return false;
	}

	/**
	 * @return the names of the OEM dot patterns of the printer's driver (none without the driver)
	 */
	public List<String> getDotPatternNames(IPrinter printer)
	{
		// The same list is returned until clean, so anything added to it shows in later calls and
		// in hasDotPatterns.
		if (names == null)
			names = new ArrayList<String>();
		return names;
	}

	/**
	 * @return true if the printer's driver offers OEM dot patterns
	 */
	public boolean hasDotPatterns(IPrinter printer)
	{
		return !getDotPatternNames(printer).isEmpty();
	}

	/**
	 * @return the driver's option string of the pattern at an index of the list, or null
	 */
	public String getOption(IPrinter printer, int index)
	{
		// This is null for every index.
		return null;
	}

	/** Sets the chosen OEM pattern name (and so the name of this pattern). */
	public void setOemNameString(String oemName)
	{
		this.oemName = oemName;
		// oemName and the pattern's name are kept in step.
		setName(oemName);
	}

	public void setOemOptionString(String oemOption)
	{
		this.oemOption = oemOption;
	}

	/**
	 * @return the naming convention of the rip queue for this pattern (its option string)
	 */
	public String getRipQueueNamingConvention()
	{
		// This is never null: an empty string stands for no option.
		return oemOption == null ? "" : oemOption;
	}

	/**
	 * @return true if the driver separates the ink restrictions for the pattern itself
	 */
	public boolean supportsDpAutoInkRstrSeps(int numColors, int numSpotColors, int hiFiMode)
	{
		return false;
	}

	/**
	 * @return true if the pattern needs a configuration for the mode
	 */
	public boolean needConfig(IPrinter printer, IMode mode)
	{
		// This is true whenever a name is set, whatever the printer or mode.
		return oemName != null;
	}

	/**
	 * @return true if a configuration of the pattern exists for the mode and resolution
	 */
	public boolean hasConfigurationFile(IMode mode, ResData resData)
	{
		return false;
	}

	/**
	 * Writes the driver's default configuration of the pattern for the mode.
	 * @return true when written
	 */
	public boolean defaultConfig(IPrinter printer, IMode mode, ResData resData, boolean nameDifferent)
	{
		return false;
	}

	/**
	 * Opens the driver's configuration dialog of the pattern.
	 * @return the result of the configuration
	 */
	public DPStat configureDlg(IPrinter printer, IMedia media, IMode mode, ResData resData)
	{
		// This always returns FAILED and opens nothing.
		return DPStat.FAILED;
	}

	/** Releases the driver's list of patterns. */
	public void clean()
	{
		names = null;
	}

	/** Releases what the pattern holds of the driver. */
	@Override
	public void finalize()
	{
		clean();
	}
}
