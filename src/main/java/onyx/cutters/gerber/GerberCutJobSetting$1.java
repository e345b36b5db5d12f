package onyx.cutters.gerber;

/** Pass-through for the strings that GerberCutJobSetting hides: gives its argument back unchanged. */
public class GerberCutJobSetting$1 {

    /**
     * Hands back the very string it was given, null included.
     */
    public static String A_B_C_D(String s) {
	return s;
    }
}
