/*
 * Edits the name and description of an existing preset in place, through a dialog prefilled with
 * its current values. The constructor builds the view, enables accept and cancel, registers itself
 * as listener and shows the dialog. On accept an empty name is refused with a message. A different
 * preset whose name matches ignoring case is removed from the container's list after the user
 * confirms. The target is then updated and okPressed becomes true, while cancel closes without
 * touching the preset.
 */
package onyx.preflight.job.presets;

import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.preflight.PreflightApp$1;

/**
 * Dialog that allows editing of the name and description of a preset.
 */
@LanguageResourceKey("preflight/presets")
public class RenameDialog extends BasicDialog implements BasicDialog.DialogListener {

    private boolean okPressed = false;
    private PresetContainer parent;

    private JTextField presetEdit;
    private JTextArea descriptionEdit;

    /**
     * The preset being edited; it is changed directly, and only inside a successful accept.
     */
    private Preset preset;

    /**
     * Constructor sets up attributes.
     *
     * @param target preset
     * @param parent parent preset container
     */
    public RenameDialog(final Preset target, final PresetContainer parent) {
        preset = target;
        this.parent = parent;

        setTitle(this.getString(PreflightApp$1.A_B_C_D("")));
        this.setView(this.createUI());

        this.setAcceptVisible(true);
        this.setCancelVisible(true);
        // The dialog stays open after a button press unless the listener method disposes it, so an
        // empty name in accept leaves the user able to correct it.
        this.setDisposeOnAction(false);
        this.setDefaultButton(0);
        this.setListener(this);
        this.showDialog(true);
    }

    /**
     * Creates the UI with the data included.
     *
     * @return panel for dialog
     */
    private JComponent createUI() {
        JPanel panel = new JPanel();
        panel.setLayout(new StackedBorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        presetEdit = new JTextField(preset.getName(), 20);
        panel.add(new JLabel(this.getString(PreflightApp$1.A_B_C_D(""))), PreflightApp$1.A_B_C_D(""));
        panel.add(presetEdit, PreflightApp$1.A_B_C_D(""));
        panel.add(Box.createVerticalStrut(5), PreflightApp$1.A_B_C_D(""));

        descriptionEdit = new JTextArea(preset.getDescription(), 2, 20);
        descriptionEdit.setFont(presetEdit.getFont());

        descriptionEdit.setWrapStyleWord(true);
        descriptionEdit.setLineWrap(true);
        panel.add(new JLabel(this.getString(PreflightApp$1.A_B_C_D(""))), PreflightApp$1.A_B_C_D(""));
        panel.add(new JScrollPane(descriptionEdit), PreflightApp$1.A_B_C_D(""));

        return panel;
    }

    /**
     * Checks for successful operation of the rename dialog (i.e. Ok Pressed
     * and not cancelled).
     *
     * @return dialog operation success/failure
     */
    public boolean okPressed() {
        return okPressed;
    }

    /**
     * Retrieves localized string.
     *
     * @param key string name
     * @return localized string
     */
    private String getString(final String key) {
        return ResourceProvider.Factory.getInstance().getString(RenameDialog.class, key);
    }

    @Override
    public void accept() {
        String presetName = presetEdit.getText();

        if (null == presetName || presetName.isEmpty()) {
            JOptionPane.showMessageDialog(super.dialog, this.getString(PreflightApp$1.A_B_C_D("")));
            return;
        }

        ArrayList<Preset> presets = parent.getPresets();

        Preset dupePreset = null;
        for (Preset examine : presets) {
            // Skipping the target by identity lets a preset keep its own name or change only its
            // case, for example "Draft" to "DRAFT", without a replace prompt.
            if (examine == preset) {
                continue;
            }

            if (examine.getName().compareToIgnoreCase(presetName) == 0) {
                if (JOptionPane.showConfirmDialog(super.dialog, this.getString(PreflightApp$1.A_B_C_D("")),
                        PreflightApp$1.A_B_C_D(""), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                    // Declining leaves the list, the target and the open dialog unchanged.
                    return;
                }

                dupePreset = examine;
                break;
            }
        }

        if (null != dupePreset) {
            presets.remove(dupePreset);
        }

        // Name and description are written only after any duplicate has been removed.
        preset.setName(presetName);
        preset.setDescription(descriptionEdit.getText());

        // Set before dispose so it is already true when the dialog closes.
        okPressed = true;

        dispose();
    }

    @Override
    public void cancel() {
        dispose();
    }

    /**
     * Help does nothing and leaves the dialog open.
     */
    @Override
    public void help() {
    }
}
