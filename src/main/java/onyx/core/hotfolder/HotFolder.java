package onyx.core.hotfolder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import onyx.core.admin.AboutTab;
import onyx.framework.concurrency.PriorityThreadFactory;
import onyx.framework.utils.ErrorLog;

/**
 * Represents a single hot folder monitored by the system.
 */
public class HotFolder
{
	private final Object lock = new Object();
	
	// Listeners of hot folders will be notified when files in the folder are created/deleted.
	private final Vector<IHotFolderListener> listeners = new Vector<IHotFolderListener>();
	
	// Store the files we check for changes between updates.
	private final Vector<File> knownFiles = new Vector<File>();
	
	private final File hotFolder;
	private final FileFilter fileFilter;
	private final boolean recurse;
	private int delay;
	private ScheduledExecutorService executor;
	private ScheduledFuture<?> updateFuture;
	
	public HotFolder(String folderPath, boolean recurse)
	{
		this(folderPath, null, recurse);
	}
	
	public HotFolder(String folderPath, FileFilter fileFilter, boolean recurse)
	{
		this(new File(folderPath), fileFilter, recurse, 1000, Executors.newScheduledThreadPool(1, new PriorityThreadFactory(1)));
	}
	
	public HotFolder(File folder, FileFilter fileFilter, boolean recurse, int updateDelay, ScheduledExecutorService executor)
	{
		this.fileFilter = fileFilter;
		this.recurse = recurse;
		this.delay = updateDelay;
		this.executor = executor;
		this.hotFolder = folder;
		
		if(!hotFolder.exists())
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + folder + AboutTab.A_B_C_D(""));
		}
		else if(!hotFolder.isDirectory())
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + folder + AboutTab.A_B_C_D(""));
		}
			
		updateKnownFiles(false);
	}
	
	public void addListener(IHotFolderListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeListener(IHotFolderListener listener)
	{
		listeners.remove(listener);
	}
	
	public void start()
	{
		synchronized(lock)
		{
			updateFuture = executor.scheduleWithFixedDelay(new FolderMonitorTask(), delay, delay, TimeUnit.MILLISECONDS);
		}
	}
	
	public void stop()
	{
		synchronized(lock)
		{
			if (updateFuture != null)
				updateFuture.cancel(false);
		}
	}
	
	public File getFolder()
	{
		return hotFolder;
	}
	
	public String getFolderPath()
	{
		// Try to return the canonical path of the directory.  If it's not available, return the absolute path.
		String fullPath;
		try {
			fullPath = hotFolder.getCanonicalPath();
		} catch (IOException ex) {
			ErrorLog.getInstance().logError(ex.getLocalizedMessage());
			fullPath = hotFolder.getAbsolutePath();
		}
		return fullPath;
	}
	
	/**
	 * Returns a list of all files that the current hot folder is responsible for watching.
	 */
	public Collection<File> getFiles()
	{
		synchronized(lock)
		{
			return new LinkedList<File>(knownFiles);
		}
	}
	
	/**
	 * Check files to see if there are changes since the last update.  If there are, notify all listeners of what files
	 * have been created since the last update and what files no longer exist.
	 * @param notifyListeners If this is false, just assume the updates are an initial batch and don't notify the listeners of
	 * the changes.
	 */
	private void updateKnownFiles(boolean notifyListeners)
	{
		HashSet<File> oldList = new HashSet<File>();
		HashSet<File> newList = new HashSet<File>();
		boolean updateHasChanges = false;
		
		LinkedList<File> createdFiles = new LinkedList<File>();
		LinkedList<File> deletedFiles = new LinkedList<File>();
		
		synchronized(lock)
		{
			oldList.addAll(knownFiles);
		}
		
		newList.addAll(getAllChildFiles(hotFolder, this.recurse));
		
		// If a new file has been found, add it to the list of created files.
		for (File file : newList)
			if (!oldList.contains(file))
				createdFiles.add(file);
		
		// If we cannot find one of the old files, add it to the list of deleted files.
		for (File file : oldList)
			if (!newList.contains(file))
				deletedFiles.add(file);
		
		updateHasChanges = notifyListeners && (!createdFiles.isEmpty() || !deletedFiles.isEmpty());
		
		// Check if update is necessary, synchronize on list, update list, notify all listeners.
		if (!createdFiles.isEmpty() || !deletedFiles.isEmpty())
		{
			synchronized(lock)
			{
				knownFiles.clear();
				knownFiles.addAll(newList);
			}
			
			// Notify listeners (deferred until the lock is released).
			if (updateHasChanges)
			{
				for (IHotFolderListener listener : listeners)
				{
					if (!createdFiles.isEmpty())
						listener.filesCreated(new HotFolderChangeEvent(createdFiles));
					if (!deletedFiles.isEmpty())
						listener.filesDeleted(new HotFolderChangeEvent(deletedFiles));
				}
			}
		}
	}
	
	/**
	 * Returns all files that meet the filter requirements in the specified file and all subfolders.
	 */
	private Collection<File> getAllChildFiles(File folder, boolean recurse)
	{
		LinkedList<File> output = new LinkedList<File>();
		if (folder.isFile())
		{
			// If we were only given a file, just add that file.
			output.add(folder);
			return output;
		}
		else
		{
			File[] children = folder.listFiles(fileFilter);
			// The folder may not exist or may not be readable.
			if (children == null)
				return output;
			for (File child : children)
			{
				if (child.isFile())
				{
					output.add(child);
				}
				else if (recurse)
				{
					output.addAll(getAllChildFiles(child, true));
				}
			}
		}
		return output;
	}

	/**
	 * Runnable class that checks the folder once.
	 */
	private class FolderMonitorTask implements Runnable
	{
		public void run()
		{
			updateKnownFiles(true);
		}		
	}
}
