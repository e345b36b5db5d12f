package onyx.core.cutservice;

/**
 * Interface through which listeners can receive information about a cut in
 * progress.
 */
public interface ICutStatusListener
{
	/**
	 * Receive an exception that occurred during a cut.
	 * 
	 * @param exception
	 *            Exception that was thrown
	 */
	public void handleCutException(Exception exception);

	/**
	 * A cut operation's status has been updated.
	 * 
	 * @param percentComplete
	 *            Percent complete as a float where 0.0 = 0% and 1.0 = 100%
	 */
	public void cutStatusUpdated(float percentComplete);
}
