/*
 * Holds the settings for one cut job: manual targeting, laser plotting, speed, force, acceleration
 * and pattern options, with adjustable bounds and step sizes for the three numeric values. It also
 * builds Swing panels that display and edit those settings. Each setter first offers itself to
 * activeDelegate as an IActiveMessage. Only when the message is not queued does the setter assign
 * the field and call proxyManager.updateProxies(). Each ConfigurationProxy builds its controls on
 * its first updateProxy call and afterwards copies the fields into them, while its listeners send
 * user edits back through the setters.
 */
package onyx.cutters.mutoh.ultima;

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
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.cutters.mutoh.sc.GerberFasTrack1000CutterType;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.controls.CompTitledPane;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class UltimaCutJobSetting extends AbstractCutterSetting
{
    public boolean manualTargeting;
    public boolean laserPlotting;
    public int     speed;
    /**
     * Lower bound for speed; together with speedMax and speedIncrement it is written into the
     * speed spinner's model on every updateProxy call.
     */
    private int    speedMin;
    private int    speedMax;
    private int    speedIncrement;
    public int     force;
    private int    forceMin;
    private int    forceMax;
    private int    forceIncrement;
    public double  acceleration;
    private double accelMin;
    private double accelMax;
    private double accelIncrement;
    public boolean Pattern;
    /**
     * Allocated with 20 elements in both constructors; this class never fills it.
     */
    public double[] PatternDef;
    public int Tool;
    public boolean PatternSpreading;
    public boolean UseCutterDefault;



    /**
     * Sets the default bounds, speed 10 to 100 step 1, force 20 to 450 step 1 and acceleration 0.1
     * to 2.5 step 0.1, plus the pattern defaults, and leaves the three values themselves at zero.
     */
    private UltimaCutJobSetting()
    {
        super();

        initTransients();

        // The initial name is the string returned by GerberFasTrack1000CutterType.A_B_C_D, which
        // is also the source of every label text in this class.
        settingName = GerberFasTrack1000CutterType.A_B_C_D("");

        speedMin = 10;
        speedMax = 100;
        speedIncrement = 1;
        forceMin = 20;
        forceMax = 450;
        forceIncrement = 1;
        accelMin = 0.1;
        accelMax = 2.5;
        accelIncrement = 0.1;
        PatternDef = new double[20];
        Pattern = false;
        Tool = 0;
        PatternSpreading = false;
        UseCutterDefault = false;
    }



    /**
     * Calls this() first so the default bounds are in place, then stores the given values without
     * checking them against those bounds; for example, a speed of 150 is kept even though speedMax
     * is 100.
     */
    public UltimaCutJobSetting(boolean manualTargeting, boolean laserPlotting,
                                 int speed, int force, double acceleration)
    {
        this();

        this.manualTargeting = manualTargeting;
        this.laserPlotting = laserPlotting;
        this.speed = speed;
        this.force = force;
        this.acceleration = acceleration;
        PatternDef = new double[20];
        Pattern = false;
        Tool = 0;
        PatternSpreading = false;
        UseCutterDefault = false;
    }



    /**
     * If the delegate accepts the message, this call returns at once and the queued message later
     * calls setManualTargeting again with the same value. Only a call that is not queued changes
     * the field and refreshes every registered proxy.
     */
    private void setManualTargeting(final boolean value)
    {
        if (activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setManualTargeting(value);
            }
        })) { return; }

        // Refreshing after the assignment lets every open panel show the new state, not just the
        // panel that raised the edit.
        manualTargeting = value;
        proxyManager.updateProxies();
    }



    private void setLaserPlotting(final boolean value)
    {
        if (activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setLaserPlotting(value);
            }
        })) { return; }

        laserPlotting = value;
        proxyManager.updateProxies();
    }



    /**
     * Same queue-or-apply pattern as setManualTargeting; the value is stored as given, and the
     * spinner bounds are applied only when a proxy refreshes.
     */
    private void setSpeed(final int value)
    {
        if (activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setSpeed(value);
            }
        })) { return; }

        speed = value;
        proxyManager.updateProxies();
    }



    /**
     * Public entry for replacing speed bounds; the new minimum, maximum and step reach the
     * spinners through the updateProxies call at the end.
     */
    public void setSpeedConstraints(final int min, final int max, final int step)
    {
        if (activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setSpeedConstraints(min, max, step);
            }
        })) { return; }

        speedMin = min;
        speedMax = max;
        speedIncrement = step;
        proxyManager.updateProxies();
    }



    private void setForce(final int value)
    {
        if (activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setForce(value);
            }
        })) { return; }

        force = value;
        proxyManager.updateProxies();
    }



    /**
     * Same as setSpeedConstraints but for force; no ordering between min and max is checked here.
     */
    public void setForceConstraints(final int min, final int max, final int step)
    {
        if (activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setForceConstraints(min, max, step);
            }
        })) { return; }

        forceMin = min;
        forceMax = max;
        forceIncrement = step;
        proxyManager.updateProxies();
    }



    /**
     * Same queue-or-apply pattern as the other setters, for the acceleration value shown in the
     * accel spinner.
     */
    private void setAcceleration(final double value)
    {
        if (activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setAcceleration(value);
            }
        })) { return; }

        acceleration = value;
        proxyManager.updateProxies();
    }



    /**
     * Unlike the other setters, this assigns settingName directly without going through
     * activeDelegate, then refreshes the proxies.
     */
    public void setName(String settingName)
    {
        this.settingName = settingName;
        proxyManager.updateProxies();
    }



    /**
     * Each call creates a new ConfigurationProxy and registers it with proxyManager, so several
     * panels can show the same setting; uiProp and uiType are not used.
     */
    public JComponent createProxy(UIProperty uiProp, UIType uiType)
    {
        return (proxyManager.addProxy(new ConfigurationProxy()));
    }



    // =========================================================================
    // Class >UltimaCutJobSetting.ConfigurationProxy
    // =========================================================================
    private class ConfigurationProxy extends JPanel
            implements IVisualProxy, ActionListener, FocusListener, ChangeListener
    {
        /**
         * constructed makes the panel build happen once; updating is true while updateProxy writes
         * fields into controls, so the listeners ignore the events those writes raise.
         */
        private boolean        constructed;
        private boolean        updating;
        private JTextField     nameField;
        private JCheckBox      manualTargetBox;
        private JCheckBox      laserBox;
        private JSpinner       speedSpinner;
        private JSpinner       forceSpinner;
        private JSpinner       accelSpinner;
        /**
         * Per proxy instance, so the name text is auto-selected only on the first focus of each
         * panel.
         */
        private boolean        firstTime = true;
        private JButton        calibrateButton;
        private JComboBox      toolCombo;
        private JCheckBox      patternCheck;
        private JCheckBox      useDefaultCheck;
        private CompTitledPane useDefaultFrame;

        public JComponent getComponent()
        {
            return (this);
        }



        /**
         * Builds the control tree on the first call, then on every call copies the outer object's
         * fields and bounds into the controls.
         */
        public void updateProxy(Object obj)
        {
            JPanel outerPanel;
            JPanel NamePanel;
            JPanel settingsPanel;
            JPanel patternPanel;
            JLabel label;
            JLabel manualTargetLabel;
            JLabel laserLabel;
            JLabel speedLabel;
            JLabel forceLabel;
            JLabel accelLabel;

            // Must be set before any control is touched, because setSelected and setValue below
            // fire the listeners registered on this panel.
            updating = true;

            if (!constructed)
            {
                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                setOpaque(false);

                nameField = new JTextField();
                // The document listener writes settingName on every edit, and the focus listener
                // handles the first-time selection.
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);
                label = new JLabel
                        (UltimaCutter.getString
                             (GerberFasTrack1000CutterType.A_B_C_D("")));
                NamePanel = new JPanel();
                NamePanel.setOpaque(false);
                NamePanel.setLayout(new BorderLayout());
                NamePanel.add(label, GerberFasTrack1000CutterType.A_B_C_D(""));
                NamePanel.add(nameField, GerberFasTrack1000CutterType.A_B_C_D(""));

                add(NamePanel);

                settingsPanel = new JPanel();

                settingsPanel.setBorder(getTitledBorder
                        (UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D(""))));
                settingsPanel.setLayout(new SpringLayout());
                settingsPanel.setOpaque(false);

                outerPanel = new JPanel();
                outerPanel.setLayout(new SpringLayout());
                outerPanel.setOpaque(false);

                patternPanel = new JPanel();
                patternPanel.setLayout(new SpringLayout());

                patternPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

                manualTargetBox = new JCheckBox();
                manualTargetBox.addActionListener(this);
                manualTargetLabel = new JLabel
                        (UltimaCutter.getString
                             (GerberFasTrack1000CutterType.A_B_C_D("")));

                laserBox = new JCheckBox();
                laserBox.addActionListener(this);
                laserLabel = new JLabel
                        (UltimaCutter.getString
                             (GerberFasTrack1000CutterType.A_B_C_D("")));

                // These initial models are only placeholders: the bounds and step are overwritten
                // below from speedMin, speedMax and speedIncrement before the panel is used.
                SpinnerNumberModel speedModel =
                        new SpinnerNumberModel(100, 1, 1000, 1);

                speedSpinner = new JSpinner(speedModel);
                speedSpinner.addChangeListener(this);
                speedLabel = new JLabel
                        (UltimaCutter.getString (GerberFasTrack1000CutterType.A_B_C_D("")));

                SpinnerNumberModel forceModel =
                        new SpinnerNumberModel(20, 20, 600, 1);

                forceSpinner = new JSpinner(forceModel);
                forceSpinner.addChangeListener(this);
                forceLabel = new JLabel
                        (UltimaCutter.getString (GerberFasTrack1000CutterType.A_B_C_D("")));

                // Built as 1.0 to 8.0 step 1.0, but with the defaults the refresh below changes it
                // to 0.1 to 2.5 step 0.1; Double values keep getValue a Double, which stateChanged
                // relies on.
                SpinnerNumberModel accelModel =
                        new SpinnerNumberModel(1.0, 1.0, 8.0, 1.0);

                accelSpinner = new JSpinner(accelModel);
                accelSpinner.addChangeListener(this);
                accelLabel = new JLabel
                        (UltimaCutter.getString (GerberFasTrack1000CutterType.A_B_C_D("")));

                calibrateButton= new JButton
                (UltimaCutter.getString (GerberFasTrack1000CutterType.A_B_C_D("")));

                calibrateButton.addActionListener(this);

                patternCheck= new JCheckBox
                (UltimaCutter.getString (GerberFasTrack1000CutterType.A_B_C_D("")));

                patternCheck.addActionListener(this);
                patternCheck.setToolTipText
                (UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
                // Pattern is read into the checkbox and button only while building the panel;
                // later refreshes do not update them.
                patternCheck.setSelected(Pattern);
                calibrateButton.setEnabled(Pattern);

                patternPanel.add(patternCheck);
                patternPanel.add(calibrateButton);

                // makeCompactGrid expects the child count to equal rows times columns: two
                // children here give 2 rows by 1 column.
                LayoutUtil.makeCompactGrid(patternPanel, //parent
                        2, 1,                            //rows, cols
                        5, 5,                            //initX, initY
                        3, 3);                           //xPad, yPad

                settingsPanel.add(manualTargetLabel);
                settingsPanel.add(manualTargetBox);
                settingsPanel.add(laserLabel);
                settingsPanel.add(laserBox);
                settingsPanel.add(speedLabel);
                settingsPanel.add(speedSpinner);
                settingsPanel.add(forceLabel);
                settingsPanel.add(forceSpinner);
                settingsPanel.add(accelLabel);
                settingsPanel.add(accelSpinner);

                // Ten children added in label-then-control pairs give 5 rows by 2 columns, so each
                // label sits left of its control.
                LayoutUtil.makeCompactGrid(settingsPanel, //parent
                        5,2,                             //rows, cols
                        5, 5,                            //initX, initY
                        3, 3);           //xPad, yPad

                outerPanel.add(settingsPanel);
                outerPanel.add(patternPanel);

                LayoutUtil.makeCompactGrid(outerPanel,
                                           2, 1,           //rows, cols
                                           5, 5,     //initX, initY
                                           3, 3);                    //xPad, yPad

                // Separates the name row from the grid below by 5 pixels.
                add(Box.createVerticalStrut(5));
                add(outerPanel);

                constructed = true;
            }

            // setText also fires LabelListener, which does not check updating; it writes
            // settingName back, and the final value equals the text just set.
            nameField.setText(settingName);
            manualTargetBox.setSelected(manualTargeting);
            laserBox.setSelected(laserPlotting);

            SpinnerNumberModel speedModel =
                    (SpinnerNumberModel)speedSpinner.getModel();

            // setValue fires a ChangeEvent into stateChanged, which returns early because updating
            // is still true, so no setter is re-entered.
            speedModel.setValue(new Integer(speed));
            speedModel.setMinimum(new Integer(speedMin));
            speedModel.setMaximum(new Integer(speedMax));
            speedModel.setStepSize(new Integer(speedIncrement));

            SpinnerNumberModel forceModel =
                    (SpinnerNumberModel)forceSpinner.getModel();

            forceModel.setValue(new Integer(force));
            forceModel.setMinimum(new Integer(forceMin));
            forceModel.setMaximum(new Integer(forceMax));
            forceModel.setStepSize(new Integer(forceIncrement));

            SpinnerNumberModel accelModel =
                    (SpinnerNumberModel)accelSpinner.getModel();

            accelModel.setValue(new Double(acceleration));
            accelModel.setMinimum(new Double(accelMin));
            accelModel.setMaximum(new Double(accelMax));
            accelModel.setStepSize(new Double(accelIncrement));

            // Cleared only at the end, so user edits are handled again once every control matches
            // the fields.
            updating = false;
        }



        /**
         * Checkbox clicks go to the queued setters; events raised while updating are dropped to
         * avoid feeding refreshed values back.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (updating)
            {
                return;
            }

            if (e.getSource() == manualTargetBox)
            {
                setManualTargeting(manualTargetBox.isSelected());
            }
            else if (e.getSource() == laserBox)
            {
                setLaserPlotting(laserBox.isSelected());
            }
            // This is a separate if, not an else if: the pattern checkbox writes Pattern directly,
            // without queueing or refreshing other proxies, and enables the calibrate button to
            // match.
            if (e.getSource() == patternCheck)
            {
                Pattern=patternCheck.isSelected();
                calibrateButton.setEnabled(Pattern);
                return;
            }
        }



        /**
         * The casts depend on the models holding Integer for speed and force and Double for
         * acceleration, as set in updateProxy.
         */
        public void stateChanged(ChangeEvent e)
        {
            if (updating)
            {
                return;
            }

            if (e.getSource() == speedSpinner)
            {
                setSpeed(((Integer)speedSpinner.getValue()).intValue());
            }
            else if (e.getSource() == forceSpinner)
            {
                setForce(((Integer)forceSpinner.getValue()).intValue());
            }
            else if (e.getSource() == accelSpinner)
            {
                setAcceleration(((Double)accelSpinner.getValue()).doubleValue());
            }
        }



        /**
         * Invoked when a component gains the keyboard focus.
         */
        public void focusGained(FocusEvent fe)
        {
            // Selects the whole name once, so the first typing replaces the default name; later
            // focus gains leave the caret alone.
            if ((fe.getSource() == nameField) && firstTime)
            {
                nameField.selectAll();
                firstTime = false;
            }
        }



        /**
         * Invoked when a component loses the keyboard focus.
         */
        public void focusLost(FocusEvent fe)
        {
        }



        /**
         * Wraps a lowered etched titled border around a 5-pixel empty inner margin, so the grid
         * contents do not touch the border line.
         */
        private Border getTitledBorder(String title)
        {
            CompoundBorder compBorder = BorderFactory.createCompoundBorder
               (new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
                BorderFactory.createEmptyBorder(5, 5, 5, 5));

            return (compBorder);
        }



        // =========================================================================
        // Inner Class >ConfigurationProxy.LabelListener
        // =========================================================================
        private class LabelListener implements DocumentListener
        {
            public void insertUpdate(DocumentEvent e)
            {
                settingName = nameField.getText();
            }

            public void removeUpdate(DocumentEvent e)
            {
                settingName = nameField.getText();
            }

            public void changedUpdate(DocumentEvent e)
            {
                settingName = nameField.getText();
            }
        }
    }
}
