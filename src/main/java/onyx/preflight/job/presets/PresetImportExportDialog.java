package onyx.preflight.job.presets;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.preflight.PreflightApp$1;

/**
 * Dialog for importing and exporting settings to/from files.
 */
@LanguageResourceKey(value = "preflight/presets")
public class PresetImportExportDialog extends JFileChooser
{
  private static String lastPath = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""));


	/**
	 * The Constructor for a dialog starting at the last used path.
	 */
	public PresetImportExportDialog()
	{
		super(PresetImportExportDialog.lastPath);
	}

  /**
   * The Constructor for a dialog with a user defined set path.
   */
  public PresetImportExportDialog(String path)
  {
    super(path);
  }

  /**
   * The Constructor for a dialog with a user defined file.
   */
  public PresetImportExportDialog(File file)
  {
    super(file);
  }

  @Override
  public int showOpenDialog(Component parent)
  {
    setupDialog(getString(PreflightApp$1.A_B_C_D("")));
    int returnVal = super.showOpenDialog(parent);

    // Save last path
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      lastPath = getSelectedFile().getParent();
      OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), lastPath);
    }

    return returnVal;
  }

  @Override
  public int showSaveDialog(Component parent)
  {
    setupDialog(getString(PreflightApp$1.A_B_C_D("")));
    int returnVal = super.showSaveDialog(parent);

    // Save last path
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      lastPath = getSelectedFile().getParent();
      OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), lastPath);
    }

    return returnVal;
  }

	/**
	 * Setup the File Dialog.
	 * @param dialogTitle - String. The title of the dialog.
	 */
	private void setupDialog(String dialogTitle)
	{
		FileFilter onyx = new FileFilter()
		{
			public boolean accept(File pathname)
			{
				if(pathname.isDirectory()) return true;

        String name = pathname.getName();
        if(name.toLowerCase().endsWith(PreflightApp$1.A_B_C_D(""))) return true;

        return false;
			}

			public String getDescription()
			{
				return PresetImportExportDialog.getString(PreflightApp$1.A_B_C_D(""));
			}

		};// End FileFilter

		setDialogTitle(dialogTitle);
		setFileFilter(onyx);
		setAcceptAllFileFilterUsed(false);
    setMultiSelectionEnabled(false);
	}

  @Override
  public void approveSelection()
  {
    if (getDialogType() == SAVE_DIALOG)
    {
      File selectedFile = getSelectedFile();
      if (!selectedFile.getName().toLowerCase().endsWith(PreflightApp$1.A_B_C_D("")))
      {
        selectedFile = new File(selectedFile.getParentFile(), selectedFile.getName() + PreflightApp$1.A_B_C_D(""));
      }
      if (selectedFile.exists())
      {
        // File exists, ask to overwrite.
        String title = getString(PreflightApp$1.A_B_C_D(""));
        String message = getString(PreflightApp$1.A_B_C_D(""));
        ConfirmDialog dlg = new ConfirmDialog(true, title, message, false);
        dlg.showDialog(this, true);

        // Only execute the approve selection if it's OK.
        boolean ok = dlg.yesPressed();
        if (ok)
        {
          super.approveSelection();
        }
      }
      else
      {
        super.approveSelection();
      }
    }
    else
    {
      super.approveSelection();
    }
  }
  
  public static String getString(String key)
  {
    return ResourceProvider.Factory.getInstance().getString(PresetImportExportDialog.class, key);
  }
}
