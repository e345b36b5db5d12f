package onyx.core.padding;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.Resolution;

/**
 * The <code>Padding</code> class represents the padding around a part of a placement on 
 * a composition.  It can be used to create a large box that sources can be placed into.
 * All values are in millimeters.
 */
public class Padding
{
    int top;
    int bottom;
    int left;
    int right;

    /**
     * Creates a <code>Padding</code> object with none of the members initialized.
     */
    private Padding()
    {
    }
    
    /**
     * Creates a padding object with the given parameters.
     * @param top the new top padding
     * @param bottom the new bottom padding
     * @param left the new left padding
     * @param right the new right padding
     */
    public Padding(int top, int bottom, int left, int right)
    {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    /**
     * Instantiates a padding object from another instance of the padding class.
     * @param padding the class to go off of.
     */
    public Padding(Padding padding)
    {
        this.top = padding.top;
        this.bottom = padding.bottom;
        this.left = padding.left;
        this.right = padding.right;
    }

    /**
     * Gets the top padding of this.
     * @return the top padding.
     */
    public int getTopPad()
    {
        return top;
    }
    
    /**
     * Gets the bottom padding of this.
     * @return the bottom padding.
     */
    public int getBottomPad()
    {
        return bottom;
    }
    
    /**
     * Gets the left padding.
     * @return the left padding.
     */
    public int getLeftPad()
    {
        return left;
    }
    
    /**
     * Gets the right padding.
     * @return the right padding.
     */
    public int getRightPad()
    {
        return right;
    }
    
    /**
     * Gets the horizontal padding.
     * @return the amount of padding horizontally.
     */
    public int getXPad()
    {
        return this.left + this.right;
    }
    
    /**
     * Gets the vertical padding.
     * @return the vertical padding.
     */
    public int getYPad()
    {
        return this.top + this.bottom;
    }
    
    /**
     * Adds a padding to this.  This method can change the sign of the padding values.
     * @param padding the padding to add.
     * @return the newly made padding object.
     */
    public Padding addPadding(Padding padding)
    {
        return new Padding(top + padding.top, bottom + padding.bottom, 
                           left + padding.left, right + padding.right);
    }

    /**
     * Returns the padding that takes the largest of each of the padding components.  If there are two 
     * paddings given: {1, -1, 1, 2} and {0, 0, 2, 0} then this will return {1, 0, 2, 2}.
     * @param padding another padding to compute the maximum from.
     * @return the newly made padding object.
     */
    public Padding maxPadding(Padding padding)
    {
        return new Padding(Math.max(top, padding.top), Math.max(bottom, padding.bottom), 
                  Math.max(left, padding.left), Math.max(right, padding.right));
    }

    /**
     * Returns the padding that takes the smallest of each of the padding components.  If there are two 
     * paddings given: {1, -1, 1, 2} and {0, 0, 2, 0} then this will return {0, -1, 1, 0}.
     * @param padding another padding to compute the minimum from.
     * @return the newly made padding object.
     */
    public Padding minPadding(Padding padding)
    {
        return new Padding(Math.min(top, padding.top), Math.min(bottom, padding.bottom), 
                  Math.min(left, padding.left), Math.min(right, padding.right));
    }
    
    /**
     * Determines if the current padding is the same as the other padding.
     * @param other the padding to compare with.
     * @return true if the padding objects are the same.
     */
    public boolean isSameAs(Padding other)
    {
        if (this.top != other.top)
            return false;
        if (this.bottom != other.bottom)
            return false;
        if (this.left != other.left)
            return false;
        if (this.right != other.right)
            return false;
        
        return true;
    }
    
    /**
     * This method returns true if at least one padding side (top/bottom/left/right) is greater than 
     * zero.
     * @return true if there is any padding
     */
    public boolean hasPadding()
    {
        if (top > 0 || bottom > 0 || left > 0 || right > 0)
            return true;
        
        return false;
    }

    /**
     * Converts the padding values to pixels and returns the new padding.
     * @param deviceRes the resolution to use in the calculations.
     * @param vScale the scale applied to the resolution in both directions.
     * @return a padding object represented in pixels.
     */
    public Padding getPixelPadding(Resolution deviceRes, double vScale)
    {
        Resolution res = deviceRes.getScaledInstance(vScale, vScale);
        return new Padding(res.mm2PixelsY(this.getTopPad()), res.mm2PixelsY(this.getBottomPad()),
                res.mm2PixelsX(this.getLeftPad()), res.mm2PixelsX(this.getRightPad()));
    }

    @Override
    public String toString()
    {
        return AboutTab.A_B_C_D("") + top + AboutTab.A_B_C_D("") + bottom + AboutTab.A_B_C_D("") + left + AboutTab.A_B_C_D("") + right + AboutTab.A_B_C_D("");
    }
}
