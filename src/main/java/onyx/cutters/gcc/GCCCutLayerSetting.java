/*
 * Holds the configuration for one cut layer: HPGL settings, a user-editable name and an adjustment
 * bounded by min, max and step. createProxy supplies a ConfigurationProxy panel for
 * CONFIGURATION_UI. That panel builds a name row above a centred grid of the configurable
 * settings' own editors, and keeps settingName in step with the name field as the user types. The
 * adjustment setters route through activeDelegate, which can defer them as queued messages, before
 * the fields change and proxyManager refreshes its proxies.
 */
package onyx.cutters.gcc;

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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class GCCCutLayerSetting extends AbstractCutterSetting {
    /**
     * Listed in the order the panel shows them; settings that are not user-configurable get no
     * row.
     */
    public LinkedList<HPGLSetting> settings;

    public int adjustment;

    /**
     * Starts at -100, with max 100 and increment 1, until setAdjustmentConstraints supplies new
     * bounds.
     */
    private int adjustmentMin;

    private int adjustmentMax;

    private int adjustmentIncrement;

    public GCCCutLayerSetting() {
        // Called before settings is assigned, so the per-setting loop in initTransients is skipped
        // at this point.
        initTransients();
        adjustmentMin = -100;
        adjustmentMax = 100;
        adjustmentIncrement = 1;
        settings = new LinkedList<HPGLSetting>();
        settingName = GCCStrings.decode("Eeecrjs");
    }

    public GCCCutLayerSetting(LinkedList<HPGLSetting> defaultSettings) {
        this();
        // Copies the default elements into this object's own new list; the HPGLSetting instances
        // are not cloned.
        settings.addAll(defaultSettings);
    }

    @Override
    public void initTransients() {
        super.initTransients();
        // The null test covers the constructor's early call; on later calls every contained
        // setting is re-initialised too.
        if (settings != null) {
            for (HPGLSetting setting : settings) {
                setting.initTransients();
            }
        }
    }

    /**
     * Hands out the live list, so callers that modify it modify this layer setting.
     */
    public Collection<HPGLSetting> getSettings() {
        return settings;
    }

    public JComponent createProxy(UIProperty key, UIType type) {
        // Reference comparison: only the CONFIGURATION_UI constant gets the editor, and every
        // other key gets a fresh blank panel.
        if (key == ICutterSetting.CONFIGURATION_UI) {
            return super.proxyManager.addProxy(new ConfigurationProxy());
        }
        return new JPanel();
    }

    private void setAdjustment( final int value ) {
        // A true result means the call was queued as a message that re-runs setAdjustment with the
        // same value, so this invocation returns early. Only the pass that gets false stores the
        // value and refreshes the proxies.
        if( super.activeDelegate.queueActiveMethod( new IActiveMessage() { public void performAction() { setAdjustment(value); }})) return;

        adjustment = value;
        super.proxyManager.updateProxies();
    }
    public void setAdjustmentConstraints( final int min, final int max, final int increment ) {
        // Follows the same queue-or-run pattern; min, max and increment change together, then one
        // refresh follows.
        if( super.activeDelegate.queueActiveMethod( new IActiveMessage() {public void performAction() { setAdjustmentConstraints( min, max, increment );}})) return;
        
        adjustmentMin = min;
        adjustmentMax = max;
        adjustmentIncrement = increment;
        super.proxyManager.updateProxies();
    }
    
    
    private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ChangeListener {
        /**
         * Set once the layout is built, so repeated updateProxy calls do not add a second set of
         * widgets.
         */
        boolean constructed = false;

        JTextField nameField;

        /**
         * Cleared after the first focus gain, so selecting the whole name happens once per panel.
         */
        boolean firstTime = true;

        private JSpinner adjustmentSpinner;

        private boolean updating = false;

        public ConfigurationProxy() {
            // updateProxy ignores its argument, so a plain Object is enough to trigger the build
            // here.
            updateProxy(new Object());
        }

        public JComponent getComponent() {
            return this;
        }

        public void stateChanged(ChangeEvent e) {
            if( updating ) return;
        }

        public void updateProxy(Object model) {
            if (!constructed) {
                setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
                setAlignmentX(0.5f);

                JLabel label = new JLabel(GCCCutter.getString(GCCStrings.decode("oapg")));
                
                nameField = new JTextField();
                nameField.getDocument().addDocumentListener( new LabelListener());
                nameField.addFocusListener(this);
                
                JPanel labelPanel = new JPanel();
                labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.LINE_AXIS));
                labelPanel.add(label);
                labelPanel.add(Box.createHorizontalStrut(5));
                labelPanel.add(nameField);
                
                add(labelPanel);
                
                add(Box.createVerticalStrut(10));
                
                JPanel configurationPanel = new JPanel();
                configurationPanel.setLayout(new SpringLayout());

                int count = 0;
                for (HPGLSetting setting : settings) {
                    // Skipped settings add nothing and are not counted, keeping count equal to the
                    // number of label/editor pairs.
                    if (setting.isUserConfigurable()) {
                        JLabel settingLabel = new JLabel();
                        JComponent comp = null;
                        settingLabel.setText(setting.getName());

                        comp = setting.createProxy(HPGLSetting.CONFIGURATION_UI, null);
                        if (comp instanceof JComponent) {
                            comp.setOpaque(false);
                            Dimension d = comp.getMinimumSize();
                            // Multiplies the editor's minimum width by ten; a 30-pixel minimum
                            // becomes 300.
                            d.width *= 10;
                            comp.setMinimumSize(d);
                        }
                        configurationPanel.add(settingLabel);
                        configurationPanel.add(comp);
                        count++;
                    }
                }

                LayoutUtil.makeCompactGrid(configurationPanel, count, 2, 5, 5, 3, 3);
                configurationPanel.setOpaque(false);

                JPanel gridPanel = new JPanel();
                gridPanel.setOpaque(false);
                gridPanel.setLayout(new BoxLayout(gridPanel, BoxLayout.LINE_AXIS));
                gridPanel.add(Box.createHorizontalGlue());
                gridPanel.add(configurationPanel);
                gridPanel.add(Box.createHorizontalGlue());

                // The wider of the two preferred widths is applied to both components. For
                // example, a grid of 250 and a field of 180 both end up 250 wide.
                int maxWidth = Math.max(configurationPanel.getPreferredSize().width, nameField.getPreferredSize().width);

                Dimension d = configurationPanel.getPreferredSize();
                d.width = maxWidth;
                configurationPanel.setSize(d);
                configurationPanel.setMaximumSize(d);
                configurationPanel.setMinimumSize(d);
                
                d = nameField.getPreferredSize();
                d.width = maxWidth;
                nameField.setSize(d);
                nameField.setMaximumSize(d);
                nameField.setMinimumSize(d);
                
                add(gridPanel);
                constructed = true;
            }
            // Reapplied on every update; the listener reads the text back, leaving settingName
            // equal to what was set.
            nameField.setText( settingName);
        }

        public void focusGained(FocusEvent e) {
            if( firstTime) {
                nameField.selectAll();
                firstTime = false;
            }
        }

        public void focusLost(FocusEvent e) {
        }

        private class LabelListener implements DocumentListener {

            public void insertUpdate(DocumentEvent e) {
                // The name is stored on each insertion or removal, so no save step is needed;
                // changedUpdate does the same.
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
