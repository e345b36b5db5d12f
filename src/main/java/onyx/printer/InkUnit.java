package onyx.printer;

import java.util.Arrays;

/**
 * Characterization data for a single ink level.
 */
public class InkUnit implements Cloneable {

	private String name;
	private String res;
	private String channel;
	private int baseCount;
	private double dotVolume;
	private int[] units;

	/**
	 * Creates a new InkUnit.
	 * 
	 * @param name
	 *            The name of the ink.
	 * @param res
	 *            The resolution.
	 * @param channel
	 *            The ink channel.
	 * @param baseCount
	 *            The base count.
	 * @param dotVolume
	 *            The volume of ink in this unit.
	 * @param units
	 *            A list of counts.
	 */
	public InkUnit(String name, String res, String channel, int baseCount,
			double dotVolume, int[] units) {

		this.name = name;
		this.res = res;
		this.channel = channel;
		this.baseCount = baseCount;
		this.dotVolume = dotVolume;

		setUnits(units);

	}

	/**
	 * Creates a new InkUnit.
	 * 
	 * @param orig
	 *            The copy source.
	 */
	protected InkUnit(InkUnit orig) {
		// copyFrom returns early on a null source, leaving every field at its default (null
		// strings, zero counts, null units).
		super();
		copyFrom(orig);
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the resolution.
	 * 
	 * @return the res
	 */
	public String getRes() {
		return res;
	}

	/**
	 * Sets the resolution.
	 * 
	 * @param res
	 *            the res to set
	 */
	public void setRes(String res) {
		this.res = res;
	}

	/**
	 * Gets the channel.
	 * 
	 * @return the channel
	 */
	public String getChannel() {
		return channel;
	}

	/**
	 * Sets the channel.
	 * 
	 * @param channel
	 *            the channel to set
	 */
	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * Gets the base count.
	 * 
	 * @return the baseCount
	 */
	public int getBaseCount() {
		return baseCount;
	}

	/**
	 * Sets the base count.
	 * 
	 * @param baseCount
	 *            the baseCount to set
	 */
	public void setBaseCount(int baseCount) {
		this.baseCount = baseCount;
	}

	/**
	 * Gets the dot volume.
	 * 
	 * @return the dotVolume
	 */
	public double getDotVolume() {
		return dotVolume;
	}

	/**
	 * Sets the dot volume.
	 * 
	 * @param dotVolume
	 *            the dotVolume to set
	 */
	public void setDotVolume(double dotVolume) {
		this.dotVolume = dotVolume;
	}

	/**
	 * Sets the list of units.
	 * 
	 * @param units
	 *            The list of units.
	 */
	public void setUnits(int[] units) {

		// A null argument clears the units, which getUnits then reports as null rather than an
		// empty array.
		if (units == null) {
			this.units = null;
			return;
		}

		// The backing array is reused when the length matches, so a later setUnits never aliases
		// the caller's array; only the contents are copied.
		if (this.units == null || this.units.length != units.length) {
			this.units = new int[units.length];
		}

		System.arraycopy(units, 0, this.units, 0, units.length);

	}

	/**
	 * Return a reference to the list of units.
	 * 
	 * @return A copy of the actual list; modifications to it will not affect
	 *         this object.
	 * 
	 * @see #setUnits
	 */
	public int[] getUnits() {
		// Returns a copy, so callers cannot change the stored counts; equals and clone still see
		// the original values.
		return units == null ? null : Arrays.copyOf(units, units.length);
	}

	/**
	 * Returns the name of this ink unit.
	 * 
	 * @return The name of the ink unit.
	 */
	public String toString() {
		return getName();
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
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InkUnit)) {
			return false;
		}
		final InkUnit inkUnit = (InkUnit) obj;
		if (baseCount != inkUnit.baseCount) {
			return false;
		}
		// Compares with ==, so a NaN dot volume never equals itself, and 0.0 equals -0.0 here.
		if (dotVolume != inkUnit.dotVolume) {
			return false;
		}
		if (channel != null ? !channel.equals(inkUnit.channel)
				: inkUnit.channel != null) {
			return false;
		}
		if (name != null ? !name.equals(inkUnit.name) : inkUnit.name != null) {
			return false;
		}
		if (res != null ? !res.equals(inkUnit.res) : inkUnit.res != null) {
			return false;
		}
		if (!Arrays.equals(units, inkUnit.units)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a hash value for this object.
	 * 
	 * @return A hash value for this object.
	 */
	public int hashCode() {
		final int PRIME = 29;
		int result = 0;
		result = PRIME * result + (name != null ? name.hashCode() : 0);
		result = PRIME * result + (res != null ? res.hashCode() : 0);
		result = PRIME * result + (channel != null ? channel.hashCode() : 0);
		// The units array is left out of the hash; that keeps equal objects' hashes equal, at the
		// cost of more collisions between units that differ only in counts.
		result = PRIME * result + baseCount;
		long temp;
		// Negative zero still reaches doubleToLongBits, so -0.0 hashes differently from +0.0 even
		// though equals treats them as equal.
		temp = dotVolume != +0.0d ? Double.doubleToLongBits(dotVolume) : 0L;
		result = PRIME * result + (int) (temp ^ (temp >>> 32));
		return result;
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
	protected void copyFrom(InkUnit obj) {
		if (obj == null) {
			return;
		}
		name = obj.name;
		res = obj.res;
		channel = obj.channel;
		baseCount = obj.baseCount;
		dotVolume = obj.dotVolume;
		// The first array is only used to size this.units; setUnits then copies a second snapshot
		// into it, so this object never shares an array with the source.
		int[] units = obj.getUnits();
		if (units != null) {
			this.units = new int[units.length];
		}
		setUnits(obj.getUnits());
	}

	/**
	 * Creates and returns a copy of this object.
	 * 
	 * @return A copy of this object.
	 * 
	 * @see Cloneable#clone
	 */
	public InkUnit clone() {
		try {
			// super.clone copies the units reference, so copyFrom must run to give the clone its
			// own array before it is returned.
			final InkUnit o = (InkUnit) super.clone();
			o.copyFrom(this);
			return o;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

}
