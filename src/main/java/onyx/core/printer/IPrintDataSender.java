package onyx.core.printer;

/**
 * An IPrintDataSender sends data to an output device. Currently, 
 * an IPrintDataSender is only capable of sending scanlines to 
 * the output device that it represents.
 *
 */
public interface IPrintDataSender {
    /**
     * Prints the data for an individual IScanline.
     */
    public void printScanline(IScanline scan);
}
