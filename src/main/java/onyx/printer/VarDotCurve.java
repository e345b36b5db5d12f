package onyx.printer;

import java.util.HashSet;
import java.util.Vector;

/**
 * This class provides for storage of a single variable dot curve. It includes a set of low, middle, high curves and a coverage curve.
 */
public class VarDotCurve implements Cloneable {

    // the name of this variable dot curve
    private String name;
    /**
     * All three lists are never null after construction and hold clones of whatever curves were
     * passed in.
     */
    private Vector<Curve> low, mid, high;
    private Curve coverage;

    /**
     * Creates a new VarDotCurve with the given name.
     * No coverage or curve data is defined.
     *
     * @param name
     * the name for this variable dot curve, can be null
     */
    public VarDotCurve(String name) {
        // A null name becomes the decoded default, but setName can still store null later.
        this.name = name != null ? name : StringDecoder.decode("");
        this.low = new Vector<Curve>();
        this.mid = new Vector<Curve>();
        this.high = new Vector<Curve>();
        this.coverage = null;
    }

    /**
     * Copy constructor. Use copyFrom for existing objects instead.
     *
     * @param src the source VarDotCurve
     */
    protected VarDotCurve(VarDotCurve src) {
        // copyFrom returns without doing anything when src is null, so this object keeps the empty
        // state set by the delegated call.
        this(StringDecoder.decode(""));
        copyFrom(src);
    }

    /**
     * Set the VarDotCurve's name.
     *
     * @param name the VarDotCurve's name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Return the name of this VarDotCurve.
     *
     * @return this VarDotCurve's name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the low curve data for this VarDotCurve.
     *
     * @param low low Curve data
     */
    public void setLow(Vector<Curve> low) {
        // Clearing before the null check means a null argument empties the low list.
        this.low.clear();
        if (low == null)
            return;
        for (Curve o : low)
            this.low.add(o.clone());
    }

    /**
     * Return the low curve data associated with this VarDotCurve, if it has been defined.
     *
     * @return low curve data
     */
    public Vector<Curve> getLow() {
        // This is a shallow copy: the list is new, but its elements are the stored curves.
        return new Vector<Curve>(low);
    }

    /**
     * Set the mid curve data for this VarDotCurve.
     *
     * @param mid mid Curve data
     */
    public void setMid(Vector<Curve> mid) {
        this.mid.clear();
        if (mid == null)
            return;
        for (Curve o : mid)
            this.mid.add(o.clone());
    }

    /**
     * Return the mid curve data associated with this VarDotCurve, if it has been defined.
     *
     * @return the mid
     */
    public Vector<Curve> getMid() {
        return new Vector<Curve>(mid);
    }

    /**
     * Set the high curve data for this VarDotCurve.
     * 
     * @param high high Curve data
     */
    public void setHigh(Vector<Curve> high) {
        this.high.clear();
        if (high == null)
            return;
        for (Curve o : high)
            this.high.add(o.clone());
    }

    /**
     * Return the high curve data associated with this VarDotCurve, if it has been defined.
     *
     * @return the high
     */
    public Vector<Curve> getHigh() {
        return new Vector<Curve>(high);
    }

    /**
     * Set the coverage curve for this VarDotCurve.
     *
     * @param coverage
     * a valid Curve, or null to clear any defined coverage
     */
    public void setCoverage(Curve coverage) {
        if (coverage != null)
            this.coverage = coverage.clone();
        else
            this.coverage = null;
    }

    /**
     * Return the coverage curve associated with this VarDotCurve, or null if none defined.
     *
     * @return the coverage
     */
    public Curve getCoverage() {
        if (this.coverage != null)
            return this.coverage.clone();
        return null;
    }

    /**
     * Return a String representation of this VarDotCurve.
     *
     * @return this VarDotCurve's name
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Compare other with this VarDotCurve for equality.
     *
     * @param other the object to compare against for equality
     * @return
     * true if the two VarDotCurves are equal
     */
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof VarDotCurve))
            return false;
        VarDotCurve that = (VarDotCurve) other;

        if ((this.name != null) && (that.name != null)) {
            if (!this.name.equals(that.name))
                return false;
        } else if ((this.name != null) || (that.name != null))
            return false;

        // Each list is compared by size and containment, so the order of the elements is ignored.
        if (this.low.size() != that.low.size())
            return false;
        for (Curve o : this.low)
            if (!that.low.contains(o))
                return false;

        if (this.mid.size() != that.mid.size())
            return false;
        for (Curve o : this.mid)
            if (!that.mid.contains(o))
                return false;

        if (this.high.size() != that.high.size())
            return false;
        for (Curve o : this.high)
            if (!that.high.contains(o))
                return false;

        if (this.coverage == null) {
            if (that.coverage != null)
                return false;
        } else if (!this.coverage.equals(that.coverage))
            return false;

        return true;
    }

    /**
     * Generate a hash code for this VarDotCurve.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + (this.name == null ? 0 : this.name.hashCode());
        // The list hashes ignore element order, as equals does.
        result = 37 * result + (this.low == null ? 0 : new HashSet<Curve>(this.low).hashCode());
        result = 37 * result + (this.mid == null ? 0 : new HashSet<Curve>(this.mid).hashCode());
        result = 37 * result + (this.high == null ? 0 : new HashSet<Curve>(this.high).hashCode());
        result = 37 * result + (this.coverage == null ? 0 : this.coverage.hashCode());
        return result;
    }

    /**
     * Copy all the attributes of src into this VarDotCurve.
     *
     * @param src
     * the source VarDotCurve
     */
    protected void copyFrom(VarDotCurve src) {
        if (src == null)
            return;
        this.name = src.name;
        // New vectors keep a clone from clearing lists that the source still shares after
        // super.clone.
        this.low = new Vector<Curve>();
        this.mid = new Vector<Curve>();
        this.high = new Vector<Curve>();
        setLow(src.low);
        setMid(src.mid);
        setHigh(src.high);
        setCoverage(src.coverage);
    }

    /**
     * Make a clone of this VarDotCurve.
     */
    @Override
    public VarDotCurve clone() {
        try {
            // super.clone shares the three lists and coverage with this object until copyFrom
            // replaces them.
            VarDotCurve that = (VarDotCurve) super.clone();
            that.copyFrom(this);
            return that;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
