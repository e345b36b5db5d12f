package onyx.core.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading the input file of a source. A source whose file can't be read has no pages; it still asks
 * for its first page to be ripped, which is how the pages of a file of unknown size are made.
 */
public class SourceTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void missingInputFileFailsToInterpret()
	{
		File missing = new File(folder.getRoot(), "job.tif");
		// The file is never created, so reading it fails in the constructor.
		Source source = new Source(missing, null);

		assertEquals(SourceState.INTERPRETING_FAILED, source.getSourceState());
		assertTrue(source.getSourcePageList().isEmpty());
		// With no pages and no rip size, the rip list still holds page 1 and a thumbnail rip is
		// still wanted.
		assertNull(source.getRipSize());
		assertArrayEquals(new int[] { 1 }, source.getRipPageNums());
		assertTrue(source.needsThumbnailRip());
	}
}
