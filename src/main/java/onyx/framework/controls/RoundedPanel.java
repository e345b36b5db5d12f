/*
 * Paints its background colour as a rounded rectangle with the given arc, adds an outline one
 * shade darker when drawBorder is on, then lets JPanel paint on top.
 */
package onyx.framework.controls;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A panel painted in its background colour with rounded corners, optionally outlined.
 */
public class RoundedPanel extends JPanel
{
	private final int arc;
	private boolean drawBorder;

	public RoundedPanel(int arc)
	{
		this(arc, false);
	}

	public RoundedPanel(int arc, boolean drawBorder)
	{
		this.arc = arc;
		this.drawBorder = drawBorder;
		setOpaque(false);
	}

	public void drawBorder(boolean draw)
	{
		this.drawBorder = draw;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getBackground());
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
		if (drawBorder)
		{
			g2.setColor(getBackground().darker());
			g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
		}
		g2.dispose();
		// Because the panel is not opaque, super.paintComponent does not fill over the rounded
		// shape drawn above.
		super.paintComponent(g);
	}
}
