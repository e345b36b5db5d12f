package onyx.cutters.colex;

/** Pass-through for the strings that the Colex classes hide: gives its argument back unchanged. */
public class ColexBarcode {

	/**
	 * Returns the same reference, so the text is never changed.
	 */
	public static String A_B_C_D(String s) {
		return s;
	}
}
