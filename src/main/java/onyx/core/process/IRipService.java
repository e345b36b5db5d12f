package onyx.core.process;

import onyx.core.sourceimage.ISourceImage;

/**
 * IRipService.java
 *
 * An interface defining a RIP Service. The RIP service is the actual medium
 * which performs the RIP on a RIP request when called upon and sends status
 * updates to any StatusListeners registered with it.
 *
 **/
public interface IRipService {
	
	/**
	 * Processes the designated RIP request and returns the resulting rips
	 * as requested through the specific implementation.
	 * 
	 * @return An array of rips in the form of a SourceImage.
	 */
	public ISourceImage[] process();
	
	/**
	 * Adds a status listener to the existing collection of registered status
	 * listeners for which status updates will be sent during the 
	 * <code>process()</code> method processing.
	 * 
	 * @param listener The listener to register.
	 */
	public void addStatusListener(RipStatus.Listener listener);
	
	/**
     * Call that stops the RIP engine.
     */
	public void cancel();
}
