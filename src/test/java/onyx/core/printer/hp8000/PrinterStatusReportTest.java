/*
 * Checks that the current media record is the one whose registration number matches the printer
 * info's current number, and that an unmatched number gives null.
 */
package onyx.core.printer.hp8000;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PrinterStatusReportTest {

    private static MediaRecord media(String regNumber) {
	MediaRecord rec = new MediaRecord();
	rec.regNumber = regNumber;
	return rec;
    }

    @Test
    public void currentMediaIsTheOneThePrinterReportsLoaded() {
	PrinterStatusReport report = new PrinterStatusReport();
	MediaRecord first = media("1");
	MediaRecord second = media("2");
	report.medias.add(first);
	report.medias.add(second);

	report.printerInfo.currMediaRegNumber = "2";
	// assertSame requires the very record that was added, not an equal copy.
	assertSame(second, report.getCurrentMediaRecord());

	report.printerInfo.currMediaRegNumber = "7";
	assertNull(report.getCurrentMediaRecord());
    }
}
