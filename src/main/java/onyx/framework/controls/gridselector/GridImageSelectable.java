/*
 * Paints one grid cell as an image scaled to fit inside a selection frame, using a grayed copy of
 * the image when the cell is out of range.
 */
package onyx.framework.controls.gridselector;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.GrayFilter;

public class GridImageSelectable implements IGridSelectable
{
    private boolean selected = false;
    private boolean inCapRange = true;
    private Image image;
    private Image grayImage;
    private Color selectedColor = Color.red;
    private final int BORDER_SIZE = 2;

    public GridImageSelectable(Image image)
    {
        this.image = image;
        // The grayed copy is made once here, so paint only picks between the two images.
        grayImage = GrayFilter.createDisabledImage(image);
    }

    public void setSelectionColor(Color value)
    {
        selectedColor = value;
    }    

    public void paint(Graphics g, int x, int y, int width, int height)     
    {
        // draw selection border
        if (selected)
        {
            // The frame is four BORDER_SIZE strips. The image is then drawn inside them, scaled to
            // the cell less the border on each side, so a 32x32 cell shows a 28x28 image.
            g.setColor(selectedColor);
            g.fillRect(x, y, BORDER_SIZE, height);
            g.fillRect(x, y, width, BORDER_SIZE);
            g.fillRect(x+width-BORDER_SIZE, y, BORDER_SIZE, height);
            g.fillRect(x, y+height-BORDER_SIZE, width, BORDER_SIZE);
        }

        // draw image as per state
        g.drawImage((inCapRange ? image : grayImage), x+BORDER_SIZE, y+BORDER_SIZE, width-BORDER_SIZE*2, height-BORDER_SIZE*2, null);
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

    // ignore
    public void setInsets(int top, int left, int bottom, int right)
    {}
}
