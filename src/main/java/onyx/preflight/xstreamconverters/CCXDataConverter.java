/*
 * Serializes CCXData colour settings with XStream. On write, settings that equal one of twelve
 * CCXData preset constants become a single named node. Any other settings become a name node, a
 * node for each non-null profile at indexes 0 to 4, and six flag and intent nodes. On read, child
 * nodes are taken in any order into local variables. The result is either a copy of a matching
 * preset or a new CCXData built from those values. Hue selections inside a profile are stored as
 * one decimal number whose bits come from the flag constants below.
 */
package onyx.preflight.xstreamconverters;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.colormanagement.ICCProfile;
import onyx.core.source.colormanagement.PureHues;
import onyx.preflight.PreflightApp$1;

/**
 * A converter for serializing instances of CCXData class.
 *
 */
public class CCXDataConverter implements Converter {

    /**
     * Each flag is a distinct power of two, from 1 (2^0) to 4096 (2^12), so the thirteen hue
     * booleans can be ORed into one int and tested back bit by bit without overlap.
     */
    private static final int RED = 1;
    private static final int GREEN = 2;
    private static final int BLUE = 4;
    
    private static final int CYAN = 8;
    private static final int MAGENTA = 16;
    private static final int YELLOW = 32;
    private static final int WHITE = 64;
    private static final int BLACKGRAY = 128;
    private static final int BLACKONLY = 256;

    private static final int HIFIORANGE = 512;
    private static final int HIFIRED = 1024;
    private static final int HIFIGREEN = 2048;
    private static final int HIFIBLUE = 4096;
    
    @Override
    public boolean canConvert(Class lClass) {
        // The test uses Class.equals, so only CCXData itself is claimed and subclasses of it are
        // not.
        return lClass.equals(CCXData.class);
    }

    @Override
    public void marshal(Object lObject, HierarchicalStreamWriter nWriter, MarshallingContext nContext) {
        CCXData lData = (CCXData) lObject;

        // since the data in a default CCXData instance is always the same we do not need to write it
        // out every time we write out the color settings file.

        if(lData.equals(CCXData.default_3MMatchPrintCMYK)) {
            // The presets are compared with CCXData.equals in this order, and the first match
            // wins. Each preset branch writes exactly one node, with no profiles or flags after
            // it, so reading it back depends on unmarshal recognising that node's value.
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(PreflightApp$1.A_B_C_D(""));
            nWriter.endNode();
        }
        else if(lData.equals(CCXData.default_16BitRGBWebStandard)) {
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(PreflightApp$1.A_B_C_D(""));
            nWriter.endNode();
        }
        else if(lData.equals(CCXData.default_AllICCsOn)) {
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(PreflightApp$1.A_B_C_D(""));
            nWriter.endNode();
        }
        else if(lData.equals(CCXData.default_LighterImages)) {
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(PreflightApp$1.A_B_C_D(""));
            nWriter.endNode();
        }
        else if(lData.equals(CCXData.default_TiffWithEmbeddedICC)) {
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(PreflightApp$1.A_B_C_D(""));
            nWriter.endNode();
        }
        else if(lData.equals(CCXData.default_JapanColor)){
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(PreflightApp$1.A_B_C_D(""));
            nWriter.endNode();
        }
        else if(lData.equals(CCXData.default_EuropeanPerceptual)) {
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(PreflightApp$1.A_B_C_D(""));
            nWriter.endNode();
        }
        else if(lData.equals(CCXData.default_EuropeanColorimetric)) {
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(PreflightApp$1.A_B_C_D(""));
            nWriter.endNode();
        }
        else if(lData.equals(CCXData.default_SaturationBoost)) {
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(PreflightApp$1.A_B_C_D(""));
            nWriter.endNode();
        }
        else if(lData.equals(CCXData.default_SaturationExtreme)) {
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(PreflightApp$1.A_B_C_D(""));
            nWriter.endNode();
        }
        else if(lData.equals(CCXData.default_AllICCsOff)) {
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(PreflightApp$1.A_B_C_D(""));
            nWriter.endNode();
        }
        else if(lData.equals(CCXData.default_RecommendedG7Profiles)){
        	nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(PreflightApp$1.A_B_C_D(""));
            nWriter.endNode();
        } 
        else {
            // For settings that match no preset, everything needed to rebuild them is written,
            // starting with the name from toString.
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(lData.toString());
            nWriter.endNode();
            // Only profiles that are non-null are written, and each index uses its own node name.
            // A null slot leaves no node, so on reading that profile stays null.
            if(lData.getProfile(0) != null) {
                writeProfile(PreflightApp$1.A_B_C_D(""), lData.getProfile(0), nWriter);
            }
            if(lData.getProfile(1) != null) {
                writeProfile(PreflightApp$1.A_B_C_D(""), lData.getProfile(1), nWriter);
            }
            if(lData.getProfile(2) != null) {
                writeProfile(PreflightApp$1.A_B_C_D(""), lData.getProfile(2), nWriter);
            }
            if(lData.getProfile(3) != null) {
                writeProfile(PreflightApp$1.A_B_C_D(""), lData.getProfile(3), nWriter);
            }
            if(lData.getProfile(4) != null) {
                writeProfile(PreflightApp$1.A_B_C_D(""), lData.getProfile(4), nWriter);
            }
            // Six scalar nodes follow: the embedded-profile flag, getBPC(0), getBPC(1),
            // getIntent(0), getIntent(1) and the embedded render-intent flag. The booleans are
            // written as "true" or "false" by Boolean.toString.
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(Boolean.toString(lData.usesEmbeddedProfile()));
            nWriter.endNode();
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(Boolean.toString(lData.getBPC(0)));
            nWriter.endNode();
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(Boolean.toString(lData.getBPC(1)));
            nWriter.endNode();
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(lData.getIntent(0));
            nWriter.endNode();
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(lData.getIntent(1));
            nWriter.endNode();
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(Boolean.toString(lData.usesEmbeddedRenderIntents()));
            nWriter.endNode();
        }
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader nReader, UnmarshallingContext nContext) {
        // Any node absent from the stream leaves its default here: null for the name, profiles and
        // intents, and false for the booleans. These defaults then go to the CCXData constructor.
        CCXData lNewData = null;
        String lDataName = null;
        ICCProfile lCMYKDrop = null;
        ICCProfile lCMYKDev = null;
        ICCProfile lRGBDrop = null;
        ICCProfile lRGBDev = null;
        ICCProfile lCustom = null;
        boolean lEmbedded = false;
        String lIntent0 = null;
        String lIntent1 = null;
        boolean lBPC0 = false;
        boolean lBPC1 = false;
        boolean lREmbedded = false;
        // Child node names are compared case-insensitively, and names that match no branch are
        // skipped without error.
        while(nReader.hasMoreChildren()) {
            nReader.moveDown();
            String lName = nReader.getNodeName();

            if(lName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                // The name value is compared, ignoring case, against the twelve preset strings. On
                // a match a fresh CCXData is copied from that preset constant. With no match
                // lNewData stays null, which selects the custom path after the loop.
                lDataName = nReader.getValue();
                if(lDataName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                    lNewData = new CCXData(CCXData.default_3MMatchPrintCMYK);
                }
                else if(lDataName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                    lNewData = new CCXData(CCXData.default_16BitRGBWebStandard);
                }
                else if(lDataName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                    lNewData = new CCXData(CCXData.default_AllICCsOn);
                }
                else if(lDataName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                    lNewData = new CCXData(CCXData.default_LighterImages);
                }
                else if(lDataName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                    lNewData = new CCXData(CCXData.default_TiffWithEmbeddedICC);
                }
                else if(lDataName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                    lNewData = new CCXData(CCXData.default_JapanColor);
                }
                else if(lDataName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                    lNewData = new CCXData(CCXData.default_EuropeanPerceptual);
                }
                else if(lDataName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                    lNewData = new CCXData(CCXData.default_EuropeanColorimetric);
                }
                else if(lDataName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                    lNewData = new CCXData(CCXData.default_SaturationBoost);
                }
                else if(lDataName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                    lNewData = new CCXData(CCXData.default_SaturationExtreme);
                }
                else if(lDataName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                    lNewData = new CCXData(CCXData.default_AllICCsOff);
                }
                else if(lDataName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                    lNewData = new CCXData(CCXData.default_RecommendedG7Profiles);
                }
            }
            else if(lName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                // readProfile is called while the reader is inside this profile node and consumes
                // that node's children. The two CMYK slots start from DefaultCMYKProfile, the two
                // RGB slots from DefaultRGBProfile, and the custom slot from DefaultCustomProfile.
                lCMYKDrop = readProfile(ICCProfile.DefaultCMYKProfile, nReader);
            }
            else if(lName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                lCMYKDev = readProfile(ICCProfile.DefaultCMYKProfile, nReader);
            }
            else if(lName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                lRGBDrop = readProfile(ICCProfile.DefaultRGBProfile, nReader);
            }
            else if(lName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                lRGBDev = readProfile(ICCProfile.DefaultRGBProfile, nReader);
            }
            else if(lName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                lCustom = readProfile(ICCProfile.DefaultCustomProfile, nReader);
            }
            else if(lName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                // Boolean.parseBoolean returns true only for "true" in any case. Any other text,
                // including null, gives false and never throws.
                lEmbedded = Boolean.parseBoolean(nReader.getValue());
            }
            else if(lName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                lBPC0 = Boolean.parseBoolean(nReader.getValue());
            }
            else if(lName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                lBPC1 = Boolean.parseBoolean(nReader.getValue());
            }
            else if(lName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                lIntent0 = nReader.getValue();
            }
            else if(lName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                lIntent1 = nReader.getValue();
            }
            else if(lName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                lREmbedded = Boolean.parseBoolean(nReader.getValue());
            }

            // Every moveDown needs this moveUp, including for skipped nodes. Without it,
            // hasMoreChildren would scan the wrong level on the next pass.
            nReader.moveUp();
        }
        // When a preset name matched, the profiles and flags gathered in the loop are not used and
        // the preset copy is returned. Otherwise all collected values go to the constructor, and
        // the name is null if no name node was read.
        if(lNewData == null) {
            lNewData = new CCXData(lDataName, lCMYKDrop, lCMYKDev, lRGBDrop, lRGBDev, lCustom, lEmbedded, lIntent0, lIntent1, lBPC0, lBPC1, lREmbedded);
        }
        return lNewData;
    }

    /**
     * Writes one wrapper node named nNodeName holding the profile's name and path. A hue child is
     * added only when getHues is non-null; without it, readProfile leaves the hues as the
     * constructor from the default set them.
     */
    private void writeProfile(String nNodeName, ICCProfile nProfile, HierarchicalStreamWriter nWriter) {
        nWriter.startNode(nNodeName);
        nWriter.startNode(PreflightApp$1.A_B_C_D(""));
        nWriter.setValue(nProfile.toString());
        nWriter.endNode();
        nWriter.startNode((PreflightApp$1.A_B_C_D("")));
        nWriter.setValue(nProfile.getPath());
        nWriter.endNode();
        if(nProfile.getHues() != null) {
            nWriter.startNode(PreflightApp$1.A_B_C_D(""));
            nWriter.setValue(getHuesString(nProfile.getHues()));
            nWriter.endNode();
        }
        nWriter.endNode();
    }

    /**
     * Reads the children of the profile node the reader is currently in. It overwrites name, path
     * and hues only for nodes that are present; names that match no branch are passed over.
     */
    private ICCProfile readProfile(ICCProfile nDefault, HierarchicalStreamReader nReader) {
        // The profile is built from nDefault, so any field whose node is missing keeps the value
        // that constructor gives it.
        ICCProfile lProfile = new ICCProfile(nDefault);
        while(nReader.hasMoreChildren()) {
            nReader.moveDown();
            String lNodeName = nReader.getNodeName();
            if(lNodeName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                lProfile.setName(nReader.getValue());
            }
            else if(lNodeName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                lProfile.setPath(nReader.getValue());
            }
            else if(lNodeName.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                lProfile.setHues(getHues(nReader.getValue()));
            }
            nReader.moveUp();
        }

        return lProfile;
    }

    /**
     * Each true boolean contributes its flag bit. For example, red, cyan and blackOnly give 1 | 8
     * | 256 = 265, returned as "265". No hues set gives "0".
     */
    private String getHuesString(PureHues nHues) {
        int lValue = 0;
        lValue |= (nHues.red ? RED : 0) |
                  (nHues.green ? GREEN : 0) |
                  (nHues.blue ? BLUE : 0) |
                  (nHues.cyan ? CYAN : 0) |
                  (nHues.magenta ? MAGENTA : 0) |
                  (nHues.yellow ? YELLOW : 0) |
                  (nHues.white ? WHITE : 0) |
                  (nHues.blackGray ? BLACKGRAY : 0) |
                  (nHues.blackOnly ? BLACKONLY : 0) |
                  (nHues.hifiOrange ? HIFIORANGE : 0) |
                  (nHues.hifiRed ? HIFIRED : 0) |
                  (nHues.hifiGreen ? HIFIGREEN : 0) |
                  (nHues.hifiBlue ? HIFIBLUE : 0);
        return Integer.toString(lValue);
    }

    /**
     * Integer.parseInt throws NumberFormatException for text that is not a decimal int, and bits
     * above 4096 are ignored. For example, "265" sets red, cyan and blackOnly to true and all the
     * others to false.
     */
    private PureHues getHues(String nHues) {
        int lValue = Integer.parseInt(nHues);
        PureHues lHues = new PureHues();
        lHues.red = ((lValue & RED) != 0);
        lHues.green = ((lValue & GREEN) != 0);
        lHues.blue = ((lValue & BLUE) != 0);
        lHues.cyan = ((lValue & CYAN) != 0);
        lHues.magenta = ((lValue & MAGENTA) != 0);
        lHues.yellow = ((lValue & YELLOW) != 0);
        lHues.white = ((lValue & WHITE) != 0);
        lHues.blackGray = ((lValue & BLACKGRAY) != 0);
        lHues.blackOnly = ((lValue & BLACKONLY) != 0);
        lHues.hifiOrange = ((lValue & HIFIORANGE) != 0);
        lHues.hifiRed = ((lValue & HIFIRED) != 0);
        lHues.hifiGreen = ((lValue & HIFIGREEN) != 0);
        lHues.hifiBlue = ((lValue & HIFIBLUE) != 0);

        return lHues;
    }

}
