/*
 * Unchecked exception declared by the native color calls, carrying the given message.
 */
package onyx.core.color;

public class ColorConvertException extends RuntimeException
{
	public ColorConvertException(String errorMsg)
	{
		super(errorMsg);
    }
}
