package onyx.preflight;

/** Pass-through for the strings that PreflightApp hides: gives its argument back unchanged. */
public class PreflightApp$1 {

    public static String A_B_C_D(String s) {
	// Returns the argument as it is; null stays null.
	return s;
    }
}
