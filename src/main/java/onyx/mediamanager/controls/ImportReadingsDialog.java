package onyx.mediamanager.controls;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;

/**
 * The file chooser for importing measured readings of a swatch instead of measuring it with
 * a device. It offers the reading file formats as filters and starts in the import folder of
 * the application.
 */
@LanguageResourceKey("mediamanager/controls")
public class ImportReadingsDialog extends JFileChooser
{
    private static final long serialVersionUID = 1L;

    /**
     * @param selectedFormat index of the format filter to select first; all files when out of range
     */
    public ImportReadingsDialog(int selectedFormat)
    {
        super(OnyxApp.getProperty(OnyxApp.IMPORT_EXPORT_DIR));
        setDialogTitle(getString("IMPORT_READINGS_TITLE"));
        setFileSelectionMode(FILES_ONLY);
        setMultiSelectionEnabled(false);

        FileFilter[] formats = new FileFilter[] {
            new FileNameExtensionFilter(getString("CGATS_FILES"), "txt", "cgats", "it8"),
            new FileNameExtensionFilter(getString("CXF_FILES"), "cxf"),
        };
        for (FileFilter f : formats)
        {
            addChoosableFileFilter(f);
        }
        if (selectedFormat >= 0 && selectedFormat < formats.length)
        {
            setFileFilter(formats[selectedFormat]);
        }
        else
        {
            setFileFilter(getAcceptAllFileFilter());
        }
    }

    private static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(ImportReadingsDialog.class, key);
    }
}
