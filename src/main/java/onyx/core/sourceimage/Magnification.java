package onyx.core.sourceimage;

import onyx.core.admin.AboutTab;

/**
 * An immutable object used to indicate the amount of magnification that should
 * be applied to a source image.
 */
public class Magnification {

    private final double xValue;

    private final double yValue;

    public Magnification() {
        this(1, 1);
    }

    /** Constructor. */
    public Magnification(double x, double y) {
        this.xValue = x;
        this.yValue = y;
    }

    public double getX() {
        return xValue;
    }

    public double getY() {
        return yValue;
    }

    /**
     * Exact comparison, so values such as 1.0000001 count as magnification.
     */
    public boolean isIdentity() {
        return (xValue == 1 && yValue == 1);
    }

    public String toString() {
        return AboutTab.A_B_C_D("Nafnndpej~dec8/x1-3") + getX() + AboutTab.A_B_C_D("-\"|$:&")
            + getY();
    }
}
