/*
 * Parses text of decimal red, green and blue components into a Color, returning null when the text
 * cannot be parsed; getColorString joins the three components with the separator string that
 * getColor splits on.
 */
package onyx.framework.utils;

import java.awt.Color;
import java.util.StringTokenizer;

import unnamed.Listener;

public class ColorStrings {
    public static Color getColor(String colorText) {
        Color color = null;

        if (colorText != null && !colorText.equals(Listener.A_B_C_D(""))) {
            colorText = colorText.trim().replaceAll(Listener.A_B_C_D("!"), Listener.A_B_C_D(""));

            // Unfilled components stay 0, so text with fewer than three numbers still gives a
            // colour.
            int[] components = {0,0,0};

            try {
                StringTokenizer tokens = new StringTokenizer(colorText, Listener.A_B_C_D("-"));
                int i = 0;
                while (tokens.hasMoreTokens()) {
                    // A fourth token overruns the array and a non-number fails to parse; both,
                    // like a component outside 0 to 255, land in the catch and return null.
                    components[i++] = new Integer(tokens.nextToken());
                }
                color = new Color(components[0],components[1],components[2]);
            }
            catch (Exception ex) {

            }
        }
        return color;
    }

    public static String getColorString(Color color) {
        String r = Integer.toString(color.getRed());
        String g = Integer.toString(color.getGreen());
        String b = Integer.toString(color.getBlue());

        return r + Listener.A_B_C_D("-") + g + Listener.A_B_C_D("-") + b;
    }
}
