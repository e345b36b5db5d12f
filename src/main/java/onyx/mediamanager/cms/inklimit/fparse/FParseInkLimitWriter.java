/*
 * Saves an InkLimit given earlier through setInkLimit into a table file through Commons VFS. The
 * file is created when absent, and the limit's text representation is written as its content.
 */
package onyx.mediamanager.cms.inklimit.fparse;

import java.io.OutputStream;
import java.io.StringReader;

import onyx.framework.utils.FileUtils;
import onyx.mediamanager.cms.inklimit.InkLimit;
import onyx.mediamanager.cms.inklimit.InkLimitWriter;
import onyx.printer.TableFile;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;

/**
 * Writer that writes ink limiting files using VFS
 */
public class FParseInkLimitWriter implements InkLimitWriter
{
	private InkLimit inkLimit;
	
	/* (non-Javadoc)
	 * @see onyx.mediamanager.cms.inklimit.InkLimitWriter#setInkLimit(onyx.mediamanager.cms.inklimit.InkLimit)
	 */
	@Override
	public void setInkLimit(InkLimit inkLimit)
	{
		this.inkLimit = inkLimit;
	}

	/* (non-Javadoc)
	 * @see onyx.mediamanager.cms.inklimit.InkLimitWriter#write(onyx.printer.TableFile)
	 */
	@Override
	public boolean write(TableFile table)
	{
		// Nothing is written unless both a limit and a target are present, and the caller sees
		// false.
		if ((this.inkLimit == null) || (table == null)) return false;
		
		try
		{
			FileObject file = table.getFile();

			if (file != null && !file.exists())
			{
				file.createFile();
			}
			
			// Checked again after createFile, so a file that could not be made ends the write with
			// false.
			if (file == null || !file.exists()) return false;
			
			FileContent content = file.getContent();
			OutputStream stream = content.getOutputStream();
			
			String limits = inkLimit.getRepresentation();
			
			if (!FileUtils.write(new StringReader(limits), stream))
			{
				return false;
			}
			
			// Closing the content finishes the write to the underlying file.
			content.close();
			file.close();
		}
		catch (FileSystemException e)
		{
			// Any VFS failure, including one during file creation, returns false without logging.
			return false;
		}
		
		return true;
	}
}
