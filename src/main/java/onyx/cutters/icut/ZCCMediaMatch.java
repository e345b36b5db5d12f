package onyx.cutters.icut;

/**
 * Root of the printer, media group and media tree, with a tail pointer for appending.
 */
public class ZCCMediaMatch{
	public ZCCPrinterInfo printer;

	public ZCCPrinterInfo currentPrinter; //will keep track of the current/last printers in the list
}
