/*
 * Holds a mutable width and height as doubles and implements Dimension2D, so it can be used
 * wherever that abstract type is accepted. Equality and hashing cover both fields.
 */
package onyx.crate.utils;

import java.awt.geom.Dimension2D;

import onyx.crate.Crate;

public class CrateDimension extends Dimension2D {

    private double width;
    private double height;

    public CrateDimension () {
        this(0, 0);
    }

    public CrateDimension (double width, double height) {
        this.width = width;
        this.height = height;
    }

    public CrateDimension (Dimension2D d) {
        this(d.getWidth(), d.getHeight());
    }

    public double getWidth () {
        return width;
    }

    public double getHeight () {
        return height;
    }

    public void setSize (double x, double y) {
        width = x;
        height = y;
    }

    public boolean equals (Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CrateDimension d = (CrateDimension) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==. The
        // getClass check keeps subclasses from comparing equal.
        if (Double.compare(d.height, height) != 0) {
            return false;
        }
        if (Double.compare(d.width, width) != 0) {
            return false;
        }
        return true;
    }

    public int hashCode () {
        long temp;
        // Because -0.0 equals +0.0 under !=, both zeroes hash to 0L. They hash alike even though
        // equals tells them apart, which the hashCode contract allows.
        temp = width != +0.0d ? Double.doubleToLongBits(width) : 0L;
        int result = (int) (temp ^ temp >>> 32);
        temp = height != +0.0d ? Double.doubleToLongBits(height) : 0L;
        result = 31 * result + (int) (temp ^ temp >>> 32);
        return result;
    }

    public String toString () {
        return Crate.A_B_C_D(")wlhqn+pnandy%/31") + getWidth() + Crate.A_B_C_D("-\"") + getHeight();
    }
}
