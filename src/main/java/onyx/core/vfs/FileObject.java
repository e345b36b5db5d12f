package onyx.core.vfs;

import java.util.Collection;

/**
 * A file.
 * 
 * Represents a file within a {@link FileSystem}.  You can query or change the
 * state of the file.  The file system is lazily initialized - it is
 * initialized when you invoke one of these methods.
 *
 * The file is not required to exist.  You can create, remove and list the
 * children for a file that does not exist.  You can also know exactly what
 * state a file is in - that is, does not exist, is a regular file, or is a
 * folder.
 */
public interface FileObject {
    /**
     * Returns parent of this file
     */
    FileObject getParent();

    /**
     * Creates this file
     */
    boolean createFile();

    /**
     * Creates this folder
     */
    boolean createFolder();
    /**
     * Checks for existence of this file.
     */
    boolean exists();
    /**
     * Returns the type of this file.
     */ 
    FileType getType();
    /**
     * Returns the name of this file.
     */
    String getName();
    /**
     * Returns the full path of this file.
     */
    String getFullPath();
    /**
     * Full URI of this file
     */
    String getURI();
    /**
     * Size of the file
     */
    long getSize();
    /**
     * Deletes this file.
     */ 
    void remove();
    /**
     *  List of children of this file. 
     */ 
    Collection<FileObject> getChildren();
    /** 
     * Finds a file by it's relative path
     */ 
    FileObject getChild(String relPath);
    /**
     * The relative path is the relative path of the file
     * away from the root. So if we were looking
     * for /usr it would be NameScope.CHILD. If we
     * were looking for onyx://host.example:6800/cal/internal.onx/(guid:myinitclass) we could
     * look to host.example as NameScope.FILESYSTEM, as usr as a child of host.example
     * as NameScope.CHILD, etc...
     */ 
    FileObject resolveFile(String relativePath, NameScope scope);
    /** 
     * Find files using selector. (On the fly children)
     * 
     */ 
    Collection<FileObject> findFiles(String selector);
    /**
     * Copy source to current file.  If this destFile
     * exists as a different object it will be overwritten
     */ 
    void copyFrom(FileObject srcFile);
    /**
     * Moves current file to destination if, if it is the same file system
     */ 
    void moveTo(FileObject destFile);
    /**
     * Returns the content (InputStream) of the FileObject
     * but consults the appropriate FilePolicy, and may end
     * up making a cached copy.
     */ 
    FileContent getContent();
    /**
     * Used to determine method to retrieve remote content.
     */ 
    String getProtocol();
    /**
     * Closes file content and handles and possibly any persistent storage*/
     
    void close();
    /**
     * Returns file system of this object
     */
    FileObject openFileSystem();
}
