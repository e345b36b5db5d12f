package onyx.printer;

import java.util.HashSet;
import java.util.Vector;

/**
 * This class provides for storage of a single variable dot channel. It includes a set of transitions, and a coverage curve.
 */
public class VarDotChannel implements Cloneable {

    // the name of this variable dot channel
    private String name;
    /**
     * Stays null until setCoverage is given a curve; the getter then hands out clones, never this
     * instance.
     */
    private Curve coverage;
    /**
     * Never null once constructed; setTransitions clears and refills it rather than replacing the
     * list.
     */
    private Vector<Curve> transitions;

    /**
     * Creates a new VarDotChannel with the given name.
     * No coverage or transition curves are defined.
     *
     * @param name the name for this variable dot channel, can be null
     */
    public VarDotChannel(String name) {
        // A null name is replaced here, but setName and copyFrom can still store null, so equals
        // and hashCode allow for it.
        this.name = (name != null) ? name : StringDecoder.decode("");
        this.coverage = null;
        this.transitions = new Vector<Curve>();
    }

    /**
     * Copy constructor. Use copyFrom for existing objects instead.
     *
     * @param src the source VarDotChannel
     */
    protected VarDotChannel(VarDotChannel src) {
        // The delegated call creates the transitions list that copyFrom then replaces; copyFrom
        // leaves everything unset when src is null.
        this(StringDecoder.decode(""));
        copyFrom(src);
    }

    /**
     * Set the VarDotChannel's name.
     *
     * @param name
     * the VarDotChannel's name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Return the name of this VarDotChannel.
     *
     * @return
     * this VarDotChannel's name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Add transition curves for this VarDotChannel.
     * This replaces any existing transitions curves.
     *
     * @param transitions
     * vector of transition curves
     */
    public void setTransitions(Vector<Curve> transitions) {
        // Clearing first makes a null argument empty the transitions instead of leaving earlier
        // curves in place.
        this.transitions.clear();
        if (transitions == null)
            return; 
        // Each curve is cloned so later changes to the caller's curves do not reach this channel;
        // a null element would throw here.
        for (Curve o : transitions)
            this.transitions.add(o.clone());
    }

    /**
     * Return the transition curves associated with this VarDotChannel, if any have been defined.
     *
     * @return
     * vector of defined transition curves
     */
    public Vector<Curve> getTransitions() {
        // The vector is new but its curves are the stored ones, so changing a returned curve
        // changes this channel.
        return new Vector<Curve>(this.transitions);
    }

    /**
     * Set the coverage curve for this VarDotChannel.
     *
     * @param coverage a valid Curve, or null to clear any defined coverage
     */
    public void setCoverage(Curve coverage) {
        if (coverage != null)
            this.coverage = coverage.clone();
        else
            this.coverage = null;
    }

    /**
     * Return the coverage curve associated with this VarDotChannel, or null if none defined.
     *
     * @return the coverage
     */
    public Curve getCoverage() {
        if (this.coverage != null)
            return this.coverage.clone();
        return null;
    }

    /**
     * Return a String representation of this VarDotChannel.
     *
     * @return
     * this VarDotChannel's name
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Compare other with this VarDotChannel for equality.
     *
     * @param other
     * the object to compare against for equality
     * @return
     * true if the two VarDotChannels are equal
     */
    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof VarDotChannel))
            return false;
        VarDotChannel that = (VarDotChannel) other;

        if ((this.name != null) && (that.name != null)) {
            if (!this.name.equals(that.name))
                return false;
        } else if ((this.name != null) || (that.name != null))
            return false;

        // The order of the transitions is ignored, and duplicates are only partly checked: two
        // lists of the same size match when every curve here appears in the other.
        if (this.transitions.size() != that.transitions.size())
            return false;
        for (Curve o : this.transitions)
            if (!that.transitions.contains(o))
                return false;

        if (this.coverage == null) {
            if (that.coverage != null)
                return false;
        } else if (!this.coverage.equals(that.coverage))
            return false;

        return true;
    }

    /**
     * Generate a hash code for this VarDotChannel.
     *
     * @return
     * the hash code
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + (this.name == null ? 0 : this.name.hashCode());
        // The curves are hashed as a set, so element order is ignored as in equals.
        result = 37 * result + (this.transitions == null ? 0 : new HashSet<Curve>(this.transitions).hashCode());
        result = 37 * result + (this.coverage == null ? 0 : this.coverage.hashCode());
        return result;
    }

    /**
     * Copy all the attributes of src into this VarDotChannel.
     *
     * @param src the source VarDotChannel
     */
    protected void copyFrom(VarDotChannel src) {
        if (src == null)
            return;
        this.name = src.name;
        // A fresh vector is needed because clone() copies references, so the clone would otherwise
        // share and then clear the source's list.
        this.transitions = new Vector<Curve>();
        setTransitions(src.transitions);
        setCoverage(src.coverage);
    }

    /**
     * Make a clone of this VarDotChannel.
     */
    @Override
    public VarDotChannel clone() {
        try {
            VarDotChannel that = (VarDotChannel) super.clone();
            // super.clone shares the transitions vector and coverage curve; copyFrom replaces both
            // with copies.
            that.copyFrom(this);
            return that;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
