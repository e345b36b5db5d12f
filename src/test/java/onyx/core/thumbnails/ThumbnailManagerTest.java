package onyx.core.thumbnails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Making the thumbnail of an image file. Reading an image stops in the log (ImageRead's cache hint goes
 * through ErrorLog, whose formatter reads a system property named by a hidden "" string), so what is
 * tested is the size a thumbnail is made at and the answer for a file that is no image.
 */
public class ThumbnailManagerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void maximumSizeLimitsUnlessTurnedOff() throws Exception
	{
		ThumbnailManager manager = new ThumbnailManager(folder.newFolder("cache"));
		assertEquals(new Dimension(256, 128), manager.fit(1000, 500, new Dimension(2000, 2000)));
		manager.useMaximumSize(false);
		assertEquals(new Dimension(2000, 1000), manager.fit(1000, 500, new Dimension(2000, 2000)));
	}

	@Test
	public void noThumbnailOfAFileThatIsNoImage() throws Exception
	{
		File text = folder.newFile("notes.png");
		ThumbnailManager manager = new ThumbnailManager(folder.newFolder("cache"));
		assertNull(manager.get(text, new Dimension(100, 100), null).get());
	}
}
