package onyx.printer;

/**
 * This class provides for storage of three different variable dot curves: a single curve, a first curve,
 * and a next curve.
 */
public class VarDotCurves implements Cloneable {

    /**
     * Each of these fields may be null; equals and hashCode treat null as a state of its own.
     */
    private VarDotCurve single, first, next;

    /**
     * Creates a new empty VarDotCurves.
     */
    public VarDotCurves() {
        this.single = null;
        this.first = null;
        this.next = null;
    }

    /**
     * Creates a new VarDotCurves with copies of the given VarDotCurve data.
     *
     * @param single
     * the VarDotCurve data
     * @param first
     * the VarDotCurve data
     * @param next
     * the VarDotCurve data
     */
    public VarDotCurves(VarDotCurve single, VarDotCurve first, VarDotCurve next) {
        // The constructor stores clones, but the setters below store the caller's instance, and
        // the getters return the stored one.
        this.single = (single == null) ? null : single.clone();
        this.first = (first == null) ? null : first.clone();
        this.next = (next == null) ? null : next.clone();
    }

    /**
     * Copy constructor. Use copyFrom for existing objects instead.
     *
     * @param src the source VarDotCurves
     */
    protected VarDotCurves(VarDotCurves src) {
        // With a null src, all three fields stay null.
        copyFrom(src);
    }

    /**
     * Set the VarDotCurves' single curve.
     *
     * @param single the VarDotCurve data
     */
    public void setSingleCurve(VarDotCurve single) {
        // Stored as given, without a copy, so later changes by the caller show up here.
        this.single = single;
    }

    /**
     * Return the VarDotCurve represented as 'single', or null if not defined.
     *
     * @return the VarDotCurve data
     */
    public VarDotCurve getSingleCurve() {
        return this.single;
    }

    /**
     * Set the VarDotCurves' first curve.
     *
     * @param first the VarDotCurve data
     */
    public void setFirstCurve(VarDotCurve first) {
        this.first = first;
    }

    /**
     * Return the VarDotCurve represented as 'first', or null if not defined.
     *
     * @return the VarDotCurve data
     */
    public VarDotCurve getFirstCurve() {
        return this.first;
    }

    /**
     * Set the VarDotCurves' next curve.
     *
     * @param next the VarDotCurve data
     */
    public void setNextCurve(VarDotCurve next) {
        this.next = next;
    }

    /**
     * Return the VarDotCurve represented as 'next', or null if not defined.
     *
     * @return the VarDotCurve data
     */
    public VarDotCurve getNextCurve() {
        return this.next;
    }

    /**
     * Compare other with this VarDotCurves for equality.
     *
     * @param other the other curve set
     * @return
     * true if the two VarDotCurves are equal
     */
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof VarDotCurves))
            return false;
        VarDotCurves that = (VarDotCurves) other;

        if (this.single != null) {
            if ((that.single == null) || !this.single.equals(that.single))
                return false;
        } else {
            if (that.single != null)
                return false;
        }
        if (this.first != null) {
            if ((that.first == null) || !this.first.equals(that.first))
                return false;
        } else {
            if (that.first != null)
                return false;
        }
        if (this.next != null) {
            if ((that.next == null) || !this.next.equals(that.next))
                return false;
        } else {
            if (that.next != null)
                return false;
        }
        return true;
    }

    /**
     * Generate a hash code for this VarDotCurves.
     *
     * @return
     * the hash code
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + (this.single == null ? 0 : this.single.hashCode());
        result = 37 * result + (this.first == null ? 0 : this.first.hashCode());
        result = 37 * result + (this.next == null ? 0 : this.next.hashCode());
        return result;
    }

    /**
     * Copy all the attributes of src into this VarDotCurves.
     *
     * @param src
     * the source VarDotCurves
     */
    protected void copyFrom(VarDotCurves src) {
        if (src == null)
            return;
        // A null field in src leaves this field as it was. From clone() that is the same null, but
        // on an existing object an old value remains.
        if (src.single != null)
            this.single = src.single.clone();
        if (src.first != null)
            this.first = src.first.clone();
        if (src.next != null)
            this.next = src.next.clone();
    }

    /**
     * Make a clone of this VarDotCurves.
     */
    @Override
    public VarDotCurves clone() {
        try {
            VarDotCurves that = (VarDotCurves) super.clone();
            // Replaces the curve references shared by super.clone with clones of their own.
            that.copyFrom(this);
            return that;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
