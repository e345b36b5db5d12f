package onyx.framework.controls;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A JPanel that draws a drop shadow around its perimeter.
 *
 */
public class ToolShadowPanel extends JPanel 
{
	/** Thickness of the drop shadow */
	private int shadowSize;
	
	/**
	 * Default constructor
	 * @param shadowSize  the thickness of the drop shadow, in pixels
	 */
	public ToolShadowPanel(int shadowSize)
	{
		// Remove the background of the panel itself
		setOpaque(false);
		
		// Save the shadow size and add a border for it
		this.shadowSize = shadowSize;
		// The widest shadow stroke is 2*shadowSize wide and centred on the rectangle edge, which
		// sits shadowSize in from the border. It covers 0 to 2*shadowSize, which is exactly this
		// border. For example, shadowSize 4 gives an 8 pixel border and a stroke from 0 to 8.
		int border = 2*shadowSize;
		setBorder(BorderFactory.createEmptyBorder(border, border, border, border));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		// Turn on anti-aliasing
		Graphics2D g2 = (Graphics2D)g.create();
		// This hint applies only to the copy made by create(), so g itself is left unchanged for
		// super.paintComponent.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Create the rectangle to draw
		RoundRectangle2D.Double rect = new RoundRectangle2D.Double(
				shadowSize, shadowSize,
				getWidth() - 2*shadowSize - 1,
				getHeight() - 2*shadowSize - 1,
				8.0, 8.0);
		
		// Draw each layer of the drop shadow
		BasicStroke stroke = new BasicStroke(2*shadowSize);
		// Strokes go from widest and faintest to narrowest and darkest. Their alpha adds up near
		// the edge, so the shadow darkens inward.
		g2.setColor(new Color(0, 0, 0, 16));
		g2.setStroke(stroke);
		g2.draw(rect);
		stroke = new BasicStroke(shadowSize);
		g2.setColor(new Color(0, 0, 0, 32));
		g2.setStroke(stroke);
		g2.draw(rect);
		// Integer division: an odd shadowSize rounds the inner stroke width down.
		stroke = new BasicStroke(shadowSize/2);
		g2.setColor(new Color(0, 0, 0, 64));
		g2.setStroke(stroke);
		g2.draw(rect);
		
		// Draw the top of the rectangle
		g2.setStroke(new BasicStroke(1));
		// Filling after the strokes covers their inner halves, so only the outer halves remain
		// visible as shadow.
		g2.setColor(getBackground());
		g2.fill(rect);
		g2.setColor(Color.darkGray);
		g2.draw(rect);
		
		// Fill in the background
		super.paintComponent(g);
	}
}
