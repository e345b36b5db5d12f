package onyx.core.printer;

import java.util.ArrayList;

import onyx.core.admin.AboutTab;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;

/**
 * Interface to the printer's media import/export utility for one printer.
 * Several media can be exported with one call.
 */


public class MediaArchiver {
public static final String IMPORT_ERROR = PrintUtils.getString(AboutTab.A_B_C_D(""));
public static final String EXPORT_ERROR = PrintUtils.getString(AboutTab.A_B_C_D(""));
private SPPrinter ptr;

private IPrinter printer;

private boolean importing_busy = false;
private boolean importing_done = false;

private boolean exporting_busy = false;
private boolean exporting_done = false;

public MediaArchiver(IPrinter printer) {
	ptr = SPPrinter.getInstance();
	this.printer = printer;
}

public boolean isMediaArchiveCompatible(String path, String password) {
	return SPPrinter.isMediaArchiveCompatible(path, password);
}

/**
 * Returns the media found in the archive and resets the import status.
 */
public ArrayList<String> getImportMediaList(String password) {
	importing_busy = false;
	importing_done = false;
	return SPPrinter.getImportMediaList(printer.getName(), password);
}

/** 
 * Imports the given media. getImportStatus() reports the progress while it runs.
 */
public boolean importMedia(ArrayList<String> media) {
	importing_busy = true;
	importing_done = false;
	boolean importSuccess = SPPrinter.importMedia(printer.getName(), media.toArray(new String[media.size()]));
	importing_busy = false;
	importing_done = true;
	return importSuccess;
}

/**
 * Check whether currently importing and progress of the action.
 * 
 * @return the printer's import progress while importing,
 * Integer.MAX_VALUE when the import is done, -1 otherwise.
 **/
public int getImportStatus() {
	if (importing_busy)
		return SPPrinter.getImportStatus();
	else if (importing_done)
		return Integer.MAX_VALUE;
	else
		return -1;
}

/**
 * Returns the media that can be exported and resets the export status.
 */
public ArrayList<String> getExportMediaList() {
	exporting_busy = false;
	exporting_done = false;
	return SPPrinter.getExportMediaList(printer.getName());
}

/**
 * Exports the given media. getExportStatus() reports the progress while it runs.
 */
public boolean exportMedia(String password, ArrayList<String> short_media) {
	exporting_busy = true;
	exporting_done = false;
	processUngroupedMedia(short_media);
	boolean exportSuccess = SPPrinter.exportMedia(printer.getName(), password, short_media.toArray(new String[short_media.size()]));
	exporting_busy = false;
	exporting_done = true;
	return exportSuccess;
}

/**
 * Check whether currently exporting and progress of the action.
 * 
 * @return the printer's export progress while exporting,
 * Integer.MAX_VALUE when the export is done, -1 otherwise.
 */
public int getExportStatus() {
	if (exporting_busy)
		return SPPrinter.getExportStatus();
	else if (exporting_done)
		return Integer.MAX_VALUE;
	else
		return -1;
}

/**
 * Cleans up any loose references. 
 */
public void clean() {
	ptr.clean();
}

/**
 * Replaces the default group display name in each entry so that the printer
 * treats those media as ungrouped.
 */
private void processUngroupedMedia(ArrayList<String> short_media) {
	for (int i = 0 ; i < short_media.size(); i++) {
		String current_item = short_media.get(i);
		if (current_item.contains(IMediaGroup.DEFAULT_GROUP_DISPLAYNAME))
			short_media.set(i, current_item.replace(IMediaGroup.DEFAULT_GROUP_DISPLAYNAME, AboutTab.A_B_C_D(""))); 
	}
}

}
