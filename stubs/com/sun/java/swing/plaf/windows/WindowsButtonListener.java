/* Stand-in for the Windows look and feel helpers (com.sun.java.swing.plaf.windows, absent from JDKs outside Windows): only the members the project calls. */
package com.sun.java.swing.plaf.windows;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonListener;

/** The button listener of the Windows look: the basic one. */
public class WindowsButtonListener extends BasicButtonListener
{
	public WindowsButtonListener(AbstractButton b)
	{
		super(b);
	}
}
