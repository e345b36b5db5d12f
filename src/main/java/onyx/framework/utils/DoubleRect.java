package onyx.framework.utils;

import java.awt.geom.Point2D;

import unnamed.Listener;

/**
 * A DoubleRect is a Rect that has double resolution.
 * Shares most of the same routines as Rect.
 * 
 *
 */
public class DoubleRect 
{
//============================================================================================
// Members
//============================================================================================

    /** Minimum difference between two numbers that will be considered equal. */
    public static final double DOUBLE_RECT_TOLERANCE = 0.0001; 

    /** Left x-coordinate */
    public double left;
    /** Top y-coordinate */
    public double top;
    /** Right x-coordinate */
    public double right;
    /** Bottom y-coordinate */
    public double bottom;
    
//============================================================================================
// Constructors
//============================================================================================
    /** Constructs a DoubleRect of unit size with left, top at (0, 0) */    
    public DoubleRect() 
    { 
        this(0, 0, 1.0, 1.0); 
    }
    
    /** Constructs a DoubleRect with args possibly reversed */
    public DoubleRect(double left, double top, double right, double bottom) 
    {
        if (left > right) { double temp = left; left = right; right = temp; }
        if (top  > bottom){ double temp = top; top = bottom; bottom = temp; }
        
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    
    /** Copy constructor. */
    public DoubleRect(DoubleRect rect) 
    { 
        this(rect.left, rect.top, rect.right, rect.bottom); 
    }
    
//============================================================================================
// Utility methods
//============================================================================================
    /**
     * @return the width of the rectangle.
     */
    public double getWidth() 
    { 
        return right - left; 
    }
    
    /**
     * @return the height of the rectangle.
     */
    public double getHeight() 
    { 
        return bottom - top; 
    }    
    
    /**
     * @return the area of the rectangle
     */
    public double getArea()
    {
        return (getWidth() * getHeight());
    }
    
    /**
     * tells if a {@link Point2D} lies within this rectangle
     * @param p the point to test
     * @return true if this rectangle contains the point
     */
    public boolean contains(Point2D p)
    {
        if (p == null) 
        {
            return false;
        }
        
        double x = p.getX(), y = p.getY();
        if (x < left || x > right)
        {
          return false;
        } 

        if (y < top || y > bottom) 
        {
          return false;
        }

        return true;
    }


    private boolean equal(double d1, double d2)
    {
        if(Math.abs(d1 - d2) <= DOUBLE_RECT_TOLERANCE)
        {
            return true;
        }
        return false;
    }
    
    
    /**
     * tells if this DoubleRect is equivalent to another
     * @param obj a DoubleRect to test
     * @return true if all coordinates of this DoubleRect equal all 
     * coordinates of the given DoubleRect
     */
    @Override
    public boolean equals(Object obj) 
    {
        if(obj instanceof DoubleRect == false)
        {
            return super.equals(obj);
        }
        
        DoubleRect newRect = (DoubleRect)obj;
        
        if(equal(left,newRect.left) == false)return false;
        if(equal(top,newRect.top) == false)return false;
        if(equal(right,newRect.right) == false)return false;
        if(equal(bottom,newRect.bottom) == false)return false;

        return true;
    }
    
    /**
     * The same for all rectangles: equals allows DOUBLE_RECT_TOLERANCE, so equal
     * rectangles may differ in every coordinate and no coordinate can be hashed.
     * @return integer hashcode of this rectangle.
     */
    @Override
    public int hashCode() 
    {
        int result = 17;
        
        return result;
    }

    
    /**
     * @return a string identification of this DoubleRect
     */
    @Override
    public String toString() 
    {
        return getClass().getName() 
                + Listener.A_B_C_D("") 
                + left + Listener.A_B_C_D("") 
                + top  + Listener.A_B_C_D("-tlemr<") 
                + right + Listener.A_B_C_D("") 
                + bottom + Listener.A_B_C_D("^");
    }

}
