/*
 * Converts between the double-valued Crate geometry types, held in inches, and AWT integer
 * geometry in hmm units at 2540 per inch. Rectangles are split into corner and size, each part is
 * converted, and the rectangle is rebuilt.
 */
package onyx.crate.utils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import onyx.framework.utils.ImageDimension;

public class CrateUtils {

    /**
     * @param srcDim
     * @param destDim
     * @return dimension
     */
    public static ImageDimension getAdjustedImageDimension (ImageDimension srcDim, CrateDimension destDim) {
        // destDim is first turned into a whole-hmm Dimension, so
        // ImageDimension.calculateAdjustedSize sees rounded sizes.
        return ImageDimension.calculateAdjustedSize(srcDim, getSize(destDim));
    }

    /**
     * @param hmm
     * @return inches
     */
    public static double getInches (int hmm) {
        // Plain division with no rounding, so 3810 gives 1.5.
        return hmm / 2540.0D;
    }

    /**
     * @param hmm
     * @return inches
     */
    public static double getInches (double hmm) {
        return hmm / 2540.0D;
    }

    /**
     * @param inches
     * @return hmms
     */
    public static int getHmm (double inches) {
        // Rounds to the nearest whole unit before the cast: 1.5 gives 3810, and 0.0002 gives
        // 0.508, which rounds to 1.
        return (int) Math.round(inches * 2540.0D);
    }

    public static Dimension getSize (CrateDimension d) {
        Dimension dim = new Dimension(getHmm(d.getWidth()), getHmm(d.getHeight()));
        return dim;
    }

    public static CrateDimension getSize (Dimension d) {
        CrateDimension dim = new CrateDimension(getInches(d.getWidth()), getInches(d.getHeight()));
        return dim;
    }

    public static Point getLocation (CratePoint p) {
        Point point = new Point(CrateUtils.getHmm(p.getX()), CrateUtils.getHmm(p.getY()));
        return point;
    }

    public static CratePoint getLocation (Point p) {
        CratePoint point = new CratePoint(CrateUtils.getInches(p.getX()), CrateUtils.getInches(p.getY()));
        return point;
    }

    /**
     * Corner and size are rounded separately, so the far edge can be one unit off from rounding x
     * plus width directly.
     */
    public static Rectangle getArea (CrateRect r) {
        Rectangle rect = new Rectangle(getLocation(r.getOrigin()), getSize(r.getSize()));
        return rect;
    }

    public static CrateRect getArea (Rectangle r) {
        CrateRect rect = new CrateRect(getLocation(r.getLocation()), getSize(r.getSize()));
        return rect;
    }

    /**
     * @param imageDim
     * @return dimension
     */
    public static CrateDimension getSize (ImageDimension imageDim) {
        // Copies the ImageDimension width and height unchanged, with no inch or hmm conversion.
        return new CrateDimension(imageDim.getWidth(), imageDim.getHeight());
    }

}
