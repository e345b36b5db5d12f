/*
 * Lists eight rotation settings as fixed instances: codes 0 to 3 for 0, 90, 180 and 270 degrees,
 * and codes 4 to 7 for the same angles flipped. The constructor is private, so the constants are
 * the only instances and identity comparison is enough.
 */
package onyx.queueagent.server;

import onyx.queueagent.JobShufflerDriver;

class PSRotate {
	
	public static final PSRotate DEG_0 = new PSRotate(0);
	public static final PSRotate DEG_90 = new PSRotate(1);
	public static final PSRotate DEG_180 = new PSRotate(2);
	public static final PSRotate DEG_270 = new PSRotate(3);
	public static final PSRotate DEG_0_FLIP = new PSRotate(4);
	public static final PSRotate DEG_90_FLIP = new PSRotate(5);
	public static final PSRotate DEG_180_FLIP = new PSRotate(6);
	public static final PSRotate DEG_270_FLIP = new PSRotate(7);

	private final int value;
	
	private PSRotate(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * Maps codes 0 to 7 to marker strings and any other value to null.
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
		if (value == 5) {
			return JobShufflerDriver.A_B_C_D("");
		}
		if (value == 6) {
			return JobShufflerDriver.A_B_C_D("");
		}
		if (value == 7) {
			return JobShufflerDriver.A_B_C_D("");
		}
		return null;
	}
	
	
}
