package onyx.repository;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import onyx.framework.repository.Repository;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;

import org.apache.commons.vfs.AllFileSelector;
import org.apache.commons.vfs.Capability;
import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.provider.UriParser;

/**
 ** Represents the repository of a media group of an <i>IPrinter</i>.
 ** Each subfolder of the repository holds one media.
 **/
public class MediaGroupRepository extends LockingRepository implements RepositoryListener
{
    /**
    ** Name of this repository
    **/
    public static final String MEDIAGROUP_REPO_NAME = "Medias";
    /**
    ** Subdirectories of this repository
    **/
    private Set<MediaRepository> medias;
    private URI printer;
    
    private MediaGroupRepository(FileObject root, URI p) {
        super(root);
        printer = p;
    }
    
    public static MediaGroupRepository create(FileObject root, URI p)
    {
        MediaGroupRepository rep = new MediaGroupRepository(root, p);
        RepositoryMonitor.getInstance().addListener(rep);
        return rep;
    }
    
    /** 
     ** Fetches the subdirectories of this media group.
     **/
    public Collection<MediaRepository> getMedia()
    {
        if (medias == null || medias.size() == 0 || !SystemRepository.isCaching())
        {
            medias = new HashSet<MediaRepository>();
            
            try
            {
                FileObject[] children = getRoot().getChildren();
                if (children != null)
                {
                    for (FileObject file: children)
                    {
                        if (file.getType() == FileType.FOLDER)
                        {
                            MediaRepository mr = MediaRepository.create(file, getURI());
                            medias.add(mr);
                        }
                    }
                }
            }
            catch (FileSystemException fse)
            {
                fse.printStackTrace();
            }
        }
        return new HashSet<MediaRepository>(medias);
    }
    
    /**
     * fetches the media repository with the given name
     * @param name
     * @return
     */
    public MediaRepository getMedia(String name)
    {
        Collection<MediaRepository> media = getMedia();
        for (MediaRepository mr: media)
        {
            if (mr.getName().equals(name))
            {
                return mr;
            }
        }
        
        try
        {
            FileObject file = getRoot().resolveFile(UriParser.encode(name));
            if (file.getType() == FileType.IMAGINARY)
            {
                file.createFolder();
            }
            if (file.getType() == FileType.FOLDER)
            {
                MediaRepository mr = MediaRepository.create(file, getURI());
                media.add(mr);
                return mr;
            }
        }
        catch (FileSystemException fse) {}
        
        return null;
    }
    
    /**
    ** Fetches the name of this media group
    **/
    public String getName() {
        return getRoot().getName().getBaseName();
    }
    
    @Override
    public String toString() {
        return getName();
    }
    
    /**
    * Creates a placeholder media group for the given printer using factory.
    *
    * @param factory The printer factory which should be used to create the group.
    * @param parent The printer that owns this media group.
    *
    * @return The media group, or null if the group could not be found.
    */
    public IMediaGroup createMediaGroup(IPrinterFactory factory, IPrinter parent)
    {
        try
        {
            if (!getRoot().exists())
            {
                return null;
            }
        }
        catch (FileSystemException fse)
        {
            return null;
        }
    
        IMediaGroup rv = factory.createMediaGroup(getName(), parent);
        rv.setRepository(this);
        return rv;
    }
    
    /**
    * Creates a medaiGroup object for the given printer, using the printer factory
    * from SystemRepository.
    *
    * @param source The parent printer to load the media group into.
    */
    public IMediaGroup createMediaGroup(IPrinter source)
    {
        return createMediaGroup(SystemRepository.getInstance().getPrinterFactory(), source);
    }
    
    /**
    * Creates a medaiGroup object for a printer created from the printer
    * repository of this group.
    */
    public IMediaGroup createMediaGroup()
    {
        return createMediaGroup(((PrinterRepository) SystemRepository.getRepository(printer)).createPrinter());
    }
    
    /**
    * Makes sure the folder of the given media group exists and updates its
    * modified time.
    *
    * @param target The media group.
    */
    public static void saveMediaGroup(IMediaGroup target)
    {
        LockingRepository source = getRepository(target, false);
        if (source == null)
        {
            return;
        }
        
        Object advScope = null;
        try
        {
            FileObject root = source.getRoot();
            if (root.getType().equals(FileType.IMAGINARY))
            {
                root.createFolder();
            }
        }
        catch (FileSystemException ioe)
        {
            ioe.printStackTrace();
        }
        
        updateModifiedTime(target);
    }
    
    /* utility function to "touch" a media group.
     * @param target
     */
    public static void updateModifiedTime(IMediaGroup target)
    {
        if (target == null)
        {
            return;
        }
        
        Repository r = target.getRepository();
        if ( r == null )
        {
            return;
        }

        try
        {
            if (r.getRoot().getFileSystem().hasCapability(Capability.SET_LAST_MODIFIED_FOLDER))
            {
                // attempt to set the last modified time directly
                FileContent content = r.getRoot().getContent();
                long originalTime = content.getLastModifiedTime();
                content.setLastModifiedTime(System.currentTimeMillis());
                if (originalTime == content.getLastModifiedTime())
                {
                    // the time did not change, so touch a file
                    // inside the folder instead.
                    FileObject touchFile = r.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D("/ushfrpjp"));
                    touchFile.createFile();
                    if (BasicRepository.DEBUG_DELETES)
                    {
                        ErrorLog.getInstance().logInfo(AbstractCMSFile$1.A_B_C_D("NegkfCui~z+") + target.getName() + AbstractCMSFile$1.A_B_C_D("!fhpbrpjp*%\u007f}jp|z\u0080v4s}{s#:") + touchFile.getName().getPath());
                    }
                    touchFile.delete();
                }
            }
            else
            {
                // filesystem does not support setting last modified time,
                // via a direct option, so we touch a normal file.
                FileObject touchFile = r.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D("/ushfrpjp"));
                touchFile.createFile();
                if (BasicRepository.DEBUG_DELETES)
                {
                    ErrorLog.getInstance().logInfo(AbstractCMSFile$1.A_B_C_D("NegkfCui~z+") + target.getName() + AbstractCMSFile$1.A_B_C_D("!fhpbrpjp*%\u007f}jp|z\u0080v4s}{s#:") + touchFile.getName().getPath());
                }
                touchFile.delete();
            }
        }
        catch (FileSystemException fse)
        {
            fse.printStackTrace();
        }
        PrinterRepository.updateModifiedTime(target.getPrinter());
    }
    
    /**
    * Deletes the serialized representation of the given media group.
    * The given media group is not modified.
    *
    * @param target The media group to delete.
    */
    public static void deleteMediaGroup(IMediaGroup target)
    {
        MediaGroupRepository source = getRepository(target, false);
        if (source == null) {
            return;
        }

        if (!source.releaseLock())
        {
            ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("Vpdbia'th*yoaip}v2\u007f}x\u007f-8") + source.getName());
        }
        
        FileObject root = null;
        boolean complete = false;
        try
        {
            root = source.getRoot();
            if (root == null)
            {
                return;
            }
            if (root.getType().equals(FileType.IMAGINARY))
            {
                return;
            }
            root.close();
            if (BasicRepository.DEBUG_DELETES)
            {
                ErrorLog.getInstance().logInfo(AbstractCMSFile$1.A_B_C_D("Eeogqmia)EppfmJ~\u0080ec4") + target.getName() + AbstractCMSFile$1.A_B_C_D(";\"") + root.getName().getPath());
            }
            root.delete(new AllFileSelector());
            complete = true;
        }
        catch (FileSystemException fse)
        {
            ErrorLog.getInstance().logError(fse.getMessage());
        }
        
        // if the delete did not complete, fall back to deleting
        // the local directory directly
        if (complete == false)
        {
            try
            {
                URL rootUrl = root.getURL();
                if (rootUrl.getProtocol().equalsIgnoreCase(AbstractCMSFile$1.A_B_C_D("giog")))
                {
                    // strip the path prefix before using it as a local path
                    String dir = rootUrl.getPath();
                    dir = dir.replaceFirst(AbstractCMSFile$1.A_B_C_D("_/*"), AbstractCMSFile$1.A_B_C_D(""));
                    File f = new File(dir);
                    if (f.exists())
                    {
                        // delete it
                        if (BasicRepository.DEBUG_DELETES)
                        {
                            ErrorLog.getInstance().logInfo(AbstractCMSFile$1.A_B_C_D("Eeogqmia)EppfmJ~\u0080ec4") + target.getName() + AbstractCMSFile$1.A_B_C_D("!*Ekia'kn~cei%50") + dir );
                        }
                        FileUtils.deleteDir(f);
                    }
                }
            }
            catch (FileSystemException e)
            {
            }
        }
        
        PrinterRepository.updateModifiedTime(target.getPrinter());
    }
    
    /** Renames an existing media group, moving its folder to the new name
     ** and reloading its medias.
     **/
    public static void renameMediaGroup(IMediaGroup target, String newName)
    {
        LockingRepository source = getRepository(target, false);
        if (source == null)
        {
            return;
        }
        
        try
        {
            FileObject root = source.getRoot();
            if (root.getType().equals(FileType.IMAGINARY))
            {
                return;
            }
            
            target.setName(newName);
            root.moveTo(root.getParent().resolveFile(UriParser.encode(newName)));
            target.setRepository(getRepository(target, true));
        }
        catch (FileSystemException fse)
        {
            fse.printStackTrace();
        }
        target.clearMedias();
        loadMedias(target);
        
        updateModifiedTime(target);
    }
    
    /**
    * Copies the serialization from one group to another. The two groups should
    * have the same parent printer.
    *
    * @param source The originating media group.
    * @param target The copy to update.
    */
    public static void copyMediaGroup(IMediaGroup source, IMediaGroup target)
    {
        LockingRepository sourceRep = getRepository(source, false);
        if (sourceRep == null) {
            return;
        }
        
        if ((source != null) && (target != null))
        {
            try
            {
                FileObject root = sourceRep.getRoot();
                if (root.getType().equals(FileType.IMAGINARY))
                {
                    ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("Dos{%duif*") + root.getName().getPath()
                            + AbstractCMSFile$1.A_B_C_D("!hdkiac>)Pfhii}0u\u007fxa5|zd9}cspj"));
                    return;
                }
                FileObject targetRoot = root.getParent().resolveFile(UriParser.encode(target.getProcessName()));
                FileUtils.copyFiles(targetRoot, root, new AllFileSelector(), true);
                target.setRepository(getRepository(target, true));
            }
            catch (FileSystemException fse)
            {
                fse.printStackTrace();
            }
            
            updateModifiedTime(target);
        }
        else
        {
            ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("Jpucimc(fmocn.j~\u0080ec*5Be\u007f~~;pt>~qQY\u0003") + source + AbstractCMSFile$1.A_B_C_D("!vn$") + target);
        }
    }
    
    /**
    * Reads the serialized representation of the given media group,
    * and constructs a set of media from it.
    *
    * The medias in the target group are cleared by this method.
    *
    * @param target The target group, with it's parent set.
    *
    * @return True if the group was loaded successfully; false if it was not loaded.
    */
    public static boolean loadMedias(IMediaGroup target)
    {
        MediaGroupRepository rv = getRepository(target, false);
        try
        {
            if (rv == null || !rv.getRoot().exists())
            {
                return false;
            }
        }
        catch (FileSystemException fse)
        {
            ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("NegkfCui~z+ndbkkc2{sh6us~x;jzqrjFF\u0019\u0004") + target.getName());
            return false;
        }
        
        Collection<MediaRepository> repMedias = rv.getMedia();
        
        // clear all the media
        target.clearMedias();
        
        // try to add all the media
        for (MediaRepository roll: repMedias)
        {
            IMedia media = roll.createMedia(target);
            if (media != null)
            {
                target.addMedia(media);
            }
        }
        return true;
    }
    
    public static MediaGroupRepository getRepository(IMediaGroup target, boolean forceRead)
    {
        if (target == null)
        {
            return null;
        }
        
        MediaGroupRepository rv = target.getRepository();
        if ((rv == null) || forceRead)
        {
            // not set or a fresh read is forced, so look it up through the printer's repository
            PrinterRepository printerRep = target.getPrinter().getRepository();
            if (printerRep == null)
            {
                return null;
            }
            
            rv = printerRep.getMediaGroup(target.getProcessName());
            target.setRepository(rv);
            
            Collection<IMedia> medias = target.getAllMedias();
            if (medias != null) {
                for (IMedia m : medias)
                {
                    m.setRepository(MediaRepository.getRepository(m, true));
                }
            }
        }
        return rv;
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        RepositoryMonitor.getInstance().removeListener(this);
        Iterator<MediaRepository> itr = medias.iterator();
        while (itr.hasNext())
        {
            itr.next().finalize();
        }
        super.finalize();
    }
    
    public Set<FileObject> getFiles()
    {
        Set<FileObject> set = new HashSet<FileObject>();
        
        try
        {
            FileObject root = getRoot();
            if (root == null || !root.exists())
            {
                return set;
            }
        }
        catch (FileSystemException fse) {}
        
        set.add(getRoot());
        
        try {
            FileObject[] children = getRoot().getChildren();
            for (FileObject file : children)
            {
                set.add(file);
            }
        }
        catch (FileSystemException fse) {
            ErrorLog.getInstance().logError(fse.getMessage());
        }
        
        return set;
    }
    
    public void created(FileObject file)
    {
        modified(file);
    }
    
    public void deleted(FileObject file)
    {
        modified(file);
    }
    
    public void modified(FileObject file)
    {
        // only react to changes of the root or its direct children
        try
        {
            if (!file.equals(getRoot()) && !file.getParent().equals(getRoot()))
            {
                return;
            }

            if (medias == null)
            {
                return;
            }

            FileObject[] roots = getRoot().getChildren();
            for (FileObject child : roots)
            {
                if (child.getType().equals(FileType.FILE) || child.getType().equals(FileType.IMAGINARY))
                {
                    continue;
                }
                
                boolean found = false;
                Iterator<MediaRepository> itr = medias.iterator();
                while (itr.hasNext())
                {
                    MediaRepository nr = itr.next();
                    if (nr.getRoot().equals(child))
                    {
                        found = true;
                        break;
                    }
                }

                if (!found)
                {
                    FileObject marker = child.getChild(AbstractCMSFile$1.A_B_C_D("/dxq~"));
                    if (marker != null && marker.exists())
                    {
                        return;
                    }
                    else
                    {
                        MediaRepository r = MediaRepository.create(child, getURI());
                        if (r != null) {
                            medias.add(r);
                            SystemRepository.created(r);
                            System.out.println(AbstractCMSFile$1.A_B_C_D("Negkf&fvni\u007foi8/") + r.getRoot());
                        }
                    }
                }
            }

            LinkedList<MediaRepository> toDelete = new LinkedList<MediaRepository>();
            Iterator<MediaRepository> itr = medias.iterator();
            while (itr.hasNext())
            {
                LockingRepository r = itr.next();
                // drop media whose folder no longer exists
                if (!r.getRoot().exists())
                {
                    toDelete.add((MediaRepository)r);
                }
            }

            itr = toDelete.iterator();
            while (itr.hasNext())
            {
                MediaRepository r = itr.next();
                medias.remove(r);
                try {
                    r.finalize();
                }
                catch (Throwable t) {}
                SystemRepository.deleted(r);
                System.out.println(AbstractCMSFile$1.A_B_C_D("Negkf&ucfg}oi8/") + r.getRoot());
            }
        }
        catch (FileSystemException fse) {
            ErrorLog.getInstance().logError(fse.getMessage());
        }
    }
    
    @Override
    public URI getURI()
    {
        URI uri;
        try {
            uri = new URI(printer.getScheme(),printer.getHost(),
                        printer.getPath()+AbstractCMSFile$1.A_B_C_D("0") + getName(),null);
        }
        catch (URISyntaxException use)
        {
            ErrorLog.getInstance().logError(use.getMessage());
            uri = null;
        }
        return uri;
    }
}
