/*
 * Checked exception with a plain message, outside the PrintException hierarchy.
 */
package onyx.printer.exception;

public class PrinterConstructionException extends Exception {
    public PrinterConstructionException(String message) {
        super(message);
    }
}
