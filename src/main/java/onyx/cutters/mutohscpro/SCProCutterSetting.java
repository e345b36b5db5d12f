/*
 * Holds one cutter setting: speed, force and acceleration, the range and step each may take, and
 * the pattern, tool and cutter-default flags. The numeric setters go through the inherited active
 * delegate, so a call may be queued and replayed before it changes a field and asks the proxy
 * manager to refresh every registered view. Each view is a ConfigurationProxy panel, built on its
 * first updateProxy call and refilled from the fields on every call. Edits flow back the other
 * way: spinner changes call the private setters, while the check boxes, tool list and name field
 * write their fields directly.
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

public class SCProCutterSetting extends AbstractCutterSetting {

	/**
	 * Step, upper and lower bound are pushed into the speed spinner's model on every proxy update;
	 * speed itself is not checked against them here.
	 */
	private int speedIncrement;
	private int speedMax;
	private int speedMin;
	public int speed;

	/**
	 * Force bounds and step, handled the same way as the speed triple.
	 */
	private int forceIncrement;
	private int forceMax;
	private int forceMin;
	public int force;

	/**
	 * Acceleration bounds and step are doubles, so its spinner holds Double values, 0.1 to 2.5 in
	 * steps of 0.1 after the no-argument constructor.
	 */
	private double accelIncrement;
	private double accelMax;
	private double accelMin;
	public double acceleration;
	
	// for pattern cutting
	public boolean Pattern=false;
	public double PatternDef[]=new double[20];
	/**
	 * Index of the selected tool-list entry: 0 to 2 are the named tools and 3 to 8 the numbered
	 * ones, so for those the index equals the number shown.
	 */
	public int Tool=0;
	public boolean PatternSpreading=false;
	
	// for using default settings
	public boolean UseCutterDefault=false;

	/**
	 * Private, so it is reached only through the three-argument constructor; it sets the name and
	 * the default limits: speed 10 to 100 step 1, force 20 to 450 step 1, acceleration 0.1 to 2.5
	 * step 0.1.
	 */
	private SCProCutterSetting () {
		super ();
		initTransients ();
		super.settingName = KONACutterType.A_B_C_D("Eeecrjs");
		speedMin = 10;
		speedMax = 100;
		speedIncrement = 1;
		forceMin = 20;
		forceMax = 450;
		forceIncrement = 1;
		accelMin = 0.1;
		accelMax = 2.5;
		accelIncrement = 0.1;
		
		// Pattern cutting
		PatternDef = new double[20];
	    Pattern=false;
		Tool=0;
		PatternSpreading=false;
		// defaults
		UseCutterDefault=false;
	}

	/**
	 * Stores the given values without clamping them to the limits set by this(); a speed of 150 is
	 * kept although speedMax is 100.
	 */
	public SCProCutterSetting (int speed, int force, double acceleration) {
		this ();
		this.speed = speed;
		this.force = force;
		this.acceleration = acceleration;
		// Pattern cutting
		PatternDef = new double[20];
	    Pattern=false;
		Tool=0;
		PatternSpreading=false;
		UseCutterDefault=false;
	}

	/**
	 * If queueActiveMethod accepts the message, this call returns at once and performAction later
	 * re-enters setSpeed with the same value; when it returns false the field is written here and
	 * all proxies are refreshed. The other numeric setters below follow the same queue-or-apply
	 * pattern.
	 */
	private void setSpeed (final int inSpeed){
		if (super.activeDelegate.queueActiveMethod (new IActiveMessage (){
			public void performAction (){
				setSpeed (inSpeed);
			}
		})){
			return;
		}
		speed = inSpeed;
		super.proxyManager.updateProxies ();
	}

	/**
	 * Writes all three speed limits before a single proxy refresh; the current speed is left as it
	 * is even if it falls outside the new range.
	 */
	public void setSpeedConstraints (final int min, final int max, final int increment){
		if (super.activeDelegate.queueActiveMethod (new IActiveMessage (){
			public void performAction (){
				setSpeedConstraints (min, max, increment);
			}
		})){
			return;
		}
		speedMin = min;
		speedMax = max;
		speedIncrement = increment;
		super.proxyManager.updateProxies ();
	}

	private void setForce (final int inForce){
		if (super.activeDelegate.queueActiveMethod (new IActiveMessage (){
			public void performAction (){
				setForce (inForce);
			}
		})){
			return;
		}
		force = inForce;
		super.proxyManager.updateProxies ();
	}

	public void setForceConstraints (final int min, final int max, final int increment){
		if (super.activeDelegate.queueActiveMethod (new IActiveMessage (){
			public void performAction (){
				setForceConstraints (min, max, increment);
			}
		})){
			return;
		}
		forceMin = min;
		forceMax = max;
		forceIncrement = increment;
		super.proxyManager.updateProxies ();
	}

	private void setAcceleration (final double inAccel){
		if (super.activeDelegate.queueActiveMethod (new IActiveMessage (){
			public void performAction (){
				setAcceleration (inAccel);
			}
		})){
			return;
		}
		acceleration = inAccel;
		super.proxyManager.updateProxies ();
	}

	/**
	 * Unlike the numeric setters, the name is written without going through the active delegate,
	 * then every proxy is refreshed.
	 */
	public void setName (String settingName){
		super.settingName = settingName;
		super.proxyManager.updateProxies ();
	}

	/**
	 * Ignores property and type: each call builds a new configuration panel and registers it with
	 * the proxy manager, so several views of one setting can exist and updateProxies reaches them
	 * all.
	 */
	public javax.swing.JComponent createProxy (UIProperty property, UIType type){
		return super.proxyManager.addProxy (new ConfigurationProxy ());
	}

	/**
	 * Swing view of the enclosing setting; it listens to its own spinners, check boxes and tool
	 * list, and reads and writes the outer object's fields directly.
	 */
	private class ConfigurationProxy extends JPanel implements
			IVisualProxy,
			FocusListener,
			ActionListener,
			ChangeListener {
		/**
		 * constructed guards the one-time build in updateProxy; updating is true while updateProxy
		 * pushes values into the spinners, so stateChanged drops the events this causes instead of
		 * calling the setters back.
		 */
		private boolean constructed = false;
		private boolean updating = false;

		private JTextField nameField;

		private JSpinner speedSpinner;
		private JSpinner forceSpinner;
		private JSpinner accelSpinner;

                /**
                 * Lets the name field select all its text only the first time it gains focus in
                 * this panel.
                 */
                private boolean firstTime = true;

		private JButton calibrateButton;
		private JComboBox toolCombo;

		private JCheckBox patternCheck;
		private JCheckBox useDefaultCheck;

		private CompTitledPane useDefaultFrame;

		public JComponent getComponent (){
			return this;
		}

		/**
		 * The first call builds the whole component tree and later calls skip that block; every
		 * call then copies the name, values and limits from the outer setting into the widgets.
		 */
		public void updateProxy (Object updateContext){
			updating = true;
			if (!constructed){
				setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
				setOpaque (false);
				//
				// name
				//
				nameField = new JTextField ();
				nameField.getDocument ().addDocumentListener (
						new LabelListener ());
				nameField.addFocusListener (this);

				JLabel nameLabel = new JLabel (
						SCPROCutter.getString (KONACutterType.A_B_C_D("oapg")));

				JPanel namePanel = new JPanel ();
				namePanel.setOpaque (false);
				namePanel.setLayout (new BorderLayout ());
				namePanel.add (nameLabel, KONACutterType.A_B_C_D("Xerx"));
				namePanel.add (nameField, KONACutterType.A_B_C_D("Demxbx"));

				add (namePanel);

				// defaults only
				//
				useDefaultCheck = new JCheckBox (
						SCPROCutter.getString (KONACutterType.A_B_C_D("vsh]hqstn|Vpjlp{}fb")));
				useDefaultCheck.addActionListener (this);
				useDefaultCheck.setToolTipText(SCPROCutter.getString (KONACutterType.A_B_C_D("tewxnlbYl}z\u0080daR\u0080rfgwg|Jdrj")));
				useDefaultCheck.setSelected(UseCutterDefault);
				useDefaultFrame = new CompTitledPane(useDefaultCheck);
				
				// config values
				//
				JPanel configValuePanel = new JPanel ();
				configValuePanel.setLayout (new SpringLayout ());
				configValuePanel.setOpaque (false);

				JPanel configSetPanel = new JPanel ();
				configSetPanel.setBorder (getTitledBorder (
							SCPROCutter.getString (KONACutterType.A_B_C_D("tewxnlbu"))));
				configSetPanel.setLayout (new SpringLayout ());
				configSetPanel.setOpaque (false);

				JPanel speedPanel = new JPanel ();
				speedPanel.setBorder (BorderFactory.createEtchedBorder (
					EtchedBorder.LOWERED));
				speedPanel.setLayout (new SpringLayout ());
				speedPanel.setOpaque (false);

				JPanel bottomPanel = new JPanel();
				bottomPanel.setLayout (new SpringLayout ());
				bottomPanel.setBorder (BorderFactory.createEtchedBorder (
					EtchedBorder.LOWERED));

				// The ranges given here last only until the end of this method, where value,
				// minimum, maximum and step are replaced from the outer fields.
				SpinnerNumberModel cspeedSpinnerModel =
						new SpinnerNumberModel (100, 100, 1000, 1);
				speedSpinner = new JSpinner (cspeedSpinnerModel);
				speedSpinner.addChangeListener (this);
				JLabel speedLabel =new JLabel (SCPROCutter.getString (
					KONACutterType.A_B_C_D("tewxnlbY|zpoiSao~u")));

				SpinnerNumberModel cForceSpinnerModel =
						new SpinnerNumberModel (20, 20, 600, 1);
				forceSpinner = new JSpinner (cForceSpinnerModel);
				forceSpinner.addChangeListener (this);
				JLabel forceLabel = new JLabel (SCPROCutter.getString (
						KONACutterType.A_B_C_D("tewxnlbYogyijSao~u")));

				SpinnerNumberModel cAccelSpinnerModel =
						new SpinnerNumberModel (1.0, 1.0, 8.0, 1.0);
				accelSpinner = new JSpinner (cAccelSpinnerModel);
				accelSpinner.addChangeListener (this);
				JLabel accelLabel = new JLabel (SCPROCutter.getString (
						KONACutterType.A_B_C_D("tewxnlbYjkjoai}oey~~L|x{~")));

				calibrateButton = new JButton	(
					SCPROCutter.getString (KONACutterType.A_B_C_D("tewxnlbYlgenfk|~vOcsabtfwk")));

				calibrateButton.addActionListener (this);

				JLabel toolLabel = new JLabel	(
					SCPROCutter.getString (KONACutterType.A_B_C_D("tewxnlbY}gfh")));

				toolCombo = new JComboBox ();
				toolCombo.addItem	(SCPROCutter.getString (KONACutterType.A_B_C_D("tewxnlbYmmmkzb{")));
				toolCombo.addItem	(SCPROCutter.getString (KONACutterType.A_B_C_D("tewxnlbY|~lfim}lPshhaqe")));
				toolCombo.addItem	(SCPROCutter.getString (KONACutterType.A_B_C_D("tewxnlbYl}\u007fUyf}afw{")));
				toolCombo.setEditable (false);
				
				// numbered tools 3 to 8
				String tool=SCPROCutter.getString (KONACutterType.A_B_C_D("tewxnlbY}gfh"));
				// Adds six entries, i from 3 through 8, each the tool label, a separator string
				// and the number; after the three named entries the list has nine items and index
				// i holds tool i.
				for(int i=3; i <= 8; i++)
					toolCombo.addItem			(tool+KONACutterType.A_B_C_D("!")+i);
				// Tool must lie in 0 to 8 here, since JComboBox.setSelectedIndex throws
				// IllegalArgumentException for an index at or past the item count.
				toolCombo.setSelectedIndex(Tool);
				// The listener is added after the initial selection, so that selection fires no
				// action event to this panel.
				toolCombo.addActionListener (this);

				patternCheck = new JCheckBox (SCPROCutter.getString (KONACutterType.A_B_C_D("tewxnlbYl}z\u0080daR\u0080rfgwg|")));
				patternCheck.addActionListener (this);
				patternCheck.setToolTipText(SCPROCutter.getString (KONACutterType.A_B_C_D("tewxnlbYl}z\u0080daR\u0080rfgwg|Jdrj")));
				patternCheck.setSelected(Pattern);
				
				// The calibration button is enabled only while pattern cutting is selected;
				// actionPerformed keeps the two in step afterwards.
				calibrateButton.setEnabled(Pattern);
				
                bottomPanel.add (patternCheck);
				bottomPanel.add (calibrateButton);
				LayoutUtil.makeCompactGrid(bottomPanel,2,1,5,5,3,3);

				configValuePanel.add (speedLabel);
				configValuePanel.add (speedSpinner);
				configValuePanel.add (forceLabel);
				configValuePanel.add (forceSpinner);
				configValuePanel.add (accelLabel);
				configValuePanel.add (accelSpinner);
				configValuePanel.add (toolLabel);
				configValuePanel.add (toolCombo);
				// Eight components were added as four label and control pairs, matching the 4 by 2
				// arguments passed here.
				LayoutUtil.makeCompactGrid(configValuePanel,4,2,5,5,3,3);
               
				useDefaultFrame.getContentPane().add(configValuePanel);
                configSetPanel.add (useDefaultFrame);
				configSetPanel.add (bottomPanel);
				LayoutUtil.makeCompactGrid(configSetPanel, 2, 1, 5, 5, 3, 3);

				add (Box.createVerticalStrut (5));
				add (configSetPanel);
				add (Box.createVerticalStrut (5));
               
				// Applies the current UseCutterDefault to the controls before the panel is marked
				// constructed.
				handleDefaults();
				
				constructed = true;
			}
			// setText fires the name field's document listener, which writes the same text back
			// into settingName.
			nameField.setText (SCProCutterSetting.this.settingName);

			SpinnerNumberModel spindleModel = (SpinnerNumberModel)speedSpinner.getModel();
			// Integer objects keep the model's values matching the Integer cast in stateChanged.
			spindleModel.setValue (new Integer (speed));
			spindleModel.setMinimum (new Integer (speedMin));
			spindleModel.setMaximum (new Integer (speedMax));
			spindleModel.setStepSize (new Integer (speedIncrement));

			SpinnerNumberModel forceModel = (SpinnerNumberModel)forceSpinner.getModel();
			forceModel.setValue (new Integer (force));
			forceModel.setMinimum (new Integer (forceMin));
			forceModel.setMaximum (new Integer (forceMax));
			forceModel.setStepSize (new Integer (forceIncrement));

			SpinnerNumberModel accelModel = (SpinnerNumberModel)accelSpinner.getModel();
			// Double objects match the Double cast that stateChanged applies to the acceleration
			// spinner.
			accelModel.setValue (new Double (acceleration));
			accelModel.setMinimum (new Double (accelMin));
			accelModel.setMaximum (new Double (accelMax));
			accelModel.setStepSize (new Double (accelIncrement));

			updating = false;
		}
		
		/**
		 * Disables the three spinners and the tool list while cutter defaults are chosen; the
		 * pattern check box and calibration button are left as they are.
		 */
		private void handleDefaults()
		{
			speedSpinner.setEnabled(!UseCutterDefault);
			forceSpinner.setEnabled(!UseCutterDefault);
			accelSpinner.setEnabled(!UseCutterDefault);
			toolCombo.setEnabled(!UseCutterDefault);
		}
		
		/**
		 * Maps the changed spinner to its setter; while updating is set, events caused by
		 * updateProxy are dropped so a refresh does not feed back into another setter call.
		 */
		public void stateChanged(ChangeEvent e) {

			if (updating	)		{
				return;}
			if (e.getSource() == speedSpinner)		{
				setSpeed(((Integer)speedSpinner.getValue()).intValue	());}
			else if (e.getSource() == forceSpinner)
				setForce(((Integer)forceSpinner.getValue()).intValue	());
			else if (e.getSource() == accelSpinner)
				setAcceleration(((Double)accelSpinner.getValue()).doubleValue	());
		}
		/**
		 * Tool, Pattern and UseCutterDefault are written straight from the widget, without the
		 * active delegate and without a proxy refresh.
		 */
		public void actionPerformed (ActionEvent ev){
			if (ev.getSource() == toolCombo){
				// Picking the entry numbered 5 stores 5, since index and tool number coincide for
				// entries 3 to 8.
				Tool=toolCombo.getSelectedIndex();
			}
			else if (ev.getSource() == patternCheck){
				Pattern=patternCheck.isSelected();
				if(Pattern==false)
					calibrateButton.setEnabled(false);
				else
					calibrateButton.setEnabled	(true);

			}

			else if (ev.getSource() == useDefaultCheck)
			{
				UseCutterDefault=useDefaultCheck.isSelected();
				handleDefaults();
			}

		}

		/**
		 * firstTime belongs to each panel, so each new proxy selects its name text once, on its
		 * first focus.
		 */
		public void focusGained(FocusEvent focusEvent) {
			if (focusEvent.getSource() == nameField && firstTime) {
				nameField.selectAll();
				firstTime = false;
			}
		}

		public void focusLost(FocusEvent focusEvent) {
			// do nothing
		}

		/**
		 * Titled etched border with a 5-pixel empty inset inside it, used around the settings
		 * group.
		 */
		private Border getTitledBorder(String title){

			Border compound = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder (
					new EtchedBorder (EtchedBorder.LOWERED), title),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)
				);

			return compound;


		}

		/**
		 * Copies the whole field text into the outer settingName on every edit, with no proxy
		 * refresh, so other open views keep the old name until their next update.
		 */
		private class LabelListener implements DocumentListener{

			public void insertUpdate(DocumentEvent event) {
				SCProCutterSetting.this.settingName = nameField.getText ();
			}

			public void removeUpdate(DocumentEvent event) {
				SCProCutterSetting.this.settingName = nameField.getText ();
			}

			public void changedUpdate(DocumentEvent event) {
				SCProCutterSetting.this.settingName = nameField.getText ();
			}
		}
	}
}
