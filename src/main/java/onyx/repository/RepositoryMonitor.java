/*
 * Shares one file watcher among many RepositoryListener objects and turns Commons VFS file events
 * into calls on them. Listeners are held by weak references, so one that is no longer referenced
 * elsewhere can be collected and is then skipped. The start and addListener methods register each
 * listener's files with a RepositoryFileMonitor, and countMap reference-counts them so a file
 * several listeners share is unwatched only when the last one lets go.
 */
package onyx.repository;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import onyx.printer.AbstractCMSFile$1;

import org.apache.commons.vfs.FileChangeEvent;
import org.apache.commons.vfs.FileListener;
import org.apache.commons.vfs.FileObject;

public class RepositoryMonitor implements FileListener {
    
    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls create only
     * one.
     */
    private static RepositoryMonitor monitorInstance;
    
    /**
     * Null before start and after stop; addListener and removeListener touch watched files only
     * while it is set.
     */
    private RepositoryFileMonitor fileMonitor;
    
    /**
     * Entries whose listener was collected are skipped by the loops, not removed.
     */
    private Set<WeakReference<RepositoryListener>> listeners = 
        new HashSet<WeakReference<RepositoryListener>>();
    
    /**
     * Number of registrations wanting each file; a file reaches fileMonitor.addFile only on its
     * first registration.
     */
    private Map<FileObject, Integer> countMap = new HashMap<FileObject, Integer>();
    
    private RepositoryMonitor() {}
    
    public static synchronized RepositoryMonitor getInstance() {
        
        if (monitorInstance == null) {
            monitorInstance = new RepositoryMonitor();
        }
        
        return monitorInstance;
    }
    
    /**
     * Before start this only records the listener, since start registers every listener's files;
     * after start its files are registered right away.
     */
    public void addListener(RepositoryListener listener) {
        
        listeners.add(new WeakReference<RepositoryListener>(listener));
        
        if (fileMonitor != null) {
            
            for (FileObject file : listener.getFiles()) {
                addFile(file);
            }
        }
    }
    
    /**
     * While watching, each file the listener reports has its count lowered by one after its
     * references are removed.
     */
    public void removeListener(RepositoryListener listener) {
        
        // WeakReference has identity equality, so match on the referent
        Iterator<WeakReference<RepositoryListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == listener) {
                iterator.remove();
            }
        }
        
        if (fileMonitor != null) {
            
            for (FileObject file : listener.getFiles()) {
                removeFile(file);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public synchronized void fileChanged(FileChangeEvent event) throws Exception {
        
        FileObject file = event.getFile();
        
        // Events for files with this base name are dropped before any listener sees them.
        if (file.getName().getBaseName().equals(AbstractCMSFile$1.A_B_C_D("/nnap"))) return;
        
        // Iterating a copy lets a listener call addListener or removeListener from its callback
        // without a ConcurrentModificationException on listeners.
        Set<WeakReference<RepositoryListener>> clonedListeners = 
            new HashSet<WeakReference<RepositoryListener>>(listeners);
        
        for (WeakReference<RepositoryListener> ref : clonedListeners) {
            
            RepositoryListener listener = ref.get();
            
            if (listener != null) {
                
                Set<FileObject> files = listener.getFiles();
                
                if (files.contains(file)) {
                    
                    listener.modified(file);
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public synchronized void fileCreated(FileChangeEvent event) throws Exception {
        
        FileObject file = event.getFile();
        
        if (file.getName().getBaseName().equals(AbstractCMSFile$1.A_B_C_D("/nnap"))) return;
        
        Set<WeakReference<RepositoryListener>> clonedListeners = 
            new HashSet<WeakReference<RepositoryListener>>(listeners);
        
        for (WeakReference<RepositoryListener> ref : clonedListeners) {
            
            RepositoryListener listener = ref.get();
            
            if (listener != null) {
                
                Set<FileObject> files = listener.getFiles();
                
                // A new file cannot yet be in a listener's set, so listeners are matched on the
                // file's parent.
                if (files.contains(file.getParent())) {
                    
                    listener.created(file);
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public synchronized void fileDeleted(FileChangeEvent event) throws Exception {
        
        FileObject file = event.getFile();
        
        if (file.getName().getBaseName().equals(AbstractCMSFile$1.A_B_C_D("/nnap"))) return;
        
        Set<WeakReference<RepositoryListener>> clonedListeners = 
            new HashSet<WeakReference<RepositoryListener>>(listeners);
        
        for (WeakReference<RepositoryListener> ref : clonedListeners) {
            
            RepositoryListener listener = ref.get();
            
            if (listener != null) {
                
                Set<FileObject> files = listener.getFiles();
                
                // A watched file gets deleted; otherwise a listener watching its parent is told
                // the parent was modified, so each listener gets at most one call per event.
                if (files.contains(file)) {
                    
                    listener.deleted(file);
                }
                else if (files.contains(file.getParent())) {
                    
                    listener.modified(file.getParent());
                }
            }
        }
    }
    
    public void start() {
        
        if (fileMonitor == null) {
            fileMonitor = new RepositoryFileMonitor(this);
        }
        
        fileMonitor.setRecursive(false);
        
        // Files are registered before fileMonitor.start, so watching begins with every live
        // listener's files in place.
        for (WeakReference<RepositoryListener> ref : listeners) {
            
            if (ref.get() == null) continue;
            
            Set<FileObject> files = ref.get().getFiles();
            
            for (FileObject file : files) {
                
                addFile(file);
            }
        }
        
        fileMonitor.start();
    }
    
    /**
     * After unregistering each live listener's files, countMap is cleared so a later start counts
     * from zero.
     */
    public void stop() {
        
        if (fileMonitor != null) {
            
            for (WeakReference<RepositoryListener> ref : listeners) {
                
                if (ref.get() == null) continue;
                
                Set<FileObject> files = ref.get().getFiles();
                
                for (FileObject file : files) {
                    
                    removeFile(file);
                }
            }
            
            fileMonitor.stop();
            countMap.clear();
        }
        
        fileMonitor = null;
    }
    
    /**
     * Example: two listeners reporting the same file give it a count of 2 but only one
     * fileMonitor.addFile call.
     */
    private void addFile(FileObject file) {
        
        if (!countMap.containsKey(file)) {
            countMap.put(file, new Integer(1));
            fileMonitor.addFile(file);
        } else {
            Integer count = countMap.get(file);
            countMap.put(file, new Integer(count.intValue() + 1));
        }
    }
    
    /**
     * Continuing that example, the first removal lowers the count to 1 and the second drops the
     * entry and calls fileMonitor.removeFile; a file with no entry goes straight to
     * fileMonitor.removeFile.
     */
    private void removeFile(FileObject file) {
        
        if (!countMap.containsKey(file)) {
            fileMonitor.removeFile(file);
        } else {
            Integer count = countMap.get(file);
            if (count.intValue() == 1) {
                countMap.remove(file);
                fileMonitor.removeFile(file);
            } else {
                countMap.put(file, new Integer(count.intValue() - 1));
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
        
        // Releases watched files if the monitor is collected without stop having been called.
        stop();
        
        super.finalize();
    }
}
