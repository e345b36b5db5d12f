/* Stand-in for the Substance look and feel 4.x (org.jvnet.substance, not on Maven Central in this form): only the members the project calls; the look is Metal, the theme and border painter are kept. */
package org.jvnet.substance.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Shape;

import org.jvnet.substance.color.ColorScheme;

/** Paints the borders of components. */
public interface SubstanceBorderPainter
{
	void paintBorder(Graphics g, Component c, int width, int height, Shape contour, Shape innerContour,
			ColorScheme borderScheme1, ColorScheme borderScheme2, float cyclePos, boolean painsInnerContour);

	String getDisplayName();
}
