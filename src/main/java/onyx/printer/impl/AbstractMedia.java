/*
 * Base media implementation holding a name, its media group, an optional MediaRepository and a
 * collection of modes. Modes are loaded lazily through MediaRepository.loadModes, both when a
 * repository is attached and when the mode collection is found empty on read. getMode,
 * getValidModes and isValid all go through getAllModes, so any of them can trigger that load. Most
 * editing, page-size, ink, colour and copy operations throw UnsupportedOperationException here,
 * leaving subclasses to override what they support.
 */
package onyx.printer.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import onyx.printer.CMSStrings;
import onyx.printer.CMSType;
import onyx.printer.ColorInfo;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.InkConfig;
import onyx.printer.PageSize;
import onyx.printer.PassInfo;
import onyx.printer.ResScaleAdjust;
import onyx.repository.MediaRepository;
import onyx.repository.ModeRepository;

public abstract class AbstractMedia implements IMedia {
    protected String name;
    protected IMediaGroup mediaGroup;
    /**
     * Null until setRepository is called; while null, getAllModes returns only modes added
     * directly.
     */
    protected MediaRepository repository;
    /**
     * Starts as a HashSet, so modes equal by equals are held once; clone gives the copy an
     * ArrayList, which does not drop duplicates.
     */
    protected Collection<IMode> modes;

    /**
     * No repository is attached yet, so nothing is loaded here.
     */
    public AbstractMedia(String name, IMediaGroup mediaGroup) {
        this.name = name;
        this.mediaGroup = mediaGroup;
        this.modes = new HashSet<>();
    }

    public String getName() {
        return name;
    }

    /**
     * The name is fixed after construction; setName and rename both throw.
     */
    @Override
    public void setName(String name) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public void setMediaGroup(IMediaGroup mediaGroup) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    /**
     * Each mode already held gets its ModeRepository from getRepository(mode, true) before this
     * media's modes are loaded; a null repository is stored but triggers no load.
     */
    @Override
    public void setRepository(MediaRepository repositoryEntity) {
        this.repository = repositoryEntity;
        for(IMode mode : modes) {
            ModeRepository repo =  ModeRepository.getRepository(mode, true);
            mode.setRepository(repo);
        }
        // Any time this is set, we should load modes
        if(repository != null) MediaRepository.loadModes(this);
    }

    @Override
    public MediaRepository getRepository() {
        return repository;
    }

    /**
     * A non-default group appends looked-up text around the group's process name, its raw name
     * rather than its display name; with no group or the default group the bare name is returned.
     */
    @Override
    public String getNameWithMediaGroup() {
        if(mediaGroup != null){
            String newName = getName();

            if(!mediaGroup.isDefaultMediaGroup())
                newName = newName + CMSStrings.lookup("") +  mediaGroup.getProcessName() +  CMSStrings.lookup("");

            return newName;
        }
        else{
            return getName();
        }
    }

    /**
     * Loads from the repository only when the collection is null or empty and a repository exists,
     * then returns a new list, so callers changing it leave the held modes alone; the list is not
     * sorted and follows the collection's iteration order.
     */
    @Override
    public ArrayList<IMode> getAllModes() {
        if((modes == null || modes.size() == 0) && (repository != null)) MediaRepository.loadModes(this);

        return new ArrayList<IMode>(modes);
    }

    @Override
    public ArrayList<IMode> getEditableModes(boolean b) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    /**
     * Linear search by exact, case-sensitive name returning the first match or null; going through
     * getAllModes means a lookup can load modes.
     */
    @Override
    public IMode getMode(String name) {
        for(IMode mode : getAllModes()){
            if(mode.getName().equals(name)){
                return mode;
            }
        }

        return null;
    }

    public IMediaGroup getMediaGroup(){
        return mediaGroup;
    }

    /**
     * Keeps only modes whose isComplete() is true, in getAllModes order.
     */
    @Override
    public ArrayList<IMode> getValidModes() {
        ArrayList<IMode> modes = getAllModes();
        ArrayList<IMode> validModes = new ArrayList<IMode>();

        for(IMode mode : modes){
            if(mode.isComplete()) validModes.add(mode);
        }

        return validModes;
    }

    /**
     * A media counts as valid when at least one of its modes is complete.
     */
    public boolean isValid(){
        ArrayList<IMode> modes = getValidModes();

        return modes != null && modes.size() > 0;
    }

    /**
     * Validity is not stored on this object: the flag goes to MediaRepository.markValid, while
     * isValid recomputes it from the modes.
     */
    public void setValid(boolean b){
        MediaRepository.markValid(this, b);
    }

    /**
     * The back-link through setMedia is made only when the mode does not already point at this
     * media.
     */
    public void addMode(IMode mode) {
        modes.add(mode);
        if (!this.equals(mode.getMedia())) {
            mode.setMedia(this);
        }
    }

    /**
     * Empties only the in-memory collection; with a repository attached, the next getAllModes
     * reloads from it.
     */
    public void clearModes() {
        modes.clear();
    }

    @Override
    public boolean isEditable(boolean unlocked) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public void rename(String s) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public void save()  {
        throw new UnsupportedOperationException( CMSStrings.lookup(""));
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    /**
     * Removes by equals from the in-memory collection only; the mode's link to this media is not
     * touched here.
     */
    @Override
    public void removeMode(IMode mode) {
        modes.remove(mode);
    }

    @Override
    public void addModeData(IModeData modeData) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public Collection<IModeData> getModeData() {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public Collection<IModeData> getModeData(CMSType type) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public void removeModeData(IModeData modeData) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public IModeData createSharedModeData(IModeData modeData) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public void addPageSize(PageSize pageSize) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public void addPassInfo(PassInfo passInfo) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public void addResScaleAdjust(ResScaleAdjust resScaleAdjust) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public ColorInfo getColorInfo() {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public InkConfig getInkConfig() {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public PageSize getPageSize(String sizeType) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public PageSize getPageSizeFromName(String name) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public Collection<PageSize> getPageSizes() {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public Collection<PassInfo> getPassInfo() {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public Collection<ResScaleAdjust> getResScaleAdjusts() {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public void removePageSize(PageSize pageSize) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public void removePassInfo(PassInfo passInfo) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public void setColorInfo(ColorInfo colorInfo) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public void setInkConfig(InkConfig inkConfig) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public void setPassInfo(ArrayList<PassInfo> passInfoList) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public String getFullName() {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    public void setLabelColor(int labelColor){
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    public int getLabelColor(){
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    /**
     * Shallow copy: name, repository and group are shared references, while the modes go into a
     * new ArrayList so adding or removing modes on one side leaves the other unchanged; the mode
     * objects themselves are shared. Returns null if cloning is refused.
     */
    @Override
    public IMedia clone() {
        try {
            AbstractMedia media = (AbstractMedia)super.clone();
            media.name = this.name;
            media.repository = this.repository;
            media.mediaGroup = this.mediaGroup;
            media.modes = new ArrayList<>(this.modes);

            return media;
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public IMedia copy(String name) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    @Override
    public IMedia copy(IMediaGroup newMediaGroup) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    /**
     * Orders by name ignoring case, e.g. "alpha" against "Beta" gives a negative result; any
     * IMedia that is not an AbstractMedia sorts after this one.
     */
    @Override
    public int compareTo(IMedia o) {
        if (!(o instanceof AbstractMedia)) return -1;
        AbstractMedia am = (AbstractMedia) o;
        return this.name.compareToIgnoreCase(am.name);
    }

    @Override
    public String toString(){
        return getName();
    }

    /**
     * Subclasses report which SupportedOperation values they allow.
     */
    public abstract boolean isSupported(SupportedOperation o);
}
