package onyx.core.cutservice;

/**
 * Plugin interface to perform a cut. Implementors are responsible for utilizing
 * a cutter driver to perform a vinyl cut.
 */
public interface ICutServicePlugin
{
	/**
	 * Signals the plugin to cancel the current cut operation.
	 */
	public void cancelCut();

	/**
	 * Perform a vinyl cut using the information provided in the specified cut
	 * request. The ICutStatusListener will receive information through the
	 * course of the cut. This function will block until the cut is done.
	 * 
	 * @param request
	 *            Cut request to perform
	 * @param listener
	 *            Listener to receive status from the cut operation
	 */
	public boolean doCut(CutRequest request, ICutStatusListener listener);
}
