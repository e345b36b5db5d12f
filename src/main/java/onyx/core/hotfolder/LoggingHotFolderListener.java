package onyx.core.hotfolder;

import java.io.File;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.ErrorLog;

/**
 * An implementation of a {@link IHotFolderListener} that simply logs all file deletions and creations in folders.
 */
public class LoggingHotFolderListener implements IHotFolderListener
{
	public void filesCreated(HotFolderChangeEvent event)
	{
		for(File file : event.getFiles())
		{
			ErrorLog.getInstance().logDebug(AboutTab.A_B_C_D("") + file + AboutTab.A_B_C_D(""));
		}
	}

	public void filesDeleted(HotFolderChangeEvent event)
	{
		for(File file : event.getFiles())
		{
			ErrorLog.getInstance().logDebug(AboutTab.A_B_C_D("") + file + AboutTab.A_B_C_D(""));
		}
	}
}
