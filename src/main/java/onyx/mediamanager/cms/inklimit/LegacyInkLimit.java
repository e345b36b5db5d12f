package onyx.mediamanager.cms.inklimit;

import onyx.mediamanager.MainMenuButtonInfo;

public class LegacyInkLimit implements InkLimit {
	private static final double DEFAULT_INKLIMIT = 4f;
	private static final boolean DEFAULT_MODIFYGCR = false;
	private double inkLimit;
	private boolean modifyGCR;

	/**
	 * Create legacy ink limit object
	 * 
	 * @param inkLimit
	 *            ink limit
	 * @param modifyGCR
	 *            boolean wether or not to enable auto-gcr
	 */
	public LegacyInkLimit(double inkLimit, boolean modifyGCR) {
		this.inkLimit = inkLimit;
		this.modifyGCR = modifyGCR;
	}

	/**
	 * Set default values
	 */
	public LegacyInkLimit() {
		inkLimit = DEFAULT_INKLIMIT;
		modifyGCR = DEFAULT_MODIFYGCR;

	}

	/**
	 * Get ink limit
	 * 
	 * @return ink limit
	 */
	public double getInkLimit() {
		return inkLimit;
	}

	/**
	 * Get black modify value
	 * 
	 * @return true if black is to be modified
	 */
	public boolean isModifyGCR() {
		return modifyGCR;
	}

	/**
	 * Get representation for options file
	 * 
	 * @return String with values for options file
	 */
	public String getRepresentation() {
		return String.format(MainMenuButtonInfo.A_B_C_D(""), inkLimit,
				modifyGCR ? (Integer) 1 : (Integer) 0);
	}

	/**
	 * Get string label for legacy ink limit object
	 * 
	 */
	public String getLabel() {
		return String.format(MainMenuButtonInfo.A_B_C_D(""), inkLimit,
				modifyGCR ? MainMenuButtonInfo.A_B_C_D("") : MainMenuButtonInfo.A_B_C_D(""));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(inkLimit);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + (modifyGCR ? 1231 : 1237);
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
		LegacyInkLimit other = (LegacyInkLimit) obj;
		if (Double.doubleToLongBits(inkLimit) != Double
				.doubleToLongBits(other.inkLimit))
			return false;
		if (modifyGCR != other.modifyGCR)
			return false;
		return true;
	}

}
