package onyx.framework.controls.borders;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Line2D;

import javax.swing.border.AbstractBorder;

/**
 * Description: Allows you to decide what sides of a component get a line border.  By default all sides get borders.
 */
public class CustomizableLineBorder extends AbstractBorder
{
    // Draw border on the left
    private boolean leftBorder;
    
    // Draw border on the right
    private boolean rightBorder;

    // Draw border on the top
    private boolean topBorder;
    
    // Draw border on the bottom
    private boolean bottomBorder;
    
    // Color of the border
    private Color lineColor;
    
    // Thickness of the lines
    private int lineThickness;
    
    /**
     * Empty constructor.  By default all sides get a border and
     * the color is black with a thickness of one
     */
    public CustomizableLineBorder() 
    {
        this.leftBorder		= true;
        this.rightBorder	= true;
        this.topBorder		= true;
        this.bottomBorder	= true;
        this.lineColor		= Color.BLACK;
        this.lineThickness	= 1;
    }
    
    /**
     * Constructor.  Takes flags for which sides get a line border.
     * @param leftBorder, put border on left side
     * @param rightBorder, put border on right
     * @param topBorder, put border on top
     * @param bottomBorder, put border on bottom
     */
    public CustomizableLineBorder(boolean leftBorder, boolean rightBorder, boolean topBorder, boolean bottomBorder)
    {
        this.leftBorder		= leftBorder;
        this.rightBorder	= rightBorder;
        this.topBorder		= topBorder;
        this.bottomBorder	= bottomBorder;
        this.lineColor		= Color.BLACK;
        this.lineThickness	= 1;
    }
    
    /**
     * Constructor.  Takes flags for which sides get a line border.
     * @param leftBorder, put border on left side
     * @param rightBorder, put border on right
     * @param topBorder, put border on top
     * @param bottomBorder, put border on bottom
     * @param lineColor the color of the lines in the border
     * @param lineThickness the thickness of the lines in the border
     */
    public CustomizableLineBorder(boolean leftBorder, boolean rightBorder, boolean topBorder, boolean bottomBorder,
    							  Color lineColor, int lineThickness)
    {
        this.leftBorder		= leftBorder;
        this.rightBorder	= rightBorder;
        this.topBorder		= topBorder;
        this.bottomBorder	= bottomBorder;
        this.lineColor		= lineColor;
        this.lineThickness	= lineThickness;
    }
    
    /**
     * Draws lines on the sides that you want a border on, using the line color and thickness of this border.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
    {
        Color origC = g.getColor();
        Graphics2D g2d = (Graphics2D)g;
        
        g2d.setStroke(new BasicStroke(this.lineThickness));
        g2d.setPaint(this.lineColor);
        
        // Draw the border on the left side
        if (this.leftBorder)
            g2d.draw(new Line2D.Float(x, y, x, y+h));
        
        // Draw the border on the right side
        if (this.rightBorder)
            g2d.draw(new Line2D.Float(x+w-1, y, x+w-1, y+h));

        // Draw the border on top 
        if (this.topBorder)
            g2d.draw(new Line2D.Float(x, y, x+w, y));
        
        // Draw the border on bottom
        if (this.bottomBorder)
           g2d.draw(new Line2D.Float(x, y+h-1, x+w, y+h-1));
        
        g2d.setPaint(origC);
    }
    
    /**
     * Change the size of the border.  Each side that does not have a border is zero.
     */
    public Insets getBorderInsets(Component c)
    {
        return new Insets(this.topBorder ? this.lineThickness : 0, 
                          this.leftBorder ? this.lineThickness : 0, 
                          this.bottomBorder ? this.lineThickness : 0, 
                          this.rightBorder ? this.lineThickness : 0);
    }
    
    /**
     * Gets the color of the lines in the boarder
     * @return Color of the lines
     */
    public Color getLineColor()
    {
    	return this.lineColor;
    }
    
    /**
     * Gets the thickness of the lines in the boarder
     * @return Int value of thickness of lines used
     */
    public int getThickness()
    {
    	return this.lineThickness;
    }
}
