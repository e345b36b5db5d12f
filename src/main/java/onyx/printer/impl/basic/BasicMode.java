/*
 * Holds one print mode of a media: its resolution, dot pattern, quality rating, colour mode data,
 * ink restrictions, drop adjusts, transitions, level curves, resolution scale adjust, ink
 * configuration and screen setup. Storage work (save, delete, rename, ratings, shared mode data)
 * goes to ModeRepository, while this class keeps the in-memory lists. Getters for list fields
 * return copies, so callers must use the add and set methods to change them. Copying runs through
 * copyFrom, which both the copy constructor and clone call; it clones most members but shares
 * printer settings, media and screen setup with the prototype.
 */
package onyx.printer.impl.basic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.Resolution;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.CMSType;
import onyx.printer.DotPattern;
import onyx.printer.DropAdjust;
import onyx.printer.IDotPattern;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.InkRestriction;
import onyx.printer.InkUnit;
import onyx.printer.LevelCurve;
import onyx.printer.ProfileInformation;
import onyx.printer.ResData;
import onyx.printer.ResScaleAdjust;
import onyx.printer.ScreenSetup;
import onyx.printer.Transition;
import onyx.printer.VarDotResCurve;
import onyx.printer.impl.AbstractMode;
import onyx.repository.ModeRepository;

import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.UriParser;

public class BasicMode extends AbstractMode {

	// Members
	
	private String printModeName;
	private Resolution res;
	private IDotPattern dotPattern;
	private double userQualityAssessment;
	/**
	 * Entries of all CMS types; addModeData skips equal duplicates and points each added entry
	 * back at this mode.
	 */
	private Collection <IModeData> modeData = new ArrayList <IModeData> ();
	/**
	 * Indexed by line; addInkRestriction may leave null slots when it writes past the current
	 * size.
	 */
	private Vector <InkRestriction> inkRestrictions = new Vector <InkRestriction> (10);
	private int dropAdjust = 0;
	private Vector <DropAdjust> dropAdjusts = new Vector <DropAdjust> (10);
	private Vector <Transition> transitions = new Vector <Transition> (10);
	private Collection <LevelCurve> levelCurves = new ArrayList <LevelCurve> ();
	/**
	 * Holds at most one entry, because addResScaleAdjust clears the list before adding and no
	 * other method adds to it.
	 */
	private Collection <ResScaleAdjust> resScaleAdjusts = new ArrayList <ResScaleAdjust> ();
	private NamedNode printerSettings;
	private InkConfig inkCfg;
	private ScreenSetup screenSetup;
	/**
	 * Left null until set; getProfileInformation asks the repository to load ratings when it is
	 * still null.
	 */
	ProfileInformation profileInfo;
	/**
	 * The custom VarDot flag and file are plain stored values and are not carried over by
	 * copyFrom.
	 */
	private boolean customVardot;
	private String customVardotFile;
	
	// Setup
	
	public BasicMode(String name, IMedia media) {
		super(name, media);
		
		// New modes start with a default dot pattern and 720x720 resolution, so isEditable and
		// setInkConfig have non-null values to compare against.
		dotPattern = new DotPattern(AbstractCMSFile$1.A_B_C_D("Tvnamevtbk"));
		res = new Resolution(720.0, 720.0);
		userQualityAssessment = 0;
		
		profileInfo = null;
	}
	
	protected BasicMode(BasicMode prototype) {
		// Runs the main constructor first so every field has its default, then copyFrom overwrites
		// them from the prototype.
		this(prototype.getName(), prototype.getMedia());
		
		// Copy attributes from prototype
		copyFrom(prototype);
	}
	
	/**
	 * Only EDIT, MODE_DATA and SETTINGS are reported as supported; every other operation gets
	 * false.
	 */
	@Override
	public boolean isSupported(SupportedOperation operation) {
		// Default edit data
		if (operation.equals(SupportedOperation.EDIT) || 
			operation.equals(SupportedOperation.MODE_DATA) || 
			operation.equals(SupportedOperation.SETTINGS))
			return true;
		
		return false;
	}
	
	// Properties
	
	@Override
	public void setName(String name) {
		// Decode name
		try {
			// Stored names may be URI-escaped, so for example "%20" becomes a space; if decoding
			// fails the raw name is kept.
			this.name = UriParser.decode(name);
		} catch (FileSystemException exception) {
			this.name = name;
		}
	}

	@Override
	public Resolution getResolution() {
		return res;
	}
	
	@Override
	public void setResolution(Resolution resolution) {
		res = resolution;
	}
	
	@Override
	public void setDotPattern(String dotPattern) {
		setDotPattern(new DotPattern(dotPattern));
	}

	@Override
	public void setDotPattern(IDotPattern dotPattern) {
		this.dotPattern = dotPattern;
	}
	
	@Override
	public IDotPattern getDotPattern() {
		return dotPattern;
	}

	@Override
	public Collection<ResScaleAdjust> getResScaleAdjusts() {
		// Return copy
		return new ArrayList<ResScaleAdjust> (resScaleAdjusts);
	}

	@Override
	public ScreenSetup getScreenSetup() {
		return screenSetup;
	}

	@Override
	public void addResScaleAdjust(ResScaleAdjust adjust) {
		if (adjust != null) {
			// Replaces any earlier adjust, keeping a single entry; a null argument leaves the
			// current entry in place.
			resScaleAdjusts.clear();
			resScaleAdjusts.add(adjust);
		}
	}

	@Override
	public void setScreenSetup(ScreenSetup screenSetup) {
		this.screenSetup = screenSetup;
	}

	@Override
	public double getUserQualityAssessment() {
		return userQualityAssessment;
	}
	
	@Override
	public void setUserQualityAssessment(double assessment) {
		userQualityAssessment = assessment;
	}
	
	@Override
	public Collection<IModeData> getModeData() {
		// Return copy
		return new ArrayList <IModeData> (modeData);
	}

	@Override
	public Collection<IModeData> getModeData(CMSType type) {
		// Filters a fresh copy into a new list, so callers such as setDefaultModeData may add to
		// the result without touching the stored list.
		ArrayList <IModeData> dataList = new ArrayList <IModeData> ();
		
		for (IModeData data : getModeData())
			if (data.getType().equals(type))
				dataList.add(data);

		return dataList;
	}

	@Override
	public void clearModeData() {
		modeData.clear();
	}

	@Override
	public void setModeData(Collection <IModeData> modeData) {
		// Stores a copy of the given collection, and null empties the list; unlike addModeData, it
		// does not reset each entry's mode link.
		if (modeData != null)
			this.modeData = new ArrayList <IModeData> (modeData);
		else
			this.modeData.clear();
	}

	@Override
	public void addModeData(IModeData data) {
		// Equal entries are added once, but the mode link is reassigned to this mode even when the
		// entry was already present.
		if (!modeData.contains(data))
			modeData.add(data);
		
		if (!equals(data.getMode()))
			data.setMode(this);
	}

	@Override
	public void removeModeData(IModeData data) {
		if (data == null)
			return;
		
		// Remove from mode data list
		modeData.remove(data);
	}
	
	@Override
	public boolean save() {
		return ModeRepository.saveMode(this);
	}

	@Override
	public boolean remove() {
		// The media's mode list is updated only after the repository delete succeeds.
		if (ModeRepository.deleteMode(this)) {
			IMedia media = getMedia();
			if (media != null)
				media.removeMode(this);
			
			return true;
		}

		// Delink media
		setMedia(null);
		return false;
	}

	@Override
	public boolean rename(String name) {
		// The in-memory name changes only after the repository rename succeeds, so the name stays
		// in step with stored data.
		if (ModeRepository.renameMode(this, name)) {
			setName(name);
			return true;
		}
		
		return false;
	}

	@Override
	public void loadRatings(boolean reload) {
		ModeRepository.loadRatings(this, reload);
	}
	
	// Utils
	
	protected void copyFrom(BasicMode prototype) {
		// Check prototype
		if (prototype == null)
			return;
		
		// Name
		name = prototype.name;
		
		// Dot pattern
		dotPattern = prototype.dotPattern.clone();
		
		// User assessment
		userQualityAssessment = prototype.userQualityAssessment;
		
		// Mode data
		modeData = new ArrayList <IModeData> ();
		IModeData tmp;
		for (IModeData modeData : prototype.getModeData()) {
			// Each entry is cloned and linked to this mode, and its default flag is copied from
			// the source entry explicitly.
			tmp = modeData.clone();
			tmp.setMode(this);
			tmp.setDefault(modeData.isDefault());
			addModeData(tmp);
		}
		
		// Ink limits
		inkRestrictions = new Vector <InkRestriction> ();
		Vector <InkRestriction> restrictions = prototype.getInkRestrictions();
		// Indexes are kept: if the prototype has null at 0 and a value at 1, the null is skipped
		// and adding at 1 grows the vector to size 2, so the gap at 0 is reproduced.
		for (int index = 0; index < restrictions.size(); index ++)
			addInkRestriction(index, restrictions.get(index).clone());
		
		// Drop adjust
		dropAdjust = prototype.dropAdjust;
		
		// Drop adjusts
		dropAdjusts = new Vector <DropAdjust> ();
		Vector <DropAdjust> adjusts = prototype.getDropAdjusts();
		for (int index = 0; index < adjusts.size(); index ++)
			addDropAdjust(index, adjusts.get(index).clone());
		
		// Transitions
		transitions = new Vector <Transition> ();
		// This local list shadows the field; the loop reads the prototype's copy while
		// addTransition writes into this mode's field.
		Vector <Transition> transitions = prototype.getTransitions();
		for (int index = 0; index < transitions.size(); index ++)
			addTransition(index, transitions.get(index).clone());
		
		// Level curves
		levelCurves = new ArrayList <LevelCurve> ();
		for (LevelCurve levelCurve: prototype.getLevelCurves())
			addLevelCurve(levelCurve.clone());
		
		// Resolution scale adjusts
		resScaleAdjusts = new ArrayList <ResScaleAdjust> ();
		// Since addResScaleAdjust keeps one entry, only the last adjust from the prototype
		// survives.
		for(ResScaleAdjust resScaleAdjust : prototype.getResScaleAdjusts())
			addResScaleAdjust(resScaleAdjust);
		
		// Printer settings
		printerSettings = prototype.getPrinterSettings();
		
		// Ink configuration
		InkConfig inkConfig = prototype.getInkConfig();
		// The ink configuration is cloned directly rather than passed through setInkConfig, so its
		// resolution filtering is not run again.
		if (inkConfig != null)
			inkCfg = inkConfig.clone();
		
		// Mode status
		this.complete = prototype.complete;
		
		// Resolution
		this.res = prototype.res.clone();
		
		// Media
		this.media = prototype.media;
		
		// Profile info
		if (prototype.profileInfo != null)
			this.profileInfo = prototype.profileInfo.clone();
		else
			this.profileInfo = null;
		
		// Screen setup
		this.screenSetup = prototype.getScreenSetup();
	}
	
	@Override
	public BasicMode clone() {
		// copyFrom then gives each list field a fresh collection with cloned entries, so the clone
		// and this mode do not share those lists.
		BasicMode mode = (BasicMode) super.clone();
		mode.copyFrom(this);
		return mode;
	}
	
	@Override
	public void setDefaultModeData(IModeData modeData) {
		if (modeData == null)
			return;
		
		CMSType type = modeData.getType();
		Collection <IModeData> otherModeData = null;
		// ICC and two-step ICC entries form one group with a single default. For example, marking
		// an ICC2STEP entry as default clears the flag on every ICC entry. If the given entry is
		// not in the group, every entry in the group ends up non-default.
		if (type.equals(CMSType.ICC) || type.equals(CMSType.ICC2STEP)) {
			// Include 2-step profiles
			otherModeData = getModeData(CMSType.ICC);
			otherModeData.addAll(getModeData(CMSType.ICC2STEP));
		} else
			otherModeData = getModeData(type);
		
		if (otherModeData != null && otherModeData.size() > 0) {
			for (IModeData other : otherModeData) {
				if (other.equals(modeData))
					other.setDefault(true);
				else
					other.setDefault(false);
			}
		}
	}
	
	// Tests
	
	@Override
	public boolean isEditable(boolean completeTests) {
		// Must have media and media group
		if (media == null)
			return false;
		IMediaGroup mediaGroup = media.getMediaGroup();
		if (mediaGroup == null)
			return false;
		
		// Complete tests
		if (completeTests) {
			// Check printer
			IPrinter printer = mediaGroup.getPrinter();
			if (printer == null)
				return false;
			
			// Check ink configuration
			if (inkCfg != null) {
				// The mode's ink configuration name must be among the printer's enabled ones; a
				// null list counts as not found and makes the mode uneditable.
				boolean found = false;
				
				Collection <String> inkConfigurations = printer.getEnabledInkConfigurations();
				if (inkConfigurations != null) {
					for (String inkCfgName : inkConfigurations)
						if (inkCfg.getName().equals(inkCfgName)) {
							found = true;
							break;
						}
				}
				
				// Could not find it
				if (!found)
					return false;
			}
			
			// Check dot patterns
			boolean found = false;
			
			ArrayList <IDotPattern> dotPatterns = printer.getEnabledDotPatterns();
			// Unlike the ink check, a null list of enabled dot patterns skips this check instead
			// of failing it.
			if (dotPatterns != null) {
				for (IDotPattern enabledDotPattern : dotPatterns) {
					if (enabledDotPattern.getName().equals(dotPattern.getName())) {
						found = true;
						break;
					}
				}

				// Could not find it
				if (!found)
					return false;
			}
			
			// Check resolutions
			found = false;
			// Matched through Resolution.equals; as with dot patterns, a null list skips the
			// check.
			Collection <ResData> resData = printer.getEnabledResData();
			
			if (resData != null) {
				for (ResData resolutions : resData) {
					if (resolutions.getResolution().equals(res)) {
						found = true;
						break;
					}
				}
				
				// Could not find it
				if (!found)
					return false;
			}
		}
		
		// All tests passed
		return true;
	}
	
	@Override
	public Vector <InkRestriction> getInkRestrictions() {
		// Make copy for integrity
		return new Vector <InkRestriction> (inkRestrictions);
	}
	
	@Override
	public void setInkRestrictions(Vector <InkRestriction> restrictions) {
		// Make copy for integrity
		inkRestrictions = new Vector <InkRestriction> (restrictions);
	}

	@Override
	public void addInkRestriction(int line, InkRestriction restriction) {
		// Check for null
		if (restriction == null)
			return;
		
		// Check for duplicates
		if (inkRestrictions.contains(restriction))
			return;
		
		// Adjust vector
		if (line >= inkRestrictions.size()) {
			if (line >= inkRestrictions.capacity())
				inkRestrictions.ensureCapacity(line + 1);
			
			inkRestrictions.setSize(line + 1);
		}
		
		inkRestrictions.set(line, restriction);
	}
	
	@Override
	public Vector <DropAdjust> getDropAdjusts() {
		// Make copy for integrity
		return new Vector <DropAdjust> (dropAdjusts);
	}
	
	@Override
	public void setDropAdjusts(Vector <DropAdjust> dropAdjusts) {
		// Make copy for integrity
		this.dropAdjusts = new Vector <DropAdjust> (dropAdjusts);
	}

	/**
	 * Follows the same null, duplicate and growth rules as addInkRestriction.
	 */
	@Override
	public void addDropAdjust(int line, DropAdjust dropAdjust) {
		// Check for null
		if (dropAdjust == null)
			return;
		
		// Check for duplicates
		if (dropAdjusts.contains(dropAdjust))
			return;
		
		// Adjust vector
		if (line >= dropAdjusts.size()) {
			if (line >= dropAdjusts.capacity())
				dropAdjusts.ensureCapacity(line + 1);
			
			dropAdjusts.setSize(line + 1);
		}
		
		dropAdjusts.set(line, dropAdjust);
	}

	/**
	 * Follows the same null, duplicate and growth rules as addInkRestriction.
	 */
	@Override
	public void addTransition(int line, Transition transition) {
		// Check for null
		if (transition == null)
			return;
		
		// Check for duplicates
		if (transitions.contains(transition))
			return;
		
		// Adjust vector
		if (line >= transitions.size()) {
			if (line >= transitions.capacity())
				transitions.ensureCapacity(line + 1);
			
			transitions.setSize(line + 1);
		}
		
		transitions.set(line, transition);
	}

	@Override
	public void setTransitions(Vector<Transition> transitions) {
		// Replaces the contents with clones of the given transitions; null leaves the current list
		// unchanged.
		if (transitions != null) {
			this.transitions.clear();
			for (Transition transition : transitions)
				this.transitions.add(transition.clone());
		}
	}
	
	@Override
	public void setProfileInformation(ProfileInformation profileInfo) {
		this.profileInfo = profileInfo;
	}

	@Override
	public ProfileInformation getProfileInformation() {
		// Loads ratings lazily without forcing a reload, then returns whatever profile information
		// that left set, which may still be null.
		if (profileInfo == null)
			loadRatings(false);
		
		return profileInfo;
	}

	@Override
	public Vector <Transition> getTransitions() {
		// Make copy for integrity
		return new Vector <Transition> (transitions);
	}
	
	@Override
	public void addLevelCurve(LevelCurve levelCurve) {
		// Check for null
		if (levelCurve == null)
			return;
		
		// Check for duplicates
		if (levelCurves.contains(levelCurve))
			return;
		
		levelCurves.add(levelCurve);
	}
	
	@Override
	public Collection <LevelCurve> getLevelCurves() {
		// Make copy for integrity
		return new ArrayList <LevelCurve> (levelCurves);
	}
	
	/**
	 * Set the resolution first: the resolution name in effect now picks the VarDot curves and
	 * filters the ink units, and a later resolution change does not filter them again.
	 */
	@Override
	public void setInkConfig(InkConfig cfg) {
		// Set null
		if (cfg == null) {
			inkCfg = null;
			return;
		}
		
		// Get mode resolution
		String res = getResolution().getName();
		
		// Copy ink configuration
		inkCfg = cfg.clone();
		
		// Reduce VarDotResCurve to single VarDot curve
		if (inkCfg.getVarDotCurves() == null) {
			// Get VarDotResCurves
			Collection <VarDotResCurve> varDotResCurves = inkCfg.getVarDotResCurves();
			
			if (varDotResCurves != null) {
				for (VarDotResCurve curve : varDotResCurves) {
					// Used only when the clone has no VarDot curves; the first resolution curve
					// whose name matches supplies a cloned set of curves.
					if (curve.getRes().equals(res)) {
						inkCfg.setVarDotCurves(curve.getVarDotCurves().clone());
						break;
					}
				}
			}
		}
		
		// Directly set selected ink units
		Collection <InkUnit> inkUnits = new ArrayList <InkUnit> ();
		
		// Process ink units
		for (InkUnit unit : inkCfg.getInkUnits()) {
			// Add if no resolutions are specified or selected resolution matches
			String unitRes = unit.getRes();
			
			// A unit with a blank resolution applies to all resolutions and is kept; a unit naming
			// another resolution is dropped from this mode's copy.
			if (unitRes.trim().isEmpty() || unitRes.equals(res)) {
				inkUnits.add(unit.clone());
			}
		}
		
		inkCfg.setInkUnits(inkUnits);
	}

	@Override
	public InkConfig getInkConfig() {
		return inkCfg;
	}
	
	@Override
	public void setPrinterSettings(NamedNode printerSettings) {
		this.printerSettings = printerSettings;
	}
	
	@Override
	public NamedNode getPrinterSettings() {
		return printerSettings;
	}
	
	// Shared mode data
	
	@Override
	public IModeData shareModeData(IModeData modeData) {
		// Check for null
		if (modeData == null)
			return null;
		
		// Check for same mode
		IMode mode = modeData.getMode();
		// Returns null for data already owned by this mode or already linked, so no mode links to
		// its own data or to a link.
		if ((mode != null && mode.equals(this)) || modeData.isLinked())
			return null;
		
		IModeData shared = null;
		
		// Copy mode data if needed
		if (!modeData.isShared()) {
			// Copy data
			shared = ModeRepository.shareModeData(modeData);
		} else {
			// Data already marked as shared is linked as is; otherwise the repository first makes
			// a shared copy.
			shared = modeData;
		}
		
		// Create link
		shared = ModeRepository.createSharedModeData(this, shared);
		
		// Add mode data
		addModeData(shared);
		
		return shared;
	}
	
	@Override
	public IModeData createModeData(CMSType type, String dataName) {
		// Creation goes through the repository of this mode, which receives this mode as the
		// owner.
		return getRepository().createModeData(this, type, dataName);
	}
	
	@Override
	public IModeData createSharedModeData(IModeData modeData) {
		// Check for same mode
		IMode mode = modeData.getMode();
		// Returns null when the data already belongs to this mode; otherwise the repository builds
		// the link, and the result is not added to this mode's list here.
		if (mode != null && mode.equals(this))
			return null;
		
		// Create shared mode data
		return ModeRepository.createSharedModeData(this, modeData);
	}
	
	// Custom VarDots
	
	@Override
	public boolean hasCustomVardot() {
		return customVardot;
	}
	
	@Override
	public void setCustomVardot(boolean customVardot) {
		this.customVardot = customVardot;
	}
	
	@Override
	public String getCustomVardotFile() {
		return customVardotFile;
	}
	
	@Override
	public void setCustomVardotFile(String customVardotFile) {
		this.customVardotFile = customVardotFile;
	}
}
