package onyx.mediamanager.cms.inklimit;

import onyx.mediamanager.MainMenuButtonInfo;

/**
 * The basic ink limit holds one single ink, one double ink and one plus3 ink
 * value, as well as chromatic and black generation amount.
 */
public class BasicInkLimit implements InkLimit {

	private static final double DEFAULT_INKLIMIT = 4f;
	private static final double DEFAULT_BLACKCOMP = 1f;
	private static final double DEFAULT_CHROMATIC = 1f;

	private double singleInk;
	private double doubleInk;
	private double plus3Ink;
	private double chromatic;
	private double black;

	/** Is chromatic amount calculated automatically? */
	private boolean autoChromatic = true;

	/** Is black Generation amount calculated automatically? */
	private boolean autoBlack = true;

	/**
	 * Creates basic ink limit for values for single, double and plus3 ink, as
	 * well as chromatic and black generation amount
	 * 
	 * @param singleInk
	 *            single ink amount
	 * @param doubleInk
	 *            double ink amount
	 * @param plus3Ink
	 *            plus3 ink amount
	 * @param cmyk
	 *            CMYK amount
	 * @param black
	 *            Black amount
	 * @param autoCMYKChromatic
	 *            should chromatic be calculated automatically
	 * @param autoBlackGen
	 *            should black modifier be calculated automatically
	 */
	public BasicInkLimit(double singleInk, double doubleInk,
			double plus3Ink, double cmyk, double black,
			boolean autoCMYKChromatic, boolean autoBlackGen) {
		this.singleInk = singleInk;
		this.doubleInk = doubleInk;
		this.plus3Ink = plus3Ink;
		this.chromatic = cmyk;
		this.black = black;
		this.autoChromatic = autoCMYKChromatic;
		this.autoBlack = autoBlackGen;
	}

	/**
	 * Creates basic ink limit object for given ink values
	 * 
	 * @param singleInk
	 *            - single ink
	 * @param doubleInk
	 *            - double ink
	 * @param plus3Ink
	 *            - plus3 ink
	 */
	public BasicInkLimit(double singleInk, double doubleInk, double plus3Ink) {
		this.singleInk = singleInk;
		this.doubleInk = doubleInk;
		this.plus3Ink = plus3Ink;
		chromatic = DEFAULT_CHROMATIC;
		black = DEFAULT_BLACKCOMP;
	}

	/**
	 * Creates basic ink limit object from array with ink limit values
	 * 
	 * @param inks
	 */
	public BasicInkLimit(double[] inks) {
		setAll(inks);
		autoChromatic = false;
		autoBlack = false;
	}

	/**
	 * Creates basic ink limit object with default values
	 */
	public BasicInkLimit() {
		singleInk = DEFAULT_INKLIMIT;
		doubleInk = DEFAULT_INKLIMIT;
		plus3Ink = DEFAULT_INKLIMIT;
		chromatic = DEFAULT_CHROMATIC;
		black = DEFAULT_BLACKCOMP;
	}

	/**
	 * Set basic ink limit object from array with ink limits
	 */
	private void setAll(double[] inks) {
		if (inks[2] != 2) {
			return;
		}
		singleInk = inks[3];
		doubleInk = inks[6];
		plus3Ink = inks[9];
		black = inks[10];
		if (inks.length > 12) {
			chromatic = inks[12];
		} else {
			chromatic = DEFAULT_CHROMATIC;
		}
	}

	/**
	 * Sets black generation amount to be calculated automatically
	 * 
	 * @param blackAutoModify
	 *            - should black generation amount be calculated automatically
	 */
	public void setAutoBlack(boolean blackAutoModify) {
		this.autoBlack = blackAutoModify;
	}

	/**
	 * Set chromatics to be calculated automatically
	 * 
	 * @param autoChromatic
	 *            - if true auto chromatic mode active
	 */
	public void setAutoChromatic(boolean autoChromatic) {
		this.autoChromatic = autoChromatic;
	}

	/**
	 * Get current state of auto Black mode
	 * 
	 * @return true if black generation amount is calculated automatically
	 */
	public boolean getAutoBlack() {
		return autoBlack;
	}

	/**
	 * Get current state of auto Chromatic mode
	 * 
	 * @return true if CMYK chromatics is calculated automatically
	 */
	public boolean getAutoChromatic() {
		return autoChromatic;
	}

	/**
	 * Get representation for ink limit options file
	 * 
	 * @return String with values for ink limit options file
	 */
	public String getRepresentation() {
		return String.format(
				MainMenuButtonInfo.A_B_C_D(""),
				singleInk, 0, 2, singleInk, singleInk, singleInk,
							 			doubleInk, doubleInk, doubleInk, plus3Ink, black, 0.0,
								chromatic, autoBlack ? 1 : 0,
										autoChromatic ? 1 : 0);
	}

	/**
	 * @return the singleInk
	 */
	public double getSingleInk() {
		return singleInk;
	}

	/**
	 * @param singleInk
	 *            the singleInk to set
	 */
	public void setSingleInk(double singleInk) {
		this.singleInk = singleInk;
	}

	/**
	 * @return the doubleInk
	 */
	public double getDoubleInk() {
		return doubleInk;
	}

	/**
	 * @param doubleInk
	 *            the doubleInk to set
	 */
	public void setDoubleInk(double doubleInk) {
		this.doubleInk = doubleInk;
	}

	/**
	 * @return the plus3Ink
	 */
	public double getPlus3Ink() {
		return plus3Ink;
	}

	/**
	 * @param plus3Ink
	 *            the plus3Ink to set
	 */
	public void setPlus3Ink(double plus3Ink) {
		this.plus3Ink = plus3Ink;
	}

	/**
	 * @return the cMYKChromatic
	 */
	public double getChromatic() {
		return chromatic;
	}

	/**
	 * @param cMYKChromatic
	 *            the cMYKChromatic to set
	 */
	public void setChromatic(double cMYKChromatic) {
		chromatic = cMYKChromatic;
	}

	/**
	 * @return the black
	 */
	public double getBlack() {
		return black;
	}

	/**
	 * @param blackGen
	 *            the blackGen to set
	 */
	public void setBlack(double blackGen) {
		black = blackGen;
	}

	/**
	 * Get string label for basic ink limit object
	 * 
	 */
	public String getLabel() {
		return String.format(MainMenuButtonInfo.A_B_C_D(""),
				(Math.round(singleInk * 100)),
				(Math.round(doubleInk * 100)),
				Math.round(plus3Ink * 100), toPercent(black),
				toPercent(chromatic));
	}

	/**
	 * Converts black generation or CMYK chromatics to percentage value
	 * 
	 * @param bgValue
	 *            - value to be converted
	 * @return value in percentage
	 */
	private static int toPercent(double bgValue) {
		return (int) (Math.round((bgValue - 1) / 4 * 100));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (autoBlack ? 1231 : 1237);
		result = prime * result + (autoChromatic ? 1231 : 1237);
		long temp;
		temp = Double.doubleToLongBits(black);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(chromatic);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(doubleInk);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(plus3Ink);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(singleInk);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BasicInkLimit other = (BasicInkLimit) obj;
		if (autoBlack != other.autoBlack)
			return false;
		if (autoChromatic != other.autoChromatic)
			return false;
		if (Double.doubleToLongBits(black) != Double.doubleToLongBits(other.black))
			return false;
		if (Double.doubleToLongBits(chromatic) != Double
				.doubleToLongBits(other.chromatic))
			return false;
		if (Double.doubleToLongBits(doubleInk) != Double
				.doubleToLongBits(other.doubleInk))
			return false;
		if (Double.doubleToLongBits(plus3Ink) != Double
				.doubleToLongBits(other.plus3Ink))
			return false;
		if (Double.doubleToLongBits(singleInk) != Double
				.doubleToLongBits(other.singleInk))
			return false;
		return true;
	}
}
