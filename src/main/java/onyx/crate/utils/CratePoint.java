/*
 * Point2D.Double with double x and y. It adds only a toString that joins the coordinates with
 * strings from Crate.A_B_C_D.
 */
package onyx.crate.utils;

import java.awt.geom.Point2D;

import onyx.crate.Crate;

public class CratePoint extends Point2D.Double {

    public CratePoint () {
        super();
    }

    public CratePoint (double x, double y) {
        super(x, y);
    }

    public String toString () {
        return Crate.A_B_C_D(")z/{.&<(") + getX() + Crate.A_B_C_D("-\"") + getY();
    }
}
