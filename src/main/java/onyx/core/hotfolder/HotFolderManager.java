package onyx.core.hotfolder;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import onyx.core.admin.AboutTab;
import onyx.framework.concurrency.PriorityThreadFactory;
import onyx.framework.ui.OnyxAppHelper;
import onyx.framework.utils.ErrorLog;

/**
 * Listens to hot folders that are setup by the user.
 */
public class HotFolderManager
{
	private final Object lock = new Object();
	
	private final Collection<HotFolder> hotFolders = new LinkedList<HotFolder>();
	private final Collection<IHotFolderListener> listeners = new Vector<IHotFolderListener>();
	private final IHotFolderListener updateListener = new HFListener();
	
	private final ScheduledExecutorService executor;
	private final int updateDelay;
	
	public HotFolderManager()
	{
		executor = Executors.newScheduledThreadPool(OnyxAppHelper.getIntProperty(AboutTab.A_B_C_D(""), 1).intValue(), new PriorityThreadFactory(1, AboutTab.A_B_C_D("")));
		updateDelay = OnyxAppHelper.getIntProperty(AboutTab.A_B_C_D(""), 2000);
	}
	
	/**
	 * Add a listener to the list.  It will be notified when:
	 * 1. Files are created in any hotfolder.
	 * 2. Files are deleted in any hotfolder.
	 */
	public void addListener(IHotFolderListener listener)
	{
		synchronized(lock)
		{
			listeners.add(listener);
		}
	}
	
	/**
	 * Remove a listener.  It will no longer be notified of changes in any folder.
	 */
	public void removeListener(IHotFolderListener listener)
	{
		synchronized(lock)
		{
			listeners.remove(listener);
		}
	}
	
	/**
	 * Start watching a folder for changes.  If any file matching the filter is created in the folder (or its subdirectories
	 * if requested) or if any file is removed, notify all listeners of the files affected.
	 */
	public void createHotFolder(File folder, FileFilter filter, boolean includeSubdirectory)
	{
		// If the folder is already added, don't add it again.
		if (getHotFolder(folder) != null)
			return;
		
		// Build the new folder monitor and add it to the list.  The folder monitor will notify updateListener
		// of all changes to the files being monitored.
		HotFolder newFolder = new HotFolder(folder, filter, includeSubdirectory, updateDelay, executor);
		
		if (includeSubdirectory)
		{
			ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + newFolder.getFolderPath());
		}
		else
		{
			ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + newFolder.getFolderPath());
		}
		
		newFolder.addListener(updateListener);
		
		synchronized(lock)
		{
			hotFolders.add(newFolder);
		}
		
		updateListener.filesCreated(new HotFolderChangeEvent(newFolder.getFiles()));
		newFolder.start();
	}
	
	/**
	 * Stop watching a folder for changes.  It will be shutdown and removed from the list of monitored folders.
	 */
	public void removeHotFolder(File folder)
	{
		HotFolder hotFolder = getHotFolder(folder);
		
		// If there is no hot folder for the given directory, then it is not being managed.
		if (hotFolder == null)
			return;
		
		hotFolder.stop();
		hotFolder.removeListener(updateListener);
		ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + hotFolder.getFolderPath());
		
		synchronized(lock)
		{
			hotFolders.remove(hotFolder);
		}
		updateListener.filesDeleted(new HotFolderChangeEvent(hotFolder.getFiles()));
	}
	
	/**
	 * Returns a {@link HotFolder} that represents the hot folder at the given location.
	 */
	private HotFolder getHotFolder(File dir)
	{
		synchronized(lock)
		{
			for (HotFolder hotFolder : hotFolders)
				if (hotFolder.getFolder().equals(dir))
					return hotFolder;
		}
		return null;
	}
	
	public Collection<File> getFolders()
	{
		LinkedList<File> output = new LinkedList<File>();
		
		synchronized(lock)
		{
			for (HotFolder hotFolder : hotFolders)
				output.add(hotFolder.getFolder());
		}
		return output;
	}
	
	/**
	 * Returns all files in the hot folders we are monitoring.
	 */
	public Collection<File> getFiles()
	{
		LinkedList<File> output = new LinkedList<File>();
		
		synchronized(lock)
		{
			for (HotFolder hotFolder : hotFolders)
				output.addAll(hotFolder.getFiles());
		}
		return output;
	}
	
	/**
	 * Returns whether or not the given file is in one of the watched folders.  
	 */
	public boolean isManagingFile(File file)
	{
		return getFiles().contains(file); 
	}
	
	/**
	 * Listens to changes in hot folders.  When a hot folder is changed, pass the information to listeners of this class.
	 */
	private class HFListener implements IHotFolderListener
	{
		/**
		 * When a file is created, notify listeners.
		 */
		public void filesCreated(HotFolderChangeEvent event)
		{
			IHotFolderListener[] listeners;
			synchronized(lock)
			{
				listeners = HotFolderManager.this.listeners.toArray(new IHotFolderListener[0]);
			}
			for (IHotFolderListener listener : listeners)
				listener.filesCreated(event);
		}

		/**
		 * When a file is deleted, notify listeners.
		 */
		public void filesDeleted(HotFolderChangeEvent event)
		{
			IHotFolderListener[] listeners;
			synchronized(lock)
			{
				listeners = HotFolderManager.this.listeners.toArray(new IHotFolderListener[0]);
			}
			for (IHotFolderListener listener : listeners)
				listener.filesDeleted(event);
		}
	}
}
