package onyx.framework.controls.borders;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.border.AbstractBorder;

/**
 * Description: Draws a rectangle around the component with a given stroke and color.
 */
public class StrokeBorder extends AbstractBorder
{
	protected BasicStroke 	stroke;	// Stroke to use draw the border
	protected Color			lineColor; // Color of the line to use
	
	/**
	 * Constructor
	 * @param stroke the stroke used to draw the border
	 * @param lineColor the color of the border line
	 */
	public StrokeBorder(BasicStroke stroke, Color lineColor)
	{
		super();
		this.stroke = stroke;
		this.lineColor = lineColor;
	}
	
	/**
	 * Paints the border around the specified component with the
	 * specified position and size.
	 * @param c the component for which this border is being painted
	 * @param g the paint graphics
	 * @param x the x position of the painted border
	 * @param y the y position of the painted border
	 * @param width the width of the painted border
	 * @param height the height of the painted border
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Graphics2D g2d = (Graphics2D)g;
		Color 		origColor = g2d.getColor();
		Stroke 		origStroke = g2d.getStroke();
		
		g2d.setColor(this.lineColor);
		g2d.setStroke(this.stroke);
		g2d.drawRect(x, y, width - 1, height - 1);
		g2d.setColor(origColor);
		g2d.setStroke(origStroke);
	}
	
	/**
	 * Reinitialize the insets parameter with this 
	 * border's current insets.
	 * @param c the component for which this border insets value applies
	 * @param insets the Insets object to be reinitialized
	 * @return the insets
	 */
	public Insets getBorderInsets(Component c, Insets insets)
	{
		int thickness = (int)this.stroke.getLineWidth();

		insets.bottom = thickness;
		insets.right = thickness;
		insets.top = thickness;
		insets.left = thickness;
		
		return insets;
	}
	
	/**
	 * Gets the Insets of the border.
	 * @param c the component for which this border insets value applies
	 */
	public Insets getBorderInsets(Component c)
	{
		int thickness = (int)this.stroke.getLineWidth();
		return new Insets(thickness, thickness, thickness, thickness);
	}
	
	public int getThickness()
	{
		return (int)this.stroke.getLineWidth();
	}
}
