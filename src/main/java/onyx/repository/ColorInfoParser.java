/*
 * Converts between a ColorInfo and a tree of NamedNode children. load requires four child nodes,
 * each carrying one integer attribute, and returns null as soon as any of them or its value is
 * missing. It then reads an optional spot-names child whose children each become a SpotDefinition,
 * placed in a list by its stored position. Finally it reconciles the declared spot count with the
 * number of list slots. save builds a matching structure under a new node and attaches that node
 * to the given parent only after every child has been added to it.
 */
package onyx.repository;

import java.util.ArrayList;
import java.util.Collection;

import onyx.framework.color.spotcolor.SpotDefinition;
import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.ColorInfo;

/**
 * Loads and saves ColorInfo from and to NamedNode trees.
 * 
 */

public abstract class ColorInfoParser {
    public static final String TAG_COLORINFO = "ColorInfo";

    public static final String TAG_NUMCOLOR = "NumColor";

    public static final String TAG_NUMSPOTCOLOR = "NumSpotColor";

    public static final String TAG_HIFIMODE = "";

    public static final String TAG_PHOTOMETRIC = "Photometric";

    public static final String TAG_SPOTNAMES = "SpotNames";

    // Spot color definition
    private static final String TAG_SPOT_POSITION = "position";

    private static final String TAG_SPOT_SAMPLES = "samples";

    private static final String TAG_SPOT_OPACITY = "opacity";

    private static final String TAG_SPOT_PHOTO = "photometric";

    private static final String TAG_SPOT_BPS = "bitspersample";

    private static final String TAG_SPOT_PREFIX = "";

    private static final String TAG_SPOT_CIEL = "CIEL";

    private static final String TAG_SPOT_CIEA = "";

    private static final String TAG_SPOT_CIEB = "";

    private static final String TAG_SPOT_RED = "";

    private static final String TAG_SPOT_GREEN = "";

    private static final String TAG_SPOT_BLUE = "";

    /**
     * Loads ColorInfo from the supplied node.
     * 
     * @param namedNode  the node holding the color data
     * @return           the loaded ColorInfo, or null if data is missing
     */
    public static ColorInfo load(NamedNode namedNode) {
        // A null input yields null rather than an exception, like each missing required child
        // below.
        if (namedNode == null) { return null; }

        // These defaults never reach the ColorInfo: each value is either parsed from its attribute
        // or the method returns null first.
        int numColors = 4;
        int numSpotColors = 0;
        int hiFiMode = 0;
        int photometric = 0;

        // Test for NumberOfColors
        NamedNode nodeNumColors = namedNode.getChild(AbstractCMSFile$1.A_B_C_D(""));

        // A missing required child aborts the whole load, so callers never get a partially filled
        // ColorInfo.
        if (nodeNumColors == null) { return null; }

        String strValue = nodeNumColors.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

        // A null attribute and a zero-length attribute are both treated as absent.
        if (strValue == null || strValue.length() <= 0) { return null; }
        else {
            // Read numColors now that we know it is here...
            numColors = DefaultParser.parseInt(strValue);
        }

        // Test for NumSpotColor
        NamedNode nodeNumSpotColor = namedNode.getChild(AbstractCMSFile$1.A_B_C_D(""));

        if (nodeNumSpotColor == null) { return null; }

        strValue = nodeNumSpotColor.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

        if (strValue == null || strValue.length() <= 0) { return null; }
        else {
            // Read numSpotColors now that we know it is here...
            numSpotColors = DefaultParser.parseInt(strValue);
        }

        // Test for HiFiMode
        NamedNode nodeHiFiMode = namedNode.getChild(AbstractCMSFile$1.A_B_C_D(""));

        if (nodeHiFiMode == null) { return null; }

        strValue = nodeHiFiMode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

        if (strValue == null || strValue.length() <= 0) { return null; }
        else {
            // Read hiFiMode now that we know it is here...
            hiFiMode = DefaultParser.parseInt(strValue);
        }

        // Test for Photometric
        NamedNode nodePhotometric = namedNode.getChild(AbstractCMSFile$1.A_B_C_D(""), true);

        // Only this lookup asks for a case-insensitive match. With a BasicNamedNode, that means
        // the child name is compared with equalsIgnoreCase.
        if (nodePhotometric == null) { return null; }

        strValue = nodePhotometric.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

        if (strValue == null || strValue.length() <= 0) { return null; }
        else {
            // Read photometric now that we know it is here...
            photometric = DefaultParser.parseInt(strValue);
        }

        //	Read Spotname Definitions
        ArrayList spotNameList = null;

        // The spot-names child is optional. Without it, spotNameList stays null, no definitions
        // are set, and the count check below pads from zero.
        NamedNode nodeSpotNames = namedNode.getChild(AbstractCMSFile$1.A_B_C_D(""));

        if (nodeSpotNames != null) {

            Collection nodeSpotNameList = nodeSpotNames.getChildren();

            if (nodeSpotNameList != null) {
                // The initial capacity is only the child count; positioned entries can still grow
                // the list past it through null padding.
                spotNameList = new ArrayList(nodeSpotNameList.size());

                for (NamedNode spotNameNode : (Collection<NamedNode>) nodeSpotNameList) {
                    // -1 marks a definition without a position attribute; such definitions are
                    // appended at the current end of the list.
                    int defPos = -1;
                    // Zero means no ink values are read for this definition.
                    int vals = 0;

                    SpotDefinition spd = new SpotDefinition(spotNameNode.getName());

                    // Read position
                    String strVal = spotNameNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

                    // Each per-spot attribute is optional. When it is absent, the SpotDefinition
                    // keeps whatever value its constructor gave it.
                    if (strVal != null && strVal.length() > 0) {
                        defPos = DefaultParser.parseInt(strVal);
                    }

                    // Read number of values
                    strVal = spotNameNode.getAttribute(AbstractCMSFile$1.A_B_C_D("taptiav"));

                    if (strVal != null && strVal.length() > 0) {
                        vals = DefaultParser.parseInt(strVal);
                    }

                    // Read opacity
                    strVal = spotNameNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

                    if (strVal != null && strVal.length() > 0) {
                        double dbl = DefaultParser.parseDouble(strVal);
                        spd.setOpacity(dbl);
                    }

                    // Read Photometric
                    strVal = spotNameNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

                    if (strVal != null && strVal.length() > 0) {
                        spd.setPhotometric(DefaultParser.parseInt(strVal));
                    }

                    // BitsPerSample
                    strVal = spotNameNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

                    if (strVal != null && strVal.length() > 0) {
                        spd.setBitsPerSample(DefaultParser.parseInt(strVal));
                    }

                    // Read values?
                    if (vals > 0) {
                        // Values come from attribute names built from a common prefix plus the
                        // index 0..vals-1. An index with no attribute stays 0, so vals=3 with only
                        // index 1 present gives {0, v, 0}.
                        int[] valuesInt = new int[vals];

                        for (int loopVal = 0; loopVal < vals; loopVal++) {
                            // Read InkValues
                            strVal = spotNameNode.getAttribute(AbstractCMSFile$1.A_B_C_D("")
                                    + loopVal);

                            if (strVal != null && strVal.length() > 0) {
                                valuesInt[loopVal] = DefaultParser.parseInt(strVal);
                            }
                        }

                        spd.setValues(valuesInt);
                    }

                    // Read CIEL, CIEA, CIEB
                    String strValL = spotNameNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
                    String strValA = spotNameNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
                    String strValB = spotNameNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

                    // The Lab triple is set only when all three attributes are present.
                    // Double.parseDouble is called directly, so a malformed number throws
                    // NumberFormatException out of load.
                    if ((strValL != null && strValL.length() > 0)
                            && (strValA != null && strValA.length() > 0)
                            && (strValB != null && strValB.length() > 0)) {

                        Double[] dblValues = new Double[3];
                        dblValues[0] = Double.parseDouble(strValL);
                        dblValues[1] = Double.parseDouble(strValA);
                        dblValues[2] = Double.parseDouble(strValB);
                        spd.setLabValues(dblValues);
                    }

                    // Read Red, Green, Blue
                    String strValR = spotNameNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
                    String strValG = spotNameNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
                    String strValBb = spotNameNode.getAttribute(AbstractCMSFile$1.A_B_C_D(""));

                    // The RGB triple is likewise set only when all three are present.
                    // Integer.parseInt throws NumberFormatException on a non-integer value.
                    if ((strValR != null && strValR.length() > 0)
                            && (strValG != null && strValG.length() > 0)
                            && (strValBb != null && strValBb.length() > 0)) {

                        Integer[] intValues = new Integer[3];
                        intValues[0] = Integer.parseInt(strValR);
                        intValues[1] = Integer.parseInt(strValG);
                        intValues[2] = Integer.parseInt(strValBb);
                        spd.setOriginalRGBValues(intValues);
                    }

                    if (defPos >= 0) {
                        // ensureCapacity only reserves space. The loop below is what raises
                        // size(), because set needs defPos < size().
                        spotNameList.ensureCapacity(defPos + 1);
                        int localLoop = spotNameList.size();

                        // This pads with nulls up to and including defPos. For example, size 1 and
                        // defPos 3 add nulls at 1, 2 and 3, and set then fills slot 3. If defPos
                        // is already below size, nothing is added and the slot is overwritten.
                        while (localLoop <= defPos) {
                            spotNameList.add(null);
                            localLoop++;
                        }

                        // When two definitions share a position, the later one replaces the
                        // earlier. Null gaps remain wherever no definition claimed a slot.
                        spotNameList.set(defPos, spd);
                    }

                    else { spotNameList.add(spd); }
                }
            }
        }

        // Create the target object
        ColorInfo info = new ColorInfo(numColors, numSpotColors, hiFiMode, photometric);

        // The list handed over may contain the null padding slots created above.
        if (spotNameList != null) { info.setSpotDefinitions(spotNameList); }

        // Test if the number of SpotDefs matches the number of spot colors
        int defsCount = spotNameList == null ? 0 : spotNameList.size();

        // Example: 2 declared spots with 4 slots raises the spot count to 4 and the color count by
        // 2. 3 declared spots with 1 slot adds 2 empty definitions.
        if (numSpotColors != defsCount) {
            // The specified number of spots is less than the number of definition
            // entries
            if (defsCount > numSpotColors) {
                //	Adjust the target number of spot color
                info.setNumSpotColors(defsCount);
                // Adjust the target number of colors
                info.setNumColors(info.getNumColors() + (defsCount - numSpotColors));
            }

            // The specified number of spots is greater than the actual number of
            // entries
            else {
                // Each missing definition is named by info.getNextSpotName(), so the names come
                // from the ColorInfo rather than the node tree.
                for (int locCount = defsCount; locCount < numSpotColors; locCount++) {
                    // Create an empty SpotDefinition and add it to spot definitions
                    SpotDefinition spotDef = new SpotDefinition(info.getNextSpotName());
                    info.addSpotDefinition(spotDef, false);
                }
            }
        }

        return info;
    }

    /**
     * Saves the supplied ColorInfo as a child of the supplied node.
     * 
     * @param info       the color info to save
     * @param namedNode  the parent node
     */
    public static void save(ColorInfo info, NamedNode namedNode) {
        // If either argument is null, the method returns without touching the parent.
        if (info == null || namedNode == null) { return; }

        // The parent serves here only as a node factory. The new node stays unattached until the
        // last line, so the parent gains the subtree in one step.
        NamedNode colorInfo = namedNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));

        // NumColors
        NamedNode nodeNumColor = colorInfo.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
        nodeNumColor.setAttribute(AbstractCMSFile$1.A_B_C_D(""),
                String.valueOf(info.getNumColors()));
        // addTo appends, so children keep the order written here: the four counts, then the
        // spot-names child.
        nodeNumColor.addTo(colorInfo);

        // NumSpotColor
        NamedNode nodeNumSpot = colorInfo.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
        nodeNumSpot.setAttribute(AbstractCMSFile$1.A_B_C_D(""),
                String.valueOf(info.getNumSpotColors()));
        nodeNumSpot.addTo(colorInfo);

        // HiFiMode
        NamedNode nodeHiFi = colorInfo.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
        nodeHiFi.setAttribute(AbstractCMSFile$1.A_B_C_D(""),
                String.valueOf(info.getHiFiMode()));
        nodeHiFi.addTo(colorInfo);

        // Photometric colors
        NamedNode nodePhotometric = colorInfo.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
        nodePhotometric.setAttribute(AbstractCMSFile$1.A_B_C_D(""),
                String.valueOf(info.getPhotometric()));
        nodePhotometric.addTo(colorInfo);

        // Spotnames
        ArrayList lstSpotDef = info.getSpotDefinitions();

        // Each definition's position is written as its index in the list: 0, 1, 2 and so on.
        int loopCount = 0;

        // A null or empty list writes no spot-names child. On load, the definitions then get
        // padded back up to the saved spot count.
        if (lstSpotDef != null && lstSpotDef.size() > 0) {

            NamedNode defsNode = colorInfo.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));

            // Each definition becomes a child node named after its spot name, mirroring how load
            // takes the name from getName().
            for (SpotDefinition spd : (ArrayList<SpotDefinition>) lstSpotDef) {
                NamedNode nodeSpotName = defsNode.createNamedNode(spd.getName());
                nodeSpotName.setAttribute(AbstractCMSFile$1.A_B_C_D(""), Integer.toString(loopCount++));
                nodeSpotName.setAttribute(AbstractCMSFile$1.A_B_C_D("taptiav"), Integer.toString(spd.getSamples()));
                nodeSpotName.setAttribute(AbstractCMSFile$1.A_B_C_D(""), Double.toString(spd.getOpacity()));
                nodeSpotName.setAttribute(AbstractCMSFile$1.A_B_C_D(""), Integer.toString(spd.getPhotometric()));
                nodeSpotName.setAttribute(AbstractCMSFile$1.A_B_C_D(""), Integer.toString(spd.getBitsPerSample()));

                // Values
                int[] values = spd.getValues();

                // One attribute is written per array element, with the index appended to the key.
                // A null array writes none.
                if (values != null) {
                    for (int i = 0; i < values.length; i++) {
                        nodeSpotName.setAttribute(AbstractCMSFile$1.A_B_C_D("")
                                + i, Integer.toString(values[i]));
                    }
                }

                Integer[] intValues = spd.getOriginalRGBValues();

                // RGB values are written only when the array and all three entries are non-null,
                // matching load, which needs all three.
                if (intValues != null &&
                    intValues[0] != null && intValues[1] != null && intValues[2] != null) {
                    nodeSpotName.setAttribute(AbstractCMSFile$1.A_B_C_D(""), Integer.toString(intValues[0].intValue()));
                    nodeSpotName.setAttribute(AbstractCMSFile$1.A_B_C_D(""), Integer.toString(intValues[1].intValue()));
                    nodeSpotName.setAttribute(AbstractCMSFile$1.A_B_C_D(""), Integer.toString(intValues[2].intValue()));
                }

                // Lab values are only saved if CIE values are already available
                Double[] labValues = spd.getLabValues();

                // The Lab triple follows the same all-or-nothing rule as the RGB values.
                if (labValues != null &&
                    labValues[0] != null && labValues[1] != null && labValues[2] != null) {
                    nodeSpotName.setAttribute(AbstractCMSFile$1.A_B_C_D(""), Double.toString(labValues[0].doubleValue()));
                    nodeSpotName.setAttribute(AbstractCMSFile$1.A_B_C_D(""), Double.toString(labValues[1].doubleValue()));
                    nodeSpotName.setAttribute(AbstractCMSFile$1.A_B_C_D(""), Double.toString(labValues[2].doubleValue()));
                }

                // Add new node to spot defs node
                nodeSpotName.addTo(defsNode);
            }
            // Add finished node
            defsNode.addTo(colorInfo);
        }
        // Save colors
        colorInfo.addTo(namedNode);
    }
}
