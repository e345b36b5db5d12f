package onyx.mediamanager.controls;

import javax.swing.JFileChooser;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.mediamanager.MainMenuButtonInfo;

/**
 * The file chooser for importing measured readings of a swatch instead of measuring it with
 * a device. It starts in the import folder of the application and shows all files.
 */
@LanguageResourceKey("mediamanager/controls")
public class ImportReadingsDialog extends JFileChooser
{
    private static final long serialVersionUID = 1L;

    /**
     * @param selectedFormat index of the format the caller reads
     */
    public ImportReadingsDialog(int selectedFormat)
    {
        // Starts in the folder stored under the application's import/export property.
        super(OnyxApp.getProperty(OnyxApp.IMPORT_EXPORT_DIR));
        setDialogTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
        // Only one file at a time can be picked, so the caller always gets a single file and never
        // a folder.
        setFileSelectionMode(FILES_ONLY);
        setMultiSelectionEnabled(false);
    }

    /**
     * Texts are looked up in the resources bound to this class.
     */
    private static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(ImportReadingsDialog.class, key);
    }
}
