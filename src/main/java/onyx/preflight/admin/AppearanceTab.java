package onyx.preflight.admin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.admin.AdminDialog;
import onyx.core.admin.AdminTab;
import onyx.core.admin.TabState;
import onyx.framework.controls.comboboxes.ColorSelectionComboBox;
import onyx.framework.controls.comboboxes.LanguageComboBox;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.IntegerEdit;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messages.AdminDialogUpdateMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ColorStrings;
import onyx.framework.utils.ImageUtil;
import onyx.preflight.PreflightApp$1;

/**
 * Appearance tab panel for the Administration Dialog
 */
@LanguageResourceKey("preflight/admin")
public class AppearanceTab extends Object implements AdminTab, ActionListener, ChangeListener, ISubscriber
{
    /** Local instance of the main ui component for the panel */
    private JPanel mainPanel;

    /** Local instance of the AdminDialog */
    private AdminDialog adminDialog;

    /** Measurement unit metric radio */
    private JRadioButton metricRadio;

    /** Measurement unit english radio */
    private JRadioButton englishRadio;

    /** Show maximum resolution checkbox */
    private JCheckBox showMaximumImageCheckBox;

    /** Show ruler on startup checkbox */
    private JCheckBox rulerCheckBox;

    /** Display warning checkbox for removing a single vignette. */
    private JCheckBox removeWarningButton;

    /** Display warning checkbox for removing all vignettes. */
    private JCheckBox removeAllWarningButton;

    /** Display warning checkbox for resetting a vignette. */
    private JCheckBox resetWarningButton;

    /** Display outlines between tiles in the layout preview. */
    private JCheckBox showTileOutlinesCheckBox;

    /** Animating cut path checkbox */
    private JCheckBox animateCutPathsCheckBox;

    /** Use default browser checkbox */
    private JCheckBox useDefaultBrowserCheckBox;

    /** Color selection combo box */
    private ColorSelectionComboBox pathColorCombo;

    /** Number of decimal places spinner */
    private IntegerEdit precisionSpinner;

    /** Language selection combo box */
    private LanguageComboBox languageCombo;

    /** Selection for grid display options */
    private GridOptionsPanel gridOptions;

    /** Startup state - Measurement Unit Metric/English */
    private boolean metric;

    /** Startup max resolution state of show maximum image checkbox setting */
    private boolean showMaximumImage;

    /** Startup state of show ruler on start up flag */
    private boolean rulerEnabled;

    /**
     * Whether or not to display the warning dialog when removing a single vignette.
     * The warning dialog will be displayed when true; it will not be displayed when false.
     */
    private boolean displayRemoveWarning;

    /**
     * Whether or not to display the warning dialog when removing all vignettes.
     * The warning dialog will be displayed when true; it will not be displayed when false.
     */
    private boolean displayRemoveAllWarning;

    /**
     * Whether or not to display the warning dialog when resetting a vignette.
     * The warning dialog will be displayed when true; it will not be displayed when false.
     */
    private boolean displayResetWarning;

    /** Flag for determining whether or not to show the outlines between tiles in the layout preview. */
    private boolean showTileOutlines;

    /** Startup state of the animate cut path flag */
    private boolean animateCutPaths;

    /** Startup state of the use default browser flag */
    private boolean useDefaultBrowser;

    /** Startup state of the default cut path color */
    private Color pathColor;

    /** Number of decimal places for English or Metric unit */
    private int precision;

    /** Language identifier string */
    private String language;

    /**
     * Create an instance of the appearance panel for the administration dialog
     *
     * @param adminDialog the admin dialog that spawned this panel
     */
    public AppearanceTab(AdminDialog adminDialog)
    {
        // Collect the settings
        load();

        // Assign the parent dialog component reference
        this.adminDialog = adminDialog;

        // General settings panel
        JPanel generalPanel = new JPanel(new StackedBorderLayout(15, 0));
        generalPanel.setBorder(BorderFactory.createTitledBorder(getString(PreflightApp$1.A_B_C_D(""))));

        // Language selection combo box
        languageCombo = new LanguageComboBox(language);
        languageCombo.setFocusable(false);
        languageCombo.setMaximumRowCount(6);
        Dimension languageSize = languageCombo.getPreferredSize();
        languageCombo.setSize(languageSize);
        languageCombo.setMaximumSize(languageSize);
        languageCombo.setMinimumSize(languageSize);
        JPanel languagePanel = new JPanel();
        languagePanel.setLayout(new BoxLayout(languagePanel, BoxLayout.X_AXIS));
        languagePanel.add(new JLabel(getString(PreflightApp$1.A_B_C_D(""))));
        languagePanel.add(Box.createHorizontalStrut(15));
        languagePanel.add(languageCombo);

        // Show max resolution checkbox
        showMaximumImageCheckBox = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
        showMaximumImageCheckBox.setFocusable(false);
        showMaximumImageCheckBox.setSelected(showMaximumImage);

        // Use default browser checkbox
        useDefaultBrowserCheckBox = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
        useDefaultBrowserCheckBox.setFocusable(false);
        useDefaultBrowserCheckBox.setSelected(useDefaultBrowser);

        // Metric measurement radio button
        metricRadio = new JRadioButton(getString(PreflightApp$1.A_B_C_D("")));
        metricRadio.addActionListener(this);
        metricRadio.setFocusable(false);
        if (metric)
        {
            metricRadio.setSelected(true);
        }

        // English measurement radio button
        englishRadio = new JRadioButton(getString(PreflightApp$1.A_B_C_D("")));
        englishRadio.addActionListener(this);
        englishRadio.setFocusable(false);
        if (!metric)
        {
            englishRadio.setSelected(true);
        }

        // Define the button group.
        ButtonGroup englishMetricButtons = new ButtonGroup();
        englishMetricButtons.add(metricRadio);
        englishMetricButtons.add(englishRadio);

        // Add the number of decimal places spinner
        precisionSpinner= new IntegerEdit();
        precisionSpinner.setValue(precision);
        precisionSpinner.setMinimum(1);
        precisionSpinner.setMaximum(4);
        precisionSpinner.addChangeListener(this);
        Dimension spinnerSize = precisionSpinner.getPreferredSize();
        spinnerSize.width = 100;
        precisionSpinner.setPreferredSize(spinnerSize);
        precisionSpinner.setSize(spinnerSize);
        precisionSpinner.setMaximumSize(spinnerSize);
        precisionSpinner.setMinimumSize(spinnerSize);
        JPanel precisionSpinnerPanel = new JPanel();
        precisionSpinnerPanel.setLayout(new BoxLayout(precisionSpinnerPanel, BoxLayout.X_AXIS));
        precisionSpinnerPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        precisionSpinnerPanel.add(new JLabel(getString(PreflightApp$1.A_B_C_D(""))));
        precisionSpinnerPanel.add(Box.createHorizontalStrut(5));
        precisionSpinnerPanel.add(precisionSpinner);

        JPanel measureComboPanel = new JPanel(new StackedBorderLayout());
        measureComboPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        measureComboPanel.setBorder(BorderFactory.createTitledBorder(getString(PreflightApp$1.A_B_C_D(""))));
        measureComboPanel.add(metricRadio, PreflightApp$1.A_B_C_D(""));
        measureComboPanel.add(englishRadio, PreflightApp$1.A_B_C_D(""));
        measureComboPanel.add(Box.createVerticalStrut(5), PreflightApp$1.A_B_C_D(""));
        measureComboPanel.add(precisionSpinnerPanel, PreflightApp$1.A_B_C_D(""));
        Dimension measureComboSize = measureComboPanel.getPreferredSize();
        measureComboPanel.setSize(measureComboSize);
        measureComboPanel.setMaximumSize(measureComboSize);
        measureComboPanel.setMinimumSize(measureComboSize);

        // Add all the buttons to the panel
        JPanel buttonPanel = new JPanel(new StackedBorderLayout());
        buttonPanel.add(languagePanel, PreflightApp$1.A_B_C_D(""));
        buttonPanel.add(showMaximumImageCheckBox, PreflightApp$1.A_B_C_D(""));
        buttonPanel.add(useDefaultBrowserCheckBox, PreflightApp$1.A_B_C_D(""));

        // Add general settings content to the panel
        generalPanel.add(buttonPanel, PreflightApp$1.A_B_C_D(""));
        generalPanel.add(measureComboPanel, PreflightApp$1.A_B_C_D(""));

        // Display options panel
        JPanel optionsPanel = new JPanel();
        optionsPanel.setBorder(BorderFactory.createTitledBorder(getString(PreflightApp$1.A_B_C_D(""))));
        optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));

        // Show rulers on startup
        rulerCheckBox = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
        rulerCheckBox.setFocusable(false);
        rulerCheckBox.setSelected(rulerEnabled);

        // Grid settings
        gridOptions = new GridOptionsPanel();
        gridOptions.setMetric(metric);
        gridOptions.setControlPrecision(precision);

        // Show tiling lines checkbox
        showTileOutlinesCheckBox = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
        showTileOutlinesCheckBox.setFocusable(false);
        showTileOutlinesCheckBox.setSelected(showTileOutlines);

        // Animated cut paths checkbox
        animateCutPathsCheckBox = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
        animateCutPathsCheckBox.setFocusable(false);
        animateCutPathsCheckBox.setSelected(animateCutPaths);

        // Add the cut lines color selection combo box
        JPanel pathColorPanel = new JPanel();
        pathColorPanel.setOpaque(false);
        pathColorPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        pathColorPanel.setLayout(new BoxLayout(pathColorPanel, BoxLayout.X_AXIS));

        // Prepare the colors
        Color[] colors = { Color.BLUE, Color.RED, new Color(190,190,190), Color.GREEN, Color.BLACK};
        Vector<Color> comboChoices = new Vector<Color>();
        for (Color c : colors)
        {
            comboChoices.add(c);
        }

        // Set up the combo box
        pathColorCombo = new ColorSelectionComboBox(comboChoices);
        pathColorCombo.setFocusable(false);
        Dimension pathColorSize = pathColorCombo.getPreferredSize();
        pathColorCombo.setMaximumSize(pathColorSize);
        pathColorCombo.setMinimumSize(pathColorSize);
        pathColorCombo.setSelectedItem(pathColor);

        // Add the controls to the panel
        pathColorPanel.add(new JLabel(getString(PreflightApp$1.A_B_C_D(""))));
        pathColorPanel.add(Box.createHorizontalStrut(5));
        pathColorPanel.add(pathColorCombo);

        // Add all the buttons to the panel
        optionsPanel.add(rulerCheckBox);
        optionsPanel.add(gridOptions);
        optionsPanel.add(showTileOutlinesCheckBox);

        // Add the cut path controls only when cutting is supported
        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_CUT))
        {
            optionsPanel.add(animateCutPathsCheckBox);
            optionsPanel.add(pathColorPanel);
        }

        // Warning options panel
        JPanel warningPanel = new JPanel();
        warningPanel.setBorder(BorderFactory.createTitledBorder(getString(PreflightApp$1.A_B_C_D(""))));
        warningPanel.setLayout(new BoxLayout(warningPanel, BoxLayout.Y_AXIS));

        // Checkbox for "Removing single vignette" warning.
        removeWarningButton = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
        removeWarningButton.setFocusable(false);
        removeWarningButton.setSelected(displayRemoveWarning);

        // Checkbox for "Removing all vignette" warning.
        removeAllWarningButton = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
        removeAllWarningButton.setFocusable(false);
        removeAllWarningButton.setSelected(displayRemoveAllWarning);

        // Checkbox for "Resetting single vignette" warning.
        resetWarningButton = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
        resetWarningButton.setFocusable(false);
        resetWarningButton.setSelected(displayResetWarning);

        // Add the warning buttons to the warning panel.
        warningPanel.add(removeWarningButton);
        warningPanel.add(removeAllWarningButton);
        warningPanel.add(resetWarningButton);

        // Assemble the main panel
        mainPanel = new JPanel();
        mainPanel.setLayout(new StackedBorderLayout(5, 5));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        mainPanel.add(generalPanel, PreflightApp$1.A_B_C_D(""));
        mainPanel.add(optionsPanel, PreflightApp$1.A_B_C_D(""));
        mainPanel.add(warningPanel, PreflightApp$1.A_B_C_D(""));

        // Subscribe the update messages
        Messenger.subscribe(this, AdminDialogUpdateMessage.MESSAGE_ADMIN_DIALOG_UPDATE);
    }

    private String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(getClass(), key);
    }

    /**
     * Get the panel name
     *
     * @return the panel name
     */
    public String getName()
    {
        return getString(PreflightApp$1.A_B_C_D(""));
    }

    /**
     * Get the admin panel icon
     *
     * @return the icon for display in a list
     */
    public ImageIcon getImageIcon()
    {
        return ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
    }

    /**
     * Get the user interface component for the panel
     *
     * @return the user interface component for the panel
     */
    public JComponent getUI()
    {
        return mainPanel;
    }

    /**
     * Save any changes made on the editing panels.
     *
     * @return the tab state telling whether changes were made and whether a restart is needed
     */
    public TabState save()
    {
        boolean restart = false, changed = false;

        if (metric != metricRadio.isSelected())
        {
            metric = metricRadio.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(metric));
            changed = true;
        }

        if (!language.equals(languageCombo.getLanguage()))
        {
            language = languageCombo.getLanguage();
            if (!language.equals(PreflightApp$1.A_B_C_D("")))
            {
                OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), language);
            }
            changed = true;
            restart = true;
        }

        if (rulerEnabled != rulerCheckBox.isSelected())
        {
            rulerEnabled = rulerCheckBox.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(rulerEnabled));
            changed = true;
        }

        if (showMaximumImage != showMaximumImageCheckBox.isSelected())
        {
            showMaximumImage = showMaximumImageCheckBox.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(showMaximumImage));
            changed = true;
        }

        // Save the removal warning setting.
        if (displayRemoveWarning != removeWarningButton.isSelected())
        {
            displayRemoveWarning = removeWarningButton.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(displayRemoveWarning));
            changed = true;
        }

        // Save the "Remove all" warning setting.
        if (displayRemoveAllWarning != removeAllWarningButton.isSelected())
        {
            displayRemoveAllWarning = removeAllWarningButton.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(displayRemoveAllWarning));
            changed = true;
        }

        // Save the reset warning setting.
        if (displayResetWarning != resetWarningButton.isSelected())
        {
            displayResetWarning = resetWarningButton.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(displayResetWarning));
            changed = true;
        }

        // Save the tile outline setting.
        if (showTileOutlines != showTileOutlinesCheckBox.isSelected())
        {
            showTileOutlines = showTileOutlinesCheckBox.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(showTileOutlines));
            changed = true;
        }

        // Save the animated cut path setting.
        if (animateCutPaths != animateCutPathsCheckBox.isSelected())
        {
            animateCutPaths = animateCutPathsCheckBox.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(animateCutPaths));
            changed = true;
        }

        // Default cut color
        Color newPathColor = (Color)pathColorCombo.getSelectedItem();
        if (pathColor.getRGB() != newPathColor.getRGB())
        {
            pathColor = newPathColor;
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), ColorStrings.getColorString(pathColor));
            changed = true;
        }

        if (useDefaultBrowser != useDefaultBrowserCheckBox.isSelected())
        {
            useDefaultBrowser = useDefaultBrowserCheckBox.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(useDefaultBrowser));
            changed = true;
        }

        // Grid options
        if (gridOptions.saveOptions())
        {
            changed = true;
        }

        try
        {
            precisionSpinner.commitEdit();
        }
        catch (ParseException e)
        {
            // Keep the last valid spinner value
        }

        if (precision != precisionSpinner.getValue())
        {
            precision = precisionSpinner.getValue();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Integer.toString(precision));
            changed = true;
        }
        OnyxApp.commitProperties();

        return new TabState(changed, restart);
    }

    /**
     * Revert all changes made on the editing panels back to when
     * the panel was created.
     */
    public void revert()
    {
        metricRadio.setSelected(metric);
        englishRadio.setSelected(!metric);
        rulerCheckBox.setSelected(rulerEnabled);
        showMaximumImageCheckBox.setSelected(showMaximumImage);

        removeWarningButton.setSelected(displayRemoveWarning);
        removeAllWarningButton.setSelected(displayRemoveAllWarning);
        resetWarningButton.setSelected(displayResetWarning);

        showTileOutlinesCheckBox.setSelected(showTileOutlines);
        animateCutPathsCheckBox.setSelected(animateCutPaths);
        useDefaultBrowserCheckBox.setSelected(useDefaultBrowser);
        pathColorCombo.setSelectedItem(pathColor);
        precisionSpinner.setValue(precision);

        languageCombo.setLanguage(language);

        gridOptions.reloadSettings();
        gridOptions.setMetric(metric);
        gridOptions.setControlPrecision(precision);
    }

    /**
     * Reload the tab
     */
    public void reload()
    {
        // No need to reload the tab
    }

    /**
     * Set the display units setting panel accordingly.
     */
    public void actionPerformed(ActionEvent e)
    {
        // See if the user hit an alternative button...
        if ((e.getSource().equals(this.metricRadio)) ||
            (e.getSource().equals(this.englishRadio)))
        {
            setDisplayUnits();
        }
    }

    /**
     * Handle state changes to spinners.
     * @param e the change event
     */
    public void stateChanged(ChangeEvent e)
    {
        if (e.getSource() == precisionSpinner)
        {
            if (precisionSpinner.isChanging())
            {
                return;
            }
            setDisplayUnits();
        }
    }

    /**
     * Reload the warning dialog and display settings from the application properties.
     * @param sender the message sender
     * @param message the received message
     */
    public void receiveMessage(Object sender, Message message)
    {
        // Reset the "Removing single vignette" warning dialog setting.
        displayRemoveWarning = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                                                        PreflightApp$1.A_B_C_D("")));
        removeWarningButton.setSelected(displayRemoveWarning);

        // Reset the "Removing all vignette" warning dialog setting.
        displayRemoveAllWarning = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                                                           PreflightApp$1.A_B_C_D("")));
        removeAllWarningButton.setSelected(displayRemoveAllWarning);

        // Reset the "Resetting vignette" warning dialog settings.
        displayResetWarning = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                                                       PreflightApp$1.A_B_C_D("")));
        resetWarningButton.setSelected(displayResetWarning);

        // Reset the ruler display setting.
        rulerEnabled = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                                                PreflightApp$1.A_B_C_D("")));
        rulerCheckBox.setSelected(rulerEnabled);

        // Reset the "Show maximum res image" setting.
        showMaximumImage = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                                                PreflightApp$1.A_B_C_D("")));
        showMaximumImageCheckBox.setSelected(showMaximumImage);

        // Reset the "Use Default Browser" setting.
        useDefaultBrowser = Boolean.parseBoolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                                                     PreflightApp$1.A_B_C_D("")));
        useDefaultBrowserCheckBox.setSelected(useDefaultBrowser);
    }

    /**
     * Collect all existing application settings
     */
    public void load()
    {
        language = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D(""));
        metric = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                 PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(PreflightApp$1.A_B_C_D(""));
        rulerEnabled = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                       PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(PreflightApp$1.A_B_C_D(""));
        showMaximumImage = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                               PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(PreflightApp$1.A_B_C_D(""));
        displayRemoveWarning = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                                   PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(PreflightApp$1.A_B_C_D(""));
        displayRemoveAllWarning = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                                      PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(PreflightApp$1.A_B_C_D(""));
        displayResetWarning = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                                  PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(PreflightApp$1.A_B_C_D(""));
        showTileOutlines = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                               PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(PreflightApp$1.A_B_C_D(""));
        animateCutPaths = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                              PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(PreflightApp$1.A_B_C_D(""));
        useDefaultBrowser = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                                PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(PreflightApp$1.A_B_C_D(""));
        pathColor = ColorStrings.getColor(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                                              ColorStrings.getColorString(Color.BLUE)));
        precision = Integer.parseInt(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""),
                                                         PreflightApp$1.A_B_C_D("")));
    }

    /**
     * Set the controls to use the new units
     */
    private void setDisplayUnits()
    {
        boolean useMetric = metricRadio.isSelected();
        int precision = precisionSpinner.getValue().intValue();
        gridOptions.setMetric(useMetric);
        gridOptions.setControlPrecision(precision);
        adminDialog.updateUnitsAndPrecision(useMetric, precision);
    }

    /**
     * Function ignored by this class.
     * @param useMetric whether metric units are used
     * @param precision the number of decimal places
     */
    public void updateUnitsAndPrecision(boolean useMetric, int precision)
    {
    }
}
