/*
 * Defines a closed set of five page modes as constants with integer codes 0 to 4. The constructor
 * is private, so these are the only instances and can be compared with ==; toString maps each code
 * to its marker string.
 */
package onyx.queueagent.server;

import onyx.queueagent.JobShufflerDriver;

class PSPage {

	public static final PSPage SET_BY_FILE = new PSPage(0);
	public static final PSPage USE_BOUND_BOX = new PSPage(1);
	public static final PSPage ROTATE_90_BOUND_BOX = new PSPage(2);
	public static final PSPage ROTATE_180_BOUND_BOX = new PSPage(3);
	public static final PSPage ROTATE_270_BOUND_BOX = new PSPage(4);
	
	private final int value;
	
	private PSPage(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * Returns a separate marker string for each code; any other code gives null.
	 */
	public String toString() {
		if (value == 0) {
			return JobShufflerDriver.A_B_C_D("");
		}
		if (value == 1) {
			return JobShufflerDriver.A_B_C_D("");
		}
		if (value == 2) {
			return JobShufflerDriver.A_B_C_D("");
		}
		if (value == 3) {
			return JobShufflerDriver.A_B_C_D("");
		}
		if (value == 4) {
			return JobShufflerDriver.A_B_C_D("");
		}
		return null;
	}
	
}
