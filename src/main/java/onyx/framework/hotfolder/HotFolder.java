package onyx.framework.hotfolder;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.concurrent.Executors;

import onyx.core.hotfolder.HotFolderChangeEvent;
import onyx.core.hotfolder.IHotFolderListener;
import onyx.framework.concurrency.PriorityThreadFactory;
import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * A drop folder: files that appear in the watched folder and pass the filter are moved into
 * the work folder and handed to the receiver. The watching is done by
 * {@link onyx.core.hotfolder.HotFolder}, which checks the folder every given number of
 * milliseconds; the watch starts at once.
 */
public class HotFolder implements IHotFolderListener
{
	private final File workFolder;
	private final IFileReceiver receiver;
	private final FileFilter filter;

	public HotFolder(File workFolder, File watchedFolder, IFileReceiver receiver, FileFilter filter, int delay)
	{
		this.workFolder = workFolder;
		this.receiver = receiver;
		this.filter = filter;
		// A single-thread pool, so the watcher's periodic checks run one after another.
		onyx.core.hotfolder.HotFolder watcher = new onyx.core.hotfolder.HotFolder(watchedFolder, null, false, delay,
				Executors.newScheduledThreadPool(1, new PriorityThreadFactory(1, Listener.A_B_C_D(""), true)));
		watcher.addListener(this);
		// files already waiting are taken as arrived
		receive(watcher.getFiles());
		// The listener is added and waiting files are moved before the watch starts. The receiver
		// can thus be called before the constructor returns.
		watcher.start();
	}

	public void filesCreated(HotFolderChangeEvent event)
	{
		receive(event.getFiles());
	}

	public void filesDeleted(HotFolderChangeEvent event)
	{
	}

	private void receive(Collection<File> files)
	{
		for (File file : files)
		{
			// Folders and files the filter refuses stay in the watched folder.
			if (!file.isFile() || !filter.accept(file)) continue;
			File target = new File(workFolder, file.getName());
			// A file that cannot be moved is logged and left where it is, and the receiver is not
			// told of it.
			if (!file.renameTo(target))
			{
				ErrorLog.getInstance().logWarning(getClass().getSimpleName() + Listener.A_B_C_D("") + file + Listener.A_B_C_D("") + workFolder);
				continue;
			}
			// The receiver gets the moved file in the work folder, not the original path.
			receiver.fileReceived(target);
		}
	}
}
