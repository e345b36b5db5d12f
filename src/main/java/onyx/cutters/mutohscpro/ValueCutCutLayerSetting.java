/*
 * Holds one cut layer's cutting parameters (speed, force, acceleration, blade offset, tool index,
 * pattern flag and a use-cutter-default flag), keeps a min/max/step range for each numeric value,
 * and builds Swing editors for them. createProxy registers a ConfigurationProxy with proxyManager.
 * That proxy's updateProxy builds its panel on the first call and afterwards copies the fields
 * into the controls. Spinner edits flow through stateChanged into the setters, which either hand
 * the change to activeDelegate's queue or store it and call proxyManager.updateProxies. Combo box
 * and check box edits write Tool, Pattern and UseCutterDefault directly, and the updating flag
 * keeps refreshes from echoing back into the setters.
 */
package onyx.cutters.mutohscpro;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.controls.CompTitledPane;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class ValueCutCutLayerSetting extends AbstractCutterSetting {
    /**
     * Each numeric value has private min, max and increment fields that updateProxy copies into
     * its spinner model. Speed and force bounds can be replaced through setSpeedConstraints and
     * setForceConstraints, while acceleration and offset keep the bounds set in the constructor.
     */
    public int speed;
    private int speedMin;
    private int speedMax;
    private int speedIncrement;
    public int force;
    private int forceMin;
    private int forceMax;
    private int forceIncrement;
    public double acceleration;
    private double accelMin;
    private double accelMax;
    private double accelIncrement;
    public double offset;
    private double offsetMin;
    private double offsetMax;
    private double offsetIncrement;
    /**
     * Pattern decides whether the calibrate button is enabled in the editor, and the pattern check
     * box sets it directly.
     */
    public boolean Pattern;
    /**
     * Each constructor assigns a new 20-element array, so it starts as all zeros.
     */
    public double[] PatternDef;
    /**
     * Tool is an index into the six entries of the tool combo box, and actionPerformed maps it to
     * a default blade offset.
     */
    public int Tool;
    public boolean PatternSpreading;
    /**
     * When true, handleDefaults disables the speed, force, acceleration, tool and offset controls,
     * while the pattern check box and calibrate button are left as they are.
     */
    public boolean UseCutterDefault;

    /**
     * Sets the default ranges: speed 3..153 step 1, force 5..600 step 1, acceleration 0.15..4.2
     * step 0.1 and offset 0..1 step 0.025. The values themselves stay zero until the public
     * constructor assigns them.
     */
    private ValueCutCutLayerSetting() {
        initTransients();
        settingName = KONACutterType.A_B_C_D("");
        speedMin = 3;
        speedMax = 153;
        speedIncrement = 1;
        forceMin = 5;
        forceMax = 600;
        forceIncrement = 1;
        accelMin = .15d;
        accelMax = 4.2d;
        accelIncrement = .10d;
        offsetMin = 0d;
        offsetMax = 1d;
        offsetIncrement = .025d;
        PatternDef = new double[20];
        Pattern = false;
        Tool = 0;
        PatternSpreading = false;
        UseCutterDefault = false;
    }

    /**
     * Chains to the private constructor for the ranges and then sets the values, with offset
     * starting at 0.25, the same value actionPerformed picks for tools 0, 2 and 4. For example,
     * ValueCutCutter builds it with (100, 60, 2.4) and then narrows speed to 1..100 and force to
     * 20..450.
     */
    public ValueCutCutLayerSetting(int speed, int force, double acceleration) {
        this();
        this.speed = speed;
        this.force = force;
        this.acceleration = acceleration;
        this.offset = 0.25;

        PatternDef = new double[20];
        Pattern = false;
        Tool = 0;
        PatternSpreading = false;
        UseCutterDefault = false;
    }

    /**
     * Swing editor that reads and writes the enclosing setting's fields directly, so every proxy
     * created for one setting edits the same values.
     */
    private class ConfigurationProxy
            extends JPanel
            implements IVisualProxy, FocusListener, ActionListener, ChangeListener {
        /**
         * constructed makes updateProxy build the component tree only once. updating is true while
         * updateProxy pushes field values into the controls, so stateChanged ignores the change
         * events this causes.
         */
        private boolean constructed = false;
        private boolean updating = false;
        private JTextField nameField;
        private JSpinner speedSpinner;
        private JSpinner forceSpinner;
        private JSpinner accelSpinner;
        private JSpinner offsetSpinner;
        /**
         * Limits select-all to the first time the name field gains focus in this proxy.
         */
        private boolean firstTime = true;
        private JButton calibrateButton;
        private JComboBox toolCombo;
        private JCheckBox patternCheck;
        private JCheckBox useDefaultCheck;
        private CompTitledPane useDefaultFrame;

        public JComponent getComponent() {
            return this;
        }

        /**
         * The data argument is not used. The first call builds the layout and later calls only
         * refresh it, writing each value before its bounds: a speed of 100 first lands in the
         * placeholder 100..1000 model, and then its bounds become 1..100 from ValueCutCutter's
         * constraints.
         */
        public void updateProxy(Object data) {
            updating = true;
            if (!constructed) {
                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                setOpaque(false);

                nameField = new JTextField();
                // LabelListener writes every edit of the name text straight back to settingName,
                // without calling updateProxies.
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(ConfigurationProxy.this);
                JLabel label = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                JPanel namePanel = new JPanel();
                namePanel.setOpaque(false);
                namePanel.setLayout(new BorderLayout());
                namePanel.add(label, KONACutterType.A_B_C_D(""));
                namePanel.add(nameField, KONACutterType.A_B_C_D(""));
                add(namePanel);

                useDefaultCheck = new JCheckBox(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                useDefaultCheck.addActionListener(ConfigurationProxy.this);
                useDefaultCheck.setToolTipText(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                // The check box states and the tool selection are read from the fields only here,
                // during construction, and later updateProxy calls refresh the name and spinners
                // but not these.
                useDefaultCheck.setSelected(UseCutterDefault);
                useDefaultFrame = new CompTitledPane(useDefaultCheck);

                JPanel valuesPanel = new JPanel();
                valuesPanel.setLayout(new SpringLayout());
                valuesPanel.setOpaque(false);

                JPanel contentPanel = new JPanel();
                contentPanel.setBorder(getTitledBorder(SCPROCutter.getString(KONACutterType.A_B_C_D(""))));
                contentPanel.setLayout(new SpringLayout());
                contentPanel.setOpaque(false);

                JPanel borderPanel = new JPanel();
                borderPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                borderPanel.setLayout(new SpringLayout());
                borderPanel.setOpaque(false);

                JPanel patternPanel = new JPanel();
                patternPanel.setLayout(new SpringLayout());
                patternPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

                // These models are placeholders. SpinnerNumberModel rejects an initial value
                // outside min..max, so each placeholder value lies inside its own range, and the
                // real value, bounds and step are set at the end of updateProxy.
                SpinnerNumberModel speedModel = new SpinnerNumberModel(/*value*/   100,
                        /*min*/     100,
                        /*max*/     1000,
                        /*step*/    1);

                speedSpinner = new JSpinner(speedModel);
                speedSpinner.addChangeListener(ConfigurationProxy.this);
                JLabel speedLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("")));

                SpinnerNumberModel forceModel = new SpinnerNumberModel(/*value*/   20,
                        /*min*/     5,
                        /*max*/     600,
                        /*step*/    1);

                forceSpinner = new JSpinner(forceModel);
                forceSpinner.addChangeListener(ConfigurationProxy.this);
                JLabel forceLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("")));

                SpinnerNumberModel accelerationModel = new SpinnerNumberModel(/*value*/   1d,
                        /*min*/     1d,
                        /*max*/     8d,
                        /*step*/    1d);

                accelSpinner = new JSpinner(accelerationModel);
                accelSpinner.addChangeListener(ConfigurationProxy.this);
                JLabel accelerationLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("")));

                SpinnerNumberModel offsetModel = new SpinnerNumberModel(/*value*/   1d,
                        /*min*/     1d,
                        /*max*/     8d,
                        /*step*/    1d);

                offsetSpinner = new JSpinner(offsetModel);
                offsetSpinner.addChangeListener(ConfigurationProxy.this);
                JLabel offsetLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("")));

                calibrateButton = new JButton(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                calibrateButton.addActionListener(ConfigurationProxy.this);

                JLabel toolLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo = new JComboBox();
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.setEditable(false);
                toolCombo.addActionListener(ConfigurationProxy.this);
                // Tool must be an index the six entries above allow, because JComboBox throws
                // IllegalArgumentException for an index outside -1..5.
                toolCombo.setSelectedIndex(Tool);

                patternCheck = new JCheckBox(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                patternCheck.addActionListener(ConfigurationProxy.this);
                patternCheck.setToolTipText(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                patternCheck.setSelected(Pattern);
                // The calibrate button can be used only while Pattern is set, and actionPerformed
                // keeps the two in step after this.
                calibrateButton.setEnabled(Pattern);

                patternPanel.add(patternCheck);
                patternPanel.add(calibrateButton);
                // Two rows by one column, matching the check box and button just added.
                LayoutUtil.makeCompactGrid(patternPanel, 2, 1, 5, 5, 3, 3);

                valuesPanel.add(speedLabel);
                valuesPanel.add(speedSpinner);
                valuesPanel.add(forceLabel);
                valuesPanel.add(forceSpinner);
                valuesPanel.add(accelerationLabel);
                valuesPanel.add(accelSpinner);
                valuesPanel.add(toolLabel);
                valuesPanel.add(toolCombo);
                valuesPanel.add(offsetLabel);
                valuesPanel.add(offsetSpinner);
                // Five label/control rows in two columns, matching the ten components added above.
                LayoutUtil.makeCompactGrid(valuesPanel, 5, 2, 5, 5, 3, 3);
                useDefaultFrame.getContentPane().add(valuesPanel);

                contentPanel.add(useDefaultFrame);
                contentPanel.add(patternPanel);
                LayoutUtil.makeCompactGrid(contentPanel, 2, 1, 5, 5, 3, 3);

                add(Box.createVerticalStrut(5));
                add(contentPanel);
                add(Box.createVerticalStrut(5));

                // Applies UseCutterDefault to the value controls now that they exist.
                handleDefaults();

                constructed = true;
            }

            // Update UI
            nameField.setText(settingName);
            // Bounds and step come from the outer fields, so a later setSpeedConstraints call
            // appears in the spinner on the next updateProxy call.
            SpinnerNumberModel speedModel = (SpinnerNumberModel) speedSpinner.getModel();
            speedModel.setValue(new Integer(speed));
            speedModel.setMinimum(new Integer(speedMin));
            speedModel.setMaximum(new Integer(speedMax));
            speedModel.setStepSize(new Integer(speedIncrement));

            SpinnerNumberModel forceModel = (SpinnerNumberModel) forceSpinner.getModel();
            forceModel.setValue(new Integer(force));
            forceModel.setMinimum(new Integer(forceMin));
            forceModel.setMaximum(new Integer(forceMax));
            forceModel.setStepSize(new Integer(forceIncrement));

            SpinnerNumberModel accelerationModel = (SpinnerNumberModel) accelSpinner.getModel();
            accelerationModel.setValue(new Double(acceleration));
            accelerationModel.setMinimum(new Double(accelMin));
            accelerationModel.setMaximum(new Double(accelMax));
            accelerationModel.setStepSize(new Double(accelIncrement));

            SpinnerNumberModel offsetModel = (SpinnerNumberModel) offsetSpinner.getModel();
            offsetModel.setValue(new Double(offset));
            offsetModel.setMinimum(new Double(offsetMin));
            offsetModel.setMaximum(new Double(offsetMax));
            offsetModel.setStepSize(new Double(offsetIncrement));
            // From here on, spinner changes reach the setters again.
            updating = false;
        }

        /**
         * Enables the five value controls only while UseCutterDefault is false.
         */
        private void handleDefaults() {
            speedSpinner.setEnabled(!UseCutterDefault);
            forceSpinner.setEnabled(!UseCutterDefault);
            accelSpinner.setEnabled(!UseCutterDefault);
            toolCombo.setEnabled(!UseCutterDefault);
            offsetSpinner.setEnabled(!UseCutterDefault);
        }

        /**
         * Routes spinner changes to the outer setters. The casts rely on the speed and force
         * models holding Integer and the acceleration and offset models holding Double, as
         * updateProxy sets them.
         */
        public void stateChanged(ChangeEvent changeEvent) {
            if (updating) return;
            if (changeEvent.getSource() == speedSpinner) {
                setSpeed(((Integer) speedSpinner.getValue()).intValue());
            } else if (changeEvent.getSource() == forceSpinner) {
                setForce(((Integer) forceSpinner.getValue()).intValue());
            } else if (changeEvent.getSource() == accelSpinner) {
                setAcceleration(((Double) accelSpinner.getValue()).doubleValue());
            } else if (changeEvent.getSource() == offsetSpinner) {
                setOffset(((Double) offsetSpinner.getValue()).doubleValue());
            }
        }

        /**
         * Calibrate opens a ValueCutLineTypeDialog, passing this proxy and the outer setting.
         * Combo box and check box changes write Tool, Pattern and UseCutterDefault directly rather
         * than through a queued setter.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            if (actionEvent.getSource() == calibrateButton) {
                ValueCutLineTypeDialog dialog = new ValueCutLineTypeDialog(ConfigurationProxy.this, true, ValueCutCutLayerSetting.this);
                dialog.setVisible(true);
            } else if (actionEvent.getSource() == toolCombo) {
                Tool = toolCombo.getSelectedIndex();
                // Each tool type brings its own default blade offset
                switch (Tool) {
                    // Setting the spinner fires stateChanged, which stores the offset through
                    // setOffset unless updateProxy is running. For example, index 1 gives 0.5 and
                    // index 5 gives 0.0, and any other index leaves the offset unchanged.
                    case 0:
                    case 2:
                    case 4:
                        offsetSpinner.setValue(0.25);
                        break;
                    case 1:
                        offsetSpinner.setValue(0.5);
                        break;
                    case 3:
                        offsetSpinner.setValue(0.175);
                        break;
                    case 5:
                        offsetSpinner.setValue(0.0);
                        break;
                }
            } else if (actionEvent.getSource() == patternCheck) {
                Pattern = patternCheck.isSelected();
                calibrateButton.setEnabled(Pattern);
            } else if (actionEvent.getSource() == useDefaultCheck) {
                UseCutterDefault = useDefaultCheck.isSelected();
                handleDefaults();
            }
        }

        /**
         * Selects the whole name only on the first focus gain, so later clicks place the caret
         * normally.
         */
        public void focusGained(FocusEvent focusEvent) {
            if (focusEvent.getSource() == nameField) {
                if (firstTime) {
                    nameField.selectAll();
                    firstTime = false;
                }
            }
        }

        public void focusLost(FocusEvent focusEvent) {
        }

        /**
         * Builds an etched titled border with 5-pixel empty padding inside it, using the argument
         * directly as the caption text.
         */
        private Border getTitledBorder(String key) {
            return BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), key), BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }

        /**
         * All three callbacks copy the whole field text, so inserts, removals and attribute
         * changes all leave settingName equal to the field.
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

    /**
     * When queueActiveMethod returns true, the call has been handed off as a message that calls
     * setSpeed again with the same value, and this call returns without changing anything.
     * Otherwise the value is stored and the proxies are refreshed, and the other setters below
     * follow the same pattern.
     */
    private void setSpeed(final int speed) {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setSpeed(speed);
            }
        })) {
            return;
        }
        this.speed = speed;
        proxyManager.updateProxies();
    }

    /**
     * Replaces the range and step shown by the speed spinner but does not clamp the current speed
     * to the new range.
     */
    public void setSpeedConstraints(final int min, final int max, final int increment) {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setSpeedConstraints(min, max, increment);
            }
        })) {
            return;
        }
        speedMin = min;
        speedMax = max;
        speedIncrement = increment;
        proxyManager.updateProxies();
    }

    private void setForce(final int force) {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setForce(force);
            }
        })) {
            return;
        }
        this.force = force;
        proxyManager.updateProxies();
    }

    public void setForceConstraints(final int min, final int max, final int increment) {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setForceConstraints(min, max, increment);
            }
        })) {
            return;
        }
        forceMin = min;
        forceMax = max;
        forceIncrement = increment;
        proxyManager.updateProxies();
    }

    private void setAcceleration(final double acceleration) {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setAcceleration(acceleration);
            }
        })) {
            return;
        }
        this.acceleration = acceleration;
        proxyManager.updateProxies();
    }

    private void setOffset(final double offset) {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setOffset(offset);
            }
        })) {
            return;
        }
        this.offset = offset;
        proxyManager.updateProxies();
    }

    /**
     * Unlike the other setters, this one does not go through activeDelegate and writes settingName
     * on the caller's thread.
     */
    public void setName(String name) {
        settingName = name;
        proxyManager.updateProxies();
    }

    /**
     * Each call registers a new proxy whose panel is built lazily on its first updateProxy call.
     * uiProperty and uiType are not used.
     */
    public JComponent createProxy(UIProperty uiProperty, UIType uiType) {
        return proxyManager.addProxy(new ConfigurationProxy());
    }
}
