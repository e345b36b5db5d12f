/*
 * Swing file chooser for key files that opens in the directory used last and remembers a new one
 * after each approved dialog. showOpenDialog and showSaveDialog first install a single extension
 * filter through setupDialog, then run the dialog and, on approval, store the selected file's
 * parent in the static lastPath and in an application property. For save dialogs, approveSelection
 * adds a suffix when it is missing and asks for confirmation before accepting a file that already
 * exists.
 */
package onyx.keyviewer;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;

/**
 * File chooser for loading and saving keys; remembers the last used directory.
 *
 */
@LanguageResourceKey("keyviewer")
public class KeyFileChooser extends JFileChooser
{
	/**
	 * Static, so all instances share one directory; it is read from the application property once,
	 * when the class loads.
	 */
	private static String lastPath = OnyxApp.getProperty(KeyDate.transform(""));

	public KeyFileChooser()
    {
		super(lastPath);

	}

	public KeyFileChooser(String path)
    {
        super(path);

	}

	public KeyFileChooser(File path)
    {
        super(path);

	}

	public int showOpenDialog(Component parent, final String caption, final String extensions, final String ext)
    {
		setupDialog(caption, extensions,ext);
		int ret = super.showOpenDialog(parent);
		if (ret == APPROVE_OPTION)
        {
			// Updated only on APPROVE_OPTION; a cancelled or failed dialog leaves lastPath and the
			// stored property unchanged.
			lastPath = getSelectedFile().getParent();
            OnyxApp.setProperty(KeyDate.transform(""), lastPath);
        }
		return ret;
	}

	public int showSaveDialog(Component parent, String caption, final String extensions, final String ext)
    {
		setupDialog(caption, extensions, ext);
		int ret = super.showSaveDialog(parent);
		if (ret == APPROVE_OPTION)
        {
			lastPath = getSelectedFile().getParent();
            OnyxApp.setProperty(KeyDate.transform(""), lastPath);
        }
		return ret;
	}

	private void setupDialog(String caption, final String extensions, final String ext)
    {
		FileFilter filter = new FileFilter()
        {
			@Override
			public boolean accept(File f)
            {
				if (f.isDirectory())
					return true;
				// The extensions string is split again on each call to accept. A file passes if
				// its lowercased name ends with any piece, so pieces containing uppercase letters
				// never match.
				String[] allowedExtensions = extensions.split(KeyDate.transform(""));
                if (allowedExtensions == null)
                    return false;
				for (int i=0; i<allowedExtensions.length; i++)
					if (f.getName().toLowerCase().endsWith(allowedExtensions[i]))
						return true;
				return false;

			}

			@Override
			public String getDescription()
            {
				return ext;
			}
		};

		setDialogTitle(caption);
		setFileFilter(filter);
		// With the accept-all filter removed, the key filter is the only one offered.
		setAcceptAllFileFilterUsed(false);
		setMultiSelectionEnabled(false);
	}

	@Override
	public void approveSelection()
    {
		if (getDialogType() == SAVE_DIALOG)
        {
			File f = getSelectedFile();
			String name = f.getName();
			// The suffix test uses the lowercased name, and the existence check below runs on the
			// name with the suffix added.
			if (!name.toLowerCase().endsWith(KeyDate.transform("")))
            {
				f = new File(f.getParentFile(), f.getName() + KeyDate.transform(""));
			}
			if (f.exists())
            {
				ConfirmDialog dg = new ConfirmDialog(true,
                        getString(KeyDate.transform("")),
                        getString(KeyDate.transform("")),
                        false);
				dg.showDialog(this, true);
				// When the user declines, approveSelection is not passed on, so the chooser stays
				// open for another name.
				if (dg.yesPressed())
					super.approveSelection();
			}
            else
				super.approveSelection();
		}
        else
			super.approveSelection();
	}

    /**
     * Get language resource string based on resource-id.
     *
     * @param id   the resource ID.
     * @return     the corresponding string.
     */
    public static String getString(String id)
    {
        return ResourceProvider.Factory.getInstance().getString(KeyFileChooser.class, id);
    }

}
