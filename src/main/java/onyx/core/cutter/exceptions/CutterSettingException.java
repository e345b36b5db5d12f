/*
 * Setting error that declares its own public final message field, hiding the parent's private one,
 * and returns this field from toString.
 */
package onyx.core.cutter.exceptions;

import onyx.core.admin.AboutTab;

public class CutterSettingException extends CutterException
{
	public final String message;
	
	public CutterSettingException()
	{
		super();
		message = AboutTab.A_B_C_D("");
	}
	
	public CutterSettingException(String str)
	{
		super();
		message = str;
	}
	
	public String toString()
	{
		return message;
	}
}
