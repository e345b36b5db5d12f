package onyx.framework.barcode;

import unnamed.Listener;

/**
 * Handles escape sequences in barcode messages. The syntax is based on
 * that of the UNIX echo utility.
 * 
 */
public class EscapeHandler {
    /**
     * Returns the code of the character represented at the given location in
     * the given string in the given base (i.e. octal, decimal or hexidecimal).
     * 
     * @param sequence
     *            The string that contains the character code to decode
     * @param start
     *            The starting index of the character representation
     * @param end
     *            One past the ending index of the character representation.
     *            This correct value should not exceed the length of the string.
     * @param base
     *            The base of the numbers in the representation (8, 10 or 16).
     * @return The character represented by the sequence of digits between start
     *         and end indexes in string in the given base. Returns '?' if any
     *         of the digits are not valid in the given base, or if any of the
     *         parameters are out of bounds for the string.
     */
    private static char decodeChar(String sequence, int start, int end, int base) {
        if (end > sequence.length())
            return '?';

        int code = 0;

        for (int index = start; index < end; index++) {
            code *= base;
            char c = sequence.charAt(index);

            switch (c) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                    code += c - '0';
                    break;
                case '8':
                case '9':
                    if (base == 8)
                        return '?';
                    code += c - '0';
                    break;
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'E':
                case 'F':
                    if (base == 8 || base == 10)
                        return '?';
                    code += c - 'A' + 10;
                    break;
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f':
                    if (base == 8 || base == 10)
                        return '?';
                    code += c - 'a' + 10;
                    break;
                default:
                    return '?';
            }
        }

        return (char) code;
    }

    /**
     * Converts escape sequences in the given string to the escaped characters.
     * 
     * @param str
     *            The string with escape sequences
     * @return A copy of the given string with each escape sequence converted to
     *         the character described by the sequence
     */
    public static String parseEscapes(String str) {
        if (str == null || str.indexOf('\\') < 0)
            return str;

        int len = str.length();
        StringBuffer buffer = new StringBuffer(len);
        int cur = 0;

        while (cur < len) {
            char c = str.charAt(cur++);

            if (c != '\\' || cur >= len) {
                // This is a normal character, or it's the terminating '\'
                buffer.append(c);
                continue;
            }

            char nextChar = str.charAt(cur++);
            int start;

            switch (nextChar) {
                case '\\':
                    buffer.append('\\');
                    break;

                case 'b':
                    buffer.append('\u0008');
                    break;

                case 'f':
                    buffer.append('\f');
                    break;

                case 'n':
                    buffer.append('\n');
                    break;

                case 'r':
                    buffer.append('\r');
                    break;

                case 't':
                    buffer.append('\t');
                    break;

                case '0':
                    buffer.append('\u0000');
                    break;

                case 'g':
                    if (cur < len && str.charAt(cur++) == 's')
                        buffer.append('\u001D'); // '\gs' for group separator
                    else
                        buffer.append(Listener.A_B_C_D(""));
                    break;

                case 'c':
                    if (cur < len && str.charAt(cur++) == 'd')
                        buffer.append('\u00F0'); // '\cd' for character 0xF0
                    else
                        buffer.append(Listener.A_B_C_D(""));
                    break;

                case 'd':
                    start = cur;
                    cur += 3;
                    buffer.append(decodeChar(str, start, cur, 10));
                    break;

                case 'o':
                    start = cur;
                    cur += 3;
                    buffer.append(decodeChar(str, start, cur, 8));
                    break;

                case 'x':
                    start = cur;
                    cur += 2;
                    buffer.append(decodeChar(str, start, cur, 16));
                    break;

                case 'u':
                    start = cur;
                    cur += 4;
                    buffer.append(decodeChar(str, start, cur, 16));
                    break;

                default:
                    buffer.append('\\').append(nextChar);
            }
        }

        return buffer.toString();
    }
}
