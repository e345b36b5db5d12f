package onyx.framework.controls;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * This toolbar shadow panel fills its bounding box with the fadeout area. The panel must be set to be translucent, or the background
 * will be filled with a solid color.
 *
 */
public class ToolbarShadowPanel extends JPanel 
{	
	/** Fill in the rectangle with sine gradient */
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Each row's alpha is 255*(1 - sin((i+1)/height*90°)). For a height of 10, row 0 gets 215
		// and row 9 gets 0, so the fill fades from nearly black at the top to fully clear at the
		// bottom.
		double height = getHeight();
		int alpha;

		// Draw the background rectangles, which contain a sin(x) gradient
		for (int i=0 ; i < height; i++)
		{
			// Calculate the level of transparency
			alpha = (int)(255.0 - 255.0*Math.sin(Math.toRadians((i+1)/height*90.0)));

			// Draw the background rectangle
			g.setColor(new Color(0, 0, 0, alpha));		
			// Each row is filled one pixel high across the full width.
			g.fillRect(0, i, getWidth(), 1);
		}
	}
}
