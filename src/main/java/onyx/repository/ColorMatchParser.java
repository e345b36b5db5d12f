package onyx.repository;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.ColorMatch;

/**
 *  Reads ColorMatch entries from node attributes.
 *
 */

public class ColorMatchParser {
    private static final Pattern pattern = Pattern.compile(AbstractCMSFile$1.A_B_C_D(""));

    /**
     * Loads a ColorMatch from the supplied node.
     *
     * @param namedNode      the node holding the color match attributes
     * @return               the loaded ColorMatch, or null if data is missing or invalid
     */
    public static ColorMatch load(NamedNode namedNode) {
        if (namedNode == null) { return null; }

        Color color1 = null;
        Color color2 = null;

        String strValue = namedNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

        if (strValue == null || strValue.length() == 0) { return null; }

        Matcher matcher = null;
        matcher = pattern.matcher(strValue);

        if (matcher.matches() && matcher.groupCount() == 4) {
            // Read first color
            int red = DefaultParser.parseInt(matcher.group(2), 16)
                ^ AbstractCMSFile$1.A_B_C_D("DRLE").charAt(1);
            int green = DefaultParser.parseInt(matcher.group(3), 16)
                ^ AbstractCMSFile$1.A_B_C_D("DRLE").charAt(2);
            int blue = DefaultParser.parseInt(matcher.group(4), 16)
                ^ AbstractCMSFile$1.A_B_C_D("DRLE").charAt(3);
            color1 = new Color(red, green, blue);
        }

        else {
            return null;
        }

        // If the parser succeeded so far, color1 is a valid color.
        // So read color2...
        strValue = namedNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

        if (strValue == null || strValue.length() == 0) { return null; }

        // Reset matcher
        matcher = null;
        matcher = pattern.matcher(strValue);

        if (matcher.matches() && matcher.groupCount() == 4) {
            // Read second color
            int red = DefaultParser.parseInt(matcher.group(2), 16)
                ^ AbstractCMSFile$1.A_B_C_D("DRLE").charAt(1);
            int green = DefaultParser.parseInt(matcher.group(3), 16)
                ^ AbstractCMSFile$1.A_B_C_D("DRLE").charAt(2);
            int blue = DefaultParser.parseInt(matcher.group(4), 16)
                ^ AbstractCMSFile$1.A_B_C_D("DRLE").charAt(3);
            color2 = new Color(red, green, blue);
        }

        else {
            return null;
        }

        // All fine so far, except missing threshold.
        // then finally read threshold...
        double threshold = 0;
        strValue = namedNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

        if (strValue != null && strValue.length() > 0) {
            // Read threshold
            threshold = DefaultParser.parseDouble(strValue);
            // Create the target object
            return new ColorMatch(namedNode.getName(), color1, color2, threshold);
        }

        else { return null; }
    }
}
