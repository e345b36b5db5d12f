package onyx.framework.controls;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A flat button showing an icon with its text beside it (textPosition: SwingConstants.BOTTOM,
 * TOP, LEFT or RIGHT); when selected it may be outlined.
 */
public class LabeledIconButton extends JButton
{
	private boolean drawOutline;
	private Color outlineColor = Color.BLACK;

	public LabeledIconButton(String text, ImageIcon icon, int textPosition)
	{
		super(text, icon);
		// TOP and BOTTOM are vertical positions, so the text is centred over or under the icon.
		// Any other value is taken as a horizontal position beside the icon.
		if (textPosition == SwingConstants.TOP || textPosition == SwingConstants.BOTTOM)
		{
			setVerticalTextPosition(textPosition);
			setHorizontalTextPosition(SwingConstants.CENTER);
		}
		else
			setHorizontalTextPosition(textPosition);
		// Flat look with no filled background, border or focus ring, so only the icon, the text
		// and the optional outline are drawn.
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
	}

	/** Outlines the button in the colour while it is selected. */
	public void drawSelectionOutline(boolean draw, Color color)
	{
		this.drawOutline = draw;
		this.outlineColor = color;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (drawOutline && isSelected())
		{
			// Painting uses a copy of the graphics so the colour and stroke do not carry over to
			// later painting. The copy is disposed below.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(outlineColor);
			g2.setStroke(new BasicStroke(2));
			// The 2-pixel stroke is centred on the path, so it is inset by 1 and shrunk by 3 to
			// keep it inside the bounds. On a 40-pixel-wide button it covers pixels 0 to 39.
			g2.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
			g2.dispose();
		}
	}
}
