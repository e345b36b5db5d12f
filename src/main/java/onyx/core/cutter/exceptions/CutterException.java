/*
 * Checked exception that keeps its own message field, which toString returns in place of
 * Throwable's default format.
 */
package onyx.core.cutter.exceptions;

import onyx.core.admin.AboutTab;

public class CutterException extends Exception
{
	private String message;

	public CutterException()
	{
		super();
		message = AboutTab.A_B_C_D("");
	}

	public CutterException(String msg)
	{
		// No message goes to Throwable, so getMessage() returns null and only toString shows msg.
		super();
		message = msg;
	}
	
	public String toString()
	{
		return message;
	}
}
