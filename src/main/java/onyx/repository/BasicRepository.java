package onyx.repository;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import onyx.framework.repository.NamedNode;
import onyx.framework.repository.Repository;
import onyx.framework.repository.exceptions.InvalidSettingsException;
import onyx.framework.utils.FileUtils;
import onyx.printer.AbstractCMSFile$1;
import onyx.repository.strategies.IStrategy;
import onyx.repository.strategies.StAXXMLStrategy;

import org.apache.commons.vfs.AllFileSelector;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.provider.UriParser;

public abstract class BasicRepository implements Repository {
    FileSystemManager manager;
    private FileObject root;

    /**
     * Strategy used to load and save settings
     */
    IStrategy strategy;

    protected final static boolean DEBUG_DELETES;

    static {
        String debugFolder = null;
        if (debugFolder == null || debugFolder.length() == 0) {
            debugFolder = AbstractCMSFile$1.A_B_C_D("");
        }

        DEBUG_DELETES = new File(debugFolder, AbstractCMSFile$1.A_B_C_D("")).exists();
    }

    static Class strategyClass = StAXXMLStrategy.class;

    /**
     * Constructor for the BasicRepository object
     * 
     * @param root  the root folder of this repository
     */
    protected BasicRepository(FileObject root) {
        this.root = root;

        try {
            strategy = (IStrategy) strategyClass.newInstance();
        }
        catch (Exception e) {
            strategy = new StAXXMLStrategy();
        }

    }

    /**
     * Gets the settings attribute of the BasicRepository object
     * 
     * @param file     the settings file
     * @param restore  whether to restore from a backup if loading fails
     * @return         The settings value
     * @exception InvalidSettingsException  if the settings cannot be read
     * @exception Exception                 on other errors
     */
    public NamedNode getSettings(FileObject file, boolean restore)
            throws InvalidSettingsException,
                   Exception {
        NamedNode settings = null;

        if (file.getType() == FileType.IMAGINARY) {
            throw new InvalidSettingsException(file.getURL().getPath());
        }

        settings = strategy.load(file);

        if (settings == null && restore) {
            FileObject parent = file.getParent();

            if (parent != null) {
                FileObject backup = parent.resolveFile(
                        UriParser.encode(file.getName().getBaseName()
                                + AbstractCMSFile$1.A_B_C_D("")));

                if (backup.getType() != FileType.IMAGINARY) {
                    FileUtils.copyFiles(file, backup, new AllFileSelector(), true);
                    settings = strategy.load(file);

                    if (settings != null) { return settings; }

                    throw new InvalidSettingsException(file.getURL().getPath());
                }
            }
        }

        else if (settings == null) {
            throw new InvalidSettingsException(file.getURL().getPath());
        }

        return settings;
    }

    /**
     * Saves the settings after backing up the existing file.
     * 
     * @param namedNode  the settings to save
     * @param file       the target file
     * @return           the result of the save
     * @exception Exception  on errors
     */
    public boolean saveSettings(NamedNode namedNode, FileObject file)
            throws Exception {
        // First create a backup
        backupSettings(file);
        return strategy.save(file, namedNode);
    }

    public void backupSettings(FileObject file) throws InvalidSettingsException, Exception {
        if (file == null) { throw new InvalidSettingsException(AbstractCMSFile$1.A_B_C_D("")); }

        try {
            if (file.getType() == FileType.IMAGINARY) { return; }

            FileObject parent = file.getParent();
            if (parent == null) { return; }

            FileObject backUp = parent.resolveFile(
                    UriParser.encode(file.getName().getBaseName()
                            + AbstractCMSFile$1.A_B_C_D("")));

            // Create the backup file if it doesn't exist.
            backUp.createFile();
            FileUtils.copyFiles(backUp, file, new AllFileSelector(), true);
        }
        catch (FileSystemException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns <CODE>Collection</CODE> of <CODE>FileObject</CODE>
     * 
     * @return                the children of the root
     * @exception Exception  on errors
     */
    public Collection<FileObject> getContents() throws Exception {
        FileObject[] children = root.getChildren();
        LinkedList<FileObject> retval = new LinkedList();

        for (FileObject file : children) {
            retval.add(file);
        }

        return retval;
    }

    /**
     * Returns the root drilling point for this view.
     * 
     * @return   The root value
     */
    public FileObject getRoot() { return root; }
}
