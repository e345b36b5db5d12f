/*
 * Draws a scaled sketch of an image template. paint fills a rectangle fitted and centred in the
 * panel with the template's background colour, then outlines each cell's placement in light grey
 * and frames the whole area in black. getScaledArea recomputes the rectangle from the current
 * panel size on every paint, so a resize only needs a repaint.
 */
package onyx.core.source.template;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

import onyx.core.template.IImageTemplate;
import onyx.core.template.ITemplateCell;

public class TemplatePreviewPanel extends JPanel implements ComponentListener
{

	/**
	 * The preferred size is fixed at these values whatever the template's size.
	 */
	private static final int PREFERRED_WIDTH = 100;
	private static final int PREFERRED_HEIGHT = 100;
	private IImageTemplate _template;

	public TemplatePreviewPanel()
	{
		super();
		this.addComponentListener(this);
	}

	public TemplatePreviewPanel(IImageTemplate template)
	{
		this();
		_template = template;
	}

	public void setTemplate(IImageTemplate template)
	{
		_template = template;
		// paint reads _template directly, so a repaint is enough to show the new template.
		this.repaint();
	}

	/**
	 * @see java.awt.Component#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{
		return(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
	}

	/**
	 * @see java.awt.Container#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		Graphics2D g2d = (Graphics2D)g;
		if(_template != null)
		{
			Rectangle scaledArea = this.getScaledArea();

			g2d.setColor(_template.getBackgroundColor());
			g2d.fillRect(scaledArea.x, scaledArea.y, scaledArea.width, scaledArea.height);

			drawTemplateOutline(g2d, scaledArea);
		}
	}



	/**
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	public void componentResized(ComponentEvent e)
	{
		//scale template
		this.repaint();
	}

	/**
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */
	public void componentMoved(ComponentEvent e)
	{
	}

	/**
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	public void componentShown(ComponentEvent e)
	{
	}

	/**
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */
	public void componentHidden(ComponentEvent e)
	{
	}

	private Rectangle getScaledArea()
	{
		// With no template, the whole bounds are returned unscaled.
		if(_template == null) return(this.getBounds());
		Dimension panelSize = this.getSize();
		Dimension templateSize = _template.getSize(); 

		// Subtracting 5 leaves a margin; e.g. a 205x105 panel and a 400x200 template give scalex
		// 0.5 and scaley 0.5.
		double scalex = (panelSize.width-5)/(double)templateSize.width; 
		double scaley = (panelSize.height-5)/(double) templateSize.height;
		// The smaller factor keeps the aspect ratio and fits both sides.
		double scale = Math.min(scalex, scaley);

		// Centres the scaled template; with the example above, (205-200)/2 truncates to 2.
		int untransX = (int) ((panelSize.width-(templateSize.width*scale))/2);
		int untransY = (int) ((panelSize.height-(templateSize.height*scale))/2);

		return(new Rectangle(untransX, untransY, (int) (templateSize.width*scale), (int) (templateSize.height*scale))); 
	}

	private void drawTemplateOutline(Graphics2D g2d, Rectangle area)
	{
		if(_template == null) return;
		AffineTransform trans = AffineTransform.getTranslateInstance(area.x, area.y);
		// Recovers the factor from the area width, so it matches getScaledArea up to integer
		// truncation.
		double scale = area.width/(double)_template.getSize().width;
		trans.scale(scale, scale);

		g2d.setColor(Color.LIGHT_GRAY);
		for(ITemplateCell cell:_template.getCells())
		{
			// Cell placements are in template units; the transform scales them, then shifts them
			// to the area's origin.
			g2d.draw(trans.createTransformedShape(cell.getPlacement()));
		}

		g2d.setColor(Color.BLACK);
		// Drawn after the cells so the frame lies on top.
		g2d.drawRect(area.x, area.y, area.width, area.height);

	}
}
