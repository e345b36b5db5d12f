/*
 * Supplies GradientPanel with a rounded-rectangle fill shape whose corner arcs are 12 pixels.
 */
package onyx.framework.controls;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * A {@link GradientPanel} with rounded corners.
 */
public class RoundedGradientPanel extends GradientPanel
{
	private static final int ARC = 12;

	public RoundedGradientPanel(int direction, Color fromColor, Color toColor)
	{
		super(direction, fromColor, toColor, false);
	}

	@Override
	protected Shape getFillShape()
	{
		// Width and height less one keep the right and bottom edges inside the component.
		return new RoundRectangle2D.Float(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
	}
}
