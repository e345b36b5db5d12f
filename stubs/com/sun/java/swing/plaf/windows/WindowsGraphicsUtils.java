/* Stand-in for the Windows look and feel helpers (com.sun.java.swing.plaf.windows, absent from JDKs outside Windows): only the members the project calls. */
package com.sun.java.swing.plaf.windows;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/** Text painting of the Windows look. */
public class WindowsGraphicsUtils
{
	private WindowsGraphicsUtils()
	{
	}

	/** Paints a button's text with its mnemonic underlined, shifted while pressed, greyed when disabled. */
	public static void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text, int textShiftOffset)
	{
		FontMetrics fm = g.getFontMetrics(b.getFont());
		ButtonModel model = b.getModel();
		int shift = (model.isArmed() && model.isPressed()) ? textShiftOffset : 0;
		g.setColor(model.isEnabled() ? b.getForeground() : UIManager.getColor("Button.disabledForeground"));
		BasicGraphicsUtils.drawStringUnderlineCharAt(b, (java.awt.Graphics2D) g, text, b.getDisplayedMnemonicIndex(),
				textRect.x + shift, textRect.y + fm.getAscent() + shift);
	}
}
