package onyx.printer;

import java.util.Arrays;

/**
 * Describes one ink level.
 */
public class Level implements Cloneable {

	private String name;
	private int[] values;

	/**
	 * Creates a new level with specified name and list of values.
	 * 
	 * @param name
	 *            The level name.
	 * @param values
	 *            The list of values at each resolution.
	 */
	public Level(String name, int[] values) {
		this.name = name;
		// An empty array is stored as null, so a level built with no values equals one built with
		// null values.
		if (values != null && values.length > 0) {
			this.values = new int[values.length];
			System.arraycopy(values, 0, this.values, 0, values.length);
		}
	}

	/**
	 * Creates a new level that is a copy of another level.
	 * 
	 * @param orig
	 *            The source level.
	 */
	protected Level(Level orig) {
		super();
		copyFrom(orig);
	}

	/**
	 * Gets the name of this level.
	 * 
	 * @return The name of this level.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the level values.
	 * 
	 * @param values
	 *            The level values.
	 */
	public void setValues(int[] values) {
		// Same normalization as the constructor: empty and null both become null, and getValues
		// returns null for both.
		if (values != null && values.length > 0) {
			this.values = new int[values.length];
			System.arraycopy(values, 0, this.values, 0, values.length);
		} else {
			this.values = null;
		}
	}

	/**
	 * Gets the level values.
	 * 
	 * @return A copy of the level values; modifications to it will not affect
	 *         this object.
	 * 
	 * @see #setValues
	 */
	public int[] getValues() {
		if (values == null || values.length == 0) {
			return null;
		}

		return Arrays.copyOf(values, values.length);
	}

	/**
	 * Returns the name of this level.
	 * 
	 * @return The name of this level.
	 */
	public String toString() {
		return getName();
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
	protected void copyFrom(Level obj) {
		if (obj == null) {
			return;
		}
		name = obj.name;
		// getValues already hands back a copy, so the second copy here is redundant but keeps
		// values unshared with the source.
		int[] srcValues = obj.getValues();
		if (srcValues != null) {
			values = new int[srcValues.length];
			System.arraycopy(srcValues, 0, values, 0, srcValues.length);
		} else {
			values = null;
		}
	}

	/**
	 * Creates and returns a copy of this object.
	 * 
	 * @return A copy of this object.
	 * 
	 * @see Cloneable#clone
	 */
	public Level clone() {
		try {
			// The shallow clone would share the values array; copyFrom replaces it with a fresh
			// copy.
			final Level o = (Level) super.clone();
			o.copyFrom(this);
			return o;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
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
		if (obj instanceof Level) {
			final Level level = (Level) obj;
			if (name != null && level.name != null) {
				if (!name.equals(level.name)) {
					return false;
				}
			} else if (name != null || level.name != null) {
				return false;
			}
			if (values != null && level.values != null) {
				if (values.length != level.values.length) {
					return false;
				}
				for (int i = 0; i < values.length; i++) {
					if (values[i] != level.values[i]) {
						return false;
					}
				}
			} else if (values != null || level.values != null) {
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
		// Values are folded in order, so equal levels with the same values in the same order hash
		// the same; for name null and values {1, 2} the result is (17*37+0)*37*37 + 1*37 + 2.
		if (values != null) {
			for (int value : values) {
				result = PRIME * result + value;
			}
		}
		return result;
	}

}
