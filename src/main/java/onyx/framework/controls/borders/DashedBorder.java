package onyx.framework.controls.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

import onyx.framework.utils.ImageUtil;

/**
 * Description: Allows for dashed border around an element
 */
public class DashedBorder extends AbstractBorder
{
	// Length of the dashed line part
	protected int dashLength;
	// Length of the space between the dashes
	protected int spaceLength;
	// Color of the dashed line portion
	protected Color dashColor;
	// Color of spaces between the dashes
	protected Color spaceColor;
	
	/**
	 * Constructor
	 */
	public DashedBorder()
	{
		this(1, 1);
	}
	/**
	 * Constructor
	 * @param dashlength, the length of the dashed line portion of the line
	 * @param spacelength, the length of the spaces between the dashed line portions
	 */
	public DashedBorder(int dashLength, int spaceLength)
	{
		this(dashLength, spaceLength, Color.BLACK);
	}
	
	/**
	 * Constructor
	 * @param dashlength, the length of the dashed line portion of the line
	 * @param spacelength, the length of the spaces between the dashed line portions
	 * @param dashColor, the color of the dashed line
	 */
	public DashedBorder(int dashLength, int spaceLength, Color dashColor)
	{
		this(dashLength, spaceLength, dashColor, new Color(0,0,0,0));
	}
	
	/**
	 * Constructor
	 * @param dashlength, the length of the dashed line portion of the line
	 * @param spacelength, the length of the spaces between the dashed line
	 * @param dashColor, the color of the dashed line
	 * @param spaceColor, the color of the space between the dashes
	 */
	public DashedBorder(int dashLength, int spaceLength, Color dashColor, Color spaceColor)
	{
		this.dashLength = dashLength;
		this.spaceLength = spaceLength;
		this.dashColor = dashColor;
		this.spaceColor = spaceColor;
	}
	
	/**
	 * Draws a dashed border around all four sides
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) 
	{
        // Top
        ImageUtil.drawDashedLine(g, x, y    , x + w - 1, y, dashLength, spaceLength, dashColor, spaceColor);
        // Left side
        ImageUtil.drawDashedLine(g, x, y, x, y + h - 1, dashLength, spaceLength, dashColor, spaceColor);
        // Right side
        ImageUtil.drawDashedLine(g, x + w - 1, y, x + w - 1, y + h - 1, dashLength, spaceLength, dashColor, spaceColor);
        // Bottom
        ImageUtil.drawDashedLine(g, x, y + h - 1, x + w - 1, y + h - 1, dashLength, spaceLength, dashColor, spaceColor);
    }
    
	/**
	 * Gets the border insets, same value on all 4 sides
	 */
	public Insets getBorderInsets(Component c) 
    {
        int thick = DashedBorder.getThickness();
        return new Insets(thick, thick, thick, thick);
    }
    
	/**
	 * Gets it border insets, same value on all 4 sides
	 */
    public Insets getBorderInsets(Component c, Insets insets) 
    {
        int thick = DashedBorder.getThickness();
        insets.bottom = thick;
        insets.right = thick;
        insets.top = thick;
        insets.left = thick;
        return insets;
    }
    
    /**
     * Returns the thickness of the line
     * @return  the thickness of the line
     */
    public static int getThickness()
    {
    	return 1;
    }
}
