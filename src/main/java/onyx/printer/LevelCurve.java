package onyx.printer;

import java.util.Vector;

/**
 * Describes a set of curves for one ink level.
 */
public class LevelCurve implements Cloneable {

	private String name;
	private Vector<Curve> curves;

	/**
	 * Creates a new LevelCurve.
	 * 
	 * @param name
	 *            The name of the ink level that this set describes.
	 */
	public LevelCurve(String name) {
		this.name = name;
		this.curves = new Vector<Curve>();
	}

	/**
	 * Creates a new LevelCurve that is a copy of another.
	 * 
	 * @param orig
	 *            The source object.
	 */
	protected LevelCurve(LevelCurve orig) {
		this(AbstractCMSFile$1.A_B_C_D(""));
		copyFrom(orig);
	}

	/**
	 * Sets the name of this level curve.
	 * 
	 * @param name
	 *            The name of this level curve.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the name of this level curve.
	 * 
	 * @return The name of this level curve.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Adds a specified curve, replacing the previous curve for the index, if
	 * any.
	 * 
	 * @param index
	 *            The resolution index of the curve.
	 * @param curve
	 *            The new curve.
	 */
	public void addCurve(int index, Curve curve) {
		if (curve != null) {
			// Growing the vector pads every skipped index with null, so the list can hold gaps;
			// for index 3 on an empty list the size becomes 4 with three null slots.
			if (index >= curves.size()) {
				if (index >= curves.capacity()) {
					curves.ensureCapacity(index + 1);
				}
				curves.setSize(index + 1);
			}
			// An existing curve at the index is replaced, not shifted; a null curve is ignored
			// rather than clearing a slot.
			curves.set(index, curve);
		}
	}

	/**
	 * Removes all curves from this object.
	 */
	public void removeAllCurves() {
		curves.clear();
	}

	/**
	 * Removes a specified curve.
	 * 
	 * @param index
	 *            The resolution index of the curve to be removed.
	 */
	public void removeCurve(int index) {
		if ((index >= 0) && (index < curves.size())) {
			// The slot is cleared rather than removed, so later curves keep their resolution
			// indices.
			curves.set(index, null);
		}
	}

	/**
	 * Removes a specified curve.
	 * 
	 * @param curve
	 *            The curve to be removed.
	 */
	public void removeCurve(Curve curve) {
		curves.removeElement(curve);
	}

	/**
	 * Indicates whether some other object is "equal to" this one.
	 * 
	 * @param obj
	 *            the reference object with which to compare.
	 * @return <code>true</code> if this object is the same as the obj argument;
	 *         <code>false</code> otherwise
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof LevelCurve) {
			final LevelCurve levelCurve = (LevelCurve) obj;
			if (name != null && levelCurve.name != null) {
				if (!name.equals(levelCurve.name)) {
					return false;
				}
			} else if (name != null || levelCurve.name != null) {
				return false;
			}

			if (curves != null && levelCurve.curves != null) {
				final int size = curves.size();
				if (size != levelCurve.curves.size()) {
					return false;
				}
				// Curves are compared slot by slot, since each slot is a resolution index.
				if (!curves.equals(levelCurve.curves)) {
					return false;
				}
			} else if (curves != null || levelCurve.curves != null) {
				return false;
			}

			return true;
		}
		return false;
	}

	/**
	 * Returns a hash value for this object.
	 * 
	 * @return A hash value for this object.
	 */
	public int hashCode() {
		final int PRIME = 37;
		int result = 17;
		result = PRIME * result + (name == null ? 0 : name.hashCode());
		// Vector's hash depends on order, as equals does.
		result = PRIME * result + (curves == null ? 0 : curves.hashCode());
		return result;
	}

	/**
	 * Gets the list of curves.
	 * 
	 * @return A list of the curves for this level; modifications to this list
	 *         will not affect this object. The list has the following type:
	 *         {@link Vector Vector}{@code <Curve>}
	 * 
	 * @see #removeCurve
	 * @see #addCurve
	 */
	public Vector<Curve> getCurves() {
		// Only the list is copied; the Curve objects in it are shared with this object.
		return new Vector<Curve>(curves);
	}

	/**
	 * Copies the members from a source object to this one. This is used for
	 * cloning and other purposes; it does not check class compatibility, so it
	 * should only be used in cases where the class is known.
	 * 
	 * @param obj
	 *            The source object.
	 * 
	 * @see #clone
	 */
	protected void copyFrom(LevelCurve obj) {
		if (obj == null) {
			return;
		}
		name = obj.name;
		// Curves are cloned one by one so the copy shares no Curve with the source; null gaps stay
		// null at the same indices.
		curves = new Vector<Curve>();
		int size = obj.curves == null ? 0 : obj.curves.size();
		if (size > 0) {
			curves.setSize(size);
			for (int i = 0; i < size; i++) {
				final Curve curve = obj.curves.get(i);
				// indices skipped by addCurve hold no curve
				curves.set(i, curve == null ? null : curve.clone());
			}
		}
	}

	/**
	 * Creates and returns a copy of this object.
	 * 
	 * @return A copy of this object.
	 * 
	 * @see Cloneable#clone
	 */
	public LevelCurve clone() {
		try {
			// super.clone shares the curves vector, so copyFrom must build a new one before the
			// clone is used.
			final LevelCurve o = (LevelCurve) super.clone();
			o.copyFrom(this);
			return o;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

}
