package onyx.printer;

import java.awt.Dimension;
import java.awt.Rectangle;

import onyx.framework.utils.UnitConvert;

/**
 * A page size of a printer or media: its name, paper size, kind (sheet or roll), whether it may be
 * changed, and the ink boundaries (the margins the printer cannot print on).
 * <p>
 * Lengths are held in 1/100 mm. The lengths read from a repository are also kept as the text they
 * were given in, so that saving writes them back as they were.
 */
public class PageSize implements Cloneable, Comparable<PageSize>
{
    /** Whether a page size is fixed by the printer or made by the user. */
    public enum PageAccess
    {
        FIXED, CUSTOM
    }

    private String name;
    private Dimension paperSize;
    private PageType type;
    private PageAccess access;

    private String realWidth;
    private String realHeight;
    private String realLeftInkBoundary;
    private String realTopInkBoundary;
    private String realRightInkBoundary;
    private String realBottomInkBoundary;

    private int leftInkBoundary;
    private int topInkBoundary;
    private int rightInkBoundary;
    private int bottomInkBoundary;

    /**
     * An empty custom roll page size.
     */
    public PageSize()
    {
        // A length of -1 makes the height come from the height text; the null texts all read as 0.
        this("", null, null, -1, PageType.ROLL, PageAccess.CUSTOM, null, null, null, null);
    }

    /**
     * A page size from the text of a repository.
     *
     * @param name the name of the page size
     * @param width the width with its unit
     * @param height the height with its unit
     * @param length the length of a roll page in 1/100 mm, or -1 to take the height
     * @param type the kind of the page
     * @param access whether the page size is fixed
     * @param left the left ink boundary with its unit, or null for none
     * @param top the top ink boundary
     * @param right the right ink boundary
     * @param bottom the bottom ink boundary
     */
    public PageSize(String name, String width, String height, int length, PageType type, PageAccess access,
                    String left, String top, String right, String bottom)
    {
        this.name = name;
        this.type = type;
        this.access = access;
        this.realWidth = width;
        this.realHeight = height;
        // A length of 0 or more is used as the height as it is, overriding the height text;
        // realHeight still keeps that text.
        int h = length >= 0 ? length : toHundredthMM(height);
        this.paperSize = new Dimension(toHundredthMM(width), h);
        this.realLeftInkBoundary = left;
        this.realTopInkBoundary = top;
        this.realRightInkBoundary = right;
        this.realBottomInkBoundary = bottom;
        this.leftInkBoundary = toHundredthMM(left);
        this.topInkBoundary = toHundredthMM(top);
        this.rightInkBoundary = toHundredthMM(right);
        this.bottomInkBoundary = toHundredthMM(bottom);
    }

    /**
     * Reads a length: a number followed by its unit, millimetres or else inches.
     *
     * @return the length in 1/100 mm, 0 for none or for text that is no number
     */
    static int toHundredthMM(String value)
    {
        if (value == null)
            return 0;
        // Lower-cased so that the unit is matched whatever its case.
        String s = value.trim().toLowerCase();
        int end = 0;
        // Takes digits, dots and a minus only at the very start. For "-3.5 abc" the number is
        // "-3.5" and the rest is " abc".
        while (end < s.length() && (Character.isDigit(s.charAt(end)) || s.charAt(end) == '.' || (end == 0 && s.charAt(end) == '-')))
            end++;
        double number;
        try
        {
            // An empty number part, a lone "-", or several dots such as "1.2.3" all fail here and
            // give 0.
            number = Double.parseDouble(s.substring(0, end));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
        // Anything else after the number is read as inches.
        if (s.substring(end).trim().endsWith(AbstractCMSFile$1.A_B_C_D("")))
            return (int) Math.round(number * 100);
        return UnitConvert.inches2mm(number);
    }

    public String getName()
    {
        return name;
    }

    public PageType getType()
    {
        return type;
    }

    public PageAccess getAccess()
    {
        return access;
    }

    /**
     * @return the paper size in 1/100 mm
     */
    public Dimension getPaperSize()
    {
        // Dimension can be changed, so a copy is handed out to keep the stored size fixed.
        return new Dimension(paperSize);
    }

    /**
     * @return the largest paper this page size takes, in 1/100 mm: its paper size
     */
    public Dimension getMaxPaperSize()
    {
        return getPaperSize();
    }

    /**
     * @return the area inside the ink boundaries, in 1/100 mm from the paper's top left corner
     */
    public Rectangle getPrintableArea()
    {
        // Nothing keeps the boundaries inside the paper: a width of 21000 with left and right
        // boundaries of 500 gives x 500 and width 20000, and larger boundaries give a negative
        // width or height.
        return new Rectangle(leftInkBoundary, topInkBoundary,
                             paperSize.width - leftInkBoundary - rightInkBoundary,
                             paperSize.height - topInkBoundary - bottomInkBoundary);
    }

    public String getRealWidth()
    {
        return realWidth;
    }

    public String getRealHeight()
    {
        return realHeight;
    }

    public String getRealLeftInkBoundary()
    {
        return realLeftInkBoundary;
    }

    public String getRealTopInkBoundary()
    {
        return realTopInkBoundary;
    }

    public String getRealRightInkBoundary()
    {
        return realRightInkBoundary;
    }

    public String getRealBottomInkBoundary()
    {
        return realBottomInkBoundary;
    }

    public int getLeftInkBoundary()
    {
        return leftInkBoundary;
    }

    public void setLeftInkBoundary(int boundary)
    {
        this.leftInkBoundary = boundary;
        // The text form no longer matches the new value, so it is dropped.
        this.realLeftInkBoundary = null;
    }

    public int getTopInkBoundary()
    {
        return topInkBoundary;
    }

    public void setTopInkBoundary(int boundary)
    {
        this.topInkBoundary = boundary;
        this.realTopInkBoundary = null;
    }

    public int getRightInkBoundary()
    {
        return rightInkBoundary;
    }

    public void setRightInkBoundary(int boundary)
    {
        this.rightInkBoundary = boundary;
        this.realRightInkBoundary = null;
    }

    public int getBottomInkBoundary()
    {
        return bottomInkBoundary;
    }

    public void setBottomInkBoundary(int boundary)
    {
        this.bottomInkBoundary = boundary;
        this.realBottomInkBoundary = null;
    }

    @Override
    public PageSize clone()
    {
        try
        {
            // super.clone shares fields; the Strings and enums cannot change, but the Dimension
            // can, so it gets its own copy.
            PageSize copy = (PageSize) super.clone();
            copy.paperSize = new Dimension(paperSize);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    /**
     * Page sizes sort by name, ignoring case.
     */
    public int compareTo(PageSize other)
    {
        // The name must not be null.
        return name.compareToIgnoreCase(other.name);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof PageSize))
            return false;
        PageSize p = (PageSize) o;
        // Compares the lengths as numbers, not their texts, so sizes read from different texts for
        // the same lengths are equal.
        return name.equals(p.name) && paperSize.equals(p.paperSize) && type == p.type && access == p.access
                && leftInkBoundary == p.leftInkBoundary && topInkBoundary == p.topInkBoundary
                && rightInkBoundary == p.rightInkBoundary && bottomInkBoundary == p.bottomInkBoundary;
    }

    @Override
    public int hashCode()
    {
        // Uses only the name and paper size, both of which equals checks, so equal page sizes hash
        // alike.
        return name.hashCode() * 31 + paperSize.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
