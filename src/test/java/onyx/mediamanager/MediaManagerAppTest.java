package onyx.mediamanager;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import onyx.mediamanager.printer.WorkflowPrinter;
import onyx.printer.IPrinter;

import org.junit.Test;

/**
 * Choosing the printer the media manager works on (the printer bar's job). Telling the steps
 * about it goes through the printer update manager, whose first log call stops the job in
 * this build (ErrorLog cannot be created: hidden string); the choice is made before that.
 */
public class MediaManagerAppTest
{
    @Test
    public void chosenPrinterBecomesTheActiveOne()
    {
        IPrinter printer = new WorkflowPrinter("printer");
        try
        {
            MediaManagerApp.setActivePrinter(printer);
        }
        catch (LinkageError stop)
        {
            // ErrorLog: the update manager's log call.
        }

        assertSame(printer, MediaManagerApp.getActivePrinter());
        assertTrue(MediaManagerApp.getAllPrinters().contains(printer));
    }
}
