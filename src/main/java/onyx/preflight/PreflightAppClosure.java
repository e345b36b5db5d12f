package onyx.preflight;

/**
 * The purpose of this class is to unscramble scrambled text.
 * For each character, in this order:
 * 
 * - subtract one from the character
 * - do an exclusive-or with the character's index in the string
 * 
 * 
 */
public final class PreflightAppClosure implements Runnable {

	PreflightAppClosure() {}
	
	/**
	 * This is an empty implementation of run
	 */
	public void run() {}
	
	
	/**
	 * Takes a scrambled string and returns a clear text version
	 * 
	 * @param str the string to unscramble
	 * @return the unscrambled version of that string
	 */
	public static String unscramble(String str) {
		
		char[] chars = new char[str.length()];
		str.getChars(0, str.length(), chars, 0);

		// digit goes up by one per character, so it always equals i; a char keeps the xor within
		// 16 bits.
		char digit = 0;
		
		//go through the characters in the string, subtract one from each and xor it with its index
		for (int i=0; i < chars.length; i++) {
			// The subtraction comes before the xor; doing them the other way round gives a
			// different result. The cast wraps a result below zero back into the char range, and
			// an empty string yields an empty string.
			chars[i] = (char)((chars[i] - 1) ^ (digit++));
		}		
		
		return new String(chars);
	}
	
	
	

    public static String A_B_C_D(String s) {
	return s;
    }
}
