package onyx.framework.hotfolder;

import java.io.File;

/**
 * Takes the files that arrive in a {@link HotFolder}.
 */
public interface IFileReceiver
{
	/**
	 * The file is already in the work folder when this is called.
	 */
	public void fileReceived(File file);
}
