package onyx.framework.controls;

import java.awt.Dimension;

import javax.swing.JTextArea;
import javax.swing.UIManager;

import unnamed.Listener;

/**
 * A read-only block of wrapped text that looks like a label, sized in rows and columns.
 */
public class TextLabel extends JTextArea
{
	public TextLabel(String text, int rows, int columns)
	{
		super(text, rows, columns);
		// Not editable, not focusable, with no border and not opaque, so it reads as a label while
		// still wrapping at word boundaries.
		setEditable(false);
		setFocusable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(false);
		setBorder(null);
		setFont(UIManager.getFont(Listener.A_B_C_D("")));
	}

	@Override
	public Dimension getMaximumSize()
	{
		// Maximum equals preferred so layouts keep the size given in rows and columns.
		return getPreferredSize();
	}
}
