/*
 * Models a named group of medias that belongs to one printer, with the name stored URI-decoded.
 * The copy constructor and clone (through copyFrom) clone every media and point each clone at the
 * new group, while the printer and repository are shared. save, remove and rename go to
 * MediaGroupRepository. remove also detaches the group from its printer, and rename does nothing
 * for the default group. Equality and hash depend only on name and printer.
 */
package onyx.printer.impl.basic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;
import onyx.printer.impl.AbstractMediaGroup;
import onyx.repository.MediaGroupRepository;

import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.UriParser;

public class BasicMediaGroup extends AbstractMediaGroup
{
    public BasicMediaGroup(String name, IPrinter printer)
    {
        super(name, printer);
        this.printer = printer;
    }

    protected BasicMediaGroup(BasicMediaGroup other)
    {
        super(other.getName(), other.getPrinter());
        // The medias are replaced by clones pointed at this group, so edits to the copy do not
        // reach the source's medias.
        medias = new ArrayList<IMedia>();
        for (IMedia media : other.getAllMedias())
        {
            IMedia newMedia = media.clone();
            newMedia.setMediaGroup(this);
            addMedia(newMedia);
        }
        printer = other.printer;
        repository = other.repository;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSupported(SupportedOperation operation)
    {
        // EDIT is the only operation reported as supported.
        if (operation.equals(SupportedOperation.EDIT))
        {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void setName(String name)
    {
        try
        {
            // Percent escapes are decoded; if decoding throws, the raw name is kept.
            this.name = UriParser.decode(name);
        }
        catch(FileSystemException e)
        {
            this.name = name;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Collection<IMedia> getEditableMedias(boolean recurse)
    {
        // Filters by isEditable(recurse) and returns a new, naturally sorted list.
        ArrayList<IMedia> allMedias = new ArrayList<IMedia>();

        for (IMedia media : this.medias)
        {
            if (media.isEditable(recurse))
            {
                allMedias.add(media);
            }
        }

        Collections.sort(allMedias);

        return allMedias;
    }

    /**
     * {@inheritDoc}
     */
    public void save()
    {
        MediaGroupRepository.saveMediaGroup(this);
    }

    /**
     * {@inheritDoc}
     */
    public void remove()
    {
        // The group is deleted from the repository before it is detached from its printer.
        MediaGroupRepository.deleteMediaGroup(this);
        IPrinter printer = getPrinter();
        if (printer != null)
        {
            printer.removeMediaGroup(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void rename(String newName)
    {
        if (this.isDefaultMediaGroup())
        {
            return; // the default media group is never renamed
        }

        // Unlike BasicMedia.rename, the name is set after the repository call without checking any
        // outcome.
        MediaGroupRepository.renameMediaGroup(this, newName);
        setName(newName);
    }

    protected void copyFrom(BasicMediaGroup other)
    {
        if (other == null)
        {
            return;
        }

        name = other.name;

        medias = new ArrayList<IMedia>();

        for (IMedia media : other.getAllMedias())
        {
            IMedia newMedia = media.clone();
            newMedia.setMediaGroup(this);
            addMedia(newMedia);
        }

        printer = other.printer;
        repository = other.repository;
    }

    public BasicMediaGroup clone()
    {
        // copyFrom swaps in a fresh media list of clones, so the result shares no medias with this
        // group.
        BasicMediaGroup cloned = (BasicMediaGroup)super.clone();
        cloned.copyFrom(this);
        return cloned;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof BasicMediaGroup))
        {
            return false;
        }

        // The identity check comes before the name check, so a group with a null name still equals
        // itself. Two distinct groups with a null name or null printer are never equal.
        if (o == this)
        {
            return true;
        }

        BasicMediaGroup other = (BasicMediaGroup)o;

        if (name == null || !name.equals(other.name) || printer == null || !printer.equals(other.printer))
        {
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode()
    {
        int hashNum = 17;

        hashNum = 37 * hashNum + (name == null ? 0 : name.hashCode());
        // Hashes the same two fields equals compares, so groups with different medias but the same
        // name and printer hash alike.
        hashNum = 37 * hashNum + (printer == null ? 0 : printer.hashCode());

        return hashNum;
    }
}
