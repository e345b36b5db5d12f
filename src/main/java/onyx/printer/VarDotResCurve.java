/*
 * Pairs a res string with a VarDotCurves set and gives the pair value-style equality, hashing and
 * copying. The public constructor and the setters keep the references they are given. The copy
 * constructor and clone give the copy its own curves, so only those two paths isolate the copy
 * from later changes to the source's curves.
 */
package onyx.printer;

public class VarDotResCurve implements Cloneable {
    private String res;

    private VarDotCurves varDotCurves;

    /**
     * Both arguments are stored without copying, so the caller still shares the curves object.
     */
    public VarDotResCurve(String res, VarDotCurves varDotCurves) {
        this.res = res;
        this.varDotCurves = varDotCurves;
    }

    protected VarDotResCurve(VarDotResCurve src) {
        // A null source leaves both fields null.
        if (src == null)
            return;
        this.res = src.res;
        this.varDotCurves = (src.varDotCurves != null) ? src.varDotCurves.clone() : null;
    }

    public String getRes() {
        return this.res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * The stored object is returned directly, so changing it changes this entry.
     */
    public VarDotCurves getVarDotCurves() {
        return this.varDotCurves;
    }

    public void setVarDotCurves(VarDotCurves varDotCurves) {
        this.varDotCurves = varDotCurves;
    }

    @Override
    public String toString() {
        return getRes();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof VarDotResCurve))
            return false;
        VarDotResCurve that = (VarDotResCurve) other;
        // Two null values count as equal, and a null on only one side makes the objects unequal;
        // the curves check below follows the same rule.
        if (this.res != null) {
            if ((that.res == null) || !this.res.equals(that.res))
                return false;
        } else if (that.res != null)
            return false;
        if (this.varDotCurves != null) {
            if ((that.varDotCurves == null)
                    || !this.varDotCurves.equals(that.varDotCurves))
                return false;
        } else if (that.varDotCurves != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + (this.res == null ? 0 : this.res.hashCode());
        result = 37 * result
                + (this.varDotCurves == null ? 0 : this.varDotCurves.hashCode());
        return result;
    }

    @Override
    public VarDotResCurve clone() {
        try {
            VarDotResCurve that = (VarDotResCurve) super.clone();
            that.res = this.res;
            that.varDotCurves = (this.varDotCurves != null) ? this.varDotCurves.clone() : null;
            return that;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
