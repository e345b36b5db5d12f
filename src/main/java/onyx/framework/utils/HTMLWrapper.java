/*
 * Surrounds text with fixed prefix and suffix strings from Listener.A_B_C_D and can optionally
 * replace two patterns in the result. For colored text, a color code is first formatted into an
 * opening string and a closing string is appended. A Color becomes a code by matching one of seven
 * standard colors, or otherwise by building hex digits from its RGB channels.
 */
package onyx.framework.utils;

import java.awt.Color;
import java.util.Formatter;

import unnamed.Listener;

public abstract class HTMLWrapper {
    private static final String TAG_HTML_OPEN = "<HTML>";
    private static final String TAG_HTML_CLOSE = "</HTML>";
    private static final String TAG_FONT_OPEN = "<FONT COLOR=\"%s\">";
    private static final String TAG_FONT_CLOSE = "</FONT>";

    public static String wrap(String str) {
        return wrap(str, false);
    }

    public static String wrap(String str, boolean convertArrows) {
        String s = Listener.A_B_C_D("") + str + Listener.A_B_C_D("");
        if (convertArrows) {
            // replaceAll treats its first argument as a regular expression, and the second
            // replacement runs on the output of the first.
            s = s.replaceAll(Listener.A_B_C_D("="), Listener.A_B_C_D("")).replaceAll(Listener.A_B_C_D("="), Listener.A_B_C_D(""));
        }
        return s;
    }

    public static String wrapColored(String str, String colorCode, boolean convertArrows) {
        StringBuffer buffer = new StringBuffer();
        // The Formatter writes into the buffer, so the formatted text is read from the buffer
        // after close.
        Formatter formatter = new Formatter(buffer);
        formatter.format(Listener.A_B_C_D(""), colorCode);
        formatter.close();

        return wrap(buffer.toString() + str + Listener.A_B_C_D(""), convertArrows);
    }

    public static String wrapColored(String str, String colorCode) {
        return wrapColored(str, colorCode, false);
    }

    public static String wrapColored(String str, Color fg, boolean convertArrows) {
        // Color.equals compares the full RGBA value, so a color with matching channels but a
        // different alpha falls through to the hex code.
        if (fg.equals(Color.BLACK))
            return wrapColored(str, Listener.A_B_C_D("cndap"), convertArrows);
        if (fg.equals(Color.BLUE))
            return wrapColored(str, Listener.A_B_C_D(""), convertArrows);
        if (fg.equals(Color.GRAY))
            return wrapColored(str, Listener.A_B_C_D(""), convertArrows);
        if (fg.equals(Color.GREEN))
            return wrapColored(str, Listener.A_B_C_D(""), convertArrows);
        if (fg.equals(Color.RED))
            return wrapColored(str, Listener.A_B_C_D(""), convertArrows);
        if (fg.equals(Color.WHITE))
            return wrapColored(str, Listener.A_B_C_D(""), convertArrows);
        if (fg.equals(Color.YELLOW))
            return wrapColored(str, Listener.A_B_C_D("zeopls"), convertArrows);

        // Each channel becomes two lowercase hex digits: (255, 128, 0) gives ff8000 after the
        // prefix.
        String r = String.format("%02x", fg.getRed());
        String g = String.format("%02x", fg.getGreen());
        String b = String.format("%02x", fg.getBlue());
        return wrapColored(str, Listener.A_B_C_D("$") + r + g + b, convertArrows);
    }

    public static String wrapColored(String str, Color fg) {
        return wrapColored(str, fg, false);
    }
}
