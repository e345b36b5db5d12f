package onyx.jnit;

/**
 * Thrown by the native printer and media methods when the native call fails.
 */
public class NativeException extends Exception
{
	/**
	 * Fixed so serialized instances stay readable as long as it is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public NativeException(String message)
	{
		super(message);
	}
}
