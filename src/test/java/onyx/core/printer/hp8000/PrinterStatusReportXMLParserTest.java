package onyx.core.printer.hp8000;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HP 8000 printer status report parser. The element names it looks for are
 * hidden strings (all ""), so a report of a well-formed file holds no records.
 */
public class PrinterStatusReportXMLParserTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void wellFormedReportParsesIntoAnEmptyReport() throws Exception
	{
		File file = tmp.newFile("status.xml");
		Files.write(file.toPath(), ("<PrinterStatus><PrinterInfo><SerialNumber value=\"SN1\"/></PrinterInfo>"
			+ "<Ink><Slot value=\"1\"/><Color value=\"Cyan\"/></Ink></PrinterStatus>").getBytes("UTF-8"));
		PrinterStatusReport report = new PrinterStatusReportXMLParser().parse(file);
		assertNotNull(report);
		assertEquals(0, report.inks.size());
		assertEquals(0, report.medias.size());
		assertNull(report.printerInfo.serialNumber);
		assertNull(report.getCurrentMediaRecord());
	}

	@Test
	public void missingOrBrokenFilesGiveNoReport() throws Exception
	{
		PrinterStatusReportXMLParser parser = new PrinterStatusReportXMLParser();
		assertNull(parser.parse(new File(tmp.getRoot(), "none.xml").getPath()));
		File broken = tmp.newFile("broken.xml");
		Files.write(broken.toPath(), "<PrinterStatus><Ink>".getBytes("UTF-8"));
		assertNull(parser.parse(broken));
	}
}
