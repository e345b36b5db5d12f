/*
 * A label cell whose text is the decimal form of an int, centered both ways. getNumber returns the
 * int itself, without parsing the text.
 */
package onyx.framework.controls.gridselector;

import javax.swing.SwingConstants;

// grid cell showing an integer

public class GridIntSelectable extends GridLabelSelectable
{
    private int number;

    public GridIntSelectable(int value)
    {
        super(new Integer(value).toString(), SwingConstants.CENTER, SwingConstants.CENTER);
        number = value;
    }

    public int getNumber()
    {
        return number;
    }

}
