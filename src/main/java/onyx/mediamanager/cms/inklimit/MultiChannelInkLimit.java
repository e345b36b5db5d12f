package onyx.mediamanager.cms.inklimit;

import onyx.mediamanager.MainMenuButtonInfo;

public class MultiChannelInkLimit implements InkLimit {
	private static final double DEFAULT_INKLIMIT = 4f;
	private static final double DEFAULT_BLACKCOMP = 1f;
	private static final double DEFAULT_CHROMATIC = 1f;

	private double totalInk;
	private double chromatic;
	private double black;

	/** Is chromatic amount calculated automatically? */
	private boolean autoChromatic = true;

	/** Is black Generation amount calculated automatically? */
	private boolean autoBlack = true;

	/**
	 * Creates multi-channel ink limit for values for total ink amount,
	 * chromatic and black generation amount
	 * 
	 * @param totalInk
	 *            total ink amount
	 * @param cmyk
	 * @param black
	 * @param autoCMYKChromatic
	 * @param autoBlack
	 */
	public MultiChannelInkLimit(double totalInk, double cmyk, double black,
			boolean autoCMYKChromatic, boolean autoBlack) {
		this.totalInk = totalInk;
		this.chromatic = cmyk;
		this.black = black;
		this.autoChromatic = autoCMYKChromatic;
		this.autoBlack = autoBlack;
	}

	/**
	 * Creates multi-channel ink limit object for given total ink with default
	 * chromatic and black generation amount
	 * 
	 * @param totalInk
	 *            - total Ink limit
	 */
	public MultiChannelInkLimit(double totalInk) {
		this.totalInk = totalInk;
		chromatic = DEFAULT_CHROMATIC;
		black = DEFAULT_BLACKCOMP;
	}

	/**
	 * Creates multi-channel ink limit object for values stored in array
	 * 
	 * @param inks
	 */
	public MultiChannelInkLimit(double[] inks) {
		setAll(inks);
		autoChromatic = false;
		autoBlack = false;
	}

	/**
	 * Creates multi-channel ink limit object with default values
	 */
	public MultiChannelInkLimit() {
		totalInk = DEFAULT_INKLIMIT;
		chromatic = DEFAULT_CHROMATIC;
		black = DEFAULT_BLACKCOMP;
	}

	/**
	 * Set multi-channel ink limit object from array with ink limit
	 * 
	 * @param inks
	 */
	private void setAll(double[] inks) {
		if (inks[2] != 3) {
			return;
		}
		totalInk = inks[3];
		black = inks[10];
		if (inks.length > 12) {
			chromatic = inks[12];
		} else {
			chromatic = DEFAULT_CHROMATIC;
		}
	}

	public void setAutoBlack(boolean blackAutoModify) {
		this.autoBlack = blackAutoModify;
	}

	public void setAutoChromatic(boolean autoChromatic) {
		this.autoChromatic = autoChromatic;
	}

	public boolean getAutoBlack() {
		return autoBlack;
	}

	public boolean getAutoChromatic() {
		return autoChromatic;
	}

	/**
	 * Get representation for options file
	 * 
	 * @return String with values for options file
	 */
	public String getRepresentation() {
		return String.format(
				MainMenuButtonInfo.A_B_C_D(""),
				totalInk, 0, 3, totalInk, totalInk, totalInk, totalInk,
								totalInk, totalInk, totalInk, black, 0.0, chromatic,
								autoBlack ? 1 : 0, autoChromatic ? 1 : 0);
	}

	/**
	 * @return the totalInk
	 */
	public double getTotalInk() {
		return totalInk;
	}

	/**
	 * @param totalInk
	 *            the totalInk to set
	 */
	public void setTotalInk(double totalInk) {
		this.totalInk = totalInk;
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
	 * @return the blackGen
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
	 * Get string label for multi-channel ink limit object
	 * 
	 */
	public String getLabel() {
		return String.format(MainMenuButtonInfo.A_B_C_D(""),
				(Math.round(totalInk * 100)), toPercent(black),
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
		temp = Double.doubleToLongBits(totalInk);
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
		MultiChannelInkLimit other = (MultiChannelInkLimit) obj;
		if (autoBlack != other.autoBlack)
			return false;
		if (autoChromatic != other.autoChromatic)
			return false;
		if (Double.doubleToLongBits(black) != Double.doubleToLongBits(other.black))
			return false;
		if (Double.doubleToLongBits(chromatic) != Double
				.doubleToLongBits(other.chromatic))
			return false;
		if (Double.doubleToLongBits(totalInk) != Double
				.doubleToLongBits(other.totalInk))
			return false;
		return true;
	}
}
