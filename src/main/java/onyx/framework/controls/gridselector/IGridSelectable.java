package onyx.framework.controls.gridselector;

import java.awt.Graphics;

/**
 * Interface to the GridSelector class.  Defines the needed methods of the items to be
 * displayed on the grid selector.
 */
public interface IGridSelectable {

    //Paint method to draw cell
    public void paint(Graphics g, int x, int y, int width, int height);

    // Set's whether this cell shall be selected or not.
    public void setSelected(boolean value);

    // To check whether this cell is currently selected.
    public boolean isSelected();

    // Alerts the cell of whether it is within the capability range
    public void setInCapRange(boolean flag);

    // Defines the inset area used to paint the image within the cell
    public void setInsets(int top, int right, int bottom, int left);
}
