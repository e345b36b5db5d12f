package onyx.framework.controls;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;

import unnamed.Listener;

/**
 * A label that shows its text as HTML, so that it wraps and may hold simple markup.
 */
public class HTMLLabel extends JLabel
{
	public HTMLLabel(String text)
	{
		this(text, null, LEADING);
	}

	public HTMLLabel(String text, Icon icon, int horizontalAlignment)
	{
		super(null, icon, horizontalAlignment);
		// The text is set after super so that it goes through the wrapping in setText.
		setText(text);
	}

	@Override
	public void setText(String text)
	{
		// Null text, or text that already begins with the six-character prefix in any case, is
		// kept as given and not wrapped again.
		if (text == null || text.regionMatches(true, 0, Listener.A_B_C_D(""), 0, 6))
			super.setText(text);
		else
			super.setText(Listener.A_B_C_D("") + text.replace(Listener.A_B_C_D(""), Listener.A_B_C_D("")) + Listener.A_B_C_D(""));
	}

	public void setColor(Color color)
	{
		setForeground(color);
	}
}
