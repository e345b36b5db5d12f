/*
 * Checked exception thrown when properties cannot be loaded; its text comes from Listener.A_B_C_D.
 */
package onyx.framework.utils;

import unnamed.Listener;

public class NoPropertiesException extends Exception 
{
	@Override
	public String toString() 
	{	
		return Listener.A_B_C_D("");
	}
}
