package onyx.mediamanager.process;

/**
 * Listener interface to report the status of the PrintImageManager. The three main methods are for printing, processing, and previewing.
 */
public interface PrintImageManagerListener
{
	/**
	 * Called after all PrintImages have been processed using the print call.
	 * @param state Can be SUCCESS, CANCEL, or FAIL
	 * @param message A message if needed (used for errors normally)
	 */
	public void printResult(PrintImageState state, String message);
		
	/**
	 * Called after all PrintImages have been processed using the preview call.
	 * @param state Can be SUCCESS, CANCEL, or FAIL
	 * @param message A message if needed (used for errors normally)
	 */
	public void previewResult(PrintImageState state, String message);
	
	/**
	 * Called after all PrintImages have been processed using the print, preview, or process call.
	 * @param state Can be SUCCESS, CANCEL, or FAIL
	 * @param message A message if needed (used for errors normally)
	 */
	public void processResult(PrintImageState state, String message);
}
