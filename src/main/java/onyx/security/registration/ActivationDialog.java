/*
 * Collects the user's registration details for license activation, stores them as XML in a
 * settings directory whose path starts from a system property, then loads the HASP SRM provider
 * and reports the outcome in a success or failure dialog. The constructor builds the view and then
 * loads any saved details through getUserInfo. From the failure dialog the user can retry, which
 * runs accept again on this same dialog, or cancel into OfflineActivation, which asks for a
 * directory and then shows an offline notice. The status field links accept to the progress
 * callback that picks the result dialog.
 */
package onyx.security.registration;

import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import onyx.framework.controls.TextLabel;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.IndeterminateProgressDisplay;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.dialogs.OnyxFileChooser;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.StringUtils;
import onyx.framework.utils.SystemUtils;
import onyx.security.features.SoftwareKeyFeatures;
import onyx.security.provider.haspsrm.HaspSrmProvider;

public class ActivationDialog extends UserInfoDialog
{
    /**
     * Result code read by the progress display's done callback; accept sets it to -1 on each
     * attempt, and only 0 leads to the success dialog.
     */
    private long status;

	/**
	 * The panel is created and set as the view before getUserInfo runs, because getUserInfo passes
	 * the saved data to uiPanel.loadData and would throw on a null panel.
	 */
	public ActivationDialog(final Component parent)
    {
        super(parent);
		setTitle(UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")));
        String message = UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D(""));
        uiPanel = new UserInfoDialogUI(this, message, false);
        setView(uiPanel);
        pack();
        getUserInfo();
	}

    /**
     * Joins a system property value with three path segments from SoftwareKeyFeatures and creates
     * any missing directories with mkdirs before returning the File.
     */
    public static File getSettingsDir()
    {
        File settingsDirectory = new File(System.getProperty(SoftwareKeyFeatures.A_B_C_D("")) + File.separator + SoftwareKeyFeatures.A_B_C_D("") + File.separator + SoftwareKeyFeatures.A_B_C_D("") + File.separator + SoftwareKeyFeatures.A_B_C_D(""));
        if(!settingsDirectory.exists()) settingsDirectory.mkdirs();
        return settingsDirectory;
    }

    /**
     * Resolves a file named by SoftwareKeyFeatures inside the settings directory, so calling it
     * also creates that directory if it is absent.
     */
    public static File getSettingsIni()
    {
        return new File(getSettingsDir(), SoftwareKeyFeatures.A_B_C_D(""));
    }

    /**
     * Reads the saved details from an XML file in the settings directory into userInfo, then
     * copies them into the panel for editing.
     */
    @Override
    public void getUserInfo()
    {
        userInfo.fromXML(new File(getSettingsDir(), SoftwareKeyFeatures.A_B_C_D("")));
        uiPanel.loadData(userInfo);
    }

    /**
     * Validates the input first, and on failure shows a warning and returns with nothing saved.
     * Otherwise it copies the panel data into userInfo, writes the XML, closes this dialog and
     * then tries to load the provider.
     */
    public void accept()
    {
        if (!verifyInfo())
        {
            MessageDialog warning = new MessageDialog(StringUtils.parseLineBreaks(UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D(""))), SoftwareKeyFeatures.A_B_C_D(""), JOptionPane.WARNING_MESSAGE);
            warning.showDialog(true);
            return;
        }

        uiPanel.updateData(userInfo);
        // Reset on every attempt, so a retry from UploadFailedDialog starts again from -1.
        status = -1L;

        File userInfoFile = new File(getSettingsDir(), SoftwareKeyFeatures.A_B_C_D(""));
        userInfo.toXML(userInfoFile);

        // The dialog is disposed before the provider work starts, so the later dialogs are
        // parented to parent rather than to this window.
        dispose();
        
        // The progress display and result dialogs appear only when the provider loads; if it does
        // not, an error message is the only outcome.
        if (HaspSrmProvider.load())
        {
            HaspSrmProvider.getInstance();

            // Anonymous background task: doInBackground returns true and does nothing else, and
            // done chooses the success or failure dialog from status.
            new IndeterminateProgressDisplay(parent, UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")))
            {
                @Override
                protected Boolean doInBackground() throws Exception
                {
                    return true;
                }

                @Override
                protected void done()
                {
                    super.done();

                    if (ActivationDialog.this.status == 0)
                    {
                        new UploadSuccessDialog(ActivationDialog.this.parent).showDialog(true);
                    }
                    else
                    {
                        // The numeric status is appended to the logged text, so the failure code
                        // is recorded.
                        ErrorLog.getInstance().logError(SoftwareKeyFeatures.A_B_C_D("") + ActivationDialog.this.status);
                        new UploadFailedDialog(ActivationDialog.this.parent).showDialog(true);
                    }
                }
            };

            HaspSrmProvider.unload();
        }
        else
        {
            new MessageDialog(UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), null, JOptionPane.ERROR_MESSAGE, true, true).showDialog(true);
        }
	}

    /**
     * OfflineActivation
     */
    public static class OfflineActivation
    {
        /**
         * All the work happens in the constructor. It opens a save chooser at the desktop path,
         * limited to directories, and shows ActivateOfflineDialog only if the user confirms. The
         * chosen directory is not read here.
         */
        OfflineActivation(Component parent)
        {
            OnyxFileChooser saveDialog = new OnyxFileChooser(parent, SystemUtils.getDesktopPath());
            saveDialog.setFilter(new FileFilter()
            {
                @Override
                public boolean accept(File f)
                {
                    return f.isDirectory();
                }

                @Override
                public String getDescription()
                {
                    return UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D(""));
                }
            });

            // Disabling the accept-all filter leaves the directory filter above as the only choice
            // offered.
            saveDialog.setAcceptAllFileFilterUsed(false);
            saveDialog.setFileSelectionMode(1);
            saveDialog.setTitle(UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")));

            if (saveDialog.showSaveDialog())
            {
                new ActivateOfflineDialog(parent).showDialog(true);
            }
        }

        /**
         * Modal notice with only the accept button visible and no listener of its own.
         */
        private static class ActivateOfflineDialog extends BasicDialog
        {
            public ActivateOfflineDialog(Component parent)
            {
                super(parent, true);
                setTitle(UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")));

                JPanel panel;
                panel = new TransPanel();
                panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                panel.add(new TextLabel(UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), 20, 40));
                setAcceptVisible(true);
                setDefaultButton(0);
                setView(panel);
            }
        }
    }

    /**
     * This class is not static, so it can call back into the enclosing ActivationDialog. Accept
     * runs the whole activation again, and cancel closes this dialog and falls back to
     * OfflineActivation.
     */
    private class UploadFailedDialog extends BasicDialog implements BasicDialog.DialogListener
    {
        UploadFailedDialog(Component parent)
        {
            super(parent, true);
            setTitle(UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")));

            setAcceptVisible(true);
            setAcceptText(UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")));
            setDefaultButton(0);

            setCancelVisible(true);

            JPanel panel = new TransPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            panel.add(new TextLabel(UserInfoDialog.getString(SoftwareKeyFeatures.A_B_C_D("")), 8, 40));

            setView(panel);
            setListener(this);
        }

        public void cancel()
        {
            dispose();
            // Constructing OfflineActivation is enough to show the directory chooser.
            new OfflineActivation(parent);
        }

        public void accept()
        {
            // Runs the outer accept again, which revalidates the input, rewrites the XML and
            // reloads the provider.
            ActivationDialog.this.accept();
        }

        public void help()
        {
        }
    }

    /**
     * Static because it needs nothing from the enclosing dialog; its texts come from
     * RegistrationApp rather than UserInfoDialog.
     */
    private static class UploadSuccessDialog extends BasicDialog
    {
        UploadSuccessDialog(Component parent)
        {
            super(parent, true);
            setTitle(RegistrationApp.getString(SoftwareKeyFeatures.A_B_C_D("")));

            JPanel panel = new TransPanel();
            panel.add(new JLabel(RegistrationApp.getString(SoftwareKeyFeatures.A_B_C_D(""))));
            setView(panel);

            setAcceptVisible(true);
            setDefaultButton(0);
        }
    }
}
