package onyx.mediamanager.cms.inklimit;

import onyx.printer.TableFile;

public interface InkLimitWriter {

	/**
	 * @param inkLimit
	 *            the inkLimit to set
	 */
	public abstract void setInkLimit(InkLimit inkLimit);

	/**
	 * Write ink limit table into the provided file.
	 * 
	 * @param tablefile
	 */
	public abstract boolean write(TableFile tablefile);

}
