/*
 * Tests FileSystemCrateReader on a temporary folder. For a folder that does not exist, read
 * returns false and getCrate stays null. getFile resolves a relative path, with separators, inside
 * the crate folder.
 */
package onyx.crate.storage.filesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;

import onyx.crate.image.IImageFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading a crate from a folder.
 */
public class FileSystemCrateReaderTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void folderThatDoesNotExistHoldsNoCrate()
	{
		FileSystemCrateReader reader = new FileSystemCrateReader(new File(tmp.getRoot(), "missing"));
		// Nothing is found to read, so no crate object is built.
		assertFalse(reader.read());
		assertNull(reader.getCrate());
	}

	@Test
	public void imageFilesAreTakenFromInsideTheCrateFolder() throws Exception
	{
		File crate = tmp.newFolder("crate");
		IImageFile image = new FileSystemCrateReader(crate).getFile("images" + File.separator + "a.tif");
		// Canonical files are compared so the check holds whatever path form the reader builds
		// from the crate folder and the relative name.
		assertEquals(new File(new File(crate, "images"), "a.tif").getCanonicalFile(), image.getFile().getCanonicalFile());
	}
}
