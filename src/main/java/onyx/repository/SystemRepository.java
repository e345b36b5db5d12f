package onyx.repository;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import onyx.framework.repository.Repository;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.printer.impl.basic.BasicPrinterFactory;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileType;

/**
 * The system repository: a folder holding one folder per printer (a {@link PrinterRepository}), which
 * holds the printer's media groups, their media and the media's modes.
 * <p>
 * {@link #initialize(File)} makes the one instance and starts the {@link RepositoryMonitor}, which
 * reports changes of the folders; while it runs, the repositories keep what they have read
 * ({@link #isCaching()}).
 */
public class SystemRepository implements RepositoryListener
{
    /** The kinds of repositories below the system repository. */
    public enum RepositoryType
    {
        PRINTER, MEDIAGROUP, MEDIA, MODE
    }

    private static SystemRepository instance;
    /**
     * Written under the class lock in initialize, but isCaching reads it without that lock.
     */
    private static boolean caching = false;
    private static RepositoryChangeListener changeListener;

    private final FileObject root;
    private final URI uri;
    private IPrinterFactory printerFactory = new BasicPrinterFactory();
    private List<PrinterRepository> printers;

    private SystemRepository(FileObject root, URI uri)
    {
        this.root = root;
        this.uri = uri;
    }

    /**
     * Opens the system repository in the folder.
     */
    public static void initialize(File root)
    {
        initialize(root, null, null);
    }

    /**
     * Opens the system repository in the folder.
     *
     * @param root the folder of the system repository
     * @param system the URI the repositories' URIs are made from; null for the folder's URI
     * @param listener told when a repository is created, changed or removed; may be null
     */
    public static synchronized void initialize(File root, URI system, RepositoryChangeListener listener)
    {
        FileObject rootObject;
        try
        {
            FileSystemManager manager = FileUtils.getFileSystemManager();
            // If the folder cannot be resolved, any earlier instance and its monitor keep running.
            rootObject = manager.toFileObject(root.getAbsoluteFile());
        }
        catch (FileSystemException e)
        {
            ErrorLog.getInstance().logError(e.getMessage());
            return;
        }
        // The old instance stops listening first, so no change reaches two system repositories.
        if (instance != null)
        {
            RepositoryMonitor.getInstance().removeListener(instance);
        }
        // The monitor is stopped in every case and is restarted only after the new listener is
        // added.
        RepositoryMonitor.getInstance().stop();
        // A null URI falls back to the folder's absolute file URI.
        instance = new SystemRepository(rootObject, system != null ? system : root.getAbsoluteFile().toURI());
        changeListener = listener;
        RepositoryMonitor.getInstance().addListener(instance);
        RepositoryMonitor.getInstance().start();
        // This is set only once the monitor runs, so nothing is kept from before changes can be
        // reported.
        caching = true;
    }

    /**
     * @return the system repository, or null before {@link #initialize(File)}
     */
    public static synchronized SystemRepository getInstance()
    {
        return instance;
    }

    /**
     * @return whether the repositories may keep what they have read: true while the monitor reports
     *         the changes of the folders
     */
    public static boolean isCaching()
    {
        return caching;
    }

    /**
     * @return the folder of the system repository
     */
    public FileObject getRoot()
    {
        return root;
    }

    public IPrinterFactory getPrinterFactory()
    {
        return printerFactory;
    }

    public void setPrinterFactory(IPrinterFactory printerFactory)
    {
        this.printerFactory = printerFactory;
    }

    /**
     * @return the repositories of the printers: the folders of the system repository that hold a
     *         printer's settings
     */
    public synchronized Collection<PrinterRepository> getPrinters()
    {
        // The folder is reread when there is no cache, when the last read found no printers, or
        // while not caching. An empty system folder is therefore listed on every call.
        if (printers == null || printers.isEmpty() || !caching)
        {
            printers = new ArrayList<PrinterRepository>();
            try
            {
                FileObject[] children = getRoot().getChildren();
                if (children != null)
                {
                    for (FileObject child : children)
                    {
                        // Only folders can be printer repositories; plain files beside them are
                        // skipped.
                        if (child.getType() != FileType.FOLDER)
                            continue;
                        PrinterRepository printer = PrinterRepository.create(child, uri);
                        // A null from create leaves that folder out of the list.
                        if (printer != null)
                            printers.add(printer);
                    }
                }
            }
            catch (FileSystemException e)
            {
                // The printers found before the error stay in the list and are cached.
                ErrorLog.getInstance().logError(e.getMessage());
            }
        }
        // Callers get a copy. Changing it does not touch the cache, and a later reread does not
        // alter a list already handed out.
        return new ArrayList<PrinterRepository>(printers);
    }

    /**
     * @return the repository of the printer with this name, or null if there is none
     */
    public PrinterRepository getPrinter(String name)
    {
        for (PrinterRepository printer : getPrinters())
        {
            // The first printer with an equal name is returned.
            if (printer.getName().equals(name))
                return printer;
        }
        return null;
    }

    /**
     * @return the printer, media group, media or mode repository with this URI, or null
     */
    public static Repository getRepository(URI uri)
    {
        // The repository with the URI is the last entry of its path.
        List<LockingRepository> path = findPath(uri);
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Finds the repository of a kind for a URI: the repository with the URI if it is of that kind,
     * else the one of that kind it lies in (the printer of a mode, for example).
     *
     * @return the repository, or null if no repository has the URI or it lies in none of the kind
     */
    public static Repository getRepository(URI uri, RepositoryType type)
    {
        // The path holds at most one repository of each kind, from the printer down. For a mode
        // URI and MEDIA, the media holding the mode is returned.
        for (LockingRepository repository : findPath(uri))
        {
            if (type == RepositoryType.PRINTER && repository instanceof PrinterRepository)
                return repository;
            if (type == RepositoryType.MEDIAGROUP && repository instanceof MediaGroupRepository)
                return repository;
            if (type == RepositoryType.MEDIA && repository instanceof MediaRepository)
                return repository;
            if (type == RepositoryType.MODE && repository instanceof ModeRepository)
                return repository;
        }
        return null;
    }

    /**
     * @return the repositories from the printer down to the one with the URI, or an empty list
     */
    private static List<LockingRepository> findPath(URI uri)
    {
        // initialize must have run before this.
        SystemRepository system = getInstance();
        LinkedList<LockingRepository> path = new LinkedList<LockingRepository>();
        // Depth-first search in which the path holds the current branch. Each level that fails to
        // match is removed before its sibling is tried. For a mode URI the result is printer,
        // group, media, mode.
        for (PrinterRepository printer : system.getPrinters())
        {
            path.add(printer);
            if (uri.equals(printer.getURI()))
                return path;
            for (MediaGroupRepository group : printer.getMediaGroups())
            {
                path.add(group);
                if (uri.equals(group.getURI()))
                    return path;
                for (MediaRepository media : group.getMedia())
                {
                    path.add(media);
                    if (uri.equals(media.getURI()))
                        return path;
                    for (ModeRepository mode : media.getModes())
                    {
                        // A mode is added only on a match, so the media is the last entry to drop
                        // when no mode matches.
                        if (uri.equals(mode.getURI()))
                        {
                            path.add(mode);
                            return path;
                        }
                    }
                    path.removeLast();
                }
                path.removeLast();
            }
            path.removeLast();
        }
        // This list is immutable, and callers must not add to it.
        return Collections.emptyList();
    }

    /**
     * Tells the listener that the repository has changed.
     */
    public static void modified(Repository repository)
    {
        // The listener is read once into a local, so a concurrent initialize cannot change it
        // between the check and the call.
        RepositoryChangeListener listener = changeListener;
        if (listener != null)
            listener.repositoryChanged(repository);
    }

    /**
     * Tells the listener that the repository has been created.
     */
    public static void created(Repository repository)
    {
        RepositoryChangeListener listener = changeListener;
        if (listener != null)
            listener.repositoryCreated(repository);
    }

    /**
     * Tells the listener that the repository has been removed.
     */
    public static void deleted(Repository repository)
    {
        RepositoryChangeListener listener = changeListener;
        if (listener != null)
            listener.repositoryRemoved(repository);
    }

    // RepositoryListener: the system folder itself is watched for printers coming and going

    public Set<FileObject> getFiles()
    {
        // Each call returns a new set.
        Set<FileObject> files = new HashSet<FileObject>();
        files.add(getRoot());
        return files;
    }

    public void created(FileObject file)
    {
        synchronized (this)
        {
            // The cache is dropped first, so getPrinter below rereads the folder and can find the
            // new printer.
            printers = null;
        }
        try
        {
            // Only a new folder can be a printer. A new folder that create rejects is not
            // reported.
            if (file.getType() == FileType.FOLDER)
            {
                PrinterRepository printer = getPrinter(file.getName().getBaseName());
                if (printer != null)
                    created(printer);
            }
        }
        catch (FileSystemException e)
        {
            ErrorLog.getInstance().logError(e.getMessage());
        }
    }

    public void modified(FileObject file)
    {
        List<PrinterRepository> known;
        synchronized (this)
        {
            // The old list is taken and the cache dropped in one locked step, so the printers
            // known before the change can still be checked.
            known = printers;
            printers = null;
        }
        // a printer folder that has gone is reported as removed
        if (known != null)
        {
            for (PrinterRepository printer : known)
            {
                try
                {
                    // Only printers whose folders are gone are reported here. New folders in the
                    // same change are not reported here.
                    if (!printer.getRoot().exists())
                        deleted(printer);
                }
                catch (FileSystemException e)
                {
                    ErrorLog.getInstance().logError(e.getMessage());
                }
            }
        }
    }

    public void deleted(FileObject file)
    {
        synchronized (this)
        {
            // This only drops the cache; nothing is reported to the listener.
            printers = null;
        }
    }
}
