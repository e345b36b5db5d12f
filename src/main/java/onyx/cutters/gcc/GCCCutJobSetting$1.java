package onyx.cutters.gcc;

/** Pass-through for the strings that GCCCutJobSetting hides: gives its argument back unchanged. */
public class GCCCutJobSetting$1 {

    /**
     * Hands back the very string it was given, null included.
     */
    public static String A_B_C_D(String s) {
	return s;
    }
}
