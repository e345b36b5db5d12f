/*
 * Draws the text of a label that it does not add as a child. The text is drawn first in the shadow
 * colour, shifted by dx, dy, then in the label's foreground, both in the label's font. The
 * preferred and maximum sizes are the label's size grown by the offset and the panel's insets.
 */
package onyx.framework.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a label's text with a shadow of the given colour, offset by (dx, dy).
 */
public class ShadowedLabelPanel extends JPanel
{
	private final JLabel label;
	private final Color shadowColor;
	private final int dx, dy;

	public ShadowedLabelPanel(JLabel label, Color shadowColor, int dx, int dy)
	{
		this.label = label;
		this.shadowColor = shadowColor;
		this.dx = dx;
		this.dy = dy;
		setOpaque(false);
	}

	@Override
	public Dimension getPreferredSize()
	{
		Dimension d = label.getPreferredSize();
		Insets in = getInsets();
		// Math.abs lets negative offsets grow the size too. An 80×14 label with dx=-2, dy=3 and no
		// insets needs 82×17.
		return new Dimension(d.width + Math.abs(dx) + in.left + in.right, d.height + Math.abs(dy) + in.top + in.bottom);
	}

	@Override
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		String text = label.getText();
		if (text == null) return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(label.getFont());
		Insets in = getInsets();
		// For a negative offset, the text moves right or down by that amount so the shadow stays
		// inside the panel. With dx=-2 the text starts at x=2 and the shadow at 0. Adding the
		// ascent places the baseline below the top edge.
		int x = in.left + Math.max(0, -dx), y = in.top + Math.max(0, -dy) + g2.getFontMetrics().getAscent();
		g2.setColor(shadowColor);
		g2.drawString(text, x + dx, y + dy);
		g2.setColor(label.getForeground());
		g2.drawString(text, x, y);
		g2.dispose();
	}
}
