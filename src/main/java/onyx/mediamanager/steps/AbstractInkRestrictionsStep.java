package onyx.mediamanager.steps;

import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Vector;

import javax.media.jai.PlanarImage;

import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.spotcolor.SpotDefinition;
import onyx.framework.color.swatch.ColorSpaceSwatch;
import onyx.framework.color.swatch.ISwatchImage;
import onyx.framework.color.swatch.PatchSize;
import onyx.framework.color.swatch.SwatchImage;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.NameValuePair;
import onyx.framework.utils.Resolution;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.updates.PageSizeUpdateListener;
import onyx.mediamanager.updates.PageSizeUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.printer.ColorInfo;
import onyx.printer.IMode;
import onyx.printer.InkRestriction;
import onyx.printer.MLInfo;
import onyx.printer.MLInfo.Channel;
import onyx.printer.PageSize;
import onyx.printer.Transition;

public abstract class AbstractInkRestrictionsStep extends BasicStep
	implements
	    PageSizeUpdateListener,
	    IModeUpdateListener {

    /** Minimum value for ink restrictions. */
    public static final int MIN_VAL = 0;

    /** Maximum value for ink restrictions. */
    public static final int MAX_VAL = 255;

    protected LinkedHashMap<Channel, Vector<InkRestriction>> originalRestrictions;

    protected LinkedHashMap<Channel, Vector<InkRestriction>> newRestrictions;

    /** The current mode and page size. */
    protected IMode mode;

    protected PageSize pageSize;

    protected boolean needsSaving = false;

    protected ColorInfo cachedColorInfo;

    protected AbstractInkRestrictionsStep(IWizard wizard) {
	super(wizard, null);
	originalRestrictions = new LinkedHashMap<Channel, Vector<InkRestriction>>();
	newRestrictions = new LinkedHashMap<Channel, Vector<InkRestriction>>();

	ModeUpdateManager.addListener(this);
	PageSizeUpdateManager.addListener(this);
    }

    public void processModeChange(Object source, IMode newMode) {
	// Don't process unnecessary mode changes
	if (newMode == null || mode != newMode
		|| !newMode.getMedia().getColorInfo().equals(cachedColorInfo)) {
	    mode = newMode;
	    cachedColorInfo = (newMode == null) ? null
		    : newMode.getMedia().getColorInfo();
	    needsSaving = false;
	    changeMode();
	    super.processModeChange(source, newMode);
	}
    }

    public void processPageSizeChange(Object source, PageSize newPageSize) {
	// Don't process unnecessary page size changes
	if (newPageSize == null || pageSize != newPageSize) {
	    pageSize = newPageSize;
	    changePageSize();
	}
    }

    /** Sets everything up so that the UI reflects the initial state. */
    public void prepareForDisplay() {
	super.prepareForDisplay();
    }

    /** ChangeMode method is called when the mode is changed in media manager. The
     * components must reinitialize table values and such.
     */
    public abstract void changeMode();

    /** Same functions as changeMode, but this one is called when the page size is
     * changed.
     */
    public abstract void changePageSize();

    /** Function to localize the given text id. */
    protected String getString(String id) {
	return StepUtils.getString(id);
    }

    /** Gets an ink restriction for a specific channel, or creates one if there isn't one already
     * @param channel The channel for which to find the ink restriction.
     * @param restrictions The vector of ink restrictions to search.
     * @param defaultValue The value that a new inkrestriction will be set to.
     * @return An InkRestriction object for the specified channel.
     */
    protected static InkRestriction getRestriction(String channel,
	    Vector<InkRestriction> restrictions, int defaultValue) {
	for (InkRestriction r : restrictions) {
	    if (r != null && r.getChannel().equals(channel))
		return r;
	}
	return new InkRestriction(channel, defaultValue);
    }

    /** Function that does a deep clone of restriction values.
     * @param r Restriction values to clone.
     * @return A clone of the given values. */
    protected static LinkedHashMap<Channel, Vector<InkRestriction>> cloneRestrictions(
	    LinkedHashMap<Channel, Vector<InkRestriction>> r) {
	LinkedHashMap<Channel, Vector<InkRestriction>> newRestrictions = new LinkedHashMap<Channel, Vector<InkRestriction>>();
	for (Entry<Channel, Vector<InkRestriction>> entry : r.entrySet()) {
	    Vector<InkRestriction> temp = new Vector<InkRestriction>();
	    for (InkRestriction e : entry.getValue())
		temp.add(e.clone());
	    newRestrictions.put(entry.getKey(), temp);
	}
	return newRestrictions;
    }

    /** Function to clone a vector of transitions
     * @param t Transitions to clone.
     * @return A vector of deep cloned tranisitons. */
    protected static Vector<Transition> cloneTransitions(Vector<Transition> t) {
	Vector<Transition> newTransitions = new Vector<Transition>();
	for (Transition transition : t)
	    newTransitions.add(transition.clone());
	return newTransitions;
    }

    static ISourceImage getImage(ColorSpaceSwatch cs, Resolution resolution) {
	ISwatchImage swatch = new SwatchImage(cs);
	PlanarImage image = swatch.getImage(resolution, PatchSize.MEDIUM);
	Dimension imageSize = new Dimension(image.getWidth(), image.getHeight());
	ImageDimension imageDimension = new ImageDimension(resolution,
		imageSize);
	return new JAISourceImage(image, imageDimension);
    }

    protected void setNewRestrictions(
	    LinkedHashMap<Channel, Vector<InkRestriction>> r) {
	newRestrictions = cloneRestrictions(r);
    }

    protected LinkedHashMap<Channel, Vector<InkRestriction>> getModeRestrictions() {
	return getModeRestrictions(mode);
    }

    public static LinkedHashMap<Channel, Vector<InkRestriction>> getModeRestrictions(
	    IMode mode) {
	if (mode == null)
	    return null;

	// Construct a hash set of the current mode's color names
	ColorSpace cs = getColorSpace(mode);
	int numComponents = cs.getNumComponents();
	HashSet<String> colorNames = new HashSet<String>();
	ArrayList<SpotDefinition> spots = mode.getMedia().getColorInfo()
		.getSpotDefinitions();
	for (int n = 0; n < numComponents; n++) {
	    // We don't ever need to convert from a color model here, so we go
	    // directly to the caching color space when possible for speed.
	    String colorName = cs instanceof OnxColorSpace ? ((OnxColorSpace) cs)
		    .getLongName(n)
		    : cs.getName(n);

	    for (int i = 0; i < spots.size(); i++) {
		if (colorName.equals(spots.get(i).getName()))
		    colorName = MainMenuButtonInfo.A_B_C_D("") + (i + 1);
	    }
	    colorNames.add(colorName);
	}

	// Create and fill the new restriction map
	LinkedHashMap<Channel, Vector<InkRestriction>> restrictionMap = new LinkedHashMap<Channel, Vector<InkRestriction>>();
	Vector<InkRestriction> origRestrictions = mode.getInkRestrictions();
	MLInfo mlInfo = mode.getInkConfig().getMLInfo();
	for (Channel channel : mlInfo.getChannelsPresent()) {
	    // Skip any channels that do not match the current color space
	    if (!colorNames.contains(channel.getName()))
		continue;

	    ArrayList<NameValuePair> lines = mlInfo.getChannelData(channel);
	    Vector<InkRestriction> restrictions = new Vector<InkRestriction>();
	    for (NameValuePair nvp : lines) {
		restrictions.add(getRestriction(
			nvp.getName(),
			origRestrictions,
			lines.indexOf(nvp) == lines.size() - 1 ? MAX_VAL
				: (int) (0.8 * MAX_VAL)).clone());
	    }
	    restrictionMap.put(channel, restrictions);
	}
	return restrictionMap;
    }

    protected void saveInkRestrictions(
	    LinkedHashMap<Channel, Vector<InkRestriction>> restrictions) {
	if (mode == null)
	    return;
	Vector<InkRestriction> vector = new Vector<InkRestriction>();
	for (Vector<InkRestriction> vectorRestrict : restrictions.values())
	    vector.addAll(vectorRestrict);
	mode.setInkRestrictions(vector);
	mode.save();
    }

    protected ColorSpaceSwatch createSwatch() {
	String[] flexibleTable = new String[] {
		MainMenuButtonInfo.A_B_C_D("6"),
		MainMenuButtonInfo.A_B_C_D("22"),
		MainMenuButtonInfo.A_B_C_D("25"),
		MainMenuButtonInfo.A_B_C_D("32"),
		MainMenuButtonInfo.A_B_C_D("35"),
		MainMenuButtonInfo.A_B_C_D("42"),
		MainMenuButtonInfo.A_B_C_D("45"),
		MainMenuButtonInfo.A_B_C_D("52"),
		MainMenuButtonInfo.A_B_C_D("55"),
		MainMenuButtonInfo.A_B_C_D("62"),
		MainMenuButtonInfo.A_B_C_D("65"),
		MainMenuButtonInfo.A_B_C_D("72"),
		MainMenuButtonInfo.A_B_C_D("75"),
		MainMenuButtonInfo.A_B_C_D("82"),
		MainMenuButtonInfo.A_B_C_D("85"),
		MainMenuButtonInfo.A_B_C_D("92"),
		MainMenuButtonInfo.A_B_C_D("95"),
		MainMenuButtonInfo.A_B_C_D(":2"),
		MainMenuButtonInfo.A_B_C_D(":5"),
		MainMenuButtonInfo.A_B_C_D("223") };
	ColorSpace cs = getColorSpace();
	if (cs == null)
	    return null;
	return new ColorSpaceSwatch(cs, flexibleTable.length, flexibleTable);
    }

    public ColorSpace getColorSpace() {
	return getColorSpace(mode);
    }

    public static ColorSpace getColorSpace(IMode mode) {
	ColorSpace cs = null;
	if (mode != null) {
	    ColorInfo colorInfo = mode.getMedia().getColorInfo();
	    if (colorInfo != null)
		cs = colorInfo.getCompatibleColorSpace();
	    else
		// No color info in the media, fall back to the ink config
		cs = mode.getInkConfig().getCompatibleColorSpace();
	} else {
	    // default color space
	    cs = OnxColorSpace.getInstance(3000);
	}
	return cs;
    }

    protected static boolean equalRestrictions(
	    LinkedHashMap<Channel, Vector<InkRestriction>> m1,
	    LinkedHashMap<Channel, Vector<InkRestriction>> m2) {
	if (m1.keySet().size() != m2.keySet().size())
	    return false;
	for (Channel entry : m1.keySet())
	    if (!m2.containsKey(entry))
		return false;
	for (Entry<Channel, Vector<InkRestriction>> onEntry : m1.entrySet()) {
	    Vector<InkRestriction> temp1 = onEntry.getValue();
	    Vector<InkRestriction> temp2 = m2.get(onEntry.getKey());
	    for (InkRestriction r : temp1) {
		if (!temp2.contains(r))
		    return false;
	    }
	}
	return true;
    }

    protected static boolean equalTransitions(
	    HashMap<Channel, Vector<Transition>> m1,
	    HashMap<Channel, Vector<Transition>> m2) {
	if (m1.keySet().size() != m2.keySet().size())
	    return false;
	for (Channel entry : m1.keySet())
	    if (!m2.containsKey(entry))
		return false;
	for (Entry<Channel, Vector<Transition>> onEntry : m1.entrySet()) {
	    Vector<Transition> temp1 = onEntry.getValue();
	    Vector<Transition> temp2 = m2.get(onEntry.getKey());
	    for (Transition t : temp1) {
		if (!temp2.contains(t))
		    return false;
	    }
	}
	return true;
    }
}
