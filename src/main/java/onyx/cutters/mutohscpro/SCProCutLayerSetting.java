/*
 * Holds one layer's cut parameters (speed, force, acceleration, a tool index, pattern flags and a
 * 20-entry pattern array) and builds Swing panels that edit them. Speed, force and acceleration
 * change through private setters. Each setter first offers itself to the active delegate and, when
 * it runs, writes the field and calls proxyManager.updateProxies, which sends each registered
 * ConfigurationProxy back through updateProxy. A panel builds its components on its first
 * updateProxy call. On every call it copies values and limits into the spinners, and an updating
 * flag stops those copies from being echoed back into the setters. Tool, pattern and default-use
 * choices are written straight to the public fields by the panel's action handler.
 */
package onyx.cutters.mutohscpro;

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
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.controls.CompTitledPane;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class SCProCutLayerSetting extends AbstractCutterSetting
{
		/**
		 * Current cut speed; speedMin, speedMax and speedIncrement give the speed spinner's range
		 * and step, and only setSpeedConstraints changes them after construction.
		 */
		public int speed;
		private int speedMin;
		private int speedMax;
		private int speedIncrement;
		
		public int force;
		private int forceMin;
		private int forceMax;
		private int forceIncrement;

		/**
		 * Acceleration is a double, unlike speed and force, so its spinner model is fed Double
		 * values rather than Integer.
		 */
		public double acceleration;
		private double accelMin;
		private double accelMax;
		private double accelIncrement;
		
		/**
		 * This class only allocates the array with 20 entries, each left at 0.0.
		 */
		public double PatternDef[];
		public boolean Pattern;
		/**
		 * Index into the tool combo box, which holds 9 items (three named items plus items
		 * numbered 3 through 8), so valid values are 0 to 8.
		 */
		public int Tool;
		public boolean PatternSpreading;	
		public boolean UseCutterDefault;
		
		// CONSTRUCTOR (private)
		private SCProCutLayerSetting()
		{
				super();
				initTransients();
				// Give a default name
				this.settingName = KONACutterType.A_B_C_D("Eeecrjs");
				
				// Default constraints
				speedMin = 10;
				// Speed range 10 to 100 in steps of 1 gives 91 selectable values.
				speedMax = 100;
				speedIncrement = 1;
				
				forceMin = 20;
				forceMax = 450;
				forceIncrement = 1;
				
				accelMin = 0.1;
				// Acceleration range 0.1 to 2.5 in steps of 0.1 gives 25 values.
				accelMax = 2.5;
				accelIncrement = 0.1;
								
				this.PatternDef = new double[20];
				this.Pattern	= false;
				this.Tool		= 0;
				this.PatternSpreading = false;		
				this.UseCutterDefault = false;					
		}

		// CONSTRUCTOR (public)
		public SCProCutLayerSetting(int speed, int force, double accel)
		{
				// The private constructor sets the default name and limits first, so the
				// assignments below override only the values. The given speed, force and
				// acceleration are not checked against those limits.
				this();		// call the private constructor first
				this.speed = speed;
				this.force = force;
				this.acceleration = accel;			
				this.PatternDef = new double[20];
				this.Pattern	= false;
				this.Tool		= 0;
				this.PatternSpreading = false;		
				this.UseCutterDefault = false;			
	
		}

		// SET SPEED
		private void setSpeed(final int value)
		{
				// When queueActiveMethod accepts the message, this returns without touching the
				// field, and the field changes only once performAction re-enters setSpeed. When it
				// declines, the value is written here and every proxy is refreshed.
				if (this.activeDelegate.queueActiveMethod(new IActiveMessage()
								{
									public void performAction() { setSpeed(value); }
								}))
					return;
					
				this.speed = value;
				proxyManager.updateProxies();
		}

		// SET SPEED CONSTRAINTS
		public void setSpeedConstraints(final int min, final int max, final int step)
		{
				// min, max and step are not validated here; updateProxy passes them straight to
				// the spinner model.
				if (this.activeDelegate.queueActiveMethod(new IActiveMessage()
								{
									public void performAction() { setSpeedConstraints(min, max, step); }
								}))
					return;
					
				this.speedMin = min;
				this.speedMax = max;
				this.speedIncrement = step;
				proxyManager.updateProxies();
		}

		// SET FORCE
		private void setForce(final int value)
		{
				if (this.activeDelegate.queueActiveMethod(new IActiveMessage()
								{
									public void performAction() { setForce(value); }
								}))
					return;
					
				this.force = value;
				proxyManager.updateProxies();
		}

		// SET FORCE CONSTRAINTS
		public void setForceConstraints(final int min, final int max, final int step)
		{
				if (this.activeDelegate.queueActiveMethod(new IActiveMessage()
								{
									public void performAction() { setForceConstraints(min, max, step); }
								}))
					return;
					
				this.forceMin = min;
				this.forceMax = max;
				this.forceIncrement = step;
				proxyManager.updateProxies();
		}

			// SET ACCELERATION
	    private void setAcceleration(final double value)
		    {
		       // Same queue-or-run pattern as setSpeed.
		       if (this.activeDelegate.queueActiveMethod(new IActiveMessage()
											        {
													   public void performAction() { setAcceleration(value); }
													}))
		          return;
						  
		            this.acceleration = value;
                    proxyManager.updateProxies();
 		    }


		// SET NAME
		public void setName(String n)
		{
				// Unlike the setters above, this writes at once without the active delegate, then
				// refreshes every proxy, which rewrites each panel's name field.
				this.settingName = n;
				proxyManager.updateProxies();
		}
		
		// CREATE PROXY
		public JComponent createProxy(UIProperty p, UIType t)
		{
				// The UIProperty and UIType arguments are ignored; each call creates a new panel
				// and registers it with proxyManager so later updateProxies calls reach it.
				return proxyManager.addProxy(new ConfigurationProxy());
		}

		// CONFIGURATION PROXY
		private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ActionListener, ChangeListener
		{

				/**
				 * constructed makes the component build run once. updating is true while
				 * updateProxy pushes values into the spinners, so stateChanged ignores the events
				 * that causes.
				 */
				private boolean constructed = false;
				private boolean updating = false;
				private JTextField nameField;
				private JSpinner speedSpinner;
				private JSpinner forceSpinner;
				private JSpinner accelSpinner;
				/**
				 * Makes the name field's text get selected on its first focus only.
				 */
				private boolean firstTime = true;
				private JButton calibrateButton;
				private JComboBox toolCombo;
				private JCheckBox patternCheck;
				private JCheckBox useDefaultCheck;
				private CompTitledPane useDefaultFrame;
				
				// GET COMPONENT
				public JComponent getComponent()
				{
						return this;
				}

				// UPDATE PROXY
				public void updateProxy(Object attribute)
				{						
						// Set before any model changes so the ChangeEvents fired below are not
						// turned back into setter calls.
						updating = true;
						
						// If we're not constructed yet, set up the panel...
						if (!constructed)
						{
								this.setLayout(
								new BoxLayout(this, BoxLayout.Y_AXIS));
								this.setOpaque(false);
								
								nameField = new JTextField();
								// Name edits reach settingName through LabelListener rather than
								// setName.
								nameField.getDocument().addDocumentListener(new LabelListener());
								nameField.addFocusListener(this);
														
								JLabel nameLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("oapg")));
								
								JPanel namePanel = new JPanel();
								namePanel.setOpaque(false);
								namePanel.setLayout(new BorderLayout());
								namePanel.add(nameLabel, KONACutterType.A_B_C_D("Xerx"));
								namePanel.add(nameField, KONACutterType.A_B_C_D("Demxbx"));	
								this.add(namePanel);																
								
								// Checkbox that switches to the cutter defaults
								useDefaultCheck = new JCheckBox(SCPROCutter.getString(KONACutterType.A_B_C_D("vsh]hqstn|Vpjlp{}fb")));
								useDefaultCheck.addActionListener(this);
								useDefaultCheck.setToolTipText(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYl}z\u0080daR\u0080rfgwg|Jdrj")));
								// The checkbox is wrapped by CompTitledPane below, so it heads the
								// frame that holds the speed, force, acceleration and tool
								// controls.
								useDefaultCheck.setSelected(UseCutterDefault);							
								useDefaultFrame = new CompTitledPane(useDefaultCheck);								
														
								JPanel speedForcePanel = new JPanel();
								speedForcePanel.setLayout(new SpringLayout());
								speedForcePanel.setOpaque(false);						
								
								// box to surround the defaults frame and the pattern box
								JPanel calibratePanel = new JPanel();
								calibratePanel.setBorder(getTitledBorder(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbu"))));
								calibratePanel.setLayout(new SpringLayout());
								calibratePanel.setOpaque(false);
								
																																											
								// box to surround speed, Force, and Acceleration.
								JPanel flatPanel = new JPanel();
								flatPanel.setBorder(
												BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
								flatPanel.setLayout(new SpringLayout());
								flatPanel.setOpaque(false);
							
								// box to surround pattern checkbox and Calibrate button
								JPanel panel = new JPanel();
								panel.setLayout(new SpringLayout());
								panel.setBorder(
												BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
								
														
								// Spinner
								SpinnerNumberModel speedModel = new SpinnerNumberModel(100, 100, 1000, 1);
								speedSpinner = new JSpinner(speedModel);
								speedSpinner.addChangeListener(this);
								JLabel speedLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbY|zpoiSao~u")));
								
								// Spinner
								SpinnerNumberModel forceModel = new SpinnerNumberModel(20, 20, 600, 1);
								forceSpinner = new JSpinner(forceModel);
								forceSpinner.addChangeListener(this);
								JLabel forceLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYogyijSao~u")));
								
								// Spinner
								SpinnerNumberModel accelModel = new SpinnerNumberModel(1.0, 1.0, 8.0, 1.0);
								accelSpinner = new JSpinner(accelModel);
								accelSpinner.addChangeListener(this);
								JLabel accelLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYjkjoai}oey~~L|x{~")));
								
								// Calibrate Button.
								calibrateButton = new JButton(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYlgenfk|~vOcsabtfwk")));
								calibrateButton.addActionListener(this);
								
								JLabel toolLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbY}gfh")));
								toolCombo = new JComboBox();
								toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYmmmkzb{")));
								toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbY|~lfim}lPshhaqe")));
								toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYl}\u007fUyf}afw{")));
								toolCombo.setEditable(false);
								
								String stemp = SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbY}gfh"));
								// Adds six numbered items, 3 through 8, after the three named
								// ones, for 9 items in total.
								for (int j = 3; j <= 8; j++)
								{
										toolCombo.addItem(stemp + KONACutterType.A_B_C_D("!") + j);
								}
								
								
								
								// Done before the listener is attached, because
								// JComboBox.setSelectedIndex fires an action event. It throws
								// IllegalArgumentException if Tool is outside 0..8.
								toolCombo.setSelectedIndex(Tool);
								toolCombo.addActionListener(this);
								
								// JCheckBox
								patternCheck = new JCheckBox(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYl}z\u0080daR\u0080rfgwg|")));
								patternCheck.addActionListener(this);
								patternCheck.setToolTipText(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYl}z\u0080daR\u0080rfgwg|Jdrj")));
								patternCheck.setSelected(Pattern);	
								
								// The calibrate button is usable only while the pattern option is
								// selected; actionPerformed keeps the two in step.
								calibrateButton.setEnabled(Pattern);
								 
								
								panel.add(patternCheck);
								panel.add(calibrateButton);
								onyx.framework.utils.LayoutUtil.makeCompactGrid(panel, 2,1,5,5,3,3);  
								// Add the components to the panel
								// box to surround speed, Force, and Acceleration.
								flatPanel.add(speedLabel);				// speed 
								flatPanel.add(speedSpinner);		    
								flatPanel.add(forceLabel);				// Force
								flatPanel.add(forceSpinner);		
								flatPanel.add(accelLabel);				// acceleration
								flatPanel.add(accelSpinner);		
								flatPanel.add(toolLabel);				// Tool
								flatPanel.add(toolCombo);
															
								// The 8 components above, as label/control pairs, fill the 4-row
								// by 2-column grid.
								onyx.framework.utils.LayoutUtil.makeCompactGrid(flatPanel, 4, 2, 5, 5, 3, 3);															
											
								// checkbox use default frame							
								useDefaultFrame.getContentPane().add(flatPanel);
								
																				
								// box to surround the defaults frame and the pattern box
								calibratePanel.add(useDefaultFrame);
								calibratePanel.add(panel);
								onyx.framework.utils.LayoutUtil.makeCompactGrid(calibratePanel, 2,1,5,5,3,3);
								
								this.add(Box.createVerticalStrut(5));
								this.add(calibratePanel);
								this.add(Box.createVerticalStrut(5));							
								
								// Applies the current UseCutterDefault state to the controls
								// before the panel is first shown.
								updateGui();							
								
								constructed = true;
								
						}
												
						// update the components.
						nameField.setText(settingName);	
						// The value is set before the new limits, and each of these calls can fire
						// a ChangeEvent that the updating flag suppresses.
						SpinnerNumberModel model = (SpinnerNumberModel)speedSpinner.getModel();							
						model.setValue(new Integer(speed));
						model.setMinimum(new Integer(speedMin));
						model.setMaximum(new Integer(speedMax));
						model.setStepSize(new Integer(speedIncrement));
																		
						model = (SpinnerNumberModel)forceSpinner.getModel();	
						model.setValue(new Integer(force));
						model.setMinimum(new Integer(forceMin));
						model.setMaximum(new Integer(forceMax));
						model.setStepSize(new Integer(forceIncrement));
						
						SpinnerNumberModel accelmodel = (SpinnerNumberModel)accelSpinner.getModel();	
						// For example, acceleration 1.5 with limits 0.1 to 2.5 and step 0.1
						// replaces the build-time range of 1.0 to 8.0 in steps of 1.0.
						accelmodel.setValue(new Double(acceleration));
						accelmodel.setMinimum(new Double(accelMin));
						accelmodel.setMaximum(new Double(accelMax));
						accelmodel.setStepSize(new Double(accelIncrement));
						
						// Cleared only at the end, so a user change between calls reaches the
						// setters again.
						updating = false;
				}
				
				 
				// Disables the cut parameters while the cutter defaults are used
				private void updateGui() {
					// Only enables or disables the controls; their values and the underlying
					// fields are kept while the defaults are used.
					speedSpinner.setEnabled(!UseCutterDefault);	
					forceSpinner.setEnabled(!UseCutterDefault);	
					accelSpinner.setEnabled(!UseCutterDefault);	
					toolCombo.setEnabled(!UseCutterDefault);	
				}
		 		

				public void stateChanged(ChangeEvent e)
				{
						// Drops the events caused by updateProxy's own model updates.
						if (updating)
							return;
	
						if(e.getSource() == speedSpinner)
						{
								// The speed and force models hold Integer values because they are
								// created and updated with Integer objects; the acceleration model
								// holds Double.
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

				
				public void actionPerformed(ActionEvent e)
				{  
						// Tool, Pattern and UseCutterDefault are written directly, without the
						// active delegate or updateProxies, so other open panels are not refreshed
						// by these changes.
						if(e.getSource() == toolCombo){
								Tool = toolCombo.getSelectedIndex();
								return;
						}	
																	
						if(e.getSource() == patternCheck){
								Pattern = patternCheck.isSelected();
								// Keeps the calibrate button enabled exactly when the pattern
								// option is selected.
								calibrateButton.setEnabled(Pattern);
								return;		
						}	
						//handle checkbox useDefault
						if(e.getSource() == useDefaultCheck){
								UseCutterDefault = useDefaultCheck.isSelected();
								// Re-enables or disables the spinners and tool combo to match the
								// new choice.
								updateGui();
								return;			
										
							} 
																		
																		
						if(e.getSource() == calibrateButton){
								// The dialog receives this panel, the flag true and the outer
								// setting instance.
								SCProLineTypeDialog dlg = new

								SCProLineTypeDialog(this, true,SCProCutLayerSetting.this);
								dlg.setVisible(true);
								return;
						}
				}
				
						
				// FOCUS LISTENER
				
				public void focusGained(FocusEvent e)
				{
						if (e.getSource() == nameField)
						{
								// After the first focus gain, later focus changes leave the text
								// selection alone.
								if (firstTime)
								{
										nameField.selectAll();
										firstTime = false;
								}
						}
				}
				
				public void focusLost(FocusEvent e){}
												
				
				// GET TITLED BORDER
				private Border getTitledBorder(String t)
				{
						// Puts a 5-pixel empty margin inside the etched, titled border.
						return BorderFactory.createCompoundBorder(
										new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), t),
										BorderFactory.createEmptyBorder(5, 5, 5, 5));
				}
						
				
				/**
				 * Copies the whole field text into settingName on every document change. It does
				 * not call updateProxies, which would call setText on this same field while its
				 * document is still notifying listeners.
				 */
				private class LabelListener implements DocumentListener
				{
						public void insertUpdate(DocumentEvent e)
						{ settingName = nameField.getText(); }
						
						public void removeUpdate(DocumentEvent e)
						{ settingName = nameField.getText(); }
						
						public void changedUpdate(DocumentEvent e)
						{ settingName = nameField.getText(); }
						
				}	

		}
}
