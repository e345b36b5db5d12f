/*
 * Holds one cut layer's editable parameters: a name, two on/off options, speed, force and
 * acceleration with their own bounds and step sizes, plus pattern and tool fields. It also
 * provides a Swing editor for them. Each private setter first offers itself to activeDelegate and
 * returns if the call was queued; otherwise it writes the field and calls
 * proxyManager.updateProxies(). The editor panel is built lazily on its first updateProxy and
 * afterwards only copies field values into its widgets. User edits flow back through listeners
 * into the setters, guarded by an updating flag so that widget changes made by updateProxy are not
 * passed back.
 */
package onyx.cutters.mutoh.ultima;

import java.awt.BorderLayout;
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
import onyx.cutters.mutoh.sc.GerberFasTrack1000CutterType;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.controls.CompTitledPane;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/**
 * Settings used by the Ultima
 */
public class UltimaCutLayerSetting extends AbstractCutterSetting {
    public boolean manualTargeting;
    public boolean laserPlotting;
   
    /**
     * Current speed. speedMin, speedMax and speedIncrement become the speed spinner's bounds and
     * step in updateProxy, and only setSpeedConstraints changes them after construction.
     */
    public int speed;
    private int speedMin; 
    private int speedMax;
    private int speedIncrement;

    /**
     * Current force, with forceMin, forceMax and forceIncrement feeding the force spinner the same
     * way through setForceConstraints.
     */
    public int force;
    private int forceMin;
    private int forceMax;
    private int forceIncrement;

    /**
     * Current acceleration. No method here changes accelMin, accelMax or accelIncrement, so they
     * keep the constructor values of 0.1, 2.5 and 0.1.
     */
    public double acceleration;
    private double accelMin;
    private double accelMax;
    private double accelIncrement;
	/**
	 * Toggled by the pattern check box, which also enables the calibrate button while it is set.
	 */
	public boolean Pattern;
	public double[] PatternDef;
	public int Tool;
	public boolean PatternSpreading;	
	public boolean UseCutterDefault;
	
    /**
     * Sets the bounds every instance starts with. The public constructor runs this first and then
     * overwrites only the five given values, so, for example, the speed bounds stay 10..100 with
     * step 1 until setSpeedConstraints is called.
     */
    private UltimaCutLayerSetting() {
        initTransients();
        
        settingName = GerberFasTrack1000CutterType.A_B_C_D("");
	
		speedMin = 10;
		speedMax = 100;
		speedIncrement = 1;
		forceMin = 20;
		forceMax = 450;
		forceIncrement = 1;
		accelMin = .1;
		accelMax = 2.5;
		accelIncrement = .1;
		PatternDef = new double[20];
		Pattern= false;
		Tool= 0; 
		PatternSpreading= false; 
		UseCutterDefault=false;
    }
    
    /**
     * Values are stored without being checked against the bounds. With UltimaCutter's arguments
     * (100, 60, 2.5), all of them fall inside the bounds it then applies: speed 10..100, force
     * 20..600, and acceleration 0.1..2.5, where 2.5 is the maximum.
     */
    public UltimaCutLayerSetting(boolean manualTargeting, boolean laserPlotting, int speed, int force, double acceleration) {
        this();
        
        this.manualTargeting = manualTargeting;
        this.laserPlotting = laserPlotting;
        this.speed = speed;
        this.force = force;
        this.acceleration = acceleration;
        // Sets again the pattern defaults already set by this(): pattern off, tool 0, spreading
        // and cutter default off, and a fresh 20-element PatternDef of zeros.
        PatternDef = new double[20];
		Pattern= false;
		Tool= 0; 
		PatternSpreading= false; 
		UseCutterDefault=false;
    }

    private void setManualTargeting(final boolean manualTargeting) {
        // When queueActiveMethod returns true, the request has been queued as a message whose
        // performAction calls this same setter again. The field is written and the proxies
        // refreshed only on the call where it returns false.
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setManualTargeting(manualTargeting);
            }
        }))
            return;
        
        this.manualTargeting = manualTargeting;
        // If the refresh reaches an editor's updateProxy, that editor's updating flag stops the
        // new widget values from calling a setter again.
        proxyManager.updateProxies();
    }
    
    private void setLaserPlotting(final boolean laserPlotting) {
        // Uses the same queue-or-run pattern as setManualTargeting, as do the speed, force and
        // acceleration setters below.
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setLaserPlotting(laserPlotting);
            }
        }))
            return;
        
        this.laserPlotting = laserPlotting;
        proxyManager.updateProxies();
    }
    
    private void setSpeed(final int speed) {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setSpeed(speed);
            }
        }))
            return;
        
        this.speed = speed;	
        proxyManager.updateProxies();
    }
    
    /**
     * Sets the bounds used by the speed spinner. Values are stored as given, with no check that
     * min <= max or that the current speed lies between them.
     */
    public void setSpeedConstraints(final int min, final int max, final int inc) {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setSpeedConstraints(min, max, inc);
            }
        }))
            return;
        
        this.speedMin = min;
        this.speedMax = max;
        this.speedIncrement = inc;	
        proxyManager.updateProxies();
    }

    private void setForce(final int force) {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setForce(force);
            }
        }))
            return;
        
        this.force = force;	
        proxyManager.updateProxies();
    }
    
    /**
     * Uses the same queuing as setSpeedConstraints. UltimaCutter passes 20..600 with step 1, which
     * raises the constructor's maximum of 450.
     */
    public void setForceConstraints(final int min, final int max, final int inc) {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setForceConstraints(min, max, inc);
            }
        }))
            return;
        
        this.forceMin = min;
        this.forceMax = max;
        this.forceIncrement = inc;	
        proxyManager.updateProxies();
    }

    private void setAcceleration(final double acceleration) {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setAcceleration(acceleration);
            }
        }))
            return;
        
        this.acceleration = acceleration;	
        proxyManager.updateProxies();
    }
    
    /**
     * Writes the name and refreshes proxies straight away, without the activeDelegate step the
     * other setters take.
     */
    public void setName(String name) {
        this.settingName = name;
        proxyManager.updateProxies();
    }
    
    /**
     * property and type are not consulted. Each call creates a new ConfigurationProxy with no
     * widgets yet, registers it with proxyManager and returns what addProxy returns. The widgets
     * are built on its first updateProxy.
     */
    public JComponent createProxy(UIProperty property, UIType type) {
        return proxyManager.addProxy(new ConfigurationProxy());
    }
    
    /**
     * The proxy that allows the layer setting to be edited
     */
    private class ConfigurationProxy extends JPanel implements IVisualProxy, ActionListener, FocusListener, ChangeListener  { 
        /**
         * Set once the widgets exist, so later updateProxy calls only copy values into them.
         */
        private boolean constructed = false;
        /**
         * True while updateProxy writes widget values. actionPerformed and stateChanged return
         * early while it is set, because spinner setValue fires ChangeEvents that would otherwise
         * call the setters.
         */
        private boolean updating = false;
        
        private JTextField nameField;
        private JCheckBox  manualTargetBox;
        private JCheckBox laserBox;
        
        private JSpinner speedSpinner;
        private JSpinner forceSpinner;
        private JSpinner accelSpinner;
        
       /**
        * Lets focusGained select the whole name only the first time the field gains focus in this
        * proxy.
        */
       private boolean firstTime=true;
       	private JButton calibrateButton;
    	private JComboBox toolCombo;
    	private JCheckBox patternCheck;
    	private JCheckBox useDefaultCheck;
    	private CompTitledPane useDefaultFrame;
 	
        /* (non-Javadoc)
         * @see onyx.framework.ui.IVisualProxy#getComponent()
         */
        public JComponent getComponent() {
            return this;
        }

        /* (non-Javadoc)
         * @see onyx.framework.ui.IVisualProxy#updateProxy(java.lang.Object)
         */
        public void updateProxy(Object source) {
            // Set before any widget is built or changed, and cleared only after the last spinner
            // is updated.
            updating = true;
            
            if (!constructed) {
                setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
                setOpaque(false);
                nameField = new JTextField();
                // The document listener copies each edit of the name into settingName. The focus
                // listener handles the select-all on first focus.
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);
                JLabel nameLabel = new JLabel(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));

                JPanel namePanel = new JPanel();
                namePanel.setOpaque(false);
                namePanel.setLayout(new BorderLayout());
                namePanel.add(nameLabel, GerberFasTrack1000CutterType.A_B_C_D(""));
                namePanel.add(nameField, GerberFasTrack1000CutterType.A_B_C_D(""));
                add(namePanel);
                               
                JPanel configurationPanel = new JPanel();
                configurationPanel.setBorder(getTitledBorder(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D(""))));	
                configurationPanel.setLayout(new SpringLayout());		
                configurationPanel.setOpaque(false);
	    	       
                // Holds the pattern check box above the calibrate button in a single column.
                JPanel PatternSetting1 = new JPanel();
	                PatternSetting1.setLayout(new SpringLayout());		
    	            PatternSetting1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                  
	    	        
                manualTargetBox = new JCheckBox();
                manualTargetBox.addActionListener(this);	
                JLabel manualTargetLabel = new JLabel(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
                
                laserBox = new JCheckBox();
                laserBox.addActionListener(this);	
                JLabel laserLabel = new JLabel(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
                
                // updateProxy replaces this value, range and step on every call from the setting's
                // fields. Building the model from int arguments makes its values Integers, which
                // stateChanged casts to.
                SpinnerNumberModel speedModel = new SpinnerNumberModel(100, 1, 1000, 1);
                speedSpinner = new JSpinner(speedModel);
                speedSpinner.addChangeListener(this);	
                JLabel speedLabel = new JLabel(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
                
                SpinnerNumberModel forceModel = new SpinnerNumberModel(20, 20, 600, 1);
                forceSpinner= new JSpinner(forceModel);
                forceSpinner.addChangeListener(this);	
                JLabel forceLabel = new JLabel(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
                
                // Built from double arguments so its values are Doubles, matching the cast in
                // stateChanged. updateProxy then applies accelMin..accelMax, which is 0.1..2.5 by
                // default.
                SpinnerNumberModel accelModel = new SpinnerNumberModel(1.0, 1.0, 8.0, 1.0);
                accelSpinner= new JSpinner(accelModel);
                accelSpinner.addChangeListener(this);	
                JLabel accelLabel = new JLabel(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
	       
                   calibrateButton= new JButton(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
                   calibrateButton.addActionListener(this);
           	
               
                   patternCheck= new JCheckBox(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
                   patternCheck.addActionListener(this);
                   patternCheck.setToolTipText(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
                   // The check box and the button's enabled state are taken from Pattern only when
                   // the panel is built; later updateProxy calls leave them as they are.
                   patternCheck.setSelected(Pattern);
                  		 	       
                  	
                  	calibrateButton.setEnabled(Pattern);
                	
                	PatternSetting1.add(patternCheck);
                  	PatternSetting1.add(calibrateButton);
               
                	LayoutUtil.makeCompactGrid(PatternSetting1, 2, 1, 5, 5, 3, 3);

	    	    
                // Added as five label/control pairs in row order, so the 5 by 2 grid below places
                // each label to the left of its control.
                configurationPanel.add(manualTargetLabel);
                configurationPanel.add(manualTargetBox);
                configurationPanel.add(laserLabel);
                configurationPanel.add(laserBox);
                configurationPanel.add(speedLabel);
                configurationPanel.add(speedSpinner);
                configurationPanel.add(forceLabel);
                configurationPanel.add(forceSpinner);
                configurationPanel.add(accelLabel);
                configurationPanel.add(accelSpinner);
                LayoutUtil.makeCompactGrid(configurationPanel, 5, 2, 5, 5, 3, 3);
	  
		        // Stacks the configuration panel above the pattern panel in one column.
		        JPanel Test = new JPanel();
		        Test.setLayout(new SpringLayout());	
		        Test.setOpaque(false);
		        Test.add(configurationPanel);
		        Test.add(PatternSetting1);
		        LayoutUtil.makeCompactGrid(Test, 2, 1, 5, 5, 3, 3);
	       
                add(Box.createVerticalStrut(5));
                add(Test);
            	       
                constructed = true;
            }
           
            // setText fires document events, so LabelListener writes the same text back into
            // settingName.
            nameField.setText(settingName);
            manualTargetBox.setSelected(manualTargeting);
            laserBox.setSelected(laserPlotting);
            
            
            SpinnerNumberModel speedModel = (SpinnerNumberModel)speedSpinner.getModel();
            // Each setValue fires a ChangeEvent that stateChanged ignores because updating is set.
            // With UltimaCutter's defaults the speed spinner shows 100 within 10..100, step 1.
            speedModel.setValue(new Integer(speed));
            speedModel.setMinimum(new Integer(speedMin));
            speedModel.setMaximum(new Integer(speedMax));
            speedModel.setStepSize(new Integer(speedIncrement));
            
            SpinnerNumberModel forceModel = (SpinnerNumberModel)forceSpinner.getModel();
            // Default layer values give 60 within 20..600, step 1.
            forceModel.setValue(new Integer(force));
            forceModel.setMinimum(new Integer(forceMin));
            forceModel.setMaximum(new Integer(forceMax));
            forceModel.setStepSize(new Integer(forceIncrement));
            
            SpinnerNumberModel accelModel = (SpinnerNumberModel)accelSpinner.getModel();
            // Default layer values give 2.5 within 0.1..2.5, step 0.1, so this spinner starts at
            // its maximum.
            accelModel.setValue(new Double(acceleration));
            accelModel.setMinimum(new Double(accelMin));
            accelModel.setMaximum(new Double(accelMax));
            accelModel.setStepSize(new Double(accelIncrement));
            
            updating = false;
        }
        
        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
        	    
			// Ignores events raised while updateProxy is setting widgets.
			if (updating) return;
			
			if (e.getSource() == manualTargetBox) {
				setManualTargeting(manualTargetBox.isSelected());
			} else if (e.getSource() == laserBox) {
				setLaserPlotting(laserBox.isSelected());
			} 
		
			// Checked apart from the branches above. The pattern check writes Pattern directly,
			// without the activeDelegate queuing or proxy refresh the other controls use, and
			// enables the calibrate button only while it is ticked.
			if (e.getSource() == patternCheck) {
				Pattern = patternCheck.isSelected();
			    calibrateButton.setEnabled(Pattern);
			} 
		}

        /* (non-Javadoc)
         * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
         */
        public void stateChanged(ChangeEvent e) {
            if (updating)
                return;
            
            // The casts match the model types built in updateProxy: Integer for speed and force,
            // Double for acceleration. A model holding another Number type would throw
            // ClassCastException here.
            if (e.getSource() == speedSpinner) {
            	setSpeed(((Integer)speedSpinner.getValue()).intValue());
            } else if (e.getSource() == forceSpinner) {
                setForce(((Integer)forceSpinner.getValue()).intValue());
            }
            else if (e.getSource() == accelSpinner) {
                setAcceleration(((Double)accelSpinner.getValue()).doubleValue());
            }
        }

        /* (non-Javadoc)
         * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
         */
        public void focusGained(FocusEvent e) {
        	if (e.getSource() == nameField) {
        		// Only the first focus selects everything, so later focus keeps the user's caret
        		// position.
        		if (firstTime) {
	        		nameField.selectAll();
					firstTime = false;
        		}           
		    }
       }

        /* (non-Javadoc)
         * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
         */
        public void focusLost(FocusEvent e) {
        	
        }
                
        /**
         * Return a styled titled border
         * @param title The text to put on the border
         * @return The styled titled border
         */
        private Border getTitledBorder(String title) {
            // Gives a lowered, etched, titled frame with 5 pixels of empty space inside it on
            // every side.
            return BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title), BorderFactory.createEmptyBorder(5, 5, 5, 5));          
        }
        
        /**
         * Keeps settingName in step with every insertion, removal or attribute change by assigning
         * the field text directly rather than calling setName, so no proxy refresh follows.
         */
        private class LabelListener implements DocumentListener {
            /* (non-Javadoc)
             * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
             */
            public void insertUpdate(DocumentEvent e) {
                settingName = nameField.getText();
            }

            /* (non-Javadoc)
             * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
             */
            public void removeUpdate(DocumentEvent e) {
                settingName = nameField.getText();
            }

            /* (non-Javadoc)
             * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
             */
            public void changedUpdate(DocumentEvent e) {
                settingName = nameField.getText();
            }
        };
    }
}
