/*
 * Paints one grid cell as a solid color swatch, with a selection frame when selected and a faded,
 * unoutlined swatch when out of range. Each paint call reads the state set through the setters.
 */
package onyx.framework.controls.gridselector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class GridColorSelectable implements IGridSelectable
{
    private boolean selected = false;
    private boolean inCapRange = true;
    private Color color;
    private Color selectedColor = Color.RED;
    private final int BORDER_SIZE = 2;

    public GridColorSelectable(Color color)
    {
        this.color = color;
    }

    public Color getColor()
    {
        return color;
    }

    public void setSelectionColor(Color value)
    {
        selectedColor = value;
    }  

    public void paint(Graphics g, int x, int y, int width, int height)
    {
        Graphics2D g2 = (Graphics2D) g;

        // draw selection border
        if (selected)
        {
            g2.setColor(selectedColor);
            // Four strips of BORDER_SIZE pixels run along the left, top, right and bottom edges.
            // The swatch starts BORDER_SIZE in, so it never covers them.
            g.fillRect(x, y, BORDER_SIZE, height);
            g.fillRect(x, y, width, BORDER_SIZE);
            g.fillRect(x+width-BORDER_SIZE, y, BORDER_SIZE, height);
            g.fillRect(x, y+height-BORDER_SIZE, width, BORDER_SIZE);
        }

        // make object square
        Dimension d = new Dimension(width, height);

        // get color
        int r = color.getRed();
        int gr = color.getGreen();
        int b = color.getBlue();

        // draw interior
        g2.setColor(new Color(r,gr,b));
		
        // mark disabled
        if (!inCapRange)
            g2.setColor(new Color(r,gr,b, 30));

        // Both sides of the fill use the width, so the swatch is square whatever the height. For
        // example, a 20-wide cell gets a 16x16 fill at (x+2, y+2). The color is rebuilt from its
        // RGB parts only, so it is opaque when in range and has alpha 30 of 255 when out of range.
        g2.fillRect(x+BORDER_SIZE, y+BORDER_SIZE, d.width-BORDER_SIZE*2, d.width-BORDER_SIZE*2);

        // draw the border
        if (inCapRange)
        {
            g2.setColor(Color.BLACK);
            // drawRect covers one pixel more than its size in each direction, so the minus one
            // keeps the black outline on the edge of the fill.
            g2.drawRect(x+BORDER_SIZE, y+BORDER_SIZE, d.width-BORDER_SIZE*2-1, d.width-BORDER_SIZE*2-1);
        }
    }

    public void setSelected(boolean value)
    {
        selected = value;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setInCapRange(boolean value)
    {
        inCapRange = value;
    }

    public void setInsets(int top, int left, int bottom, int right)
    {}
}
