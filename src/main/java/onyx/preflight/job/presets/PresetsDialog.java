/*
 * Shows a dialog for creating a new preset from a name, a wrapped description and an options panel
 * built for the given source and source page. The constructor builds the view, sets up the accept
 * and cancel buttons, registers the dialog as its own listener and only then shows it. When accept
 * runs, an empty name keeps the dialog open with a message. A name that matches an existing
 * preset, ignoring case, asks for confirmation; if the user agrees, that preset is removed from
 * the container's list before the new one is built. Callers then read okPressed and getPreset.
 */
package onyx.preflight.job.presets;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.preflight.PreflightApp$1;

@LanguageResourceKey("preflight/presets")
public class PresetsDialog extends BasicDialog implements BasicDialog.DialogListener {
    /**
     * Set only at the end of a successful accept; stays false after cancel, help or a rejected
     * name.
     */
    private boolean okPressed = false;
    private PresetContainer parent;
    private JTextField presetEdit;
    private JTextArea descriptionEdit;
    /**
     * Null until accept succeeds, so getPreset returns null when the dialog closed any other way.
     */
    private Preset preset;
    /**
     * The same instance is given to the options panel in createUI and later to the Preset
     * constructor in accept.
     */
    private PresetOptions options;

    private ISource source;
    private ISourcePage sourcePage;

    /**
     * Standard constructor.
     *
     * @param parent   parent container of presets
     * @param source   the job being processed
     * @param sequence source page used by the options panel
     */
    public PresetsDialog(final PresetContainer parent, final ISource source, final ISourcePage sequence) {
        this.parent = parent;

        this.source = source;
        this.sourcePage = sequence;

        this.preset = null;
        this.options = new PresetOptions();

        setTitle(this.getString(PreflightApp$1.A_B_C_D("")));
        this.setView(this.createUI());
        this.setAcceptVisible(true);
        this.setCancelVisible(true);
        // Buttons do not close the dialog on their own, which lets accept reject an empty name and
        // stay open; each listener method here therefore calls dispose itself.
        this.setDisposeOnAction(false);
        this.setDefaultButton(0);
        this.setResizable(true);
        this.setListener(this);
        this.showDialog(true);
    }

    /**
     * Gets the localized string.
     *
     * @param key name of the string
     * @return localized string
     */
    protected String getString(final String key) {
        return ResourceProvider.Factory.getInstance().getString(PresetsDialog.class, key);
    }

    /**
     * Constructs the UI for the presets dialog.
     *
     * @return main dialog panel
     */
    private Component createUI() {
        JPanel dialogPanel = new JPanel();
        dialogPanel.setLayout(new StackedBorderLayout());
        dialogPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        presetEdit = new JTextField(20);
        dialogPanel.add(new JLabel(this.getString(PreflightApp$1.A_B_C_D(""))), PreflightApp$1.A_B_C_D(""));
        dialogPanel.add(presetEdit, PreflightApp$1.A_B_C_D(""));
        dialogPanel.add(Box.createVerticalStrut(5), PreflightApp$1.A_B_C_D(""));

        descriptionEdit = new JTextArea(2, 20);
        // Gives the description area the same font as the name field so both inputs match.
        descriptionEdit.setFont(presetEdit.getFont());

        descriptionEdit.setWrapStyleWord(true);
        descriptionEdit.setLineWrap(true);
        dialogPanel.add(new JLabel(this.getString(PreflightApp$1.A_B_C_D(""))), PreflightApp$1.A_B_C_D(""));
        dialogPanel.add(new JScrollPane(descriptionEdit), PreflightApp$1.A_B_C_D(""));
        dialogPanel.add(Box.createVerticalStrut(10), PreflightApp$1.A_B_C_D(""));

        PresetOptionsPanel optionsPanel = new PresetOptionsPanel(options, source, sourcePage);
        dialogPanel.add(optionsPanel, PreflightApp$1.A_B_C_D(""));
        dialogPanel.add(new JLabel(this.getString(PreflightApp$1.A_B_C_D(""))));
        return dialogPanel;
    }

    public Preset getPreset() {
        return preset;
    }

    /**
     * Checks for successful operation of the presets dialog (i.e. Ok
     * Pressed and not cancelled).
     *
     * @return dialog operation success/failure
     */
    public boolean okPressed() {
        return okPressed;
    }

    /**
     * Creates the preset, replacing an existing one of the same name after
     * confirmation.
     */
    @Override
    public void accept() {
        String presetName = presetEdit.getText();

        if (null == presetName || presetName.isEmpty()) {
            JOptionPane.showMessageDialog(super.dialog, this.getString(PreflightApp$1.A_B_C_D("")));
            return;
        }

        ArrayList<Preset> presets = parent.getPresets();

        Preset dupePreset = null;
        // Only the first case-insensitive match is handled, for example an existing "Draft"
        // against a typed "draft"; choosing anything but OK leaves the list and the dialog
        // unchanged.
        for (Preset examine : presets) {
            if (examine.getName().equalsIgnoreCase(presetName)) {
                if (JOptionPane.showConfirmDialog(super.dialog, this.getString(PreflightApp$1.A_B_C_D("")),
                        PreflightApp$1.A_B_C_D(""), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                    return;
                }

                dupePreset = examine;
                break;
            }
        }

        if (null != dupePreset) {
            // Removal happens before the new preset exists, and the new preset is not added to the
            // list here, so the caller receives it through getPreset.
            presets.remove(dupePreset);
        }

        preset = new Preset(presetName, descriptionEdit.getText(), options);
        dispose();
        okPressed = true;
    }

    /**
     * makes sure that no changes will be made.
     */
    @Override
    public void cancel() {
        dispose();
    }

    @Override
    public void help() {
        // Help closes the dialog like cancel, leaving okPressed false and preset null.
        dispose();
    }
}
