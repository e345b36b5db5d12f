/*
 * Declares a print mode, the lowest level under an IMedia, which is reached through getMedia. It
 * holds the mode's resolution, its dot pattern set by object or by name, its screen setup, ink
 * configuration, printer settings node and profile information. It also holds ordered lists of
 * drop adjusts, ink restrictions and transitions, level curves, resolution scale adjustments and
 * its IModeData entries. isSupported takes one of the nested SupportedOperation values, and a
 * ModeRepository is attached through setRepository.
 */
package onyx.printer;

import java.util.Collection;
import java.util.Vector;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.Resolution;
import onyx.repository.ModeRepository;

/**
 * A print mode of a media: resolution, dot pattern or screen, ink settings and its mode data
 * (the CMS files: ICC profiles, linearisations, ink limits, ...).
 */
public interface IMode extends Cloneable, Comparable<IMode>
{
    /** The operations a mode implementation may support. */
    public enum SupportedOperation
    {
        EDIT, MODE_DATA, SETTINGS
    }

    public boolean isSupported(SupportedOperation operation);

    public String getName();
    public void setName(String name);
    /**
     * rename, save, remove and copy(String) return a boolean here, while their counterparts on
     * IMedia return void.
     */
    public boolean rename(String name);
    public boolean save();
    public boolean remove();
    /**
     * clone is declared here to make it public with an IMode result, since Cloneable declares no
     * method and Object.clone is protected.
     */
    public IMode clone();
    public boolean copy(String modeName);
    /**
     * The copy taking an IMedia returns an IMode, while copy(String) only returns a boolean.
     */
    public IMode copy(IMedia media);
    /**
     * The flag here is named checkFiles, while the isEditable methods on IMedia and IMediaGroup
     * take a flag named recurse.
     */
    public boolean isEditable(boolean checkFiles);

    public ModeRepository getRepository();
    public void setRepository(ModeRepository repository);

    public IMedia getMedia();
    public void setMedia(IMedia media);

    public String getPrintModeName();
    public void setPrintModeName(String printModeName);

    public boolean isComplete();
    public void setComplete(boolean complete);

    public Resolution getResolution();
    public void setResolution(Resolution resolution);
    public IDotPattern getDotPattern();
    /**
     * One setDotPattern overload takes an IDotPattern and the other takes a String.
     */
    public void setDotPattern(IDotPattern pattern);
    public void setDotPattern(String dotPattern);
    public ScreenSetup getScreenSetup();
    public void setScreenSetup(ScreenSetup screenSetup);
    public InkConfig getInkConfig();
    public void setInkConfig(InkConfig inkConfig);
    public NamedNode getPrinterSettings();
    public void setPrinterSettings(NamedNode printerSettings);
    public ProfileInformation getProfileInformation();
    public void setProfileInformation(ProfileInformation profileInformation);
    public double getUserQualityAssessment();
    public void setUserQualityAssessment(double assessment);
    /**
     * loadRatings takes a reload flag, next to the user quality assessment, which is held as a
     * double.
     */
    public void loadRatings(boolean reload);

    public boolean hasCustomVardot();
    public void setCustomVardot(boolean customVardot);
    public String getCustomVardotFile();
    public void setCustomVardotFile(String customVardotFile);

    /**
     * Drop adjusts, ink restrictions and transitions are Vectors, and each add method takes an
     * index as well as the element.
     */
    public Vector<DropAdjust> getDropAdjusts();
    public void setDropAdjusts(Vector<DropAdjust> dropAdjusts);
    public void addDropAdjust(int index, DropAdjust dropAdjust);
    public Vector<InkRestriction> getInkRestrictions();
    public void setInkRestrictions(Vector<InkRestriction> inkRestrictions);
    public void addInkRestriction(int index, InkRestriction inkRestriction);
    public Vector<Transition> getTransitions();
    public void setTransitions(Vector<Transition> transitions);
    public void addTransition(int index, Transition transition);
    public Collection<LevelCurve> getLevelCurves();
    public void addLevelCurve(LevelCurve levelCurve);
    public Collection<ResScaleAdjust> getResScaleAdjusts();
    public void addResScaleAdjust(ResScaleAdjust resScaleAdjust);

    public Collection<IModeData> getModeData();
    /**
     * One getModeData overload takes a CMSType and the other takes no argument; both return a
     * Collection.
     */
    public Collection<IModeData> getModeData(CMSType type);
    public void setModeData(Collection<IModeData> modeData);
    public void addModeData(IModeData modeData);
    public void removeModeData(IModeData modeData);
    public void clearModeData();
    public void setDefaultModeData(IModeData modeData);
    /**
     * createModeData takes a CMSType and a name, while createSharedModeData and shareModeData each
     * take a primary IModeData, and all three return an IModeData.
     */
    public IModeData createModeData(CMSType type, String name);
    public IModeData createSharedModeData(IModeData primary);
    public IModeData shareModeData(IModeData primary);
}
