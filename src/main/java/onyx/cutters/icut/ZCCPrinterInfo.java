package onyx.cutters.icut;

/**
 * Linked list node for a printer, holding the head of its media group list.
 */
public class ZCCPrinterInfo {
	public String printerName;
	public ZCCMediaGroupInfo MediaGroup;
	public ZCCPrinterInfo next;

	ZCCMediaGroupInfo currentMediaGroup; //will keep track of the current/last mediagroup in the list
}
