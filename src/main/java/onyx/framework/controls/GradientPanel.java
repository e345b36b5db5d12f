package onyx.framework.controls;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A panel filled with a colour gradient, horizontal (left to right) or vertical (top to
 * bottom); mirrored, the gradient runs to the second colour in the middle and back.
 */
public class GradientPanel extends JPanel
{
	private final int direction;
	private final Color fromColor, toColor;
	private final boolean mirrored;

	public GradientPanel(int direction, Color fromColor, Color toColor)
	{
		this(direction, fromColor, toColor, false);
	}

	/**
	 * @param direction SwingConstants.HORIZONTAL or SwingConstants.VERTICAL
	 * @param mirrored true to run to the second colour in the middle and back
	 */
	public GradientPanel(int direction, Color fromColor, Color toColor, boolean mirrored)
	{
		this.direction = direction;
		this.fromColor = fromColor;
		this.toColor = toColor;
		this.mirrored = mirrored;
		// The panel is not opaque, so Swing doesn't clear the area that the gradient fills.
		setOpaque(false);
	}

	/** The paint for a panel of the given size. */
	private Paint getGradient(int width, int height)
	{
		float w = width, h = height;
		if (mirrored)
		{
			// When mirrored, the cyclic paint reaches toColor at the half-way point and comes
			// back. On a panel 200 wide, toColor is at 100 and fromColor is at 200.
			w /= 2;
			h /= 2;
		}
		if (direction == SwingConstants.VERTICAL)
			return new GradientPaint(0, 0, fromColor, 0, Math.max(1, h), toColor, mirrored);
		return new GradientPaint(0, 0, fromColor, Math.max(1, w), 0, toColor, mirrored);
	}

	/** The outline that the gradient fills. */
	protected Shape getFillShape()
	{
		// Subclasses may override this to fill a different outline.
		return new Rectangle2D.Float(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// A copy is used so that the paint and hint set here don't carry over to the children.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setPaint(getGradient(getWidth(), getHeight()));
		g2.fill(getFillShape());
		g2.dispose();
		// This runs after the fill, and because the panel isn't opaque it paints no background
		// over the gradient.
		super.paintComponent(g);
	}
}
