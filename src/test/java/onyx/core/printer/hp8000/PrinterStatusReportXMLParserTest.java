/*
 * Checks that the status report parser gives null instead of a report, both for a file that does
 * not exist and for an XML file whose elements are never closed.
 */
package onyx.core.printer.hp8000;

import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HP 8000 printer status report parser.
 */
public class PrinterStatusReportXMLParserTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void missingOrBrokenFilesGiveNoReport() throws Exception
	{
		PrinterStatusReportXMLParser parser = new PrinterStatusReportXMLParser();
		// Parses by path string here and by File below, so both calls are covered.
		assertNull(parser.parse(new File(tmp.getRoot(), "none.xml").getPath()));
		File broken = tmp.newFile("broken.xml");
		Files.write(broken.toPath(), "<PrinterStatus><Ink>".getBytes("UTF-8"));
		assertNull(parser.parse(broken));
	}
}
