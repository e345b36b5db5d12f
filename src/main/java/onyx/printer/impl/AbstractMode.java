/*
 * Gives the printer modes a shared base that keeps a mode's name, media, print mode name, owning
 * repository and completeness flag. The constructor decodes the name, and clone copies the state.
 * Copying to a new name or media is done by ModeRepository, and only when isSupported reports
 * EDIT. setComplete passes the flag on to ModeRepository once a repository has been set. Every
 * other IMode accessor, mutator and lifecycle call throws UnsupportedOperationException, so a
 * subclass must override each one it supports.
 */
package onyx.printer.impl;

import java.util.Collection;
import java.util.Vector;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.Resolution;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.CMSType;
import onyx.printer.DropAdjust;
import onyx.printer.IDotPattern;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.InkConfig;
import onyx.printer.InkRestriction;
import onyx.printer.LevelCurve;
import onyx.printer.ProfileInformation;
import onyx.printer.ResScaleAdjust;
import onyx.printer.ScreenSetup;
import onyx.printer.Transition;
import onyx.repository.ModeRepository;

import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.UriParser;

/**
 * An abstract CMS mode adds to the base abstraction with some common functions for child classes.
 */
public abstract class AbstractMode implements IMode
{
    /**
     * Create an abstract mode implementation.
     *
     * @param name of the mode
     * @param media used by the mode
     */
    public AbstractMode(String name, IMedia media)
    {
        // The name is URI-decoded so that an escaped name such as "My%20Mode" is stored as "My
        // Mode"; compareTo, getName and toString all use the decoded form.
        try
        {
            this.name = UriParser.decode(name);
        }
        catch (FileSystemException fse)
        {
            // If decoding fails with FileSystemException, the raw name is kept unchanged rather
            // than failing construction.
            this.name = name;
        }
        this.media = media;
    }

    /**
     * Check to see if this mode implementation supports a CMS operation.
     *
     * @param operation to see if it is supported
     * @return true if the operation is supported
     */
    public abstract boolean isSupported(SupportedOperation operation);

    /**
     * Object.clone already makes a shallow field-by-field copy, so printModeName is carried over
     * even though it is not assigned below. The media and repository references are shared with
     * the source, not duplicated.
     */
    @Override
    public IMode clone()
    {
        try
        {
            AbstractMode ret = (AbstractMode)super.clone();
            ret.name = this.name;
            ret.media = this.media;
            ret.repository = this.repository;
            ret.complete = this.complete;
            return ret;
        }
        catch (CloneNotSupportedException e)
        {
            // A clone failure is reported by returning null, so callers must check the result.
            return null;
        }
    }

    /**
     * Returns true only when ModeRepository.copyMode yields a non-null mode for the new name. A
     * mode that does not support EDIT throws instead of returning false.
     */
    public boolean copy(String modeName)
    {
        if (!isSupported(SupportedOperation.EDIT))
        {
            throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
        }

        if (ModeRepository.copyMode(this, modeName) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns null for null media and returns this same instance when the media already matches,
     * so the caller gets a fresh copy only for different media.
     */
    public IMode copy(IMedia media)
    {
        if (!isSupported(SupportedOperation.EDIT))
        {
            throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
        }

        // The null check comes before equals so that media.equals is never called on a null
        // target.
        if (media == null)
        {
            return null;
        }

        // Equality uses IMedia.equals, not identity, so an equal but distinct media object also
        // short-circuits to this.
        if (media.equals(this.media))
        {
            return this;
        }

        return ModeRepository.copyMode(this, media);
    }

    public String getName()
    {
        return name;
    }

    /**
     * Once a repository is set, setComplete starts passing its flag on to
     * ModeRepository.markValid.
     */
    public void setRepository(ModeRepository repository)
    {
        this.repository = repository;
    }

    public ModeRepository getRepository()
    {
        return repository;
    }

    public IMedia getMedia()
    {
        return media;
    }

    public void setMedia(IMedia media)
    {
        this.media = media;
    }

    public String getPrintModeName()
    {
        return printModeName;
    }

    public void setPrintModeName(String printModeName)
    {
        this.printModeName = printModeName;
    }

    public boolean isComplete()
    {
        return complete;
    }

    /**
     * The field is updated first, so markValid sees the new value whether it reads it from the
     * argument or from this mode.
     */
    public void setComplete(boolean complete)
    {
        this.complete = complete;

        // Without a repository only the local flag changes. A mode that is attached later is not
        // re-marked automatically.
        if (repository != null)
        {
            ModeRepository.markValid(this, complete);
        }
    }

    /**
     * Orders modes by decoded name ignoring case, so "alpha" sorts before "Beta". Any IMode that
     * is not an AbstractMode compares as less than this one, whatever its name.
     */
    public int compareTo(IMode that)
    {
         if (!(that instanceof AbstractMode))
         {
             return -1;
         }
         return this.name.compareToIgnoreCase(((AbstractMode)that).name);
    }

    public String toString()
    {
        return getName();
    }

    /**
     * From here to the end of the methods, each operation throws UnsupportedOperationException
     * with a message built by AbstractCMSFile$1.A_B_C_D, and a subclass must override every one it
     * supports.
     */
    public String getCustomVardotFile()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public IDotPattern getDotPattern()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public Vector<DropAdjust> getDropAdjusts()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public InkConfig getInkConfig()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public Vector<InkRestriction> getInkRestrictions()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public Collection<LevelCurve> getLevelCurves()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public NamedNode getPrinterSettings()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public ProfileInformation getProfileInformation()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public Collection<ResScaleAdjust> getResScaleAdjusts()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public Resolution getResolution()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public ScreenSetup getScreenSetup()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public Vector<Transition> getTransitions()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public double getUserQualityAssessment()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public boolean hasCustomVardot()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    /**
     * The boolean flag is passed unchanged to the override; this base does nothing with it.
     */
    public void loadRatings(boolean b)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void setCustomVardot(boolean customVardot)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void setCustomVardotFile(String customVardotFile)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void setDotPattern(IDotPattern pattern)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    /**
     * Overloads the pattern-object setter with a string form; both throw here, so a subclass
     * supporting either must override each one separately.
     */
    public void setDotPattern(String dotPattern)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }
    
    public void setDropAdjusts(Vector<DropAdjust> dropAdjusts)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void setInkConfig(InkConfig inkConfig)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void setInkRestrictions(Vector<InkRestriction> inkRestrictions)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void setPrinterSettings(NamedNode printSettings)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void setProfileInformation(ProfileInformation profileInfo)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void setResolution(Resolution printRes)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void setScreenSetup(ScreenSetup screenSetup)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void setTransitions(Vector<Transition> transitions)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void setUserQualityAssessment(double userQualityAssessment)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void addDropAdjust(int index, DropAdjust dropAdjust)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void addInkRestriction(int index, InkRestriction inkRestriction)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void addLevelCurve(LevelCurve levelCurve)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void addResScaleAdjust(ResScaleAdjust resScaleAdjust)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void addTransition(int index, Transition transition)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    /**
     * This group covers the per-type mode data: setting, adding, clearing, creating, sharing,
     * querying by CMSType, removing and choosing a default. None of these has a base behavior.
     */
    public void setModeData(Collection<IModeData> modeData)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void addModeData(IModeData modeData)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }
    
    public void clearModeData()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public IModeData createModeData(CMSType type, String uuid)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public IModeData createSharedModeData(IModeData primary)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public Collection<IModeData> getModeData()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public Collection<IModeData> getModeData(CMSType type)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void removeModeData(IModeData modeData)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public void setDefaultModeData(IModeData modeData)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public IModeData shareModeData(IModeData primary)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    /**
     * Because setName and rename both throw here, the name set by the constructor is fixed unless
     * a subclass overrides one of them.
     */
    public void setName(String name)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public boolean rename(String newName)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    /**
     * Saving, editability checks and removal are left entirely to subclasses; a base instance
     * cannot persist or delete itself.
     */
    public boolean save()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public boolean isEditable(boolean checkFiles)
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    public boolean remove()
    {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    /**
     * Stores the decoded name that compareTo, getName and toString use; it is assigned only in the
     * constructor and in clone.
     */
    protected String name;

    /**
     * Stores the mode's media, which may be replaced through setMedia. copy(IMedia) compares its
     * argument against this field.
     */
    protected IMedia media;

    /**
     * Stores the print mode name, which is not set by the constructor and stays null until
     * setPrintModeName is called.
     */
    protected String printModeName;

    /**
     * Stores the owning repository, which stays null until setRepository is called and decides
     * whether setComplete updates ModeRepository.
     */
    protected ModeRepository repository;

    /**
     * Stores whether the mode is complete; it is exposed by isComplete, passed to
     * ModeRepository.markValid and copied by clone.
     */
    protected boolean complete;

    {
        // This initializer runs before the constructor body, so every new mode starts incomplete.
        // Object.clone does not run initializers, so a clone keeps the source's flag.
        this.complete = false;
    }
}
