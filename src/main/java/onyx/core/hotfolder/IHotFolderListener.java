package onyx.core.hotfolder;

/**
 * Basic interface that allows an object to listen to a directory for changes.
 */
public interface IHotFolderListener
{
	/**
	 * Called when files are deleted from a directory.
	 * @param event The event holding the deleted files.
	 */
	public void filesDeleted(HotFolderChangeEvent event);
	/**
	 * Called when files are created in a directory.
	 * @param event The event holding the new files.
	 */
	public void filesCreated(HotFolderChangeEvent event); 
}
