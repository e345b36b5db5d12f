package onyx.printer;

/**
 * Per-resolution measured scale adjustment data.
 */
public class ResScaleAdjust implements Cloneable {
	// resolution name
	private String name;

	// scale X
	private double scaleX;

	// scale Y
	private double scaleY;

	// measured width
	private double measuredWidth;
	
	// measured height
	private double measuredHeight;
	
	// page size name
	private String pageSizeName;
	
	// width printed flag
	private boolean widthPrinted;
	
	// height printed flag
	private boolean heightPrinted;
	
	/**
	 * Default constructor.
	 * 
	 * @param name
	 *            the resolution name.
	 * @param x
	 *            the scale X.
	 * @param y
	 *            the scale Y.
	 */
	public ResScaleAdjust(String name, double x, double y) {
		this(name, x, y, 0.0, 0.0, AbstractCMSFile$1.A_B_C_D(""), false, false);
	}

	/**
	 * Initializing constructor.
	 * 
	 * @param name
	 *            the resolution name.
	 * @param x
	 *            the scale X.
	 * @param y
	 *            the scale Y.
	 * @param wish
	 *            the desired measured width
	 * @param hish
	 *            the desired measured height
	 * @param psize
	 *            the desired page size name
	 * @param widthPrinted
	 *            the widthPrinted flag
	 * @param heightPrinted
	 *            the heightPrinted flag
	 */
	public ResScaleAdjust(String name, double x, double y, double wish, double hish, String psize, 
			boolean widthPrinted, boolean heightPrinted) {
		this.name = name;
		this.scaleX = x;
		this.scaleY = y;
		this.measuredWidth = wish;
		this.measuredHeight = hish;
		this.pageSizeName = psize;
		this.widthPrinted = widthPrinted;
		this.heightPrinted = heightPrinted;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param other
	 *            the other object.
	 */
	protected ResScaleAdjust(ResScaleAdjust other) {
		name = other.name;
		scaleX = other.scaleX;
		scaleY = other.scaleY;
		measuredWidth = other.measuredWidth;
		measuredHeight = other.measuredHeight;
		pageSizeName = other.pageSizeName;
		widthPrinted = other.widthPrinted;
		heightPrinted = other.heightPrinted;
	}

	/**
	 * Sets the resolution name.
	 * 
	 * @param name
	 *            the resolution name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Retrieves the resolution name.
	 * 
	 * @return the resolution name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the scale X.
	 * 
	 * @param x
	 *            the scale X.
	 */
	public void setScaleX(double x) {
		this.scaleX = x;
	}

	/**
	 * Retrieves the scale X.
	 * 
	 * @return the scale X.
	 */
	public double getScaleX() {
		return scaleX;
	}

	/**
	 * Sets the scale Y.
	 * 
	 * @param y
	 *            the scale Y.
	 */
	public void setScaleY(double y) {
		this.scaleY = y;
	}

	/**
	 * Retrieves the scale Y.
	 * 
	 * @return the scale Y.
	 */
	public double getScaleY() {
		return scaleY;
	}

	/**
	 * Sets the target measured width
	 * 
	 * @param x
	 *            the measured width.
	 */
	public void setMeasuredWidth(double x) {
		this.measuredWidth = x;
	}

	/**
	 * Retrieves the measured width.
	 * 
	 * @return the measured width.
	 */
	public double getMeasuredWidth() {
		return measuredWidth;
	}

	/**
	 * Sets the target measured height
	 * 
	 * @param y
	 *            the measured height.
	 */
	public void setMeasuredHeight(double y) {
		this.measuredHeight = y;
	}

	/**
	 * Retrieves the measured height.
	 * 
	 * @return the measured height.
	 */
	public double getMeasuredHeight() {
		return measuredHeight;
	}

	/**
	 * Sets the page size name.
	 * 
	 * @param psize
	 *            the page size name.
	 */
	public void setPageSizeName(String psize) {
		this.pageSizeName = psize;
	}

	/**
	 * Retrieves the page size name.
	 * 
	 * @return the page size name.
	 */
	public String getPageSizeName() {
		return pageSizeName;
	}

	/**
	 * Sets the width printed flag.
	 * 
	 * @param flag
	 *            the width printed flag.
	 */
	public void setWidthPrinted(boolean flag) {
		this.widthPrinted = flag;
	}

	/**
	 * Retrieves the width printed flag.
	 * 
	 * @return the width printed flag.
	 */
	public boolean getWidthPrinted() {
		return widthPrinted;
	}

	/**
	 * Sets the height printed flag.
	 * 
	 * @param flag
	 *            the height printed flag.
	 */
	public void setHeightPrinted(boolean flag) {
		this.heightPrinted = flag;
	}

	/**
	 * Retrieves the height printed flag.
	 * 
	 * @return the height printed flag.
	 */
	public boolean getHeightPrinted() {
		return heightPrinted;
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

		if (obj instanceof ResScaleAdjust) {
			ResScaleAdjust other = (ResScaleAdjust) obj;

			if (this.scaleX != other.scaleX || this.scaleY != other.scaleY)
				return false;

			if (name != null && other.name != null) {
				if (!name.equals(other.name))
					return false;
			}
			else if (name != null || other.name != null)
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

		long ldval = Double.doubleToLongBits(scaleX);
		result = 37 * result + (int) (ldval ^ (ldval >>> 32));
		ldval = Double.doubleToLongBits(scaleY);
		result = 37 * result + (int) (ldval ^ (ldval >>> 32));
		result = 37 * result + ((name == null) ? 0 : name.hashCode());

		return result;
	}
	
	/**
	 * Retrieves the string representation.
	 * 
	 * @return the string representation.
	 */
	@Override
	public String toString() {
		return name + AbstractCMSFile$1.A_B_C_D("") + scaleX + AbstractCMSFile$1.A_B_C_D("") + scaleY;
	}
	
	/**
	 * Clones this object.
	 * 
	 * @return the cloned object.
	 */
	@Override
	public ResScaleAdjust clone() {

		try {
			ResScaleAdjust result = (ResScaleAdjust) super.clone();
			result.name = name;
			result.scaleX = scaleX;
			result.scaleY = scaleY;
			result.measuredWidth = measuredWidth;
			result.measuredHeight = measuredHeight;
			result.pageSizeName = pageSizeName;
			result.widthPrinted = widthPrinted;
			result.heightPrinted = heightPrinted;
			return result;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
