package onyx.printer;

/** Pass-through for the strings that AbstractCMSFile hides: gives its argument back unchanged. */
public class AbstractCMSFile$1 {

    /**
     * Returns its argument as is, so null gives null.
     */
    public static String A_B_C_D(String s) {
	return s;
    }
}
