/*
 * Lets the user pick one of the cutter's cut job settings and a rotation, and records whether the
 * dialog was accepted. The constructor reads the job settings once, sets the defaults (the first
 * setting and zero rotation), registers the accept and cancel handling, and builds the view. Two
 * combo box listeners write the user's choices into the selection fields, and the dialog listener
 * sets the accept flag before disposing. Callers read the getters after the dialog closes; a
 * cancel does not reset the selections, so they keep their last values.
 */
package onyx.core.cutservice;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.Border;

import onyx.core.admin.AboutTab;
import onyx.core.cutter.ICutter;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.framework.controls.comboboxes.WideComboBox;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;

/**
 * A dialog for managing Cut Job Loading.
 */
@LanguageResourceKey("core/cutpath")
public class CutLoadDialog extends BasicDialog
{
    private final ICutter cutter;
    private final Collection<ICutterSetting> jobSettings;
    /**
     * Starts as the first setting the iterator returns, or null when the cutter reports no
     * settings. After that, only a non-null lookup in the job combo listener replaces it.
     */
    private ICutterSetting selectedJobSetting;
    private ICutterDriver.Rotate selectedRotation;
    /**
     * Starts false. The dialog listener sets it to true on accept and back to false on cancel.
     */
    private AtomicBoolean acceptPressed;

    /**
     * Create a cut load dialog.
     *
     * @param cutter
     *            The cutter to get the cut job settings from.
     */
    public CutLoadDialog(ICutter cutter)
    {
        super(OnyxApp.getOwningFrame(), true);
        this.cutter = cutter;
        // The job combo box is filled from this collection once, in createUI, so later changes to
        // the cutter's settings are not shown.
        this.jobSettings = cutter.getCutJobSettings();
        this.acceptPressed = new AtomicBoolean(false);
        if (jobSettings == null || jobSettings.isEmpty())
        {
            this.selectedJobSetting = null;
        }
        else
        {
            // For an ordered collection this is also the first name added to the job combo box, so
            // the starting selection matches the entry that is displayed.
            this.selectedJobSetting = jobSettings.iterator().next();
        }
        this.selectedRotation = ICutterDriver.Rotate.ROTATE_0;
        
        // Accept and cancel both record the outcome before hiding and disposing the dialog, so
        // wasAcceptPressed reports the last of these two buttons that was used.
        setListener(new DialogListener()
        {
            public void accept()
            {
                acceptPressed.set(true);
                showDialog(false);
                dispose();
            }

            public void cancel()
            {
                acceptPressed.set(false);
                showDialog(false);
                dispose();
            }

            // Left empty because the help button is hidden below.
            public void help()
            {
            }
        });

        // populate the main view
        setView(createUI());

        // configure the default buttons
        setTitle(getString(AboutTab.A_B_C_D("")));
        setAcceptVisible(true);
        setCancelVisible(true);
        setHelpVisible(false);
    }

    /**
     * Fetches the cut job setting that was selected in the dialog.
     *
     * @return The cut job setting that was selected in the dialog.
     */
    public ICutterSetting getSelectedJobSetting()
    {
        // Returns null when the cutter had no job settings and no setting could be looked up from
        // the combo box.
        return selectedJobSetting;
    }

    /**
     * Fetches the rotation that was selected in the dialog.
     *
     * @return The rotation that was selected in the dialog.
     */
    public ICutterDriver.Rotate getSelectedRotation()
    {
        return selectedRotation;
    }

    /**
     * Checks if the accept button was pushed in the dialog.
     *
     * @return True if the accept button was pressed.
     */
    public boolean wasAcceptPressed()
    {
        return acceptPressed.get();
    }
    
    /**
     * Create the UI of the cut load dialog.
     *
     * @return The UI of the cut load dialog.
     */
    private JPanel createUI()
    {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        new WideComboBox();
        final JComboBox jobSettingCombo = new WideComboBox();
        // A null settings collection leaves the combo box empty, and the selected setting stays
        // null.
        if (jobSettings != null)
        {
            for (ICutterSetting setting : jobSettings)
            {
                jobSettingCombo.addItem(setting.getName());
            }
        }
        // The initial item is selected before the listener is added, so this selection does not
        // trigger a lookup on the cutter.
        if (selectedJobSetting != null)
        {
            jobSettingCombo.setSelectedItem(selectedJobSetting.getName());
        }
        jobSettingCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // The items are setting names, so the setting is looked up by name on the cutter.
                // A null result keeps the previous selection, and if two settings share a name,
                // the cutter's lookup decides which one is used.
                String settingName = (String)jobSettingCombo.getSelectedItem();
                ICutterSetting setting = cutter.getCutJobSetting(settingName);
                if (setting != null)
                {
                    selectedJobSetting = setting;
                }
            }
        });

        final JComboBox rotationCombo = new WideComboBox();
        for (ICutterDriver.Rotate rotation : ICutterDriver.Rotate.values())
        {
            // Each entry wraps an enum constant, so the combo box shows the localized label from
            // toString while the listener can still read the constant back.
            rotationCombo.addItem(new RotationComboEntry(rotation));
        }
        rotationCombo.setSelectedItem(selectedRotation);
        rotationCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                RotationComboEntry comboEntry = (RotationComboEntry)rotationCombo.getSelectedItem();
                ICutterDriver.Rotate rotation = comboEntry.rotate;
                if (rotation != null)
                {
                    selectedRotation = rotation;
                }
            }
        });

        JPanel settingsPanel = new JPanel();
        settingsPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        Border padding = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        settingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString(AboutTab.A_B_C_D(""))), padding));
        settingsPanel.setLayout(new SpringLayout());

        settingsPanel.add(new JLabel(getString(AboutTab.A_B_C_D(""))));
        settingsPanel.add(jobSettingCombo);
        settingsPanel.add(new JLabel(getString(AboutTab.A_B_C_D(""))));
        settingsPanel.add(rotationCombo);

        // Lays out the four components as 2 rows by 2 columns, with a label followed by its combo
        // box in each row, 8 pixels of horizontal padding and 10 pixels of vertical padding
        // between cells.
        SpringUtilities.makeCompactGrid(settingsPanel, 2, 2, 0, 0, 8, 10);

        // Glue here and at the end centers the settings panel and the info label vertically when
        // the dialog is taller than its content.
        panel.add(Box.createVerticalGlue());
        panel.add(settingsPanel);
        panel.add(Box.createVerticalStrut(10));
        JLabel infoLabel = new JLabel(getString(AboutTab.A_B_C_D("")));
        infoLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        panel.add(infoLabel);
        panel.add(Box.createVerticalGlue());

        return panel;
    }
    
    /** Fetches a localized version of the specified string. */
    private static String getString(String key)
    {
        // Resolves the key against the resources registered for CutLoadDialog. The nested entry
        // class also uses this static method for its labels.
        return ResourceProvider.Factory.getInstance().getString(CutLoadDialog.class, key);
    }

    /**
     * Wrapper for rotation combo box entries.
     */
    private static class RotationComboEntry
    {
        public final ICutterDriver.Rotate rotate;

        public RotationComboEntry(ICutterDriver.Rotate rotate)
        {
            this.rotate = rotate;
        }

        @Override
        public String toString()
        {
            // Maps each rotation constant to its own localized label. Any other constant is logged
            // as an error, and a fixed text is returned without going through getString, so no
            // exception is thrown.
            switch (rotate)
            {
            case ROTATE_0:
                return getString(AboutTab.A_B_C_D(""));
            case ROTATE_90:
                return getString(AboutTab.A_B_C_D(""));
            case ROTATE_180:
                return getString(AboutTab.A_B_C_D(""));
            case ROTATE_270:
                return getString(AboutTab.A_B_C_D(""));
            default:
                ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
                return AboutTab.A_B_C_D("");
            }
        }
    }
}
