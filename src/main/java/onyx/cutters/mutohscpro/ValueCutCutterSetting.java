/*
 * Holds one value-cut setting: speed, force, acceleration and blade offset, each with its own
 * minimum, maximum and step, plus pattern, tool and use-default flags. The inner
 * ConfigurationProxy builds a Swing panel to edit these values, and createProxy registers each new
 * panel with the inherited proxyManager. When a spinner changes, the panel calls the matching
 * private setter. Each setter, and each constraint setter, first offers itself to activeDelegate
 * as a queued message and returns if queueActiveMethod reports it queued. Otherwise the setter
 * writes the field and calls updateProxies, and the panel's updateProxy copies the fields and
 * their limits back into the spinners. The tool, pattern, use-default and name controls write
 * their fields directly, without the delegate.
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
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/**
 * A cutter setting whose numeric values carry per-field bounds and steps, so the edit panel can
 * limit what the user can enter.
 */
public class ValueCutCutterSetting extends AbstractCutterSetting 
{
    public int speed;
    /**
     * Speed bounds and step; set by the private constructor and by setSpeedConstraints, and copied
     * into the speed spinner model on every updateProxy call.
     */
    private int speedMin, speedMax, speedIncrement;
    public int force;
    /**
     * Force bounds and step, handled the same way as the speed limits: set by the private
     * constructor and setForceConstraints, and applied to the force spinner in updateProxy.
     */
    private int forceMin, forceMax, forceIncrement;
    public double acceleration;
    /**
     * Acceleration bounds and step; only the private constructor sets them, and updateProxy
     * applies them to the acceleration spinner.
     */
    private double accelMin, accelMax, accelIncrement;
    public double offset;
    /**
     * Offset bounds and step; only the private constructor sets them, and updateProxy applies them
     * to the offset spinner.
     */
    private double offsetMin, offsetMax, offsetIncrement;
    
    /**
     * Mirrors the pattern check box and decides whether the calibrate button is enabled;
     * actionPerformed writes it directly.
     */
    public boolean Pattern;
    public double PatternDef[];

    /**
     * Selected index in the nine-entry tool combo; in actionPerformed it also selects the offset
     * applied to the offset spinner.
     */
    public int Tool;
    public boolean PatternSpreading;
    /**
     * When true, handleDefaults disables the speed, force, acceleration, tool and offset controls.
     */
    public boolean UseCutterDefault;

	/**
	 * Sets the limits the spinners are bounded by; the value fields are left at zero here and
	 * filled in by the public constructor, which reaches this one through this().
	 */
	private ValueCutCutterSetting() 
    {
        super();
        initTransients();
        super.settingName = KONACutterType.A_B_C_D("");

        speedMin = 3;
        speedMax = 153;
        speedIncrement = 1;

        forceMin = 5;
        forceMax = 600;
        forceIncrement = 1;

        accelMin = 0.15;
        accelMax = 4.2;
        accelIncrement = 0.1;

        offsetMin = 0;
        offsetMax = 1;
        // Offset runs from 0 to 1 in steps of 0.025, so forty clicks span the whole range.
        offsetIncrement = .025;
        
        PatternDef = new double[20];
        Pattern = false;
        Tool = 0;
        PatternSpreading = false;
        UseCutterDefault = false;
    }

    /**
     * The starting offset of 0.25 is the same value that actionPerformed applies when tool index
     * 0, 1, 2, 3, 5 or 7 is chosen.
     */
    public ValueCutCutterSetting(int speed, int force, double accel) 
    {
        this();
        this.speed = speed;
        this.force = force;
        this.acceleration = accel;
        this.offset = .25;

        PatternDef = new double[20];
        Pattern = false;
        Tool = 0;
        PatternSpreading = false;
        UseCutterDefault = false;
    }

    // Changing controlling values of the cutter definition
    private void setSpeed(final int value) 
    {
        // queueActiveMethod returns true when it has queued the message instead of letting the
        // call run now. The queued message re-enters setSpeed with the captured value, so the
        // field write and proxy refresh happen in that later call.
        if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setSpeed(value);
            }
        })) { return; }

        this.speed = value;
        // Refreshing the proxies reloads the spinners from the fields. updateProxy raises its
        // updating flag while it does this, so the refresh does not loop back into the setters.
        super.proxyManager.updateProxies();
    }

    /**
     * This is the public way to change speed limits; it uses the same queue-or-run pattern as
     * setSpeed, and the new limits reach the spinner on the following updateProxy.
     */
    public void setSpeedConstraints(final int min, final int max, final int step)
    {
        if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setSpeedConstraints(min, max, step);
            }
        })) { return; }
        
        this.speedMin = min;
        this.speedMax = max;
        this.speedIncrement = step;
        super.proxyManager.updateProxies();
    }

    private void setForce(final int value) 
    {
        if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setForce(value);
            }
        })) { return; }

        this.force = value;
        super.proxyManager.updateProxies();
    }

    /**
     * Force counterpart of setSpeedConstraints; the new bounds and step reach the force spinner
     * model on the next proxy refresh.
     */
    public void setForceConstraints(final int min, final int max, final int step)
    {
        if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setForceConstraints(min, max, step);
            }
        })) { return; }

        this.forceMin = min;
        this.forceMax = max;
        this.forceIncrement = step;
        super.proxyManager.updateProxies();
    }
    
    private void setAcceleration(final double accel) 
    {
        if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setAcceleration(accel);
            }
        })) { return; }

        this.acceleration = accel;
        super.proxyManager.updateProxies();
    }

    private void setOffset(final double value) 
    {
        if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setOffset(value);
            }
        })) { return; }

        this.offset = value;
        super.proxyManager.updateProxies();
    }

    /**
     * Unlike the other setters, this one skips activeDelegate and writes the name at once before
     * refreshing the proxies.
     */
    @Override
    public void setName(final String name) 
    {
        super.settingName = name;
        super.proxyManager.updateProxies();
    }

    /**
     * Each call creates a new panel and registers it with proxyManager, whatever property or UI
     * type is requested.
     */
    public JComponent createProxy(UIProperty desiredProperty, UIType type) {
        return super.proxyManager.addProxy(new ConfigurationProxy());
    }

    /**
     * Edit panel for the enclosing setting. It acts as its own focus, action and change listener
     * and sends user edits back to the outer fields and setters.
     */
    private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ActionListener, ChangeListener
    {
    	/**
    	 * Makes updateProxy build the widget tree only on its first call; later calls just reload
    	 * the values.
    	 */
    	private boolean constructed = false;
        private boolean updating = false; // suppresses change events while the spinners are being refreshed
        private JTextField nameField;
        private JSpinner speedSpinner;
        private JSpinner forceSpinner;
        private JSpinner accelSpinner;
        private JSpinner offsetSpinner;
        /**
         * Ensures the name text is selected in full only on the first time the field gains focus.
         */
        private boolean firstTime = true;
        
        private JButton calibrateButton;
        private JComboBox toolCombo;
        private JCheckBox patternCheck; 
        private JCheckBox useDefaultCheck;
        private CompTitledPane useDefaultFrame;        

        public JComponent getComponent()
        { 
        	return this; 
        }
        
        /**
         * The first call builds the UI; every call then reloads the name and all four spinners
         * from the outer fields. The updating flag stays true throughout, so stateChanged ignores
         * the ChangeEvents that setValue and the bound setters fire. Without it, those events
         * would call the setters again and start another updateProxies.
         */
        public void updateProxy(Object hint)
        {
            updating = true;
            if(!constructed) {
                // create UI and text field component
                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                setOpaque( false );
                
                // Value Cut Name & Label Row
                nameField = new JTextField();
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);

                JLabel label = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                
                JPanel labelPanel = new JPanel();
                labelPanel.setOpaque(false);
                labelPanel.setLayout(new BorderLayout());
                labelPanel.add(label, KONACutterType.A_B_C_D(""));
                labelPanel.add(nameField, KONACutterType.A_B_C_D(""));
                add(labelPanel);
                
                // Value Cut Parameter Settings
                
                useDefaultCheck = new JCheckBox(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                useDefaultCheck.addActionListener(this);
                useDefaultCheck.setToolTipText(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                useDefaultCheck.setSelected(UseCutterDefault);                
                // The use-default check box serves as the title of this pane, and frame_1 with the
                // parameter rows is placed inside it.
                useDefaultFrame = new CompTitledPane(useDefaultCheck);
                
                // Value Cut -> Parameters
                JPanel frame_1 = new JPanel();
                frame_1.setLayout(new SpringLayout());
                frame_1.setOpaque(false);

                // "Value Cut" Frame
                JPanel frame_2 = new JPanel();
                frame_2.setBorder( getTitledBorder(SCPROCutter.getString(KONACutterType.A_B_C_D(""))));
                frame_2.setLayout(new SpringLayout());
                frame_2.setOpaque(false);
                
                JPanel patterns_frame = new JPanel();
                patterns_frame.setBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED) );
                patterns_frame.setLayout(new SpringLayout());
                patterns_frame.setOpaque(false);
                
                
                // Pattern check and calibrate button frame
                JPanel otherpat_frame = new JPanel();
                otherpat_frame.setLayout(new SpringLayout());
                otherpat_frame.setBorder( BorderFactory.createEtchedBorder(EtchedBorder.LOWERED) );                
                
                // Value Cut -> Speed Row
                // number model, spinner, and label
                SpinnerNumberModel speedModel = new SpinnerNumberModel(100, 100, 1000, 1);
                
                // These model bounds are placeholders; the end of this method replaces them with
                // speed, speedMin, speedMax and speedIncrement.
                speedSpinner = new JSpinner(speedModel);
                speedSpinner.addChangeListener(this);
                JLabel speedLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                
                // Value Cut -> Force Row  
                // number model, spinner, and label
                SpinnerNumberModel forceModel = new SpinnerNumberModel(20, 5, 600, 1);
                
                // This starting model likewise gives way to force, forceMin, forceMax and
                // forceIncrement when the values are reloaded below.
                forceSpinner = new JSpinner(forceModel);
                forceSpinner.addChangeListener(this);
                JLabel forceLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                
                // Value Cut -> Acceleration Row
                // number model, spinner, and label
                // actual values are set with the proxy update below
                SpinnerNumberModel accelModel = new SpinnerNumberModel(1.0, 1.0, 8.0, 1.0);
                
                accelSpinner = new JSpinner(accelModel);
                accelSpinner.addChangeListener(this);
                JLabel accelLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                
                // Value Cut -> Offset Row
                // number model, spinner, and label
                // actual values are set with the proxy update below
                SpinnerNumberModel offsetModel = new SpinnerNumberModel(1.0, 1.0, 8.0, 1.0);
                
                offsetSpinner = new JSpinner(offsetModel);
                offsetSpinner.addChangeListener(this);
                JLabel offsetLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("")));

                // Calibrate Button
                calibrateButton = new JButton(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                calibrateButton.addActionListener(this);

                JLabel toolLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                
                // Nine entries, indices 0 to 8, matching the cases handled by the switch in
                // actionPerformed.
                toolCombo = new JComboBox();
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                toolCombo.setEditable(false);
                // The index is restored before the listener is attached, so this call does not
                // trigger the offset reset in actionPerformed.
                toolCombo.setSelectedIndex(Tool);
                toolCombo.addActionListener(this);
                
                patternCheck = new JCheckBox(SCPROCutter.getString(KONACutterType.A_B_C_D("")));
                patternCheck.addActionListener(this);
                patternCheck.setToolTipText(SCPROCutter.getString(KONACutterType.A_B_C_D(""))); 
                patternCheck.setSelected(Pattern);
                
                // Calibrate is usable only while Pattern is set; actionPerformed keeps the button
                // in step when the box is toggled.
                calibrateButton.setEnabled(Pattern);
                
                otherpat_frame.add(patternCheck);
                otherpat_frame.add(calibrateButton);              
                // Two rows by one column: the pattern check box sits above the calibrate button.
                LayoutUtil.makeCompactGrid(otherpat_frame, 2, 1, 5, 5, 3, 3);
                
                // Adding to pane
                frame_1.add(speedLabel);
                frame_1.add(speedSpinner);
                
                frame_1.add(forceLabel);
                frame_1.add(forceSpinner);
                
                frame_1.add(accelLabel);
                frame_1.add(accelSpinner);
                
                frame_1.add(toolLabel);
                frame_1.add(toolCombo);
                
                frame_1.add(offsetLabel);
                frame_1.add(offsetSpinner);
                                
                // Five rows by two columns, one label/control pair per row; the order of the add
                // calls above sets the row order.
                LayoutUtil.makeCompactGrid(frame_1, 5, 2, 5, 5, 3, 3);
                useDefaultFrame.getContentPane().add(frame_1);
                frame_2.add(useDefaultFrame);
                frame_2.add(otherpat_frame);
                LayoutUtil.makeCompactGrid(frame_2, 2, 1, 5, 5, 3, 3);
                add(Box.createVerticalStrut(5));                
                add(frame_2);
                add(Box.createVerticalStrut(5));

                // Applies the current UseCutterDefault to the controls before the constructed flag
                // stops this block from running again.
                handleDefaults();
                constructed = true;
            }
            
            // setText fires LabelListener, which writes the same text back into settingName.
            nameField.setText(settingName);
            
            SpinnerNumberModel speedModel = (SpinnerNumberModel)speedSpinner.getModel();
            // The models are reloaded on every call, so limits changed later through
            // setSpeedConstraints or setForceConstraints show up on the next refresh.
            speedModel.setValue(new Integer(speed));
            speedModel.setMinimum(new Integer(speedMin));
            speedModel.setMaximum(new Integer(speedMax));
            speedModel.setStepSize(new Integer(speedIncrement));
            
            SpinnerNumberModel forceModel = (SpinnerNumberModel)forceSpinner.getModel();
            forceModel.setValue(new Integer(force));
            forceModel.setMinimum(new Integer(forceMin));
            forceModel.setMaximum(new Integer(forceMax));
            forceModel.setStepSize(new Integer(forceIncrement));
            
            SpinnerNumberModel accelModel = (SpinnerNumberModel)accelSpinner.getModel();
            // With accelMin 0.15, accelMax 4.2 and step 0.1, stepping up from 0.15 gives 0.25,
            // then 0.35, and so on.
            accelModel.setValue(new Double(acceleration));
            accelModel.setMinimum(new Double(accelMin));
            accelModel.setMaximum(new Double(accelMax));
            accelModel.setStepSize(new Double(accelIncrement));


            SpinnerNumberModel offsetModel = (SpinnerNumberModel)offsetSpinner.getModel();
            offsetModel.setValue(new Double(offset));
            offsetModel.setMinimum(new Double(offsetMin));
            offsetModel.setMaximum(new Double(offsetMax));
            offsetModel.setStepSize(new Double(offsetIncrement));

            updating = false;

        }
        
        /**
         * The controls are enabled only while UseCutterDefault is false; the name field, the
         * pattern check box and the calibrate button are left alone.
         */
        private void handleDefaults()
        {
            speedSpinner.setEnabled(!UseCutterDefault);
            forceSpinner.setEnabled(!UseCutterDefault);
            accelSpinner.setEnabled(!UseCutterDefault);
            toolCombo.setEnabled(!UseCutterDefault);
            offsetSpinner.setEnabled(!UseCutterDefault);    
        	
        }
        
        /**
         * Routes a change to the setter for its source spinner. Speed and force values are cast to
         * Integer and acceleration and offset values to Double, matching the Number types their
         * models are loaded with.
         */
        public void stateChanged(ChangeEvent e)
        {
        	// Skips the events caused by updateProxy's own model writes.
        	if (updating) return;

        	if (e.getSource() == speedSpinner)
                ValueCutCutterSetting.this.setSpeed(((Integer)speedSpinner.getValue()).intValue());
        	else if (e.getSource() == forceSpinner)
                ValueCutCutterSetting.this.setForce(((Integer)forceSpinner.getValue()).intValue());
        	else if (e.getSource() == accelSpinner)
                ValueCutCutterSetting.this.setAcceleration(((Double)accelSpinner.getValue()).doubleValue());
        	else if (e.getSource() == offsetSpinner)
                ValueCutCutterSetting.this.setOffset(((Double)offsetSpinner.getValue()).doubleValue());
        }

        public void actionPerformed(ActionEvent event)
        {
            if (event.getSource() == toolCombo) {
                // Picking a tool resets the offset spinner to that tool's value; for example,
                // index 4 gives 0.5. Because updating is false here, a change in value fires
                // stateChanged, which carries it through setOffset.
                Tool = toolCombo.getSelectedIndex();
                // each tool selects its default offset
                switch(Tool) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 7:
                        offsetSpinner.setValue(new Double(0.25));
                    break;
                    case 4:
                        offsetSpinner.setValue(new Double(0.5));
                    break;
                    case 6:
                        offsetSpinner.setValue(new Double(0.175));
                    break;
                    case 8:
                        offsetSpinner.setValue(new Double(0));
                    break;    
                }
            }
            else if (event.getSource() == patternCheck) {
            	// The field is written directly and no proxy refresh follows; the button state is
            	// updated here instead.
            	Pattern = patternCheck.isSelected();
            	calibrateButton.setEnabled(Pattern);
            }
            else if (event.getSource() == useDefaultCheck) {
            	// The field is written directly and then applied to the controls at once through
            	// handleDefaults.
            	UseCutterDefault = useDefaultCheck.isSelected();
                handleDefaults();
            }
        }

		/**
		 * Selecting all the text on the first focus lets the first keystroke replace the initial
		 * name.
		 */
		public void focusGained(FocusEvent e) {
            if( e.getSource() == nameField && firstTime ) {
                nameField.selectAll();
                firstTime = false;
            }
		}
		public void focusLost(FocusEvent e) {
		}
        
        /**
         * An etched, titled border with 5 pixels of empty padding inside it.
         */
        private Border getTitledBorder(String title)
        {
            Border b = new TitledBorder(
                    BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title);
            Border emb = BorderFactory.createEmptyBorder(5, 5, 5, 5);
            return BorderFactory.createCompoundBorder(b, emb);    	
        }

        /**
         * Any insert, removal or attribute change copies the whole field text into settingName. It
         * does not go through setName, so no proxy refresh or delegate call follows.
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
