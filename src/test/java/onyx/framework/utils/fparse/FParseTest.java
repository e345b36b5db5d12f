package onyx.framework.utils.fparse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class FParseTest
{
	/**
	 * Covers a comment line, nested blocks, a quoted string, a list of numbers, an @ word and a #
	 * flag.
	 */
	private static final String FILE = "// printer settings\n"
			+ "printer { name \"Big Jet\" resolution { 720 360 } }\n"
			+ "media { width 1371.6 type @glossy }\n"
			+ "media { width 610 }\n"
			+ "flags { #12 }\n";

	private static FParse parse(String text)
	{
		FParse parser = new FParse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		// The tree must be built before any query.
		parser.createTree();
		return parser;
	}

	/** A brace-nested file becomes a tree of named nodes with string and number values. */
	@Test
	public void buildsAndQueriesTheTree()
	{
		FParse parser = parse(FILE);
		assertEquals("Big Jet", parser.getString("name"));
		assertArrayEquals(new double[] { 720, 360 }, parser.getValues("resolution"), 0);
		// With several values, getValue gives the first one.
		assertEquals(Double.valueOf(720), parser.getValue("resolution"));
		// The @ is not part of the stored string.
		assertEquals("glossy", parser.getString("type"));
		// An unknown name gives null rather than an exception.
		assertNull(parser.getValue("nothing"));
	}

	/** Nodes of the same name are told apart by their occurrence, counted in file order from 0. */
	@Test
	public void occurrencesInFileOrder()
	{
		FParse parser = parse(FILE);
		assertEquals(Double.valueOf(1371.6), parser.getValue("width", 0));
		assertEquals(Double.valueOf(610), parser.getValue("width", 1));
		// An occurrence past the last one gives null.
		assertNull(parser.getValue("width", 2));
		// The path names the parent block and then the child.
		assertEquals(Double.valueOf(1371.6), parser.getValue(new String[] { "media", "width" }, 0));
		assertEquals(Double.valueOf(720), parser.getValue(new String[] { "printer", "resolution" }));
	}

	/** A flag number is stored as text padded to eight characters with '1'. */
	@Test
	public void flagsArePadded()
	{
		FParse parser = parse(FILE);
		// "12" has two characters, so six '1's go in front of it.
		assertEquals("11111112", parser.getString("flags"));
	}

	/** The brace right after a flag number still closes the flag's node. */
	@Test
	public void aBraceAfterAFlagStillClosesItsNode()
	{
		FParse parser = parse("printer { flags { #1 } name { \"P1\" } }\n");
		assertEquals("P1", parser.getString(new String[] { "printer", "name" }));
		// The name is a child of printer, not of flags.
		assertNull(parser.getString(new String[] { "printer", "flags", "name" }));
	}
}
