package onyx.cutters.mimaki;

/** Pass-through for the strings that MimakiCFCutJobSetting hides: gives its argument back unchanged. */
public class MimakiCFCutJobSetting$1 {

    /**
     * Returns s unchanged, null included.
     */
    public static String A_B_C_D(String s) {
	return s;
    }
}
