package onyx.cutters.icut;

/**
 * Listener interface for any class which wants
 * to know information about the status of a
 * Matching Media with another printer.
 *
 */

public interface MatchStatusListener {
	
	/**
	 * On exception triggered, the callback for this
	 * method is called in any class that implements the
	 * MatchStatusListener interface.
	 * @param ex
	 */
	public void handleMatchException(Exception ex);
	
	/**
	 * Status message which indicates the current status of the
	 * matching media between the two media.
	 * @param status
	 */
	public void MatchStatusUpdated(float status);

}
