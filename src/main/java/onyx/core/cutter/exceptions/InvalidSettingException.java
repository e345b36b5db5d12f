/*
 * Setting error that keeps no message; toString returns AboutTab.A_B_C_D's result instead.
 */
package onyx.core.cutter.exceptions;

import onyx.core.admin.AboutTab;

public class InvalidSettingException extends CutterException
{
	public String toString()
	{
		return AboutTab.A_B_C_D("");
	}
}
