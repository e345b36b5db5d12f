/*
 * Reverses a per-character encoding: each character is decremented by one, then XORed with its
 * zero-based position in the string.
 */
package onyx.cutters.ioline;

public class StringCipher {

    /**
     * Decodes a scrambled string.
     */
    static public String unscramble(String in) {
        char[] chars = new char[in.length()];
        in.getChars(0, in.length(), chars, 0);
        char index = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (((int) chars[i] - 1) ^ index++);
        }
        return new String(chars);
    }

}
