/*
 * Draws a small button as a gradient-filled triangle that shows an expanded or collapsed state.
 * The triangle points down when expanded and up when collapsed. setExpanded flips the state and
 * repaints.
 */
package onyx.preflight.job;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JButton;

public class ExpandButton extends JButton {

	private Color color;
	
	private boolean expanded;
	
	private static final int MARGIN = 4;
	
	public ExpandButton(Color color, boolean expanded) {
		super();
		this.color = color;
		this.expanded = expanded;
		
		// All four size hints are fixed at 20x20 so layouts keep the button square.
		Dimension d = new Dimension(20, 20);
		setPreferredSize(d);
		setSize(d);
		setMaximumSize(d);
		setMinimumSize(d);
	}
	
	public void setExpanded(boolean exp) {
		expanded = exp;
		repaint();
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	@Override
	public void paint(Graphics g) {
		// The normal button is painted first and the triangle is drawn over it.
		super.paint(g);
		
		Color c1, c2;
		
		Graphics2D g2d = (Graphics2D)g;
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		
		// For a 20x20 button, x1=4, x2=14, x3=9, y1=4 and y2=14, giving a triangle inset 4 pixels
		// with its tip centred at x=9.
		int width = getWidth();
		int height = getHeight();
		int x1 = MARGIN;
		int x2 = width - MARGIN - 2;
		int x3 = width / 2 - 1;
		int y1 = MARGIN;
		int y2 = height - MARGIN - 2;
		
		if (expanded) {
			c1 = color;
			c2 = Color.WHITE;
			
			Polygon shape = new Polygon();			
			shape.addPoint(x3, y2);
			shape.addPoint(x1, y1);
			shape.addPoint(x2, y1);
			// Clipping keeps the gradient inside the triangle; the clip is cleared before the
			// outline is drawn in half-transparent black.
			g2d.setClip(shape);
			GradientPaint gp = new GradientPaint(x3, y1, c1, x3, y2 - 1, c2);
			g2d.setPaint(gp);
			g2d.fill(shape);
			g2d.setClip(null);
			g2d.setColor(new Color(0, 0, 0, 128));
			g2d.drawLine(x3, y2, x1, y1);	
			g2d.drawLine(x1, y1, x2, y1);
			g2d.drawLine(x2, y1, x3, y2);
			
		} else {
			c1 = Color.WHITE;
			c2 = color;
			
			Polygon shape = new Polygon();			
			shape.addPoint(x3, y1);
			shape.addPoint(x1, y2);
			shape.addPoint(x2, y2);
			g2d.setClip(shape);
			// Collapsed, the gradient runs from white at the tip down to the base colour, the
			// reverse of the expanded case.
			GradientPaint gp = new GradientPaint(x3, y1 + 1, c1, x3, y2, c2);
			g2d.setPaint(gp);
			g2d.fill(shape);
			g2d.setClip(null);
			g2d.setColor(new Color(0, 0, 0, 128));
			g2d.drawLine(x3, y1, x1, y2);	
			g2d.drawLine(x1, y2, x2, y2);
			g2d.drawLine(x2, y2, x3, y1);
			
		}
		
	}
}
