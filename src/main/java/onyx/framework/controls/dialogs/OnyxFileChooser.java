/*
 * A file chooser that wraps either an AWT FileDialog or a Swing JFileChooser, chosen once in the
 * constructor: the AWT one when SystemUtils.isMac() is true, otherwise the Swing one. Both are
 * held in one Container field, and every method branches on the heavyweight flag and casts to the
 * matching type. showOpenDialog and showSaveDialog call the private show method, which stores the
 * chosen files only on approval; getSelectedFile and getSelectedFiles read that stored result
 * afterwards. The AWT path returns at most one file, ignores the multi-selection and accept-all
 * options, and enforces the selection mode through a filename filter, so filters must be
 * configured before the dialog is shown.
 */
package onyx.framework.controls.dialogs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.SystemUtils;

import unnamed.Listener;

/**
 * File chooser that uses an AWT or a Swing file dialog depending on the current OS. On Mac OS X the AWT dialog is used,
 * since it renders the native file dialog; elsewhere the Swing dialog is used.
 * 
 * 
 */
@LanguageResourceKey("framework/controls/dialogs")
public class OnyxFileChooser
{
    /**
     * Holds a FileDialog when heavyweight is true and a JFileChooser otherwise; every cast in this
     * class depends on that pairing.
     */
    private Container dialog;
    /**
     * OPEN or SAVE as given at construction; the Swing branch of show reads it to choose which
     * dialog to open.
     */
    private int mode;
    /**
     * Null until the first approved show. A cancelled show leaves the previous value in place.
     */
    private File[] selectedFiles;
    private Component parent;
    /**
     * Set only in the constructor, and true only on Mac.
     */
    private boolean heavyweight;
    /**
     * Only the heavyweight filename filter reads this value; the Swing chooser keeps its own copy.
     */
    private int fileSelectionMode = FILES_ONLY;

    /**
     * These constants equal the JFileChooser values, so they can be passed straight to
     * JFileChooser methods.
     */
    static public final int OPEN = JFileChooser.OPEN_DIALOG;
    static public final int SAVE = JFileChooser.SAVE_DIALOG;

    static public final int FILES_ONLY = JFileChooser.FILES_ONLY;
    static public final int DIRECTORIES_ONLY = JFileChooser.DIRECTORIES_ONLY;
    static public final int FILES_AND_DIRECTORIES = JFileChooser.FILES_AND_DIRECTORIES;

    /**
     * Constructor
     */
    public OnyxFileChooser()
    {
        // A null parent is replaced with the owning frame in the main constructor.
        this((Component) null, (String) null, OPEN);
    }

    /**
     * Constructor
     */
    public OnyxFileChooser(String directory)
    {
        this((Component) OnyxApp.getOwningFrame(), directory, OPEN);
    }

    /**
     * Constructor
     */
    public OnyxFileChooser(Frame frame, String directory)
    {
        this((Component) frame, directory, OPEN);
    }

    /**
     * Constructor
     */
    public OnyxFileChooser(Dialog dialog, String directory)
    {
        this((Component) dialog, directory, OPEN);
    }

    /**
     * Constructor
     */
    public OnyxFileChooser(Component parent, String directory)
    {
        this(parent, directory, OPEN);
    }

    /**
     * Constructor
     */
    public OnyxFileChooser(Frame parent, String directory, int mode)
    {
        this((Component) parent, directory, mode);
    }

    /**
     * Constructor
     */
    public OnyxFileChooser(Dialog parent, String directory, int mode)
    {
        this((Component) parent, directory, mode);
    }

    /**
     * Constructor - Parent may be null when no useful parent exists.
     */
    public OnyxFileChooser(Component parent, String directory, int mode)
    {
        // A caller-supplied null is swapped for the application's owning frame before the dialog
        // is built.
        if (parent == null)
        {
            parent = OnyxApp.getOwningFrame();
        }
        this.parent = parent;
        this.mode = mode;
        if (SystemUtils.isMac())
            heavyweight = true;

        if (heavyweight)
        {
            // If the parent is still null, the branch at 770 creates a FileDialog with no owner.
            if (parent != null)
            {
                // FileDialog only accepts a Dialog or a Frame as owner, so any other component
                // falls back to the owning frame.
                if (parent instanceof Dialog)
                {
                    dialog = new FileDialog((Dialog) parent);
                }
                else if (parent instanceof Frame)
                {
                    dialog = new FileDialog((Frame) parent);
                }
                else
                {
                    dialog = new FileDialog(OnyxApp.getOwningFrame());
                }
            }
            else
            {
                dialog = new FileDialog((Frame) null);
            }
            FileDialog d = (FileDialog) dialog;
            d.setDirectory(directory);
            // Any mode value other than SAVE becomes LOAD.
            d.setMode(mode == SAVE ? FileDialog.SAVE : FileDialog.LOAD);
        }
        else
        {
            // UIManager.put changes global look-and-feel defaults, so these localized strings
            // apply to every later Swing component, not only this chooser. They are set before the
            // JFileChooser is created so that its UI reads them.
            UIManager.put(Listener.A_B_C_D(""), getDialogString(Listener.A_B_C_D("")));
            UIManager.put(Listener.A_B_C_D(""), getDialogString(Listener.A_B_C_D("")));
            UIManager.put(Listener.A_B_C_D(""), getDialogString(Listener.A_B_C_D("")));
            UIManager.put(Listener.A_B_C_D(""), getDialogString(Listener.A_B_C_D("")));
            UIManager.put(Listener.A_B_C_D(""), getDialogString(Listener.A_B_C_D("")));
            UIManager.put(Listener.A_B_C_D(""), getDialogString(Listener.A_B_C_D("")));
            UIManager.put(Listener.A_B_C_D(""), getDialogString(Listener.A_B_C_D("")));
            UIManager.put(Listener.A_B_C_D(""), getDialogString(Listener.A_B_C_D("")));
            UIManager.put(Listener.A_B_C_D(""), getDialogString(Listener.A_B_C_D("")));
            dialog = new JFileChooser(directory);
        }
    }

    /**
     * Looks the key up in the resource bundle registered for this class.
     */
    private String getDialogString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(OnyxFileChooser.class, key);
    }

    /**
     * Method setTitle
     * 
     * 
     * @param title
     */
    public void setTitle(String title)
    {
        if (heavyweight)
        {
            ((FileDialog) dialog).setTitle(title);
        }
        else
        {
            ((JFileChooser) dialog).setDialogTitle(title);
        }
    }

    /**
     * Method show
     * 
     * 
     * @return success
     */
    private boolean show()
    {
        boolean success = false;

        // For the AWT dialog, setVisible blocks until the modal dialog closes, after which getFile
        // holds the result.
        if (heavyweight)
        {
            FileDialog d = (FileDialog) dialog;
            d.setVisible(true);
            // no file is returned when the dialog was cancelled
            if (d.getFile() != null)
            {
                // The result is the dialog's directory string followed directly by the file name.
                String file = d.getDirectory() + d.getFile();
                success = true;
                selectedFiles = new File[1];
                selectedFiles[0] = new File(file);
            }
        }
        else
        {
            JFileChooser d = (JFileChooser) dialog;
            int option;
            // The Swing branch chooses save or open from the mode given at construction, parented
            // to the stored component.
            if (mode == SAVE)
                option = d.showSaveDialog(parent);
            else
                option = d.showOpenDialog(parent);

            if (option == JFileChooser.APPROVE_OPTION)
            {
                success = true;
                // With multi-selection on, every chosen file is kept; otherwise the single
                // selection is wrapped in a one-element array.
                if (d.isMultiSelectionEnabled())
                {
                    selectedFiles = d.getSelectedFiles();
                }
                else
                {
                    selectedFiles = new File[1];
                    selectedFiles[0] = d.getSelectedFile();
                }
            }
        }

        return success;
    }

    /**
     * setSelectedFile
     * 
     * @param file
     */
    public void setSelectedFile(File file)
    {
        // FileDialog takes a path string, so the file is converted to its absolute path; a null
        // file is passed through as null.
        if (heavyweight)
        {
            ((FileDialog) dialog).setFile(file == null ? null : file.getAbsolutePath());
        }
        else
        {
            ((JFileChooser) dialog).setSelectedFile(file);
        }
    }

    /**
     * getSelectedFile
     * 
     * @return selected file
     */
    public File getSelectedFile()
    {
        // Returns the first stored file, or null before any approved show or when the stored array
        // is empty.
        if (selectedFiles != null && selectedFiles.length > 0)
            return selectedFiles[0];

        return null;
    }

    /**
     * getSelectedFiles
     * 
     * @return Array of selected files
     */
    public File[] getSelectedFiles()
    {
        // Returns the stored array itself, which is null until an approved show.
        return selectedFiles;
    }

    /**
     * setFilter
     * 
     * @param filter
     */
    public void setFilter(final javax.swing.filechooser.FileFilter filter)
    {
        // FileDialog uses a FilenameFilter, so the Swing filter is adapted by rebuilding a File
        // from the directory and the name.
        if (heavyweight)
        {
            ((FileDialog) dialog).setFilenameFilter(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    return filter.accept(new File(dir, name));
                }
            });
        }
        else
        {
            ((JFileChooser) dialog).setFileFilter(filter);
        }
    }

    /**
     * addFilter
     * 
     * @param filter
     */
    public void addFilter(final FileFilter filter)
    {
        // FileDialog holds a single filename filter, so the heavyweight branch replaces any filter
        // set earlier, including the selection-mode wrapper.
        if (heavyweight)
        {
            ((FileDialog) dialog).setFilenameFilter(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    return filter.accept(new File(dir, name));
                }
            });
        }
        else
        {
            ((JFileChooser) dialog).addChoosableFileFilter(filter);
        }
    }

    /**
     * setMultiSelectionEnabled
     * 
     * @param enable
     */
    public void setMultiSelectionEnabled(boolean enable)
    {
        // This has no effect on the AWT dialog, which still yields at most one file.
        if (!heavyweight)
        {
            ((JFileChooser) dialog).setMultiSelectionEnabled(enable);
        }
    }

    /**
     * setAcceptAllFileFilterUsed
     * 
     * @param use
     */
    public void setAcceptAllFileFilterUsed(boolean use)
    {
        // This has no effect on the AWT dialog, which has no accept-all filter.
        if (!heavyweight)
        {
            ((JFileChooser) dialog).setAcceptAllFileFilterUsed(use);
        }
    }

    /**
     * setFileSelectionMode
     * 
     * @param mode
     */
    public void setFileSelectionMode(int mode)
    {
        // Stored for validForSelectionMode, which only the heavyweight wrapper calls.
        fileSelectionMode = mode;

        if (heavyweight)
        {
            FileDialog d = (FileDialog) dialog;
            // The wrapper captures the filter present at this moment, so call setFilter or
            // addFilter first; a later call replaces this wrapper and drops the mode check.
            final FilenameFilter oldFilter = d.getFilenameFilter();
            d.setFilenameFilter(new FilenameFilter()
            {
                public boolean accept(File dir, String name)
                {
                    // A name passes only if the previous filter, when there is one, accepts it and
                    // it also matches the selection mode.
                    boolean ok = oldFilter == null || oldFilter.accept(dir, name);
                    if (ok)
                        ok = validForSelectionMode(new File(dir, name));
                    return ok;
                }
            });
        }
        else
        {
            ((JFileChooser) dialog).setFileSelectionMode(mode);
        }
    }

    /**
     * Method validForSelectionMode
     * 
     * 
     * @param file
     * 
     * @return ok
     */
    private boolean validForSelectionMode(File file)
    {
        // For Swing this always returns true, because JFileChooser applies the selection mode
        // itself. For example, with DIRECTORIES_ONLY on the AWT path, a regular file gives false.
        boolean ok = true;
        if (heavyweight)
        {
            switch (fileSelectionMode)
            {
                case FILES_ONLY:
                    if (file.isDirectory())
                        ok = false;
                    break;
                case DIRECTORIES_ONLY:
                    if (!file.isDirectory())
                        ok = false;
                    break;
                case FILES_AND_DIRECTORIES:
                    ok = true;
            }
        }
        return ok;
    }

    /**
     * setMinimumSize
     * 
     * @param width
     * @param height
     */
    public void setMinimumSize(int width, int height)
    {
        // Applies to whichever container is in use, since both types inherit setMinimumSize.
        dialog.setMinimumSize(new Dimension(width, height));
    }

    /**
     * showOpenDialog
     * 
     * @return success
     */
    public boolean showOpenDialog()
    {
        // The AWT dialog's mode is switched here, while the Swing path still uses the mode given
        // at construction.
        if (heavyweight)
        {
            ((FileDialog) dialog).setMode(FileDialog.LOAD);
        }
        return show();
    }

    /**
     * showSaveDialog
     * 
     * @return success
     */
    public boolean showSaveDialog()
    {
        // Switches the AWT dialog to save mode before showing it.
        if (heavyweight)
        {
            ((FileDialog) dialog).setMode(FileDialog.SAVE);
        }
        return show();
    }
}
