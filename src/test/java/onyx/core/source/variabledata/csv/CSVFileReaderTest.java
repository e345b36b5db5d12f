/*
 * Tests CSVFileReader and CSVFileWriter on temporary files. The reader is first built with ';' as
 * separator and '"' as quote, and readFields returns one row's fields per call until it gives
 * null. A row written with the default writer settings is then read back with the default reader
 * settings.
 */
package onyx.core.source.variabledata.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading the rows of a CSV file for variable data, and writing them back.
 */
public class CSVFileReaderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void quotedFieldsKeepSeparatorsAndDoubledQuotes() throws Exception
	{
		File f = folder.newFile("data.csv");
		// The second row holds the separator inside quotes and a doubled quote ("") that must read
		// back as a single quote character.
		Files.write(f.toPath(), "name;text\n\"Smith; John\";\"say \"\"hi\"\"\"\nplain;x\n".getBytes(StandardCharsets.UTF_8));
		CSVFileReader reader = new CSVFileReader(f.getPath(), ';', '"');
		assertEquals(Arrays.asList("name", "text"), reader.readFields());
		assertEquals(Arrays.asList("Smith; John", "say \"hi\""), reader.readFields());
		assertEquals(Arrays.asList("plain", "x"), reader.readFields());
		// null marks the end of the file, after three rows.
		assertNull(reader.readFields());
		reader.close();
	}

	@Test
	public void writtenRowsReadBack() throws Exception
	{
		File f = folder.newFile("out.csv");
		CSVFileWriter writer = new CSVFileWriter(f.getPath());
		// The first field holds a comma, so it comes back as one field only if the writer and
		// reader agree on quoting it.
		writer.writeFields(new Vector<String>(Arrays.asList("a,b", "c")));
		writer.close();
		CSVFileReader reader = new CSVFileReader(f.getPath());
		assertEquals(Arrays.asList("a,b", "c"), reader.readFields());
		reader.close();
	}
}
