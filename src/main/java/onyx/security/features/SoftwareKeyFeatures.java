package onyx.security.features;

/**
 * Holder of the string hider that the licence code calls as SoftwareKeyFeatures.A_B_C_D:
 * a pass-through that gives its argument back unchanged (no decoding is done).
 */
public class SoftwareKeyFeatures {

	/**
	 * The same instance comes back, and null gives null.
	 */
	public static String A_B_C_D(String s) {
		return s;
	}
}
