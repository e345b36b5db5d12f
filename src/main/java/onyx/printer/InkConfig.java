/*
 * Holds a printer ink setup as a mutable, cloneable value: color and spot-color counts,
 * photometric and hi-fi modes, bit depths, process option flags, color order, level table, MLInfo,
 * ink units, same-ink groups and variJet parameters. List getters and setters copy the list
 * itself, so callers cannot change the stored list through it; element objects are cloned only
 * where the code calls clone. The copy constructor, copyFrom (which clone relies on) and
 * copyVarDot repeat the same field-by-field copy, the last one limited to variJet state.
 * toXMLString and fromXMLString convert to and from text through InkConfigParser and a NamedNode
 * tree.
 */
package onyx.printer;

import java.awt.color.ColorSpace;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.repository.NamedNode;
import onyx.framework.utils.NameValuePair;
import onyx.framework.utils.XMLUtil;
import onyx.repository.BasicNamedNode;
import onyx.repository.InkConfigParser;
import onyx.repository.strategies.XOMXMLStrategy;

/**
 * Specifications for printer-specific processing.
 * Includes colorspace.  Image processing details.
 */
public class InkConfig implements Cloneable {
    /**
     * Read once at class load from the system property whose key AbstractCMSFile$1.A_B_C_D
     * returns; writeNode and toXMLString append it after each line they write.
     */
    private static final String newline = System.getProperty(AbstractCMSFile$1.A_B_C_D(""));

    //---- process options -----
    public static final int SP_PROC_OPT_MLDUP   = 0x03FF0000;

    /**
     * Single-bit flags in procOpts; isAutoInkResContone tests the 0x10000000 bit and isVarDot
     * tests the 0x00004000 bit.
     */
    public static final int SP_PROC_OPT_OEMLVL  = 0x20000000;
    public static final int SP_PROC_OPT_CALCLVL = 0x10000000;
    public static final int SP_PROC_OPT_RESCONT = 0x10000000;
    public static final int SP_PROC_OPT_EDITABLE= 0x08000000;
    public static final int SP_PROC_OPT_SEP     = 0x00008000;
    public static final int SP_PROC_OPT_VARDOT  = 0x00004000;

    /**
     * Covers bits 0 through 13 (values 0 to 16383), which lie below the SEP and VARDOT flag bits.
     */
    public static final int SP_PROC_OPT_MASK    = 0x00003FFF;

    private static final String NODE_TAG = "node";
    private static final String NAME_TAG = "name";
    private static final String ENCODING = "UTF-8";

    private String name;

    private int blackAbility;
    private ArrayList<NameValuePair> colorOrder;
    private int inkType;
    private int labelVal;
    private ArrayList<Level> levelLut;
    private MLInfo mlInfo;
    private int numColors;
    private int numSpotColors;
    private int hifi;
    private int photometric;
    private int outputBits;
    private int procBits;
    /**
     * Bit set built from the SP_PROC_OPT_ constants above.
     */
    private int procOpts;

    // Ink unit list
    private Collection<InkUnit> inkUnits;

    // Same ink groups
    private ArrayList<ArrayList<String>> sameInks;

    // variJet print parameters
    private int[] varDotLevels;
    private Collection<VarDotChannel> varDotChannels;
    private Collection<VarDotResCurve> varDotResCurves;
    /**
     * Stays -1 until setVarDotOpts or a copy assigns it.
     */
    private int varDotOpts = -1;
    private String varDotSource = null;
    private VarDotCurves varDotCurves;

    /**
     * inkType, labelVal and procBits keep their zero defaults, and varDotLevels and varDotCurves
     * start as null. Every collection starts empty and non-null, because the add methods call
     * contains on them.
     */
    public InkConfig(String name) {
        blackAbility = 1;
        this.name = name;
        numColors = 4;
        numSpotColors = 0;
        hifi = 0;
        photometric = 0;
        outputBits = 1;
        procOpts = 0;
        colorOrder = new ArrayList<NameValuePair>();
        levelLut = new ArrayList<Level>();
        mlInfo = new MLInfo();
        inkUnits = new ArrayList<InkUnit>();
        sameInks = new ArrayList<ArrayList<String>>();
        varDotResCurves = new ArrayList<VarDotResCurve>();
        varDotChannels = new ArrayList<VarDotChannel>();
    }

    /**
     * Starts from the defaults of the name constructor, then overwrites every field from src.
     * Color-order pairs are rebuilt; ink units, levels, channels, resolution curves and the MLInfo
     * are cloned; same-ink groups are copied as new lists. The VarDotCurves object is assigned as
     * is, so both objects refer to the same one.
     */
    protected InkConfig(InkConfig src) {
        this(src.name);
        blackAbility = src.blackAbility;
        inkType = src.inkType;
        labelVal = src.labelVal;
        numColors = src.numColors;
        numSpotColors = src.numSpotColors;
        hifi = src.hifi;
        photometric = src.photometric;
        outputBits = src.outputBits;
        procBits = src.procBits;
        procOpts = src.procOpts;
        // getColorOrder already returns a copy, and each pair is then rebuilt from its name and
        // value.
        for (NameValuePair nvp: src.getColorOrder()) {
            colorOrder.add(new NameValuePair(nvp.getName(), nvp.getValue()));
        }
        for (InkUnit iu : src.getInkUnits()) {
            addInkUnit(iu.clone());
        }
        for (Level level: src.getLevelLUT()) {
            levelLut.add(level.clone());
        }
        // src must hold a non-null MLInfo, because clone is called on it here.
        mlInfo = src.getMLInfo().clone();
        for (ArrayList<String> grp : src.getSameInkGroups()) {
            addSameInkGroup(grp);
        }
        // VARIJET
        for(VarDotChannel chnl : src.getVarDotChannels()) {
            addVarDotChannel(chnl.clone());
        }
        for(VarDotResCurve resCurve : src.getVarDotResCurves()) {
            addVarDotResCurve(resCurve.clone());
        }
        varDotOpts = src.varDotOpts;
        varDotSource = src.varDotSource;
        varDotCurves = src.varDotCurves;
        // The levels go into a new array, so writes to either object's array do not reach the
        // other. A null source array leaves this one null, as the name constructor set it.
        if (src.varDotLevels != null) {
            this.varDotLevels = new int[src.varDotLevels.length];
            System.arraycopy(src.varDotLevels, 0, varDotLevels, 0, varDotLevels.length);
        }
    }

    public void setVarDotCurves(VarDotCurves vdCurves) {
    	varDotCurves = vdCurves;
    }

    public VarDotCurves getVarDotCurves() {
        return varDotCurves;
    }

    public Collection<VarDotResCurve> getVarDotResCurves() {
        // The returned list is new, but its elements are the stored curve objects.
        return new ArrayList<VarDotResCurve>(varDotResCurves);
    }

    public void addVarDotResCurve(VarDotResCurve resrestricview) {
        // A null argument, or a curve already present by equals, is ignored. The caller's object
        // is stored directly, not a copy.
        if ((resrestricview != null)&&(!varDotResCurves.contains(resrestricview)))
            varDotResCurves.add(resrestricview);
    }

    public Collection<VarDotChannel> getVarDotChannels() {
        return new ArrayList<VarDotChannel>(varDotChannels);
    }

    /**
     * A null argument, or a channel already present by equals, is ignored. The caller's object is
     * stored directly.
     */
    public void addVarDotChannel(VarDotChannel channelview) {
        if ((channelview != null) && (!varDotChannels.contains(channelview)))
            varDotChannels.add(channelview);
    }

    public void clearAllVarDotChannels()
    {
        if (varDotChannels != null) {
            varDotChannels.clear();
        }
    }

    public int getVarDotOpts() {
        return varDotOpts;
    }

    public void setVarDotOpts(int opts) {
        varDotOpts = opts;
    }

    public String getVarDotSource() {
        return varDotSource;
    }

    public void setVarDotSource(String vds) {
        varDotSource = vds;
    }

    public void setBlackAbility(int kf) {
        blackAbility = kf;
    }

    public int getBlackAbility() {
        return blackAbility;
    }

    /**
     * Stores a shallow copy of nvps, so later changes to the caller's list do not affect this one.
     * Passing null throws from the ArrayList constructor.
     */
    public void setColorOrder(ArrayList<NameValuePair> nvps) {
        colorOrder = new ArrayList<NameValuePair>(nvps);
    }

    public ArrayList<NameValuePair> getColorOrder() {
        return new ArrayList<NameValuePair>(colorOrder);
    }

    public void setInkType(int it) {
        inkType = it;
    }

    public int getInkType() {
        return inkType;
    }

    public void setLabelValue(int lv) {
        labelVal = lv;
    }

    public int getLabelValue() {
        return labelVal;
    }

    /**
     * Shallow copy: the list is new, but the Level objects are the caller's.
     */
    public void setLevelLUT(ArrayList<Level> levels) {
        levelLut = new ArrayList<Level>(levels);
    }

    public ArrayList<Level> getLevelLUT() {
        return new ArrayList<Level>(levelLut);
    }

    /**
     * Stores the reference, so the caller and this object share one MLInfo.
     */
    public void setMLInfo(MLInfo mli) {
        mlInfo = mli;
    }

    public MLInfo getMLInfo() {
        return mlInfo;
    }

    public void setNumColors(int nc) {
        numColors = nc;
    }

    public int getNumColors() {
        return numColors;
    }

    public void setNumSpotColors(int nsc) {
        numSpotColors = nsc;
    }

    public int getNumSpotColors() {
        return numSpotColors;
    }

    public void setHiFiMode(int hifi) {
        this.hifi = hifi;
    }

    public int getHiFiMode() {
        return hifi;
    }

    public void setPhotometric(int pm) {
        photometric = pm;
    }

    public int getPhotometric() {
        return photometric;
    }

    public void setOutputBits(int ob) {
        outputBits = ob;
    }

    public int getOutputBits() {
        return outputBits;
    }


    public void setProcessBits(int pb) {
        procBits = pb;
    }

    public int getProcessBits() {
        return procBits;
    }

    public void setProcessOptions(int po) {
        procOpts = po;
    }

    public int getProcessOptions() {
        return procOpts;
    }

    public void setName(String nm) {
        name = nm;
    }

    public String getName() {
        return name;
    }

    public Collection<InkUnit> getInkUnits() {
        return new ArrayList<InkUnit>(inkUnits);
    }

    /**
     * Clears the list first, so null leaves no units. Each unit is cloned. Unlike addInkUnit,
     * duplicates are not filtered out here.
     */
    public void setInkUnits(Collection<InkUnit> iuList) {
        inkUnits.clear();
        if(iuList != null) {
            for (InkUnit iu : iuList) {
                inkUnits.add(iu.clone());
            }
        }
    }

    /**
     * Skips null and any unit already present by equals. It stores a clone, so the caller's later
     * changes to iu do not reach this list.
     */
    public void addInkUnit(InkUnit iu) {
        if ((iu != null)&&(!inkUnits.contains(iu))) {
            inkUnits.add(iu.clone());
        }
    }

    public void setVarDotLevels(int[] vdLevels) {
        // Both null and a zero-length array are stored as null, so equals treats them the same.
        // Otherwise the values are copied into a new array.
        if (vdLevels != null && vdLevels.length > 0) {
            varDotLevels = new int[vdLevels.length];
            System.arraycopy(vdLevels, 0, varDotLevels, 0, vdLevels.length);
        } else {
            varDotLevels = null;
        }
    }

    public int[] getVarDotLevels() {
        return varDotLevels;
    }

    public String toString() {
        return getName();
    }

    /**
     * Overwrites this object with src's state; a null src leaves it unchanged. clone needs this
     * because super.clone leaves the copy sharing every list and array with the original. Each
     * collection is replaced by a new empty one before refilling, so the add calls below fill
     * fresh lists rather than the shared ones.
     */
    protected void copyFrom(InkConfig src) {
        if (src == null) {
            return;
        }

        colorOrder = new ArrayList<NameValuePair>();
        levelLut = new ArrayList<Level>();
        inkUnits = new ArrayList<InkUnit>();
        sameInks = new ArrayList<ArrayList<String>>();
        varDotChannels = new ArrayList<VarDotChannel>();
        // not new but need to change below
        varDotLevels = varDotLevels == null ? null : new int[varDotLevels.length];
        varDotResCurves = new ArrayList<VarDotResCurve>();

        name = src.name;
        blackAbility = src.blackAbility;
        inkType = src.inkType;
        labelVal = src.labelVal;
        numColors = src.numColors;
        numSpotColors = src.numSpotColors;
        hifi = src.hifi;
        photometric = src.photometric;
        outputBits = src.outputBits;
        procBits = src.procBits;
        procOpts = src.procOpts;
        for (NameValuePair nvp: src.getColorOrder()) {
            colorOrder.add(new NameValuePair(nvp.getName(), nvp.getValue()));
        }
        for (InkUnit iu : src.getInkUnits()) {
            addInkUnit(iu.clone());
        }
        for (Level level: src.getLevelLUT()) {
            levelLut.add(level.clone());
        }
        // As in the copy constructor, src must hold a non-null MLInfo.
        mlInfo = src.getMLInfo().clone();
        for (ArrayList<String> grp : src.getSameInkGroups()) {
            addSameInkGroup(grp);
        }

        for(VarDotChannel chnl : src.getVarDotChannels()) {
            addVarDotChannel(chnl.clone());
        }
        for(VarDotResCurve resCurve : src.getVarDotResCurves()) {
            addVarDotResCurve(resCurve.clone());
        }
        varDotOpts = src.varDotOpts;
        varDotSource = src.varDotSource;
        // The VarDotCurves reference is shared with src, not cloned.
        varDotCurves = src.varDotCurves;
        if (src.varDotLevels != null) {
            this.varDotLevels = new int[src.varDotLevels.length];
            System.arraycopy(src.varDotLevels, 0, varDotLevels, 0, varDotLevels.length);
        }
    }

    /**
     * super.clone makes a field-for-field copy, and copyFrom(this) then gives that copy its own
     * lists and arrays. The class implements Cloneable, so the catch branch is reached only if
     * that changes.
     */
    public InkConfig clone() {
        try {
            InkConfig clone = (InkConfig) super.clone();
            clone.copyFrom(this);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * Groups are appended with no duplicate check, and their order matters to equals. A null group
     * is ignored.
     */
    public void addSameInkGroup(ArrayList<String> grp) {
        if (sameInks != null && grp != null) {
            // store a copy so later changes to the argument
            // do not affect the stored group
            sameInks.add(new ArrayList<String>(grp));
        }
    }

    /**
     * Both the outer list and each group are new, so the caller can modify either level without
     * touching the stored groups.
     */
    public ArrayList<ArrayList<String>> getSameInkGroups() {
        ArrayList<ArrayList<String>> ret = new ArrayList<ArrayList<String>>();
        for (ArrayList<String> grp : sameInks) {
            // returned list must be copy so original is not
            // affected by changes in returned list
            ret.add(new ArrayList<String>(grp));
        }
        return ret;
    }

    /**
     * Compares scalar fields first, then name and VarDotCurves null-safely. Color order, level
     * table, ink units, channels and resolution curves are compared by size and membership, so
     * their order is ignored: color orders [C, M] and [M, C] count as equal. Same-ink groups are
     * compared by position, group by group and string by string.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof InkConfig) {
            InkConfig cfg = (InkConfig) obj;
            if (blackAbility != cfg.blackAbility) {
                return false;
            }
            if (numColors != cfg.numColors || numSpotColors != cfg.numSpotColors) {
                return false;
            }
            if (photometric != cfg.photometric || hifi != cfg.hifi) {
                return false;
            }
            if (outputBits != cfg.outputBits) {
                return false;
            }
            if (procBits != cfg.procBits || procOpts != cfg.procOpts) {
                return false;
            }
            if (inkType != cfg.inkType) {
                return false;
            }
            if (labelVal != cfg.labelVal) {
                return false;
            }
            if (name != null && cfg.name != null) {
                if (!name.equals(cfg.name)) {
                    return false;
                }
            } else if (name != null || cfg.name != null) {
                return false;
            }
            if (varDotCurves != null && cfg.varDotCurves != null) {
            	if (!varDotCurves.equals(cfg.varDotCurves)) {
            		return false;
            	}
            } else if (varDotCurves != null || cfg.varDotCurves != null) {
            	return false;
            }
            // Levels must match in length and at each index: {0, 2, 4} and {0, 2} differ on length
            // alone.
            if (varDotLevels != null && cfg.varDotLevels != null) {
                if (varDotLevels.length != cfg.varDotLevels.length) {
                    return false;
                } else {
                    for (int i = 0; i < varDotLevels.length; i++) {
                        if (varDotLevels[i] != cfg.varDotLevels[i]) {
                            return false;
                        }
                    }
                }
            } else if (varDotLevels != null || cfg.varDotLevels != null) {
                return false;
            }
            if (colorOrder != null && cfg.colorOrder != null) {
                if (colorOrder.size() == cfg.colorOrder.size()) {
                    for (NameValuePair nvp: colorOrder) {
                        if (!cfg.colorOrder.contains(nvp)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else if (colorOrder != null || cfg.colorOrder != null) {
                return false;
            }
            if (levelLut != null && cfg.levelLut != null) {
                if (levelLut.size() == cfg.levelLut.size()) {
                    for (Level level: levelLut) {
                        if (!cfg.levelLut.contains(level)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else if (levelLut != null || cfg.levelLut != null) {
                return false;
            }

            if (inkUnits != null && cfg.inkUnits != null) {
                if (inkUnits.size() == cfg.inkUnits.size()) {
                    for (InkUnit iu: inkUnits) {
                        if (!cfg.inkUnits.contains(iu)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else if (inkUnits != null || cfg.inkUnits != null) {
                return false;
            }

            if (varDotChannels != null && cfg.varDotChannels != null) {
                if (varDotChannels.size() == cfg.varDotChannels.size()) {
                    for (VarDotChannel chnl: varDotChannels) {
                        if (!cfg.varDotChannels.contains(chnl)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else if (varDotChannels != null || cfg.varDotChannels != null) {
                return false;
            }

            if (varDotResCurves != null && cfg.varDotResCurves != null) {
                if (varDotResCurves.size() == cfg.varDotResCurves.size()) {
                    for (VarDotResCurve resCurve: varDotResCurves) {
                        if (!cfg.varDotResCurves.contains(resCurve)) {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else if (varDotResCurves != null || cfg.varDotResCurves != null) {
                return false;
            }

            // Unlike the collections above, groups are compared by index, so the same groups in a
            // different order are unequal.
            if (sameInks != null && cfg.sameInks != null) {
                int numGrps = sameInks.size();
                if (numGrps != cfg.sameInks.size()) {
                    return false;
                }
                for (int grp = 0; grp < numGrps; grp++) {
                    ArrayList<String> inGrp = sameInks.get(grp);
                    ArrayList<String> outGrp = cfg.sameInks.get(grp);
                    if (inGrp != null && outGrp != null) {
                        int grpSize = inGrp.size();
                        if (grpSize != outGrp.size()) {
                            return false;
                        }
                        for (int i = 0; i < grpSize; i++) {
                            String inStr = inGrp.get(i);
                            String outStr = outGrp.get(i);
                            if (inStr != null && outStr != null) {
                                if (!inStr.equals(outStr)) {
                                    return false;
                                }
                            } else if (inStr != null || outStr != null) {
                                return false;
                            }
                        }
                    } else if (inGrp != null || outGrp != null) {
                        return false;
                    }
                }
            } else if (sameInks != null || cfg.sameInks != null) {
                return false;
            }

            if (mlInfo != null && cfg.mlInfo != null) {
                if (!mlInfo.equals(cfg.mlInfo)) {
                    return false;
                }
            } else if (mlInfo != null || cfg.mlInfo != null) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Folds in each field as 37 times the running key plus the field's hash, and int overflow
     * wraps silently. With the defaults blackAbility 1 and numColors 4: 37*17+1 = 630, then
     * 37*630+4 = 23314.
     */
    public int hashCode() {
        int key = 17;
        key = 37 * key + blackAbility;
        key = 37 * key + numColors;
        key = 37 * key + numSpotColors;
        key = 37 * key + photometric;
        key = 37 * key + hifi;
        key = 37 * key + outputBits;
        key = 37 * key + procBits;
        key = 37 * key + procOpts;
        key = 37 * key + inkType;
        key = 37 * key + labelVal;
        key = 37 * key + (name == null ? 0 : name.hashCode());
        key = 37 * key + (varDotCurves == null ? 0 : varDotCurves.hashCode());
        // Each level is folded in separately, and a null array adds nothing.
        if (varDotLevels != null) {
            for (int i : varDotLevels) {
                key = 37 * key + i;
            }
        }
        key = 37 * key + (colorOrder == null ? 0 : colorOrder.hashCode());
        key = 37 * key + (levelLut == null ? 0 : levelLut.hashCode());
        key = 37 * key + (inkUnits == null ? 0 : inkUnits.hashCode());
        key = 37 * key + (varDotChannels == null ? 0 : varDotChannels.hashCode());
        key = 37 * key + (varDotResCurves == null ? 0 : varDotResCurves.hashCode());
        key = 37 * key + (sameInks == null ? 0 : sameInks.hashCode());
        key = 37 * key + (mlInfo == null ? 0 : mlInfo.hashCode());
        return key;
    }

    /**
     * Picks the color space from numColors, numSpotColors, photometric and hifi alone.
     */
    public ColorSpace getCompatibleColorSpace() {
        return OnxColorSpace.getCompatibleColorSpace(numColors, numSpotColors, photometric, hifi);
    }

    /**
     * Example: procOpts 0x10004000 makes both this and isVarDot true; procOpts 0x00004000 makes
     * only isVarDot true.
     */
    public boolean isAutoInkResContone() {
        return (procOpts & SP_PROC_OPT_RESCONT) != 0x0;
    }

    public boolean isVarDot() {
        return (procOpts & SP_PROC_OPT_VARDOT) != 0x0;
    }

    /**
     * Both depths must be exactly 8. The constructor default of outputBits 1 with procBits 8 is
     * not contone.
     */
    public boolean isContone() {
        return procBits == 0x08 && outputBits == 0x08;
    }

    /**
     * Renders node and its subtree as text, depth first. Each line begins with the indent piece
     * repeated indentLevel times, followed by the sanitized name and each attribute's sanitized
     * key and value, joined by fixed pieces from A_B_C_D. A childless node closes on the same
     * line. A parent ends its opening line, writes each child at indentLevel + 1, then writes its
     * closing piece at its own indent.
     */
    static private String writeNode(NamedNode node, int indentLevel, boolean lastChild) {
        String ret = AbstractCMSFile$1.A_B_C_D("");
        // indent
        for (int x = 0; x < indentLevel; x++) {
            ret += AbstractCMSFile$1.A_B_C_D("!\"");
        }
        ret += AbstractCMSFile$1.A_B_C_D("");
        ret += XMLUtil.sanitizeXMLString(node.getName());
        ret += AbstractCMSFile$1.A_B_C_D("#");
        // The map is raw, so each key and value is cast to String, and a non-String entry throws
        // ClassCastException.
        Map attributes = node.getAttributes();
        if (attributes != null && attributes.size() > 0) {
            for (Object obj: attributes.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                ret += AbstractCMSFile$1.A_B_C_D("!");
                ret += XMLUtil.sanitizeXMLString((String) entry.getKey());
                ret += AbstractCMSFile$1.A_B_C_D(">$");
                ret += XMLUtil.sanitizeXMLString((String) entry.getValue());
                ret += AbstractCMSFile$1.A_B_C_D("#");
            }
        }
        // numChildren is read once and decides both the opening form and the closing form.
        int numChildren = node.getChildCount();
        if (numChildren > 0) {
            ret += AbstractCMSFile$1.A_B_C_D("?");
            ret += newline;
            Collection<? extends NamedNode> children = node.getChildren();
            for (NamedNode child: children) {
                ret += writeNode(child, indentLevel + 1, false);
            }
        }
        if (numChildren == 0) {
            ret += AbstractCMSFile$1.A_B_C_D("0@");
        } else {
            for (int x = 0; x < indentLevel; x++) {
                ret += AbstractCMSFile$1.A_B_C_D("!\"");
            }
            ret += AbstractCMSFile$1.A_B_C_D("=/mmaa9");
        }
        ret += newline;
        return ret;
    }

    /**
     * InkConfigParser.save fills a new root node from ic. The text is a fixed header piece, then
     * newline, then the tree written from indent level 0.
     */
    static public String toXMLString(InkConfig ic) {
        NamedNode root = new BasicNamedNode(AbstractCMSFile$1.A_B_C_D(""));
        root = InkConfigParser.save(ic, root, true, false);
        String xml = AbstractCMSFile$1.A_B_C_D("");
        xml += newline;
        xml += writeNode(root, 0, true);
        return xml;
    }

    /**
     * Works in the opposite direction to toXMLString: XOMXMLStrategy parses the text into a
     * NamedNode tree, and InkConfigParser.load builds the InkConfig from that tree. getBytes
     * encodes with the platform default charset.
     */
    static public InkConfig fromXMLString(String xml) {
        ByteArrayInputStream bai = new ByteArrayInputStream(xml.getBytes());
        XOMXMLStrategy strategy = new XOMXMLStrategy();
        NamedNode root = strategy.load(bai);
        return InkConfigParser.load(root);
    }

    /**
     * Replaces only the variJet state with a copy of src's state, leaving every other field
     * untouched; a null src changes nothing. Channels and resolution curves are cloned into new
     * lists, and VarDotCurves is shared.
     */
    public void copyVarDot(InkConfig src) {
        if (src == null) {
            return;
        }

        varDotChannels = new ArrayList<VarDotChannel>();
        // Cleared first, so a src with no levels leaves this object with none.
        varDotLevels = null;
        varDotResCurves = new ArrayList<VarDotResCurve>();

        for(VarDotChannel chnl : src.getVarDotChannels()) {
            addVarDotChannel(chnl.clone());
        }
        for(VarDotResCurve resCurve : src.getVarDotResCurves()) {
            addVarDotResCurve(resCurve.clone());
        }
        varDotOpts = src.varDotOpts;
        varDotSource = src.varDotSource;
        varDotCurves = src.varDotCurves;
        if (src.varDotLevels != null) {
            this.varDotLevels = new int[src.varDotLevels.length];
            System.arraycopy(src.varDotLevels, 0, varDotLevels, 0, varDotLevels.length);
        }

    }

}
