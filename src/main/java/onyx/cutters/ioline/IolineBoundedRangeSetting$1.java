package onyx.cutters.ioline;

/** Pass-through for the strings that IolineBoundedRangeSetting hides: gives its argument back unchanged. */
public class IolineBoundedRangeSetting$1 {

    /**
     * Hands back the very string it was given, null included.
     */
    public static String A_B_C_D(String s) {
	return s;
    }
}
