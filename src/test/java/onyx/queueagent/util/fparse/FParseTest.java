/*
 * Writes small brace-nested setting texts to a temporary file and expects FParse, after open,
 * createTree and close, to find values by a path of node names or by a bare node name, and to give
 * null for a path that is absent.
 */
package onyx.queueagent.util.fparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The queue agent's reader of the print server's brace-nested setting files
 * (on the framework's tokenizer and tree, as the framework's own reader).
 */
public class FParseTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void nodesAreFoundByTheirPathAndByName() throws Exception
	{
		FParse parse = parse("printer { name { \"P1\" } copies { 2 } }\n");
		assertEquals("P1", parse.getString(new String[] { "printer", "name" }));
		// A bare number comes back as a Double, so the plain 2 is compared as Double.valueOf(2).
		assertEquals(Double.valueOf(2), parse.getValue(new String[] { "printer", "copies" }));
		assertEquals("P1", parse.getString("name"));
		assertNull(parse.getString(new String[] { "printer", "media" }));
	}

	@Test
	public void aBraceAfterAFlagStillClosesItsNode() throws Exception
	{
		FParse parse = parse("printer { flags { #1 } name { \"P1\" } }\n");
		assertEquals("P1", parse.getString(new String[] { "printer", "name" }));
		// name must hang under printer, not under flags, so the brace after #1 has to close flags.
		assertNull(parse.getString(new String[] { "printer", "flags", "name" }));
	}

	private FParse parse(String text) throws Exception
	{
		// TemporaryFolder gives each test a fresh folder, so the fixed file name cannot clash
		// between tests.
		File file = tmp.newFile("autoserv.txt");
		Files.write(file.toPath(), text.getBytes("US-ASCII"));
		FParse parse = new FParse(file.getPath());
		parse.open();
		parse.createTree();
		parse.close();
		return parse;
	}
}
