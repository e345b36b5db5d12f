/*
 * Describes a resolution as three pairs of horizontal and vertical pixels-per-inch values (print,
 * process and engine), each pair with its own display name, plus an optional alias. The numeric
 * constructors give all three pairs the same values, the five-argument form replaces the process
 * pair, and the string constructor parses a composite name into the pairs. Every unit conversion
 * uses only the print pair, and the "mm" methods work in hundredths of a millimetre. equals
 * compares all six values and the display name, and the alias too by default; hashCode leaves the
 * alias out.
 */
package onyx.framework.utils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.Point2D;

import unnamed.Listener;

/**
 * Resolution definition
 *
 */
public class Resolution implements Cloneable {

    /**
     * Evaluated once when the class loads, with the toolkit's single dots-per-inch value used for
     * both axes.
     */
    private static final Resolution screenRes =
            new Resolution(Toolkit.getDefaultToolkit().getScreenResolution(),
                    Toolkit.getDefaultToolkit().getScreenResolution());

    private static final Resolution imageRes = new Resolution(300, 300);

    /**
     * Evaluates to 2540, the number of hundredths of a millimetre in one inch; every pixels2mm and
     * mm2Pixels method divides or multiplies by it.
     */
    public static final double IN_TO_HMM_CONV = 254000.0 / 100;

    private double printX;  // the resolution in pixels to print  per inch
    private double printY;

    private double processX; // the resolution in pixels used to process the image
    private double processY;

    private double engineX;  // the resolution in pixels used by the engine
    private double engineY;

    private String displayName; // User friendly name to display
    private String processDisplayName;
    private String engineDisplayName;

    private String aliasName;

    /**
     * Leaves every value at zero and every name null; the conversions that divide by a print value
     * treat zero as 1.
     */
    private Resolution() {}

    public static Resolution getScreenResolution() {
        return screenRes;
    }

    public static Resolution getImageResolution() {
        return imageRes;
    }

    public static Resolution getResolutionForPersistor() {
        return new Resolution();
    }

    /**
     * All three pairs start equal, and the name comes from String.valueOf(double), so 300 gives
     * "300.0" and 300 by 600 gives "300.0x600.0".
     */
    public Resolution(double inchX, double inchY) {
        processX = engineX = printX = inchX;
        processY = engineY = printY = inchY;

        if (inchX == inchY) {
            this.displayName = String.valueOf(inchX);
        } else {
            this.displayName = String.valueOf(inchX) + 'x' + String.valueOf(inchY);
        }

        processDisplayName = engineDisplayName = displayName;
    }

    public Resolution(String name, double inchX, double inchY) {
        this(inchX, inchY);
        this.displayName = name;
        engineDisplayName = name;
        processDisplayName = name;
    }

    /**
     * The engine pair keeps the inch values set by this(inchX, inchY), and only the process pair
     * takes the pixel values; those names are rounded, so 600.4 on both axes becomes "600".
     */
    public Resolution(String name, double inchX, double inchY, double pixelsX, double pixelsY) {
        this(inchX, inchY);
        processX = pixelsX;
        processY = pixelsY;
        this.displayName = name;
        if (pixelsX == pixelsY)
            processDisplayName = simpleDoubleString(pixelsX);
        else
            processDisplayName = simpleDoubleString(pixelsX) + 'x' + simpleDoubleString(pixelsY);
        if (engineX == engineY)
            engineDisplayName = simpleDoubleString(engineX);
        else
            engineDisplayName = simpleDoubleString(engineX) + 'x' + simpleDoubleString(engineY);
    }

    public Resolution(Resolution res) {
        copyFrom(res);
    }

    /**
     * Text with no separator sets both axes to the same number, and Double.valueOf throws
     * NumberFormatException for text that is not a number.
     */
    private static Point2D.Double parseResString(String s) {
        int spot = s.indexOf(Listener.A_B_C_D(""));
        if(spot == -1)
        {
            spot = s.indexOf(Listener.A_B_C_D(""));
        }
        Point2D.Double res = new Point2D.Double();
        if(spot == -1)
        {
            res.x = res.y = Double.valueOf(s);
        }
        else
        {
            res.x = Double.valueOf(s.substring(0, spot));
            res.y = Double.valueOf(s.substring(spot + 1));
        }
        return res;
    }

    /**
     * Resolution parser creates the resolution class.
     * Display names will be remain the same.
     * @param s the resolution name
     */
    public Resolution(String s) {
        // displayName keeps the whole original string, while s is cut down step by step as each
        // part is consumed.
        boolean process = false;
        this.displayName = s;
        int spot = s.indexOf(Listener.A_B_C_D("."));
        if(spot >= 0) // Just take the start of the name.
        {
            s = s.substring(0, spot);
        }

        // An optional leading process part ends at this separator and is parsed into the process
        // pair; the rest of s is then read as print and engine values.
        spot = s.indexOf(Listener.A_B_C_D(""));
        if(spot >= 0)
        {
            String procName = s.substring(0, spot);
            processDisplayName = procName;
            Point2D.Double proc = parseResString(procName);
            processX = proc.x;
            processY = proc.y;
            s = s.substring(spot + 1);
            process = true;
        }

        // With this separator, the text before it is the print pair and the text after it is the
        // engine pair.
        spot = s.indexOf(Listener.A_B_C_D("$"));
        if(spot >= 0)
        {
            Point2D.Double res = parseResString(s.substring(0, spot));
            printX = res.x;
            printY = res.y;
            res = parseResString(s.substring(spot + 1));
            engineX = res.x;
            engineY = res.y;
        }
        else
        {
            // With no engine part, the print and engine pairs share the parsed values.
            Point2D.Double res = parseResString(s);
            engineX = printX = res.x;
            engineY = printY = res.y;
        }

        if (engineX == engineY)
            engineDisplayName = simpleDoubleString(engineX);
        else
            engineDisplayName = simpleDoubleString(engineX) + 'x' + simpleDoubleString(engineY);
        // With no process part, the process pair copies the print pair, and its name is rebuilt
        // from rounded numbers.
        if (!process)
        {
            processX = printX;
            processY = printY;
            if(printX == printY)
                processDisplayName = simpleDoubleString(printX);
            else
                processDisplayName = simpleDoubleString(printX) + 'x' + simpleDoubleString(printY);
        }
    }

    /**
     * Math.round rounds half up, so 299.5 gives "300".
     */
    private static String simpleDoubleString(double d) {
        return String.valueOf(Math.round(d));
    }

    public String getName() {
        return displayName;
    }

    public String getProcessName() {
        return processDisplayName;
    }

    public String getEngineResName() {
        return engineDisplayName;
    }

    public double getResX() {
        return printX;
    }

    public double getResY() {
        return printY;
    }

    public double getProcessResX() {
        return processX;
    }

    public double getProcessResY() {
        return processY;
    }

    public double getEngineResX() {
        return engineX;
    }

    public double getEngineResY() {
        return engineY;
    }

    public double getResX(double scale) {
        return printX * scale;
    }

    public double getResY(double scale) {
        return printY * scale;
    }

    /**
     * Gives one pixel row's height in hundredths of a millimetre; at 300 per inch, round(2540 /
     * 300) = 8.
     */
    public int getScanlineHeight() { //if not evenly vertically spaced then one scan line = one sample
        return pixels2mmY(1);
    }

    public boolean isVirtualRes() {
        return (displayName.contains(Listener.A_B_C_D("")) || displayName.contains(Listener.A_B_C_D("$")));
    }

    /**
     * Rounds to the nearest pixel, so 1.5 inches at 300 per inch gives 450.
     */
    public int inches2PixelsX(double inches) {
        if (inches == 0)
            return 0;
        return (int) Math.round(inches * printX);
    }

    public int inches2PixelsY(double inches) {
        if (inches == 0)
            return 0;
        return (int) Math.round(inches * printY);
    }

    /**
     * Using 1 in place of a zero resolution returns the pixel count itself rather than infinity.
     */
    public double pixels2InchesX(int pixels) {
        if (pixels == 0)
            return 0;
        return pixels / (printX == 0 ? 1 : printX);
    }

    /**
     * Returns simplified resolution name.
     * I.e. 300.123@600.234 gets converted to 300@600
     */
    @Override
    public String toString() {
        return simplifyResString(getName());
    }

    public double pixels2InchesY(int pixels) {
        if (pixels == 0)
            return 0;
        return pixels / (printY == 0 ? 1 : printY);
    }

    /**
     * Worked example: 3 pixels at 300 per inch gives round(3 * 2540 / 300) = round(25.4) = 25.
     */
    public int pixels2mmX(int pixels) {
        if (pixels == 0)
            return 0;
        return (int) Math.round(pixels * IN_TO_HMM_CONV / (printX == 0 ? 1 : printX));
    }

    public int pixels2mmY(int pixels) {
        if (pixels == 0)
            return 0;
        return (int) Math.round(pixels * IN_TO_HMM_CONV / (printY == 0 ? 1 : printY));
    }

    /**
     * Any nonzero input, negative ones included, gives at least 1; for example, 8 hundredths at
     * 300 per inch rounds 0.945 to 1.
     */
    public int mm2PixelsX(int mm) {
        if (mm == 0)
            return 0;
        return Math.max(1, (int) Math.round(mm * printX / IN_TO_HMM_CONV));
    }

    public int mm2PixelsY(int mm) {
        if (mm == 0)
            return 0;
        return Math.max(1, (int) Math.round(mm * printY / IN_TO_HMM_CONV));
    }

    public Point mm2Pixels(Point p) {
        return new Point(mm2PixelsX(p.x), mm2PixelsY(p.y));
    }

    public Point pixels2Hmm(Point p) {
        return new Point(pixels2mmX(p.x), pixels2mmY(p.y));
    }

    public Dimension mm2Pixels(Dimension drawingDimension) {
        int w = mm2PixelsX(drawingDimension.width);
        int h = mm2PixelsY(drawingDimension.height);
        return new Dimension(w, h);
    }

    public Dimension pixels2mm(Dimension p) {
        int x = pixels2mmX(p.width);
        int y = pixels2mmY(p.height);

        return new Dimension(x, y);
    }

    /**
     * Each field is rounded on its own, so the converted right edge can differ by a pixel from the
     * converted x plus the converted width.
     */
    public Rectangle mm2Pixels(Rectangle p) {
        Rectangle r = new Rectangle();
        r.x = mm2PixelsX(p.x);
        r.y = mm2PixelsY(p.y);
        r.width = mm2PixelsX(p.width);
        r.height = mm2PixelsY(p.height);
        return r;
    }

    public Rectangle pixels2mm(Rectangle p) {
        Rectangle r = new Rectangle();
        r.x = pixels2mmX(p.x);
        r.y = pixels2mmY(p.y);
        r.width = pixels2mmX(p.width);
        r.height = pixels2mmY(p.height);
        return r;
    }

    //takes a point and movex it to the closest pixel boundery for this resolution.
    public Point adjustToPixelBoundaries(Point p, Rectangle bounds) {
        // Needs print values of at most 5080 per inch; above that, one pixel rounds to 0
        // hundredths and the remainder below throws ArithmeticException.
        int oneX = pixels2mmX(1);
        int oneY = pixels2mmY(1);
        //assuming p isn't on a pixel boundery which it should not be if the human is dragging the selection with the mouse....
        int offX = p.x % oneX;
        int offY = p.y % oneY;
        int x, y;
        // Snaps to the nearest pixel multiple, and exact halves go down: with oneX 8, an x of 13
        // becomes 16 and an x of 12 becomes 8.
        if (offX > oneX / 2.0) {
            x = p.x + (oneX - offX);
        } else {
            x = p.x - offX;
        }
        if (offY > oneY / 2.0) {
            y = p.y + (oneY - offY);
        } else {
            y = p.y - offY;
        }
        //but we could have made it out of bounds so bump in if we did
        while (x < bounds.x) {
            x += oneX;
        }
        while (y < bounds.y) {
            y += oneY;
        }
        while (x > bounds.x + bounds.width) {
            x -= oneX;
        }
        while (y > bounds.y + bounds.height) {
            y -= oneY;
        }
        return new Point(x, y);
    }

    /**
     * Returns this instance only when both factors are exactly 1; otherwise it builds a new
     * instance from the scaled print values, so the process and engine pairs, the names and the
     * alias are not carried over.
     */
    public Resolution getScaledInstance(double c, double d) {
        if(Double.compare(c, 1.0) == 0 && Double.compare(d, 1.0) == 0)
            return this;
        return new Resolution(printX * c, printY * d);
    }

    /**
     * Unlike getScaledInstance, this always creates a new object, even when both factors are 1.
     */
    public static Resolution getResolutionScale(Resolution res, double scaleX, double scaleY) {
        return new Resolution(res.getResX() * scaleX, res.getResY() * scaleY);

    }

    public static Rectangle getmm2pixelRectangle(Resolution resolution, Rectangle p) {
        Rectangle r = new Rectangle();
        r.x = resolution.mm2PixelsX(p.x);
        r.y = resolution.mm2PixelsY(p.y);
        r.width = resolution.mm2PixelsX(p.width);
        r.height = resolution.mm2PixelsY(p.height);
        return r;
    }

    /**
     * Truncates toward zero over a denominator of 1, so 299.9 gives {299, 1}.
     */
    public static long[] getRational(double x, double y) {
        return new long[]{(long) x, 1l};
    }

    /**
     * A null source leaves this instance unchanged; the alias is copied along with every value and
     * name.
     */
    protected void copyFrom(Resolution res) {
        if (res == null)
            return;
        this.displayName = res.displayName;
        this.printX = res.printX;
        this.processX = res.processX;
        this.printY = res.printY;
        this.processY = res.processY;
        this.engineX = res.engineX;
        this.engineY = res.engineY;
        this.processDisplayName = res.processDisplayName;
        this.engineDisplayName = res.engineDisplayName;

        this.aliasName = res.aliasName;
    }

    @Override
    public Resolution clone() {
        // Resolution implements Cloneable, so super.clone cannot throw here.
        try {
            Resolution res = (Resolution) super.clone();
            res.copyFrom(this);
            return res;
        } catch (CloneNotSupportedException e) {
            // required to satisfy compiler since Object.clone() throws an exception
            throw new InternalError();
        }
    }

    /**
     * Compares two resolutions, including their display names and aliases.
     */
    @Override
    public boolean equals(Object o) {
        return equals(o, true);
    }

    /**
     * Values are compared with !=, so NaN never matches and 0.0 matches -0.0; names and aliases
     * match when both are null or both are equal.
     */
    public boolean equals(Object o, boolean considerAlias) {
        if (o == this)
            return true;
        if (o instanceof Resolution) {
            Resolution res = (Resolution) o;
            if (printX != res.printX
                    || printY != res.printY
                    || processX != res.processX
                    || processY != res.processY
                    || engineX != res.engineX
                    || engineY != res.engineY) {
                return false;
            }
            // Display names
            if (displayName != null && res.displayName != null) {
                if (!displayName.equals(res.displayName))
                    return false;
            } else if (!(displayName == null && res.displayName == null)) {
                return false;
            }
            if (considerAlias) {
                if (aliasName != null && res.aliasName != null) {
                    if (!aliasName.equals(res.aliasName))
                        return false;
                } else if (!(aliasName == null && res.aliasName == null)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The alias is not mixed in, so two instances that differ only in alias get the same hash.
        int result = 17;
        long bits = Double.doubleToLongBits(printX);
        result = 37 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(printY);
        result = 37 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(processX);
        result = 37 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(processY);
        result = 37 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(engineX);
        result = 37 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(engineY);
        result = 37 * result + (int) (bits ^ (bits >>> 32));
        return 37 * result + (displayName == null ? 0 : displayName.hashCode());

    }

    /**
     * Loses some information in the conversion by rounding off doubles
     */
    private static String simplifyResString(String res) {
        // A null name becomes the value from Listener.A_B_C_D, and anything from the first '-' on
        // is kept and appended unchanged at the end.
        if((res == null))
        {
            return Listener.A_B_C_D("");
        }
        int param = res.indexOf('-');
        String params = null;
        if(param >= 0)
        {
            params = res.substring(param);
            res = res.substring(0, param);
        }
        // Turning '#' into '@' before the split means either character can join the two groups.
        String[] reses = res.replace('#', '@').split(Listener.A_B_C_D(""));
        assert(reses.length <= 2);
        for(int i = 0; i < reses.length; i++)
        {
            reses[i] = reses[i].replace('X', 'x');
            String[] x = reses[i].split(Listener.A_B_C_D(""));
            assert(x.length <= 2);
            for(int j = 0; j < x.length; j++)
            {
                // Each number is parsed with DefaultParser.parseDouble and rounded to a whole
                // number, and the pieces are then rejoined with a literal 'x' and '@'.
                x[j] = String.valueOf(Math.round(DefaultParser.parseDouble(x[j])));
            }
            if(x.length > 1)
            {
                reses[i] = x[0] + 'x' + x[1];
            }
            else
            {
                reses[i] = x[0];
            }
        }
        if(reses.length > 1)
        {
            res = reses[0] + '@' + reses[1];
        }
        else
        {
            res = reses[0];
        }
        if(params != null)
        {
            res = res + params;
        }
        return res;
    }

    /**
     * @return the short name
     */
    public String getAlias() {
        return aliasName;
    }

    /**
     * @param s the short name to set
     */
    public void setAlias(String s) {
        this.aliasName = s;
    }
}
