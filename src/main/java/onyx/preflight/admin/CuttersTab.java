/*
 * Admin tab for cutter settings that reads stored application properties into fields, shows the
 * cut provider's management UI with option controls, and writes back only the values the user
 * changed. The constructor runs load() before it builds the widgets, so each control starts from
 * the stored value. save() compares the widgets with those fields. It also reports a change when
 * the provider's cutters differ from the snapshot taken by load(), revert() or reload(), and
 * revert() and reload() both retake that snapshot.
 */
package onyx.preflight.admin;

import java.awt.Dimension;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import onyx.core.admin.AdminTab;
import onyx.core.admin.TabState;
import onyx.core.cutter.CutProvider;
import onyx.core.cutter.ICutter;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIType;
import onyx.framework.utils.ImageUtil;
import onyx.preflight.PreflightApp$1;

@LanguageResourceKey("preflight/admin")
public class CuttersTab implements AdminTab {
    /**
     * Root component returned by getUI(); a stacked layout holding the device panel and the
     * options panel.
     */
    private JPanel mainPanel;

    private boolean initialized = false;
    /**
     * Titled box whose only child is the cut provider's management proxy, replaced by each
     * updateDevicePanel() call.
     */
    private JPanel devicePanel;
    private JCheckBox cutToCutServerCheckBox;

    private JCheckBox sortCutPathsCheckBox;
    private JTextField cutPathPrefixField;
    /**
     * Last loaded or saved values; save() compares the widgets against them and revert() restores
     * the widgets from them.
     */
    private boolean cutToCutServer, sortCutPaths;
    private String cutPathPrefix;
    /**
     * Snapshot of the provider's cutters, used by save() to detect cutters added or removed since
     * the last load, revert or reload.
     */
    Collection<ICutter> cutters;

    public CuttersTab() {
        load();

        // One 5-pixel empty border pads the main panel and also sits inside both titled borders as
        // inner padding.
        final Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        final TitledBorder titled1 = BorderFactory.createTitledBorder(getString(PreflightApp$1.A_B_C_D("")));
        final TitledBorder titled2 = BorderFactory.createTitledBorder(getString(PreflightApp$1.A_B_C_D("")));
        final CompoundBorder compoundBorder1 = BorderFactory.createCompoundBorder(titled1, emptyBorder);
        final CompoundBorder compoundBorder2 = BorderFactory.createCompoundBorder(titled2, emptyBorder);

        mainPanel = new JPanel(new StackedBorderLayout());
        mainPanel.setBorder(emptyBorder);
        devicePanel = new JPanel();
        devicePanel.setBorder(compoundBorder1);
        devicePanel.setLayout(new BoxLayout(devicePanel, BoxLayout.Y_AXIS));
        // The device panel gets its first proxy before it is added to mainPanel, so the tab never
        // shows it empty.
        updateDevicePanel();

        final JPanel optionsPanel = new JPanel(new StackedBorderLayout());
        optionsPanel.setBorder(compoundBorder2);

        if (!initialized) {
            sortCutPathsCheckBox = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
            sortCutPathsCheckBox.setFocusable(false);
            // Widgets are seeded from the fields that load() has just set.
            sortCutPathsCheckBox.setSelected(sortCutPaths);
            cutToCutServerCheckBox = new JCheckBox(getString(PreflightApp$1.A_B_C_D("")));
            cutToCutServerCheckBox.setFocusable(false);
            cutToCutServerCheckBox.setSelected(cutToCutServer);
        }

        final JPanel cutPathPrefixPanel = new JPanel();
        cutPathPrefixPanel.setLayout(new BoxLayout(cutPathPrefixPanel, BoxLayout.X_AXIS));

        final JLabel cutPathPrefixLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));

        if (!initialized) {
            cutPathPrefixField = new JTextField(20);
            cutPathPrefixField.setText(cutPathPrefix);
            // fix the field's height to its minimum height
            final Dimension d = cutPathPrefixField.getPreferredSize();
            d.height = cutPathPrefixField.getMinimumSize().height;
            // All four sizes are pinned because BoxLayout stretches a component up to its maximum
            // size; with the maximum fixed, the field keeps a one-line height and its 20-column
            // width.
            cutPathPrefixField.setSize(d);
            cutPathPrefixField.setPreferredSize(d);
            cutPathPrefixField.setMaximumSize(d);
            cutPathPrefixField.setMinimumSize(d);
        }

        cutPathPrefixPanel.add(cutPathPrefixLabel);
        cutPathPrefixPanel.add(Box.createHorizontalStrut(5));
        cutPathPrefixPanel.add(cutPathPrefixField);
        // Glue takes the leftover width so the label and the field stay packed at the left.
        cutPathPrefixPanel.add(Box.createHorizontalGlue());

        optionsPanel.add(sortCutPathsCheckBox, PreflightApp$1.A_B_C_D(""));
        // The cut-to-cut-server box is added only when the security provider supports that layout
        // feature; when it is hidden it keeps its loaded value, so save() finds no change for it.
        if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_CUT_TO_CUTSERVER)) {
            optionsPanel.add(cutToCutServerCheckBox, PreflightApp$1.A_B_C_D(""));
        }
        optionsPanel.add(Box.createVerticalStrut(5), PreflightApp$1.A_B_C_D(""));
        optionsPanel.add(cutPathPrefixPanel, PreflightApp$1.A_B_C_D(""));

        mainPanel.add(devicePanel, PreflightApp$1.A_B_C_D(""));
        mainPanel.add(optionsPanel, PreflightApp$1.A_B_C_D(""));

    }

    private void updateDevicePanel() {
        // Removing the old proxy first makes repeated calls replace it rather than stack a new
        // one; validate and repaint make an already visible panel show the new child.
        devicePanel.removeAll();
        devicePanel.add(CutProvider.getInstance().createProxy(CutProvider.MANAGEMENT_UI, UIType.UI_NORMAL));
        devicePanel.validate();
        devicePanel.repaint();
    }

    private String getString(final String key) {
        // Looks up resources under getClass(), so a subclass would read its own resources.
        return ResourceProvider.Factory.getInstance().getString(getClass(), key);
    }

    public String getName() {
        return getString(PreflightApp$1.A_B_C_D(""));
    }

    public ImageIcon getImageIcon() {
        return ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D(""));
    }

    public JComponent getUI() {
        return mainPanel;
    }

    public TabState save() {
        boolean restartRequired = false;
        boolean propertiesChanged = false;

        // A setting is written only when its widget differs from the stored field, and the field
        // is updated at once so a later revert() restores the saved value.
        if (sortCutPaths != sortCutPathsCheckBox.isSelected()) {
            sortCutPaths = sortCutPathsCheckBox.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(sortCutPaths));
            propertiesChanged = true;
        }

        if (!cutPathPrefix.equals(cutPathPrefixField.getText())) {
            cutPathPrefix = cutPathPrefixField.getText();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), cutPathPrefix);
            propertiesChanged = true;
        }

        if((cutToCutServer != cutToCutServerCheckBox.isSelected())) {
            cutToCutServer = cutToCutServerCheckBox.isSelected();
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(cutToCutServer));
            propertiesChanged = true;
        }

        // Example: loaded {A, B} against current {A, C} has matching sizes but C is not found, so
        // a change is reported; loaded {A} against current {A, B} is a change by size alone.
        final Collection<ICutter> allCutters = CutProvider.getInstance().getAllCutters();
        // the cutter set changed if any current cutter is missing from the loaded ones
        if (allCutters.size() == cutters.size()) {
            for (final ICutter tmpCutter : allCutters) {
                boolean tmpFound = false;
                for (final ICutter origCutter : cutters) {
                    if (tmpCutter.equals(origCutter)) {
                        tmpFound = true;
                    }
                }
                if (!tmpFound) {
                    propertiesChanged = true;
                    break;
                }
            }
        } else {
            propertiesChanged = true;
        }

        return new TabState(propertiesChanged, restartRequired);
    }

    public void load() {
        cutPathPrefix = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D(""));
        // Each flag is true only when the stored text equals the expected value, ignoring case;
        // any other text reads as false.
        sortCutPaths = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(PreflightApp$1.A_B_C_D(""));
        cutToCutServer = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")).equalsIgnoreCase(PreflightApp$1.A_B_C_D(""));
        // Taking the snapshot here pairs it with the stored settings for the next save().
        cutters = CutProvider.getInstance().getAllCutters();
    }

    public void revert() {
        // Discards unsaved edits; retaking the cutter snapshot means cutter differences already
        // present are no longer reported.
        cutToCutServerCheckBox.setSelected(cutToCutServer);
        sortCutPathsCheckBox.setSelected(sortCutPaths);
        cutPathPrefixField.setText(cutPathPrefix);
        cutters = CutProvider.getInstance().getAllCutters();
    }


    public void reload() {
        // Rebuilds the proxy and retakes the snapshot, so a later save() compares against the
        // cutters present now.
        updateDevicePanel();
        cutters = CutProvider.getInstance().getAllCutters();
    }

    /**
     * Does nothing; no control on this tab is given units or precision.
     */
    public void updateUnitsAndPrecision(final boolean metric, final int precision) {
    }
}
