package onyx.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class FileUtilsTest
{
	/** A string with a character outside Latin-1 reads back as written. */
	@Test
	public void writeStringKeepsCharactersOutsideLatin1() throws Exception
	{
		File file = File.createTempFile("fileutils", ".txt");
		file.deleteOnExit();
		assertTrue(FileUtils.writeString(file, "5 \u20ac"));
		assertEquals("5 \u20ac", FileUtils.readToString(file));
	}
}
