/*
 * Holds the speed, force and acceleration values and the pattern, tool and default flags for one
 * cut job, and builds a Swing panel that edits them. The numeric setters first offer the call to
 * the active-object delegate through queueActiveMethod; when it is queued they return at once,
 * otherwise they store the value and call updateProxies so every registered panel refreshes. The
 * panel builds its widgets on the first updateProxy call, then on every call copies the current
 * values and bounds into the spinner models. An updating flag makes stateChanged ignore the change
 * events that this copy raises. Tool, pattern and default flags are written straight from action
 * events.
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
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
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

public class SCProCutJobSetting extends AbstractCutterSetting
{
	/**
	 * Current speed. speedMin, speedMax and speedIncrement are pushed into the speed spinner's
	 * model on each refresh; force and acceleration use the same scheme.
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
	public boolean Pattern;
	public double[] PatternDef;
	/**
	 * Index into toolCombo, which holds nine entries, so the value used by the panel runs from 0
	 * to 8.
	 */
	public int Tool;
	public boolean PatternSpreading;
	public boolean UseCutterDefault;

	
	/**
	 * Calls initTransients on the base before anything else, then sets the name and the default
	 * ranges: speed 10 to 100 in steps of 1, force 20 to 450 in steps of 1, acceleration 0.1 to
	 * 2.5 in steps of 0.1.
	 */
	private SCProCutJobSetting()
	{
		super.initTransients();
		settingName = KONACutterType.A_B_C_D("Eeecrjs");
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
	 * Chains to the private constructor for the name and ranges, then stores the three values as
	 * given, without checking them against those ranges.
	 */
	public SCProCutJobSetting(int speed, int force, double acceleration)
	{
		this();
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
	 * When queueActiveMethod returns true, the call has been handed off as a message whose
	 * performAction calls this method again. The assignment below runs only when it returns false.
	 */
	private void setSpeed(final int speed)
	{
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage()
		{
			public void performAction()
			{
				setSpeed(speed);
			}
		}))
			return;
		this.speed = speed;
		// Refreshes every registered proxy. In ConfigurationProxy this writes the spinner values
		// back, and its updating flag keeps that from calling this setter again.
		super.proxyManager.updateProxies();
	}
	/**
	 * Stores the bounds and step for the speed spinner. The spinner picks them up when
	 * updateProxies reaches updateProxy.
	 */
	public void setSpeedConstraints(final int min, final int max, final int step)
	{
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage()
		{
			public void performAction()
			{
				setSpeedConstraints(min, max, step);
			}
		}))
			return;
		speedMin = min;
		speedMax = max;
		speedIncrement = step;
		super.proxyManager.updateProxies();
	}
	private void setForce(final int force)
	{
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage()
		{
			public void performAction()
			{
				setForce(force);
			}
		}))
			return;
		this.force = force;
		super.proxyManager.updateProxies();
	}
	public void setForceConstraints(final int min, final int max, final int step)
	{
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage()
		{
			public void performAction()
			{
				setForceConstraints(min, max, step);
			}
		}))
			return;
		forceMin = min;
		forceMax = max;
		forceIncrement = step;
		super.proxyManager.updateProxies();
	}
	private void setAcceleration(final double accel)
	{
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage()
		{
			public void performAction()
			{
				setAcceleration(accel);
			}
		}))
			return;
		acceleration = accel;
		super.proxyManager.updateProxies();
	}
	/**
	 * Unlike the numeric setters, this assigns on the calling thread without going through the
	 * active delegate, then refreshes the proxies.
	 */
	public void setName(final String name)
	{
		settingName = name;
		super.proxyManager.updateProxies();
	}

	/**
	 * Ignores id and role. Each call registers a new ConfigurationProxy with proxyManager and
	 * returns it.
	 */
	public JComponent createProxy(UIProperty id, UIType role)
	{
		return super.proxyManager.addProxy(new ConfigurationProxy());
	}
	private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ActionListener, ChangeListener
	{
		/**
		 * Set once the widgets exist, so updateProxy builds them only on its first call.
		 */
		private boolean constructed = false;
		/**
		 * True while updateProxy is writing into the spinner models, so stateChanged drops the
		 * events this raises.
		 */
		private boolean updating = false;
		private JTextField nameField;
		private JSpinner speedSpinner;
		private JSpinner forceSpinner;
		private JSpinner accelSpinner;
		/**
		 * Makes the name text get selected only the first time the field gains focus.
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
		public void updateProxy(Object objectUpdated)
		{
			// Set before building, because creating and filling the spinners fires change events.
			updating = true;

			if (!constructed)
			{
				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setOpaque(false);
				
				nameField = new JTextField();
				// Copies the text into settingName on every edit, with no proxy refresh, unlike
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
				
				useDefaultCheck = new JCheckBox(SCPROCutter.getString(KONACutterType.A_B_C_D("vsh]hqstn|Vpjlp{}fb")));
				useDefaultCheck.addActionListener(this);
				useDefaultCheck.setToolTipText(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYl}z\u0080daR\u0080rfgwg|Jdrj")));
				useDefaultCheck.setSelected(UseCutterDefault);
				// The checkbox becomes the title of this pane, so it sits in the frame around the
				// speed, force, acceleration and tool grid it enables or disables.
				useDefaultFrame = new CompTitledPane(useDefaultCheck);
				
				JPanel settingsPanel = new JPanel();
				settingsPanel.setLayout(new SpringLayout());
				settingsPanel.setOpaque(false);
			
				JPanel outerPanel = new JPanel();
				outerPanel.setBorder(getTitledBorder(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbu"))));
				outerPanel.setLayout(new SpringLayout());
				outerPanel.setOpaque(false);

			
				final JPanel etchedPanel = new JPanel();
				etchedPanel.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
				etchedPanel.setLayout(new SpringLayout());
				etchedPanel.setOpaque(false);
			
				final JPanel patternPanel = new JPanel();
				patternPanel.setLayout(new SpringLayout());
				patternPanel.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));

				// These starting bounds are replaced at the end of updateProxy by the setting's
				// own minimum, maximum and step.
				SpinnerNumberModel speedModel = new SpinnerNumberModel(100, 100, 1000, 1);
				speedSpinner = new JSpinner(speedModel); 
				speedSpinner.addChangeListener(this);
				JLabel speedLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbY|zpoiSao~u")));
				SpinnerNumberModel forceModel = new SpinnerNumberModel(20, 20, 600, 1);
				forceSpinner = new JSpinner(forceModel);
				forceSpinner.addChangeListener(this);
				JLabel forceLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYogyijSao~u")));
				SpinnerNumberModel accelModel = new SpinnerNumberModel(1.0, 1.0, 8.0, 1.0);
				accelSpinner = new JSpinner(accelModel);
				accelSpinner.addChangeListener(this);
				JLabel accelLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYjkjoai}oey~~L|x{~")));
				calibrateButton = new JButton(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYlgenfk|~vOcsabtfwk")));
				calibrateButton.addActionListener(this);
				JLabel calibrateLabel = new JLabel(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbY}gfh")));
				toolCombo = new JComboBox();
				toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYmmmkzb{")));
				toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbY|~lfim}lPshhaqe")));
				toolCombo.addItem(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYl}\u007fUyf}afw{")));
				toolCombo.setEditable(false);
				String cutterName = SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbY}gfh"));
				int i;
				// Adds six numbered entries, 3 through 8, after the three fixed items, nine
				// entries in all.
				for(i=3; i<=8; i++)
				{
					String str = cutterName + KONACutterType.A_B_C_D("!") + i;
					toolCombo.addItem(str);
				}
				// Selects before the listener is attached, so the initial selection does not reach
				// actionPerformed and rewrite Tool.
				toolCombo.setSelectedIndex(Tool);
				toolCombo.addActionListener(this);
				patternCheck = new JCheckBox(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYl}z\u0080daR\u0080rfgwg|")));
				patternCheck.addActionListener(this);
				patternCheck.setToolTipText(SCPROCutter.getString(KONACutterType.A_B_C_D("tewxnlbYl}z\u0080daR\u0080rfgwg|Jdrj")));
				patternCheck.setSelected(Pattern);
				// The calibrate button is usable only while the pattern box is ticked, here and on
				// every later toggle.
				calibrateButton.setEnabled(Pattern); 
				patternPanel.add(patternCheck);
				patternPanel.add(calibrateButton);
				// Two rows, one column: the pattern checkbox above the calibrate button.
				LayoutUtil.makeCompactGrid(patternPanel,
								   2, 1, //rows, cols
								   5, 5, //initX, initY
								   3, 3);//xPad, yPad
				settingsPanel.add(speedLabel);
				settingsPanel.add(speedSpinner);
				settingsPanel.add(forceLabel);
				settingsPanel.add(forceSpinner);
				settingsPanel.add(accelLabel);
				settingsPanel.add(accelSpinner);
				settingsPanel.add(calibrateLabel);
				settingsPanel.add(toolCombo);
				// Four rows of label and control pairs. The counts must match the eight components
				// added just above, or makeCompactGrid cannot lay them out.
				LayoutUtil.makeCompactGrid(settingsPanel,
								   4, 2, //rows, cols
								   5, 5, //initX, initY
								   3, 3);//xPad, yPad
								   
				useDefaultFrame.getContentPane().add(settingsPanel);

				outerPanel.add(useDefaultFrame);
				outerPanel.add(patternPanel);
				
				LayoutUtil.makeCompactGrid(outerPanel,
								   2, 1, //rows, cols
								   5, 5, //initX, initY
								   3, 3);//xPad, yPad
				this.add(Box.createVerticalStrut(5));
				this.add(outerPanel);
				this.add(Box.createVerticalStrut(5));
				// Applies the loaded UseCutterDefault to the controls before the first display.
				handleDefaults();
				constructed = true;
			}
			
			// setText fires document events, so LabelListener writes the same text back into
			// settingName.
			nameField.setText(SCProCutJobSetting.this.settingName);

			// Each model setter below can fire change events, and stateChanged ignores them
			// because updating is still true.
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
		 * When UseCutterDefault is set, disables the speed, force and acceleration spinners and
		 * the tool list. The name field and the pattern controls stay enabled.
		 */
		private void handleDefaults()
		{
			speedSpinner.setEnabled(! UseCutterDefault);
			forceSpinner.setEnabled(! UseCutterDefault);
			accelSpinner.setEnabled(! UseCutterDefault);
			toolCombo.setEnabled(! UseCutterDefault);
		}
		/**
		 * Routes by event source. The casts hold because the speed and force models are built and
		 * refreshed with Integer values and the acceleration model with Double.
		 */
		public void stateChanged(ChangeEvent e)
		{
			if(updating)
				return;
			if (e.getSource() == speedSpinner)
				setSpeed(((Integer)speedSpinner.getValue()).intValue());
			else if (e.getSource() == forceSpinner)
				setForce(((Integer)forceSpinner.getValue()).intValue());
			else if (e.getSource() == accelSpinner)
				setAcceleration(((Double)accelSpinner.getValue()).doubleValue());
		}
		
		/**
		 * Writes Tool, Pattern and UseCutterDefault directly, without queueing through the active
		 * delegate or calling updateProxies.
		 */
		public void actionPerformed(ActionEvent e)
		{
			if(e.getSource() == toolCombo)
			{
				Tool = toolCombo.getSelectedIndex();
			}
			else if(e.getSource() == patternCheck)
			{
				Pattern = patternCheck.isSelected();
				calibrateButton.setEnabled(Pattern); 
			}
			else if (e.getSource() == useDefaultCheck)
			{
				// handleDefaults then enables or disables the four controls to match the new flag.
				UseCutterDefault = useDefaultCheck.isSelected();
				handleDefaults();
			}
		}
		
		public void focusGained(FocusEvent e)
		{
			// Selects the whole name once, so the first typing replaces the default name. Later
			// focus changes leave the caret alone.
			if (e.getSource() == nameField && firstTime)
			{
				nameField.selectAll();
				firstTime = false;
			}
		}
		public void focusLost(FocusEvent e)
		{
		}
		
		/**
		 * Wraps an etched titled border around 5-pixel empty padding, so the contents do not touch
		 * the title line.
		 */
		private Border getTitledBorder(String title)
		{
			final TitledBorder tb = new TitledBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED), title);
			return BorderFactory.createCompoundBorder(tb, BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		/**
		 * All three callbacks copy the field's full text, so settingName always equals what the
		 * field shows after any insert, removal or attribute change.
		 */
		private class LabelListener implements DocumentListener
		{
			public void insertUpdate(DocumentEvent e)
			{
				SCProCutJobSetting.this.settingName = nameField.getText();
			}
			public void removeUpdate(DocumentEvent e)
			{
				SCProCutJobSetting.this.settingName = nameField.getText();
			}
			public void changedUpdate(DocumentEvent e)
			{
				SCProCutJobSetting.this.settingName = nameField.getText();
			}
		}
	} 
}
