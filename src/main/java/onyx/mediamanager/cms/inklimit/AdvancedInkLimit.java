package onyx.mediamanager.cms.inklimit;

import java.util.Arrays;

import onyx.mediamanager.MainMenuButtonInfo;

/**
 * The advanced ink limit holds separate single ink and double ink values
 * (three each) and a plus3 ink value.
 * The advanced ink limit also supports auto calculation of the CMYK chromatic
 * and auto calculation of the black generation amount
 */
public class AdvancedInkLimit implements InkLimit {

	private static final double DEFAULT_INKLIMIT = 4f;
	private static final double DEFAULT_BLACKCOMP = 1f;
	private static final double DEFAULT_CHROMATIC = 1f;

	private double[] singleInk = new double[3];
	private double[] doubleInk = new double[3];
	private double plus3Ink;
	private double chromatic;
	private double black;

	/** Is chromatic amount calculated automatically? */
	private boolean autoChromatic = true;

	/** Is black Generation amount calculated automatically? */
	private boolean autoBlack = true;

	/**
	 * Creates advanced ink limit for values for single, double and plus3 ink,
	 * as well as chromatic and black generation amount
	 * 
	 * @param single
	 *            : single ink amount array
	 * @param doubl
	 *            : double ink amount array
	 * @param plus3
	 *            : plus3 ink amount
	 * @param cmykChromatic
	 * @param blackGen
	 * @param autoCMYKChromatic
	 */
	public AdvancedInkLimit(double[] single, double[] doubl, double plus3,
			double cmykChromatic, double blackGen, boolean autoCMYKChromatic,
			boolean autoBlackGen) {
		if (single.length == 3) {
			this.singleInk = Arrays.copyOf(single, single.length);
		}
		if (doubl.length == 3) {
			this.doubleInk = Arrays.copyOf(doubl, doubl.length);
		}
		this.plus3Ink = plus3;
		this.chromatic = cmykChromatic;
		this.black = blackGen;
		this.autoChromatic = autoCMYKChromatic;
		this.autoBlack = autoBlackGen;
	}

	/**
	 * Creates advanced ink limit object for given ink values with default
	 * chromatic and black generation amount
	 * 
	 * @param singleInkSingle
	 *            max. single
	 * @param singleInkDouble
	 *            max single
	 * @param singleInkPlus3
	 *            max single
	 * @param doubleInkSingle
	 *            max single
	 * @param doubleInkDouble
	 *            max double
	 * @param doubleInkPlus3
	 *            max double
	 * @param plus3InkPlus3
	 *            max plus3
	 */
	public AdvancedInkLimit(double singleInkSingle, double singleInkDouble,
			double singleInkPlus3, double doubleInkSingle,
			double doubleInkDouble, double doubleInkPlus3, double plus3InkPlus3) {
		singleInk[0] = singleInkSingle;
		singleInk[1] = singleInkDouble;
		singleInk[2] = singleInkPlus3;
		doubleInk[0] = doubleInkSingle;
		doubleInk[1] = doubleInkDouble;
		doubleInk[2] = doubleInkPlus3;
		plus3Ink = plus3InkPlus3;
		chromatic = DEFAULT_CHROMATIC;
		black = DEFAULT_BLACKCOMP;
	}

	/**
	 * Creates advanced ink limit object from array with ink limits
	 * 
	 * @param inks
	 */
	public AdvancedInkLimit(double[] inks) {
		setAll(inks);
		this.autoChromatic = false;
		this.autoBlack = false;
	}

	/**
	 * Creates ink limit object with default values
	 */
	public AdvancedInkLimit() {
		for (int i = 0; i < singleInk.length; i++) {
			singleInk[i] = DEFAULT_INKLIMIT;
			doubleInk[i] = DEFAULT_INKLIMIT;
		}

		plus3Ink = DEFAULT_INKLIMIT;
		chromatic = DEFAULT_CHROMATIC;
		black = DEFAULT_BLACKCOMP;
	}

	/**
	 * Set black channel modifier to be calculated automatically
	 * 
	 * @param blackAutoModify
	 */
	public void setAutoBlack(boolean blackAutoModify) {
		this.autoBlack = blackAutoModify;
	}

	/**
	 * Set chromatic channels to be calculated automatically
	 * 
	 * @param autoChromatic
	 */
	public void setAutoChromatic(boolean autoChromatic) {
		this.autoChromatic = autoChromatic;
	}

	/**
	 * Get current auto Black mode
	 * 
	 * @return true if black modifier should be calculated automatically
	 */
	public boolean getAutoBlack() {
		return autoBlack;
	}

	/**
	 * Get current auto chromatic mode
	 * 
	 * @return true if chromatic modifier should be calculated automatically
	 */
	public boolean getAutoChromatic() {
		return autoChromatic;
	}

	/**
	 * Set advanced ink limit object form array with ink limits
	 */
	private void setAll(double[] inks) {
		if (inks.length < 11) {
			return;
		}
		singleInk[0] = inks[3];
		singleInk[1] = inks[4];
		singleInk[2] = inks[5];
		doubleInk[0] = inks[6];
		doubleInk[1] = inks[7];
		doubleInk[2] = inks[8];
		plus3Ink = inks[9];
		black = inks[10];
		if (inks.length > 12) {
			chromatic = inks[12];
		} else {
			chromatic = DEFAULT_CHROMATIC;
		}
	}

	/**
	 * Get representation for ink limit options file
	 * 
	 * @return String with values for ink limit options file
	 */
	public String getRepresentation() {
		return String.format(
				MainMenuButtonInfo.A_B_C_D(""),
				singleInk[0], 0, 1, singleInk[0], singleInk[1], singleInk[2],
				doubleInk[0], doubleInk[1], doubleInk[2], plus3Ink, black, 0.0,
				chromatic, autoBlack ? 1 : 0, autoChromatic ? 1 : 0);
	}

	/**
	 * @return the singleInk
	 */
	public double[] getSingleInk() {
		return singleInk;
	}

	/**
	 * @param singleInk
	 *            the singleInk to set
	 */
	public void setSingleInk(double[] singleInk) {
		this.singleInk = singleInk;
	}

	/**
	 * @return the doubleInk
	 */
	public double[] getDoubleInk() {
		return doubleInk;
	}

	/**
	 * @param doubleInk
	 *            the doubleInk to set
	 */
	public void setDoubleInk(double[] doubleInk) {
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
	 * Get string label for advanced ink limit object
	 * 
	 */
	public String getLabel() {
		return String.format(
				MainMenuButtonInfo.A_B_C_D(""),
				(Math.round(singleInk[0] * 100)),
				Math.round(singleInk[1] * 100),
				Math.round(singleInk[2] * 100),
				Math.round(doubleInk[0] * 100),
				Math.round(doubleInk[1] * 100),
				Math.round(doubleInk[2] * 100),
				Math.round(plus3Ink * 100), toPercent(black), toPercent(chromatic));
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
		result = prime * result + Arrays.hashCode(doubleInk);
		temp = Double.doubleToLongBits(plus3Ink);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + Arrays.hashCode(singleInk);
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
		AdvancedInkLimit other = (AdvancedInkLimit) obj;
		if (autoBlack != other.autoBlack)
			return false;
		if (autoChromatic != other.autoChromatic)
			return false;
		if (Double.doubleToLongBits(black) != Double.doubleToLongBits(other.black))
			return false;
		if (Double.doubleToLongBits(chromatic) != Double
				.doubleToLongBits(other.chromatic))
			return false;
		if (!Arrays.equals(doubleInk, other.doubleInk))
			return false;
		if (Double.doubleToLongBits(plus3Ink) != Double
				.doubleToLongBits(other.plus3Ink))
			return false;
		if (!Arrays.equals(singleInk, other.singleInk))
			return false;
		return true;
	}

}
