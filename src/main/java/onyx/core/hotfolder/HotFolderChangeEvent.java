package onyx.core.hotfolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The files that appeared in or went from a hot folder in one check.
 */
public class HotFolderChangeEvent
{
	private final Collection<File> files;

	public HotFolderChangeEvent(Collection<File> files)
	{
		// A copy behind an unmodifiable view. Later changes to the given collection don't show,
		// and getFiles can't be changed.
		this.files = Collections.unmodifiableCollection(new ArrayList<File>(files));
	}

	public Collection<File> getFiles()
	{
		return files;
	}
}
