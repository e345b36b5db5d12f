package onyx.mediamanager.cms.inklimit;

import onyx.printer.TableFile;

public interface InkLimitReader {

	/**
	 * Parse a table file and extract the inklimit values.
	 * 
	 * @param tableFile
	 *            The file to parse
	 */
	public abstract boolean parse(TableFile tableFile);

	/**
	 * @return the inkLimit
	 */
	public abstract InkLimit getInkLimit();

}
