/*
 * A JFileChooser preset with an XML file filter and multi-selection. The static lastPath is shared
 * by every instance: it is read from an application property when the class loads and used as the
 * no-arg constructor's start folder. After each approved open or save it becomes the selected
 * file's parent folder, and it is written back to the property unless the chooser runs in test
 * mode, as in main.
 */
package onyx.framework.controls.dialogs;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;

import unnamed.Listener;

@LanguageResourceKey("framework/controls/dialogs")
public class XMLFileChooser extends JFileChooser
{
    /**
     * Static, so a folder approved in one chooser becomes the start folder for every later no-arg
     * chooser.
     */
    protected static String lastPath = OnyxApp.getProperty(Listener.A_B_C_D(""));
    private FileFilter xmlFilter;
    private boolean doTest = false;

    /**
     * Test mode starts in the default folder and updates lastPath without writing it to the
     * application property.
     */
    private XMLFileChooser(boolean test)
    {
        super();
        this.doTest = test;
        setup();
    }
    public XMLFileChooser()
    {
        super(lastPath);
        setup();
    }
    
    public XMLFileChooser(String currentDirectoryPath)
    {
        super(currentDirectoryPath);
        setup();
    }

    public XMLFileChooser(File currentDirectory)
    {
        super(currentDirectory);
        setup();
    }

    public XMLFileChooser(FileSystemView fsv)
    {
        super(fsv);
        setup();
    }

    public XMLFileChooser(File currentDirectory, FileSystemView fsv)
    {
        super(currentDirectory, fsv);
        setup();
    }

    public XMLFileChooser(String currentDirectoryPath, FileSystemView fsv)
    {
        super(currentDirectoryPath, fsv);
        setup();
    }

    public int showOpenDialog(Component parent)
    {
        int result = super.showOpenDialog(parent);
        if(result == XMLFileChooser.APPROVE_OPTION)
        {
            // The parent folder of the selected file becomes the next start folder.
            lastPath = getSelectedFile().getParent();
            if(!doTest)
                OnyxApp.setProperty(Listener.A_B_C_D(""), lastPath);
        }
        return result;
    }

    public int showSaveDialog(Component parent)
    {
        int result = super.showSaveDialog(parent);
        if(result == XMLFileChooser.APPROVE_OPTION)
        {
            lastPath = getSelectedFile().getParent();
            if(!doTest)
                OnyxApp.setProperty(Listener.A_B_C_D(""), lastPath);
        }
        return result;

    }

    private void setup()
    {
        xmlFilter = new FileFilter()
        {
            public boolean accept(File f)
            {
                // Names ending in this first suffix are rejected before the directory check, so
                // even folders with that ending are hidden.
                if(f.getName().toLowerCase().endsWith(Listener.A_B_C_D("")))
                    return false;
                // Folders stay listed so the user can move through them.
                if(f.isDirectory())
                    return true;
                else
                {
                    String name = f.getAbsolutePath();
                    // Other files are listed only if their path, lowercased, ends in this second
                    // suffix.
                    if(name.toLowerCase().endsWith(Listener.A_B_C_D("")))
                    {
                        return true;
                    }
                    else
                        return false;
                }
            }
            public String getDescription()
            {
                return ResourceProvider.Factory.getInstance().getString(XMLFileChooser.class, Listener.A_B_C_D(""));
            }
        };

        addChoosableFileFilter(xmlFilter);
        // addChoosableFileFilter lists the filter in the chooser, and setFileFilter makes it the
        // active one.
        setFileFilter(xmlFilter);
        setMultiSelectionEnabled(true);
    }
    
    public static void main(String[]args)
    {
        // Uses the test constructor so the chosen folder is not saved to the application
        // properties.
        XMLFileChooser f = new XMLFileChooser(true);
        f.showSaveDialog(null);
        f.getSelectedFile().getAbsolutePath();
    }
}
