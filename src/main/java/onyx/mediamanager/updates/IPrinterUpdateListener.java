package onyx.mediamanager.updates;

import onyx.printer.IPrinter;

/**
 * This interface allows classes to receive a notification when the currently selected
 * Printer changes and update their display if necessary.
 * 
 *
 */
public interface IPrinterUpdateListener
{
  /**
   * Something has changed in the currently selected Printer
   * 
   * @param source Source of the change, could be "this"
   * @param printer The updated Printer
   */
  public void processPrinterChange(Object source, IPrinter printer);
}
