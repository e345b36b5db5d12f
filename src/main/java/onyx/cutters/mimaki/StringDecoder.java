/*
 * Decodes a string one character at a time: each code unit is decremented by one, then XORed with
 * its index.
 */
package onyx.cutters.mimaki;

public class StringDecoder {
	static public String decode(String encoded) {
		char[] charseq = new char[encoded.length()];
		encoded.getChars(0, encoded.length(), charseq, 0);
		
		// A char counter wraps to zero after 65535 characters.
		char count = 0 ;
		for (int i = 0; i < charseq.length; i++) {
			charseq[i] = (char)((charseq[i]-1)^(count++));
		}
		return new String(charseq);
	}
}
