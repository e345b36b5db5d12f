package onyx.core.colorprocess;

/**
 * Interface for status messages. This interface provides status messages to the
 * supporting application from a CMM call that takes some time to process.
 * 
 */
public interface ICmmStatusListener
{

	/**
	 * 
	 * Method for communicating status messages from a CMM call that runs for a
	 * while
	 * 
	 * @param message
	 *            the message
	 * @param statusType
	 *            the status group code
	 * @param done
	 *            amount of completion
	 * @return a result code for the caller
	 */
	public long status(String message, int statusType, double done);
}
