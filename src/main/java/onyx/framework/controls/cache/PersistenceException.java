package onyx.framework.controls.cache;

/**
 * A cached image could not be stored, read or removed.
 */
public class PersistenceException extends Exception
{
	/**
	 * Wraps the cause. The cause's toString becomes this exception's message.
	 */
	public PersistenceException(Throwable cause)
	{
		super(cause);
	}
}
