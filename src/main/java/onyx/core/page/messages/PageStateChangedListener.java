package onyx.core.page.messages;

/**
 * Allows page change listeners to learn about change of some state for a page.
 * 
 */
public interface PageStateChangedListener
{
	/**
	 * Indicates that the state change initiated earlier has been cancelled.
	 */
	public void cancelState();
	
	/**
	 * Notifies that the state change turned out to be successful.
	 * 
	 * @param persistent - indicates whether the state should persist when page is loaded again
	 * @param message - the message to be displayed in message box, and if the message handler takes care of it
	 */
	public void finishState(boolean persistent, String message);
}
