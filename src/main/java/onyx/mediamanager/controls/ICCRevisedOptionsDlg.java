package onyx.mediamanager.controls;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.core.colorprocess.Profile;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.ErrorLog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.utils.ICCRevisedOptions;

/**
 * This class displays a modal dialog for editing the ICC revised options (table size, gamut
 * mapping and improved interpolation) of a profile.
 * 
 */
@LanguageResourceKey("mediamanager/controls")
public class ICCRevisedOptionsDlg extends BasicDialog implements BasicDialog.DialogListener
{
    private Profile profile;
    private JComboBox gamutCombo;
    private JComboBox tableSizeCombo;
    private JCheckBox improveCB;
    private boolean okPressed = false;
    private ICCRevisedOptions options;

    /**
     * Constructor
     * 
     * @param owner the parent frame for the modal dialog
     * @param prof the profile to base the operations on
     * @param origOptions the options to apply to the dialog
     */
    public ICCRevisedOptionsDlg(Component owner, Profile prof, ICCRevisedOptions origOptions)
    {
        super(owner, true);
        profile = prof;
        setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
        setIconsOnButtons(false);

        setAcceptVisible(true);
        enableAcceptButton(true);
        setCancelVisible(true);
        setDefaultButton(0);
        setDisposeOnAction(false);
        setListener(this);
        setResizable(true);

        tableSizeCombo = new JComboBox();
        tableSizeCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
        tableSizeCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));

        gamutCombo = new JComboBox();
        gamutCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
        gamutCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
        gamutCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
        gamutCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));

        improveCB = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));

        // Dialog for the revised options box
        JPanel viewPanel = new JPanel();
        viewPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        viewPanel.setLayout(new StackedBorderLayout(5, 5));
        setView(viewPanel);

        JPanel panel = new JPanel();
        panel.setLayout(new StackedBorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(getString(MainMenuButtonInfo.A_B_C_D(""))),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        panel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))),
                MainMenuButtonInfo.A_B_C_D(""));
        panel.add(tableSizeCombo, MainMenuButtonInfo.A_B_C_D(""));
        panel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
        panel.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))),
                MainMenuButtonInfo.A_B_C_D(""));
        panel.add(gamutCombo, MainMenuButtonInfo.A_B_C_D(""));
        panel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
        panel.add(improveCB, MainMenuButtonInfo.A_B_C_D(""));
        viewPanel.add(panel, MainMenuButtonInfo.A_B_C_D(""));

        setOptions(origOptions);
    }

    /**
     * @param origOptions the options to initialize
     */
    private void setOptions(ICCRevisedOptions origOptions)
    {
        options = origOptions;

        // Table size combo box
        setCombo(tableSizeCombo, options.tableSize, MainMenuButtonInfo.A_B_C_D(""));
        gamutCombo.setSelectedIndex(options.gamutMapping);
        improveCB.setSelected(options.improvedInterpolation);
        options.saveToProfile(profile);
    }

    /**
     * Sets the proper index for the combo boxes in advanced data
     * 
     * @param combo the combo box to initialize
     * @param index the index position
     * @param comment the description
     */
    private void setCombo(JComboBox combo, int index, String comment)
    {
        if ((index >= 0) && (index < combo.getItemCount()))
        {
            combo.setSelectedIndex(index);
        } else
        {
            ErrorLog.getInstance().logWarning(MainMenuButtonInfo.A_B_C_D("") + comment);
            combo.setSelectedIndex(0);
        }
    }

    /**
     * Accessor for the ICC Revised options
     * 
     * @return the options
     */
    public ICCRevisedOptions getOptions()
    {
        return options;
    }

    /**
     * Was OK pressed in the dialog?
     * 
     * @return <code>true</code> if OK pressed
     */
    public boolean okPressed()
    {
        return okPressed;
    }

    /**
     * @see BasicDialog.DialogListener#accept()
     */
    public void accept()
    {
        // Update all controls in the options
        options.tableSize = tableSizeCombo.getSelectedIndex();
        options.gamutMapping = gamutCombo.getSelectedIndex();
        options.improvedInterpolation = improveCB.isSelected();

        // Store the values to the profile data as well
        options.saveToProfile(profile);
        okPressed = true;
        dispose();
    }

    /**
     * @see BasicDialog.DialogListener#cancel()
     */
    public void cancel()
    {
        dispose();
    }

    /**
     * @see BasicDialog.DialogListener#help()
     */
    public void help()
    {}

    /**
     * This returns the resources string
     * 
     * @param key the resource name to get
     * @return the matching resources string
     */
    public static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(ICCRevisedOptionsDlg.class, key);
    }
}
