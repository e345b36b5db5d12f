/*
 * Declares a group of media that belongs to an IPrinter, reached through getPrinter, and holds
 * IMedia objects through addMedia and getMedia. The isSupported check works as on IMedia and
 * IMode, and a MediaGroupRepository is attached through setRepository.
 */
package onyx.printer;

import java.util.Collection;

import onyx.repository.MediaGroupRepository;

/**
 * A group of media under a printer.
 */
public interface IMediaGroup extends Cloneable, Comparable<IMediaGroup>
{
    /** The operations a media group implementation may support. */
    public enum SupportedOperation
    {
        EDIT, MODE_DATA, SETTINGS
    }

    /** The name shown for the printer's default media group. */
    public static final String DEFAULT_GROUP_DISPLAYNAME = CMSStrings.lookup("");

    public boolean isSupported(SupportedOperation operation);

    public String getName();
    public String getProcessName();
    public void setName(String name);
    public void rename(String name);
    /**
     * Unlike IMedia.copy, this copy returns nothing.
     */
    public void copy(String name);
    public void save();
    public void remove();
    /**
     * clone is declared here to make it public with an IMediaGroup result, since Object.clone is
     * protected.
     */
    public IMediaGroup clone();

    public MediaGroupRepository getRepository();
    public void setRepository(MediaGroupRepository repository);

    public IPrinter getPrinter();
    public void setPrinter(IPrinter printer);

    public void addMedia(IMedia media);
    public void removeMedia(IMedia media);
    public void clearMedias();
    public IMedia getMedia(String name);
    public Collection<IMedia> getAllMedias();
    public Collection<IMedia> getValidMedias();
    public Collection<IMedia> getEditableMedias(boolean recurse);

    public boolean isDefaultMediaGroup();
    public boolean isValid();
}
