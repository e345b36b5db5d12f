/*
 * Holds the cutter's job settings and supplies the Swing panel that edits them: the targeting and
 * laser flags, speed, force, acceleration, and the laser pattern values. Each value setter passes
 * through the inherited active delegate. A queued call returns at once, and its message calls the
 * same setter again when it runs; an applied change refreshes the registered proxies through
 * proxyManager. ConfigurationProxy builds its controls on its first updateProxy call and copies
 * the fields and their min, max and step limits into them on every call. It turns user edits back
 * into setter calls, and its updating flag screens out the events it causes itself. The name field
 * writes straight into settingName.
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

public class UltimaCutterSetting extends AbstractCutterSetting {

	/**
	 * The public value fields are read directly by the panel and written by the setters below; the
	 * min, max and step fields only feed the spinner models.
	 */
	public boolean manualTargeting;
	public boolean laserPlotting;
	public int speed;
	/**
	 * Copied into the speed spinner on each updateProxy call; the constructor sets 10 to 100, step
	 * 1, and setSpeedConstraints replaces them.
	 */
	private int speedMin;
	private int speedMax;
	private int speedIncrement;
	
	public int force;
	private int forceMin;
	private int forceMax;
	private int forceIncrement;
	
	public double acceleration; 
	/**
	 * Acceleration limits, 0.1 to 2.5 in steps of 0.1 by default, copied into the spinner the same
	 * way.
	 */
	private double accelMin;
	private double accelMax;
	private double accelIncrement;
	
	//laser pattern settings
	public boolean Pattern;
	/**
	 * Sized to 20 in both constructors, so its entries start at 0.0.
	 */
	public double[] PatternDef;
	public int Tool;
	public boolean PatternSpreading;
	public boolean UseCutterDefault;
	
	/**
	 * Private defaults that the public constructor reaches through this(); initTransients runs
	 * before any limit is set.
	 */
	private UltimaCutterSetting() {
		super();
		initTransients();
		super.settingName= GerberFasTrack1000CutterType.A_B_C_D("");
		speedMin = 10;
		speedMax = 100;
		speedIncrement = 1;
		forceMin = 20;
		forceMax = 450;
		forceIncrement = 1;
		accelMin = .1;
		accelMax = 2.5;
		accelIncrement = .1;
		PatternDef = new double[20];//laser pattern values
		Pattern = false;
		Tool = 0;
		PatternSpreading = false;
		UseCutterDefault = false;
		
	}

	public UltimaCutterSetting(
			boolean manualTargeting,
			boolean laserPlotting,
			int speed,
			int force,
			double acceleration
	) {
		// Runs the private constructor first so that all limits are in place; the pattern fields
		// are then reset to the same defaults.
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
	
	private void setManualTargeting(final boolean f) {
		// When queueActiveMethod returns true, the call is handed off as a message that re-invokes
		// this setter later and nothing changes now; only a false return stores the value and
		// refreshes the proxies.
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				setManualTargeting(f);
			}
		}))
			return;
		
		this.manualTargeting = f;
		super.proxyManager.updateProxies();
	}
	/**
	 * Uses the same queue-or-apply pattern as setManualTargeting.
	 */
	private void setLaserPlotting(final boolean f) {
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				setLaserPlotting(f);
			}
		}))
			return;
		
		this.laserPlotting = f;
		super.proxyManager.updateProxies();
	}
	
	private void setSpeed(final int value) {
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				setSpeed(value);
			}
		}))
			return;
	
		this.speed = value;
		super.proxyManager.updateProxies();
		
	}
	/**
	 * New limits reach the spinner only through the updateProxies call made once the change is
	 * applied.
	 */
	public void setSpeedConstraints(final int min, final int max, final int increment) {
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				setSpeedConstraints(min, max, increment);
			}
		}))
			return;
	
		this.speedMin = min;
		this.speedMax = max;
		this.speedIncrement = increment;
		super.proxyManager.updateProxies();
		
	}
	
	private void setForce(final int value) {
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				setForce(value);
			}
		}))
			return;
	
		this.force = value;
		super.proxyManager.updateProxies();
		
	}
	
	/**
	 * Same as setSpeedConstraints, for the force spinner.
	 */
	public void setForceConstraints(final int min, final int max, final int increment) {
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				setForceConstraints(min, max, increment);
			}
		}))
			return;
	
		this.forceMin = min;
		this.forceMax = max;
		this.forceIncrement = increment;
		
		super.proxyManager.updateProxies(); 
		
	}
	/**
	 * Same queue-or-apply pattern; stateChanged calls this with the unboxed spinner value.
	 */
	private void setAcceleration(final double value) {
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				setAcceleration(value);
			}
		}))
			return;
	
		this.acceleration = value;
		super.proxyManager.updateProxies();
		
	}

/**
 * Panel created per createProxy call. It is built lazily, refreshed from the setting by
 * updateProxy, and forwards user edits to the setting's setters.
 */
private class ConfigurationProxy extends JPanel
	implements IVisualProxy, ActionListener, FocusListener, ChangeListener {

	/**
	 * Set once the controls exist, so that later updates only refresh values.
	 */
	private boolean constructed = false;
	/**
	 * True while updateProxy writes into the controls. The listeners ignore the events this fires,
	 * so they do not call the setters back into another proxy refresh.
	 */
	private boolean updating = false;
	
	private JTextField nameField;
	
	private JCheckBox manualTargetBox;
	private JCheckBox laserBox;
	
	private JSpinner speedSpinner;
	private JSpinner forceSpinner;
	private JSpinner accelSpinner;
	
	/**
	 * Lets the name text be selected in full only on the first focus this panel receives.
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
	 * The first call builds the whole layout; every call, the first included, then copies the
	 * current setting values and limits into the controls.
	 */
	public void updateProxy(Object id) {
		updating = true;

		if (!constructed) {
			// Set up GUI
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			this.setOpaque(false);
			
			nameField = new JTextField();
			// The listener copies every edit straight into settingName.
			nameField.getDocument().addDocumentListener(new LabelListener());
			nameField.addFocusListener(this);
			JLabel label = new JLabel(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));

			JPanel textFieldPanel = new JPanel();
			textFieldPanel.setOpaque(false);
			textFieldPanel.setLayout(new BorderLayout());
			textFieldPanel.add(label, GerberFasTrack1000CutterType.A_B_C_D(""));
			textFieldPanel.add(nameField, GerberFasTrack1000CutterType.A_B_C_D(""));
			
			this.add(textFieldPanel);

			JPanel configPanel = new JPanel();
			configPanel.setBorder(
				getTitledBorder(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")))
			);
			configPanel.setLayout(new SpringLayout());
			configPanel.setOpaque(false);

			JPanel emptyPanel = new JPanel();
			emptyPanel.setLayout(new SpringLayout());
			emptyPanel.setOpaque(false);
			
			//put pattern button panel in separate empty panel
			JPanel usePattern = new JPanel();
			usePattern.setLayout(new SpringLayout());
			usePattern.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			
			manualTargetBox = new JCheckBox();
			manualTargetBox.addActionListener(this);
			JLabel manualTargetLabel = new JLabel(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
			
			laserBox = new JCheckBox();
			laserBox.addActionListener(this);
			JLabel laserLabel = new JLabel(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
					
			// These starting limits last only until later in this same call, when speedMin,
			// speedMax and speedIncrement replace them; the force and acceleration models below
			// are replaced the same way.
			SpinnerNumberModel speedModel = new SpinnerNumberModel(100,1,1000,1);
			speedSpinner = new JSpinner(speedModel);
			speedSpinner.addChangeListener(this);
			JLabel speedLabel = new JLabel(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
		
			SpinnerNumberModel forceModel = new SpinnerNumberModel(20,20,600,1);//init min 20, max 600
			forceSpinner = new JSpinner(forceModel);
			forceSpinner.addChangeListener(this);
			JLabel forceLabel = new JLabel(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));

			SpinnerNumberModel accelModel = new SpinnerNumberModel(1.0,1.0,8.0,1.0);
			accelSpinner = new JSpinner(accelModel);
			accelSpinner.addChangeListener(this);
			JLabel accelLabel = new JLabel(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
		
			//button opening the line type dialog
			calibrateButton = new JButton(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
			calibrateButton.addActionListener(this);
			
			//check box to turn the laser pattern on or off
			patternCheck = new JCheckBox(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
			patternCheck.addActionListener(this);
			patternCheck.setToolTipText(UltimaCutter.getString(GerberFasTrack1000CutterType.A_B_C_D("")));
			// Pattern is copied to the check box and the button only here, when the panel is
			// built; later updateProxy calls leave them as they are.
			patternCheck.setSelected(Pattern);
			calibrateButton.setEnabled(Pattern);
			
			usePattern.add(patternCheck);
			usePattern.add(calibrateButton);
			
			LayoutUtil.makeCompactGrid(usePattern, 2, 1, 
							/* initX */ 5, /* initY */ 5,
							/* xPad */ 3, /* yPad */ 3);
			
			//labels and their controls
			configPanel.add(manualTargetLabel);
			configPanel.add(manualTargetBox);
			configPanel.add(laserLabel);
			configPanel.add(laserBox);
			configPanel.add(speedLabel);
			configPanel.add(speedSpinner);
			configPanel.add(forceLabel);
			configPanel.add(forceSpinner);
			configPanel.add(accelLabel);
			configPanel.add(accelSpinner);
			
			// Five rows of two columns, each label left of its control, matching the add order
			// above.
			LayoutUtil.makeCompactGrid(configPanel, 5, 2, 
					/* initX */ 5, /* initY */ 5,
					/* xPad */ 3, /* yPad */ 3);
			
			emptyPanel.add(configPanel);
			emptyPanel.add(usePattern);
			LayoutUtil.makeCompactGrid(emptyPanel, 2, 1,
					/* initX */ 5, /* initY */ 5,
					/* xPad */ 3, /* yPad */ 3);
					
			this.add(Box.createVerticalStrut(5));
			this.add(emptyPanel);
			
			constructed = true;
		}
		
		// setText fires LabelListener too, which writes the same text back into settingName.
		nameField.setText(UltimaCutterSetting.this.settingName);
		manualTargetBox.setSelected(manualTargeting);
		laserBox.setSelected(laserPlotting);

		// Speed and force are boxed as Integer and acceleration as Double, which is what the casts
		// in stateChanged expect.
		SpinnerNumberModel speedModel = (SpinnerNumberModel)speedSpinner.getModel();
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
		accelModel.setValue(new Double(acceleration));
		accelModel.setMinimum(new Double(accelMin));
		accelModel.setMaximum(new Double(accelMax));
		accelModel.setStepSize(new Double(accelIncrement));
		
		updating = false;
	}

	/**
	 * Check box toggles go through the queued setters; the calibrate button and the pattern check
	 * box are handled here and return early.
	 */
	public void actionPerformed(ActionEvent e) {
		if (updating) return;
		
		if (e.getSource() == manualTargetBox) {
			setManualTargeting(manualTargetBox.isSelected());
		} else if (e.getSource() == laserBox) {
			setLaserPlotting(laserBox.isSelected());
		}
		
		if (e.getSource() == calibrateButton) {
			(new UltimaLineTypeDialog(this, true, UltimaCutterSetting.this)).setVisible(true);
			return;
			}
		else if (e.getSource() == patternCheck) {
			// Pattern is set directly, with no queueing and no proxy refresh; the button stays
			// enabled only while the pattern is on.
			Pattern = patternCheck.isSelected();
			calibrateButton.setEnabled(Pattern);
			return;
		}	
	}

/**
 * Skipped while updating, because updateProxy's own setValue calls also fire this listener.
 */
public void stateChanged( ChangeEvent ce)
		{
		if (updating) return;
		
		if(ce.getSource() == speedSpinner) {
				setSpeed((Integer) speedSpinner.getValue() );
		}
		else if ( ce.getSource() == forceSpinner ) {
			setForce((Integer)forceSpinner.getValue() );

			} 
		else if ( ce.getSource() == accelSpinner ) {
			setAcceleration((double)(Double)accelSpinner.getValue());

			}
		
		}
	
	/**
	 * Only the first focus on the name field selects its text; after that, clicks place the caret
	 * as usual.
	 */
	public void focusGained(FocusEvent e) {
		if (e.getSource() == nameField) {
			if (firstTime) {
				nameField.selectAll();
				firstTime = false;
			}
		}
	}
	public void focusLost(FocusEvent e) {}
	
	/**
	 * Etched titled frame with 5 pixels of inner padding on each side.
	 */
	private Border getTitledBorder(String title) {
		return BorderFactory.createCompoundBorder(
			new TitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), 
				title
			),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)
		);
	}

	/**
	 * Every kind of document change copies the whole text, so settingName matches the field after
	 * any edit; this path neither queues nor refreshes proxies.
	 */
	private class LabelListener implements DocumentListener {
		public void insertUpdate(DocumentEvent e) {
			UltimaCutterSetting.this.settingName = nameField.getText();
		}
		public void removeUpdate(DocumentEvent e) {
			UltimaCutterSetting.this.settingName = nameField.getText();
		}
		public void changedUpdate(DocumentEvent e) {
			UltimaCutterSetting.this.settingName = nameField.getText();
		}
	}
}

/**
 * Sets the name directly, bypassing the active queue, then refreshes the proxies so open panels
 * show it.
 */
public void setName(String name) {
	this.settingName = name;
	super.proxyManager.updateProxies();
}

/**
 * Each call registers a new panel with proxyManager; property and uiType are not consulted.
 */
public JComponent createProxy(UIProperty property, UIType uiType) {
	return super.proxyManager.addProxy(new ConfigurationProxy());
}}
