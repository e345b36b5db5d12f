package onyx.printer;

/** Pass-through for the strings that the printer classes hide: gives its argument back unchanged. */
public class StringDecoder {

    /**
     * The same instance comes back, and null in gives null out.
     */
    public static String decode(String s) {
	return s;
    }
}
