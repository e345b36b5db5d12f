/*
 * Lets RepositoryMonitor learn which files to watch and call back on their creation, change or
 * deletion.
 */
package onyx.repository;

import java.util.Set;

import org.apache.commons.vfs.FileObject;

public interface RepositoryListener {
    
    Set<FileObject> getFiles();
    
    FileObject getRoot();
    
    void created(FileObject file);
    
    void modified(FileObject file);
    
    void deleted(FileObject file);
}
