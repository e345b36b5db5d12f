/*
 * Checks that a HotFolder, given a work folder, a drop folder, a receiver and a file filter, moves
 * files matching the filter out of the drop folder into the work folder and hands each moved file
 * to the receiver. The test waits on the receiver's queue instead of calling anything to start the
 * watch, so handing-on runs without further calls once the HotFolder is built.
 */
package onyx.framework.hotfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HotFolderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Files dropped in the watched folder that pass the filter move to the work folder and reach the receiver. */
	@Test
	public void dropFolderHandsFilesOn() throws Exception
	{
		File work = folder.newFolder("work");
		File drop = folder.newFolder("drop");
		// Created before the HotFolder exists, so the first delivery shows that files already
		// waiting in the drop folder are picked up.
		File waiting = new File(drop, "waiting.pdf");
		assertTrue(waiting.createNewFile());
		// Each delivery is awaited on this blocking queue for up to five seconds.
		final LinkedBlockingQueue<File> received = new LinkedBlockingQueue<File>();
		new HotFolder(work, drop, new IFileReceiver()
		{
			public void fileReceived(File file)
			{
				received.add(file);
			}
		}, new FileFilter()
		{
			public boolean accept(File file)
			{
				return file.getName().endsWith(".pdf");
			}
		}, 50);
		// The receiver gets the file's new path in the work folder, not its path in the drop
		// folder.
		assertEquals(new File(work, "waiting.pdf"), received.poll(5, TimeUnit.SECONDS));
		// The text file is created before job.pdf, so by the time job.pdf has arrived it has had
		// the same chance to be picked up.
		File skipped = new File(drop, "notes.txt");
		assertTrue(skipped.createNewFile());
		assertTrue(new File(drop, "job.pdf").createNewFile());
		assertEquals(new File(work, "job.pdf"), received.poll(5, TimeUnit.SECONDS));
		assertTrue(new File(work, "job.pdf").exists());
		assertTrue(skipped.exists());
		assertFalse(new File(work, "notes.txt").exists());
	}
}
