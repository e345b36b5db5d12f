/*
 * Rectangle2D.Double that converts between its corner and size and the CratePoint and
 * CrateDimension types.
 */
package onyx.crate.utils;

import java.awt.geom.Rectangle2D;

import onyx.crate.Crate;

public class CrateRect extends Rectangle2D.Double {

    public CrateRect () {
        super();
    }

    public CrateRect (double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    /**
     * @param point
     * @param size
     */
    public CrateRect (CratePoint point, CrateDimension size) {
        super(point.getX(), point.getY(), size.getWidth(), size.getHeight());
    }

    /**
     * Returns a new CrateDimension on each call, so changing the result does not resize this
     * rectangle.
     */
    public CrateDimension getSize () {
        return new CrateDimension(getWidth(), getHeight());
    }

    /**
     * Also a fresh copy of the corner at getX and getY, so changing it leaves the rectangle
     * unchanged.
     */
    public CratePoint getOrigin () {
        return new CratePoint(getX(), getY());
    }

    public String toString () {
        return Crate.A_B_C_D(")z/0~*rom~c(eihiyf<4*6") + getX() + Crate.A_B_C_D("-\"") + getY() + Crate.A_B_C_D("-\"")
                + getWidth() + Crate.A_B_C_D("-\"") + getHeight();
    }

}
