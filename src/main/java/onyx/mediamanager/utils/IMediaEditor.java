package onyx.mediamanager.utils;

import onyx.printer.CMSType;
import onyx.printer.IMedia;
import onyx.printer.IMode;

/**
 * IMediaEditor 
 * Lets other modules edit an IMedia or IMode
 * outside of the entire media library
 */
public interface IMediaEditor
{
	void editMedia(IMedia media);
	void editMode(IMode mode);
	void editModeData(IMode mode, CMSType targetType);
}
