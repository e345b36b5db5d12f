package onyx.cutters.gcc;

/**
 * Decodes the obfuscated string constants used by the GCC cutter classes.
 */
public class GCCStrings {

	/** Each character is decremented by one and XORed with its index. */
	public static String decode( String string) {
		char[] c = new char[string.length()];
		string.getChars( 0, string.length(), c, 0);
		for( int i=0, j=0; i< c.length; i++, j++) {
			// Index 0 is only decremented; every later character is also XORed with its index.
			c[i] = (char)((c[i] - 1)^ j);
		}
		return new String( c);
	}
}
