package onyx.framework.jni.exceptions;

/**
 * Thrown by the native security (licence key) methods when the key cannot be read.
 * It is a {@link java.lang.SecurityException}, so the providers' methods that
 * declare either one may throw it.
 */
public class SecurityException extends java.lang.SecurityException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Within this package the name hides java.lang.SecurityException, which must then be written
	 * out in full.
	 */
	public SecurityException(String message)
	{
		super(message);
	}
}
