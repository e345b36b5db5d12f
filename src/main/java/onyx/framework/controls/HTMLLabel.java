package onyx.framework.controls;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label that shows its text as HTML, so that it wraps and may hold simple markup.
 */
public class HTMLLabel extends JLabel
{
	private String plainText;

	public HTMLLabel(String text)
	{
		this(text, null, LEADING);
	}

	public HTMLLabel(String text, Icon icon, int horizontalAlignment)
	{
		super(null, icon, horizontalAlignment);
		setText(text);
	}

	@Override
	public void setText(String text)
	{
		plainText = text;
		if (text == null || text.regionMatches(true, 0, "<html>", 0, 6))
			super.setText(text);
		else
			super.setText("<html>" + text.replace("\n", "<br>") + "</html>");
	}

	/** The text as given, without the HTML wrapping. */
	public String getPlainText()
	{
		return plainText;
	}

	public void setColor(Color color)
	{
		setForeground(color);
	}
}
