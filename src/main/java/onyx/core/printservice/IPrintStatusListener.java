package onyx.core.printservice;

import onyx.printer.exception.PrintException;

// ======================================================================
/**
 * Listens to print status updates and exceptions thrown during printing.
 */
// ======================================================================
public interface IPrintStatusListener {
   /**
    * Called when the print progress changes.
    * 
    * @param progressRatio ranges between 0 and 1
    */
   public void printStatusUpdated(float progressRatio);

   public void handlePrintException(PrintException exception);
}
