package onyx.core.source.variabledata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import onyx.core.source.variabledata.csv.CSVFileReader;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Merging the rows of a CSV file into the text and barcode columns of a page's variable data.
 */
public class FactoryVariableDataSetTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Resolution reads the screen resolution when it is first loaded: not in a headless run. */
	@BeforeClass
	public static void needsScreen()
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void csvRowsFillTheColumnsAndSurviveAChangeOfType() throws Exception
	{
		File csv = folder.newFile("names.csv");
		// Three rows; the third row's first field is empty.
		Files.write(csv.toPath(), "Ann,1001\nBob,1002\n,1003\n".getBytes(StandardCharsets.UTF_8));

		FactoryVariableDataSet set = new FactoryVariableDataSet(null);
		set.addColumn(IVariableDataFactory.Type.text, false);
		set.addColumn(IVariableDataFactory.Type.text, false);
		CSVFileReader reader = new CSVFileReader(csv.getPath());
		int row = 0;
		// row is advanced with each read, so it counts rows read; each field goes to its own
		// column.
		for (Vector<String> fields = reader.readFields(); fields != null; fields = reader.readFields(), row++)
			for (int col = 0; col < fields.size(); col++)
				set.setValue(col, row, fields.get(col), false);
		reader.close();

		assertFalse(set.isEmpty());
		// The empty field still leaves three rows.
		assertEquals(3, set.getRowCount());
		assertEquals("Bob", set.getValue(0, 1));
		// an empty field leaves its row without text
		assertEquals(2, set.getFactory(0).getVariableIndexes().length);

		// Changing column 1 to barcode keeps its values, as "1003" shows.
		set.setType(1, IVariableDataFactory.Type.barcode);
		assertEquals(IVariableDataFactory.Type.barcode, set.getType(1));
		assertEquals("1003", set.getValue(1, 2));
	}
}
