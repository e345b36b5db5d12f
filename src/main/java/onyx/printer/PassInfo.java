package onyx.printer;

/**
 * Describes a single print pass, including print quality information about the
 * pass.
 */
public class PassInfo implements Cloneable {

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_K = 0x0001;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_C = 0x0002;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_M = 0x0004;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_Y = 0x0008;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_5 = 0x0010;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_6 = 0x0020;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_7 = 0x0040;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_8 = 0x0080;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_9 = 0x0100;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_10 = 0x0200;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_11 = 0x0400;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_12 = 0x0800;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_13 = 0x1000;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_14 = 0x2000;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_15 = 0x4000;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_16 = 0x8000;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_INTERLEAVE = 0xffff;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_FLIP = 0x1000000;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_FILL = 0x2000000;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_CLEAR = 0x4000000;

	/**
	 * One of the plane flags.
	 */
	public static final int PLANE_NO_MARKS = 0x8000000;

	/**
	 * The pass name string.
	 */
	public static final String PASS_NAME = "Pass";

	/**
	 * The value packs plane bits in the low 16 bits and the flip, fill, clear and no-marks flags
	 * above them, so one int carries both.
	 */
	private String name;
	private int value;
	private String id;

	/**
	 * Creates a new pass information.
	 * 
	 * @param name
	 *            The name of the pass. The name need not correspond to the
	 *            value and is simply a convenient reference the user sees when
	 *            working with the printer driver.
	 * @param value
	 *            The driver-specific value of the pass.
	 * @param id
	 *            The id of the pass.
	 */
	public PassInfo(String name, int value, String id) {
		this.name = name;
		this.value = value;
		this.id = id;

	}

	/**
	 * Gets the (user friendly) name of the pass.
	 * 
	 * @return The name of the pass.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the driver-specific value of this pass.
	 * 
	 * @return The driver-specific value of this pass.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Gets the id of the pass.
	 * 
	 * @return The id of the pass.
	 */
	public String getID() {
		return id;
	}

	/**
	 * Sets the name of the pass.
	 * 
	 * @param name
	 *            The name to set.
	 * 
	 * @see #setValue
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the driver-specific value for this pass.
	 * 
	 * @param value
	 *            The value to set.
	 * 
	 * @see #setName
	 */
	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Sets the id of the pass.
	 * 
	 * @param id
	 *            The id to set.
	 * 
	 * @see #setName
	 * @see #setValue
	 */
	public void setID(String id) {
		this.id = id;
	}

	/**
	 * Gets the state of the pass flip bit.
	 * 
	 * @return {@code true} if the pass flip bit is set, otherwise
	 *         {@code false}
	 */
	public boolean isFlipped() {
		// Each flag test masks a single bit above the plane bits, so they are independent of which
		// planes are set and of each other.
		return (value & PassInfo.PLANE_FLIP) != 0;
	}

	/**
	 * Gets the state of the pass fill bit.
	 * 
	 * @return {@code true} if the pass fill bit is set, otherwise
	 *         {@code false}
	 */
	public boolean isFilled() {
		return (value & PassInfo.PLANE_FILL) != 0;
	}

	/**
	 * Gets the state of the pass clear bit.
	 * 
	 * @return {@code true} if the pass clear bit is set, otherwise
	 *         {@code false}
	 */
	public boolean isCleared() {
		return (value & PassInfo.PLANE_CLEAR) != 0;
	}

	/**
	 * Gets the state of the pass no marks bit.
	 * 
	 * @return {@code false} if the pass no marks bit is set, otherwise
	 *         {@code true}
	 */
	public boolean hasMarks() {
		// Inverted sense: the flag marks the absence of marks, so a value of 0 reports that the
		// pass has marks.
		return (value & PassInfo.PLANE_NO_MARKS) == 0;
	}

	/**
	 * Gets the name and value as a string
	 * 
	 * @return the name and value as a string
	 */
	public String toString() {
		return name + AbstractCMSFile$1.A_B_C_D("!") + value;
	}

	/**
	 * Returns a clone of this object.
	 */
	public PassInfo clone() {
		try {
			// All fields are strings or an int, so copying the references gives a full,
			// independent copy.
			final PassInfo o = (PassInfo) super.clone();
			o.name = name;
			o.value = value;
			o.id = id;
			return o;
		} catch (CloneNotSupportedException ex) {
			throw new InternalError();
		}
	}

	/**
	 * Compares this object with another object.
	 * 
	 * @param other
	 *            The other object to compare with this.
	 * @return {@code true} if the other object is another PassInfo and the
	 *         contents are equal; {@code false} otherwise.
	 */
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (other instanceof PassInfo) {
			final PassInfo o = (PassInfo) other;
			// The int value is compared first as the cheapest test; names and ids must also match,
			// with two nulls counted as equal.
			if (value != o.value) {
				return false;
			}
			if (name != null && o.name != null) {
				if (!name.equals(o.name)) {
					return false;
				}
			} else if (name != null || o.name != null) {
				return false;
			}
			if (id != null && o.id != null) {
				if (!id.equals(o.id)) {
					return false;
				}
			} else if (id != null || o.id != null) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns a hash value for this object.
	 * 
	 * @return A hash value for this object.
	 */
	public int hashCode() {
		final int PRIME = 37;
		int result = 17;
		result = PRIME * result + value;
		result = PRIME * result + (name == null ? 0 : name.hashCode());
		result = PRIME * result + (id == null ? 0 : id.hashCode());
		return result;
	}

}
