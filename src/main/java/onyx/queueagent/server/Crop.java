package onyx.queueagent.server;

/**
 * The crop of a job's image: the kept box (left, top, right, bottom, as
 * fractions of the image, so 0,0,1,1 keeps it whole) and the size the kept
 * part is printed at.
 */
public class Crop {
    private final double left;
    private final double top;
    private final double right;
    private final double bottom;
    private final double width;
    private final double height;

    /**
     * Values are stored unchecked. Left may exceed right, and top may exceed bottom.
     */
    public Crop(double left, double top, double right, double bottom, double width, double height) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    /**
     * @return true if the crop keeps the whole image and sets no size, so changes nothing
     */
    public boolean isDefault() {
        // The comparisons are exact. A computed right edge of 0.9999999 counts as a crop, not as
        // the default.
        return left == 0 && top == 0 && right == 1 && bottom == 1 && width == 0 && height == 0;
    }

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public double getRight() {
        return right;
    }

    public double getBottom() {
        return bottom;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
