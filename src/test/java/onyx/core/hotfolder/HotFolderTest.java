/*
 * Starts a hot folder watcher on a temporary directory, creates and then deletes one file, and
 * checks that each listener callback reported it once. The watcher runs on the single-thread
 * scheduler passed in here, so the test polls for each event.
 */
package onyx.core.hotfolder;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Watching a hot folder: files that appear and go are told to the listeners.
 */
public class HotFolderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void newAndRemovedFilesAreTold() throws Exception
	{
		final List<File> created = new ArrayList<File>();
		final List<File> deleted = new ArrayList<File>();
		HotFolder hot = new HotFolder(folder.getRoot(), null, false, 20, Executors.newSingleThreadScheduledExecutor());
		hot.addListener(new IHotFolderListener()
		{
			public void filesCreated(HotFolderChangeEvent event)
			{
				// Callbacks arrive on the scheduler's thread, so each list is locked while it is
				// filled.
				synchronized (created)
				{
					created.addAll(event.getFiles());
				}
			}

			public void filesDeleted(HotFolderChangeEvent event)
			{
				synchronized (deleted)
				{
					deleted.addAll(event.getFiles());
				}
			}
		});
		hot.start();
		File job = folder.newFile("job.tif");
		// Waits up to 200 x 10 ms for the creation to be reported before deleting the file.
		for (int i = 0; i < 200 && created.isEmpty(); i++)
			Thread.sleep(10);
		job.delete();
		for (int i = 0; i < 200 && deleted.isEmpty(); i++)
			Thread.sleep(10);
		hot.stop();

		// Exactly one created file means the file was not reported again on a later scan.
		assertEquals(1, created.size());
		assertEquals(job.getName(), created.get(0).getName());
		assertEquals(1, deleted.size());
	}
}
