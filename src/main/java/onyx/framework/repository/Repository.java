/*
 * Declares a store of settings trees kept in Commons VFS file objects. getSettings yields a
 * NamedNode for a file, saveSettings writes a tree back for a file, backupSettings acts on a
 * file's settings, and getContents and getRoot expose the stored files.
 */
package onyx.framework.repository;

import java.util.Collection;

import onyx.framework.repository.exceptions.InvalidSettingsException;

import org.apache.commons.vfs.FileObject;

public interface Repository {
    public static final String DEFAULT_SETTINGS_FILE = ".Settings.xml";
    public static final String SP_SETTINGS_FILE = ".SPSettings.dat";
    public static final String INVALID_FILE_NAME = ".invalid";
    public static final String BACKUP_EXTENSION = "";
    
    /**
     * The boolean's effect is left to implementations; callers must handle
     * InvalidSettingsException as well as any other Exception.
     */
    public NamedNode getSettings(FileObject object, boolean SP_CHECK) throws InvalidSettingsException, Exception;
    
    public boolean saveSettings(NamedNode parent, FileObject object) throws InvalidSettingsException, Exception;
    
    public void backupSettings(FileObject object) throws InvalidSettingsException, Exception;
    
    public Collection<FileObject> getContents() throws Exception;
    
    public FileObject getRoot();
}
