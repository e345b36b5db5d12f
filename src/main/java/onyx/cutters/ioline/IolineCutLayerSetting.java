/*
 * Keeps the per-layer list of bounded range settings together with an editable layer name, and
 * supplies a Swing editor for them. A new instance starts with an empty list and a default name;
 * the list constructor then appends the given settings. initTransients restores the inherited
 * transient state and, once the list exists, each setting's own. createProxy hands the inherited
 * proxy manager a ConfigurationProxy, a panel with a name field on top and a grid of label and
 * spinner pairs beneath, one pair per setting. The field writes its text into settingName, and
 * each spinner updates its own setting.
 */
package onyx.cutters.ioline;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class IolineCutLayerSetting extends AbstractCutterSetting {

    private LinkedList<IolineBoundedRangeSetting> settings;

    /**
     * The call to initTransients comes before the list is created, so here it only restores the
     * inherited transients; the list then starts empty.
     */
    public IolineCutLayerSetting() {
        super();
        initTransients();
        this.settings = new LinkedList<IolineBoundedRangeSetting>();
        this.settingName = IolineCutter.getString(StringCipher.unscramble("eeecrjs"));
    }

    /**
     * Appends the given elements to the fresh list, so the caller's list can change afterwards
     * without effect here, though both lists point to the same setting objects.
     */
    public IolineCutLayerSetting(LinkedList<IolineBoundedRangeSetting> settings) {
        this();
        this.settings.addAll(settings);
    }

    @Override
    public void initTransients() {
        super.initTransients();
        // The null check covers the call from the no-argument constructor, when the list does not
        // exist yet; later calls also renew every contained setting's proxy manager and delegate.
        if (this.settings != null) {
            for (IolineBoundedRangeSetting setting : this.settings) {
                setting.initTransients();
            }
        }
    }

    /**
     * Get the settings contained by this cut layer setting.
     *
     * @return List of settings.
     */
    public Collection<IolineBoundedRangeSetting> getSettings() {
        // The live internal list is returned, so changes made through it appear in any proxy built
        // afterwards.
        return this.settings;
    }

    /*
     * (non-Javadoc)
     * @see onyx.framework.ui.IVisualProxyProvider#createProxy(onyx.framework.ui.UIProperty,
     *      onyx.framework.ui.UIType)
     */
    @SuppressWarnings("synthetic-access")
    public JComponent createProxy(UIProperty property, UIType type) {
        // Just the configuration property gets a proxy that is registered and refreshed; for
        // anything else an empty, unregistered panel is returned.
        if (property == ICutterSetting.CONFIGURATION_UI) {
            return this.proxyManager.addProxy(new ConfigurationProxy());
        }

        return new JPanel();
    }

    /**
     * Proxy to configure the cut layer.
     * <p>
     */
    private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener {

        /**
         * constructed makes the layout happen once; firstTime makes the select-all on focus happen
         * once.
         */
        boolean constructed = false;
        JTextField nameField;
        boolean firstTime = true;

        public ConfigurationProxy() {
            super();
            this.updateProxy(new Object());
        }

        public JComponent getComponent() {
            return this;
        }

        public void updateProxy(Object data) {
            // Components are created only on the first call; every call, including later ones,
            // ends by reloading the name field from settingName.
            if (!constructed) {
                this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                this.setAlignmentX(Component.CENTER_ALIGNMENT);

                // First row for layer name
                JLabel nameLabel = new JLabel(IolineCutter.getString(
                        StringCipher.unscramble("oapg")));
                this.nameField = new JTextField();
                // The listener copies each keystroke into settingName straight away.
                this.nameField.getDocument().addDocumentListener(new LabelListener());
                this.nameField.addFocusListener(this);

                JPanel descriptionPanel = new JPanel();
                descriptionPanel.setLayout(new BoxLayout(descriptionPanel, BoxLayout.X_AXIS));
                descriptionPanel.add(nameLabel);
                descriptionPanel.add(Box.createHorizontalStrut(5));
                descriptionPanel.add(this.nameField);
                this.add(descriptionPanel);

                this.add(Box.createVerticalStrut(10));

                JPanel gridPanel = new JPanel();
                gridPanel.setLayout(new SpringLayout());

                // one row per setting: label and spinner
                int count = 0;
                // One label and one spinner per setting, in list order; count therefore matches
                // the number of grid rows handed to makeCompactGrid.
                for (IolineBoundedRangeSetting key : settings) {

                    // label
                    JLabel configLabel = new JLabel();
                    String text = null;
                    configLabel.setText(key.getName());

                    // spinner
                    Component rate = key.createProxy(IolineBoundedRangeSetting.CONFIGURATION_UI, null);
                    // createProxy registers a new spinner with that setting's proxy manager each
                    // time, so every open panel's spinner tracks the same value.
                    if (rate instanceof JComponent) {
                        ((JComponent) rate).setOpaque(false);
                    }

                    gridPanel.add(configLabel);
                    gridPanel.add(rate);

                    count++;
                }
                LayoutUtil.makeCompactGrid(gridPanel,
                        count, 2, //rows, cols
                        5, 5, //initX, initY
                        3, 3); //xPad, yPad
                gridPanel.setOpaque(false);

                JPanel borderPanel = new JPanel();
                borderPanel.setOpaque(false);
                borderPanel.setLayout(new BoxLayout(borderPanel, BoxLayout.X_AXIS));
                borderPanel.add(Box.createHorizontalGlue());
                borderPanel.add(gridPanel);
                borderPanel.add(Box.createHorizontalGlue());


                // this just forces the component to be of a certain type of size
                // for the purpose of centering the label and text fields
                int maxWidth = Math.max(
                        gridPanel.getPreferredSize().width,
                        this.nameField.getPreferredSize().width);
                // Forces the grid and the name field to one fixed width, the wider of their
                // preferred widths; e.g. a grid 220 wide and a field 40 wide are both set to 220
                // so they center in line.
                Dimension size;
                size = gridPanel.getPreferredSize();
                size.width = maxWidth;
                gridPanel.setSize(size);
                gridPanel.setMaximumSize(size);
                gridPanel.setMinimumSize(size);
                size = this.nameField.getPreferredSize();
                size.width = maxWidth;
                this.nameField.setSize(size);
                this.nameField.setMaximumSize(size);
                this.nameField.setMinimumSize(size);

                this.add(borderPanel);
                this.constructed = true;
            }
            // setText triggers the document listener, which stores the same text back into
            // settingName.
            this.nameField.setText(settingName);

        }

        /**
         * The whole name is selected on the first focus only, so the default can be overwritten by
         * typing; later focus gains leave the text as it is.
         */
        public void focusGained(FocusEvent e) {
            if (this.firstTime) {
                this.nameField.selectAll();
                this.firstTime = false;
            }
        }

        public void focusLost(FocusEvent e) {
        // nothing
        }

        /**
         * Each document callback copies the complete field text into settingName, whatever kind of
         * change occurred.
         */
        private class LabelListener implements DocumentListener {

            public void insertUpdate(DocumentEvent e) {
                settingName = nameField.getText();
            }

            public void removeUpdate(DocumentEvent e) {
                settingName = nameField.getText();
            }

            public void changedUpdate(DocumentEvent e) {
                settingName = nameField.getText();
            }
        }
    }
}
