package onyx.mediamanager;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import onyx.mediamanager.printer.WorkflowPrinter;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.printer.IPrinter;

import org.junit.Test;

/**
 * Choosing the printer the media manager works on (the printer bar's job).
 */
public class MediaManagerAppTest
{
    @Test
    public void choosingAPrinterMakesItActiveAndTellsTheSteps()
    {
        final IPrinter[] told = new IPrinter[1];
        IPrinterUpdateListener listener = new IPrinterUpdateListener()
        {
            public void processPrinterChange(Object source, IPrinter printer)
            {
                told[0] = printer;
            }
        };
        PrinterUpdateManager.addListener(listener);
        try
        {
            IPrinter printer = new WorkflowPrinter("printer");
            MediaManagerApp.setActivePrinter(printer);

            assertSame(printer, told[0]);
            assertSame(printer, MediaManagerApp.getActivePrinter());
            assertTrue(MediaManagerApp.getAllPrinters().contains(printer));
        }
        finally
        {
            PrinterUpdateManager.removeListener(listener);
        }
    }
}
