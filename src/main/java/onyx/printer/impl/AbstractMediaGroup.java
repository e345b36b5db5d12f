/*
 * Base media group holding a name, its printer, an optional MediaGroupRepository and a set of
 * media. Media are loaded lazily through MediaGroupRepository.loadMedias when a repository is
 * attached and when getAllMedias finds the set empty; getValidMedias and isValid go through that
 * path, but getMedia searches only media already held. Lists handed out are new copies sorted by
 * the media's natural order. Editing operations throw UnsupportedOperationException for subclasses
 * to override.
 */
package onyx.printer.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import onyx.printer.CMSStrings;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;
import onyx.repository.MediaGroupRepository;
import onyx.repository.MediaRepository;
import onyx.repository.SystemRepository;

public abstract class AbstractMediaGroup implements IMediaGroup {
    /**
     * Raw process name; getName shows the shared display name instead for the default group.
     */
    protected String name;
    protected IPrinter printer;
    protected MediaGroupRepository repository;
    /**
     * A HashSet, so media equal by equals are stored once.
     */
    protected Collection<IMedia> medias;

    public AbstractMediaGroup(String name, IPrinter printer) {
        this.name = name;
        this.printer = printer;
        this.medias = new HashSet<IMedia>();
    }

    /**
     * Creates a new group under the given name through the system printer factory, lets the
     * repository copy this group's content into it, then registers it on the same printer; nothing
     * is returned.
     */
    public void copy(String name) {
        IMediaGroup group = SystemRepository.getInstance().getPrinterFactory().createMediaGroup(name, printer);
        MediaGroupRepository.copyMediaGroup(this, group);

        printer.addMediaGroup(group);
    }

    /**
     * Each held media first gets a MediaRepository from getRepository(media, true), which for an
     * AbstractMedia also loads its modes; this group's media are then loaded when the repository
     * is non-null.
     */
    public void setRepository(MediaGroupRepository repository) {
        this.repository = repository;
        for (IMedia media : medias) {
            MediaRepository mediaRepository = MediaRepository.getRepository(media, true);
            media.setRepository(mediaRepository);
        }

        // Any time this is set, we should load medias
        if (repository != null) MediaGroupRepository.loadMedias(this);
    }

    public MediaGroupRepository getRepository() {
        return repository;
    }

    /**
     * Adds once, then points the media back at this group when it does not already; for an
     * AbstractMedia that does not override setMediaGroup this call throws, so such media must
     * already report this group.
     */
    public void addMedia(IMedia media) {
        if (!medias.contains(media)) medias.add(media);
        if (!this.equals(media.getMediaGroup())) {
            media.setMediaGroup(this);
        }
    }

    public IPrinter getPrinter(){
        return printer;
    }

    public void setPrinter(IPrinter value) {
        this.printer = value;
    }

    @Override
    public void clearMedias() {
        medias.clear();
    }

    /**
     * Rebuilds the set without every element equal to the argument; a media not present leaves the
     * set as it was.
     */
    @Override
    public void removeMedia(IMedia media) {
        ArrayList<IMedia> newMediaCollection = new ArrayList<IMedia>();
        for (IMedia currentMedia : medias) {
            if (!currentMedia.equals(media))
                newMediaCollection.add(currentMedia);
        }
        medias.clear();
        medias.addAll(newMediaCollection);
    }

    /**
     * The default group shows DEFAULT_GROUP_DISPLAYNAME, others their raw name; getProcessName
     * gives the stored name.
     */
    public String getName(){
        return isDefaultMediaGroup() ? IMediaGroup.DEFAULT_GROUP_DISPLAYNAME : name;
    }
  
    public String getProcessName() {
        return this.name;
    }

    public void remove(){
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }   

    /**
     * Loads only when the set is empty and a repository exists, then returns a new list sorted by
     * IMedia natural order, which for AbstractMedia is case-insensitive by name.
     */
    @Override
    public Collection<IMedia> getAllMedias(){
        if ((medias == null || medias.size() == 0) && (repository != null)) {
            MediaGroupRepository.loadMedias(this);
        }

        ArrayList<IMedia> all = new ArrayList<IMedia>(medias);
        Collections.sort(all);

        return all;
    }

    @Override
    public Collection<IMedia> getEditableMedias(boolean b) {
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    /**
     * Filters getAllMedias by isValid, which for AbstractMedia means at least one complete mode.
     */
    @Override
    public Collection<IMedia> getValidMedias() {
        Collection<IMedia> allMedias = getAllMedias();
        ArrayList<IMedia> all = new ArrayList<IMedia>();
        for (IMedia media : allMedias) {
            if (media.isValid()) all.add(media);
        }
        Collections.sort(all);

        return all;
    }

    /**
     * Searches only held media and never triggers a load, so it returns null until media are
     * loaded or added; the name match is exact.
     */
    @Override
    public IMedia getMedia(String name){
        for (IMedia media : medias) {
            if (media.getName().equals(name)) {
                return media;
            }
        }
        return null;
    }

    /**
     * The default group is recognised by comparing the raw name with a looked-up string; a null
     * name throws here.
     */
    public boolean isDefaultMediaGroup(){
        return this.name.equals(CMSStrings.lookup(""));
    }

    public boolean isValid(){
        Collection<IMedia> medias = getValidMedias();
        return medias != null && medias.size() > 0;
    }

    public void rename(String name){
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    public void save(){
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    public void setName(String name){
        throw new UnsupportedOperationException(CMSStrings.lookup(""));
    }

    /**
     * Plain shallow clone: the copy shares the same medias set, printer and repository, so adding
     * or removing media through either changes both.
     */
    @Override
    public IMediaGroup clone() {
        try {
            AbstractMediaGroup mg = (AbstractMediaGroup)super.clone();

            return mg;
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public abstract boolean isSupported(SupportedOperation o);

    /**
     * Case-insensitive by raw name, so the default group sorts by its stored name rather than its
     * display name; arguments that are not AbstractMediaGroup sort after this one.
     */
    public int compareTo(IMediaGroup o) {
        if (!(o instanceof AbstractMediaGroup)) return -1;
        AbstractMediaGroup amg = (AbstractMediaGroup) o;
        return this.name.compareToIgnoreCase(amg.name);
    }

    @Override
    public String toString(){
        return getName();
    }
}
