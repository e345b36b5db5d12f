package onyx.printer;

/**
 * Screen data.
 */
public class ScreenData implements Cloneable {
	// the name
	private String name;

	// the LPI
	private double lpi;

	// the angle
	private double angle;

	// the function
	private int function;

	// placement number
	private int placement;

	// the shades
	private int shades;

	/**
	 * Default constructor.
	 * 
	 * @param name
	 *            the name.
	 * @param lpi
	 *            the LPI.
	 * @param angle
	 *            the angle.
	 * @param func
	 *            the function.
	 * @param placement
	 *            the placement.
	 * @param shade
	 *            the shades.
	 */
	public ScreenData(String name, double lpi, double angle, int func, int placement, int shade) {
		this.name = name;
		this.lpi = lpi;
		this.angle = angle;
		this.function = func;
		this.placement = placement;
		this.shades = shade;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param other
	 *            the other object.
	 */
	protected ScreenData(ScreenData other) {

		copyFrom(other);
	}

	/**
	 * Retrieves the name.
	 * 
	 * @return the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Retrieves the LPI.
	 * 
	 * @return the LPI.
	 */
	public double getLPI() {
		return lpi;
	}

	/**
	 * Sets the LPI.
	 * 
	 * @param lpi
	 *            the LPI.
	 */
	public void setLPI(double lpi) {
		this.lpi = lpi;
	}

	/**
	 * Retrieves the angle.
	 * 
	 * @return the angle.
	 */
	public double getAngle() {
		return angle;
	}

	/**
	 * Sets the angle.
	 * 
	 * @param angle
	 *            the angle.
	 */
	public void setAngle(double angle) {
		this.angle = angle;
	}

	/**
	 * Retrieves the function.
	 * 
	 * @return the function.
	 */
	public int getFunction() {
		return function;
	}

	/**
	 * Sets the function.
	 * 
	 * @param func
	 *            the function.
	 */
	public void setFunction(int func) {
		this.function = func;
	}

	/**
	 * Retrieves the placement.
	 * 
	 * @return the placement.
	 */
	public int getPlacement() {
		return placement;
	}

	/**
	 * Sets the placement.
	 * 
	 * @param placement
	 *            the placement.
	 */
	public void setPlacement(int placement) {
		this.placement = placement;
	}

	/**
	 * Retrieves the shades.
	 * 
	 * @return the shades.
	 */
	public int getShades() {
		return shades;
	}

	/**
	 * Sets the shades.
	 * 
	 * @param shade
	 *            the shades.
	 */
	public void setShades(int shade) {
		this.shades = shade;
	}

	/**
	 * Retrieves the string representation.
	 * 
	 * @return the string representation.
	 */
	@Override
	public String toString() {
		return name + AbstractCMSFile$1.A_B_C_D("") + lpi + AbstractCMSFile$1.A_B_C_D("!ameia';)") + angle;
	}

	/**
	 * Determines equality.
	 * 
	 * @return <code>true</code> if objects are equal.
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj == this)
			return true;

		if (obj instanceof ScreenData) {
			ScreenData other = (ScreenData) obj;

			if (lpi != other.lpi || angle != other.angle || function != other.function
					|| placement != other.placement || shades != other.shades)
				return false;
			if (name != null && other.name != null) {
				if (!name.equals(other.name))
					return false;
			} else if (name != null || other.name != null)
				return false;

			return true;
		}

		return false;
	}

	/**
	 * Calculates the hash code.
	 * 
	 * @return the hash code.
	 */
	@Override
	public int hashCode() {

		int result = 17;

		long ldval = Double.doubleToLongBits(lpi);
		result = 37 * result + (int) (ldval ^ (ldval >>> 32));
		ldval = Double.doubleToLongBits(angle);
		result = 37 * result + (int) (ldval ^ (ldval >>> 32));
		result = 37 * result + function;
		result = 37 * result + placement;
		result = 37 * result + shades;
		result = 37 * result + ((name == null) ? 0 : name.hashCode());

		return result;
	}

	/**
	 * Copies from another object.
	 * 
	 * @param other
	 *            the other object.
	 */
	protected void copyFrom(ScreenData other) {

		if (other == null)
			return;

		name = other.name;
		lpi = other.lpi;
		angle = other.angle;
		function = other.function;
		placement = other.placement;
		shades = other.shades;
	}

	/**
	 * Clones this object.
	 * 
	 * @return the cloned object.
	 */
	@Override
	public ScreenData clone() {

		try {
			ScreenData result = (ScreenData) super.clone();
			result.copyFrom(this);
			return result;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
