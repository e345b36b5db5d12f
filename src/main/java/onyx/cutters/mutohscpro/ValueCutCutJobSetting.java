/*
 * Holds one cutter job setting (speed, force, acceleration with their allowed ranges, a tool index
 * and pattern and default flags) and builds Swing panels that edit it. Numeric changes from a
 * panel go through private setters that first offer the call to activeDelegate and only assign
 * when it is not queued, then ask proxyManager to refresh every registered panel. Each panel is
 * built lazily on its first updateProxy call and re-synchronised from the fields on later calls,
 * with an updating flag that keeps those programmatic refreshes from being fed back as edits.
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

public class ValueCutCutJobSetting extends AbstractCutterSetting
	{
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
	/**
	 * Allocated with 20 zero entries by both constructors; nothing in this class reads or writes
	 * its elements.
	 */
	public double[] PatternDef;
	/**
	 * Index into the tool combo's nine entries, so it has to stay within 0 to 8 or
	 * setSelectedIndex rejects it when a panel is built.
	 */
	public int Tool;
	public boolean PatternSpreading;
	public boolean UseCutterDefault;

	/**
	 * Sets the default ranges: speed 10 to 100, force 20 to 450 in steps of 1, acceleration 0.1 to
	 * 2.5 in steps of 0.1; initTransients runs before any field is assigned.
	 */
	private ValueCutCutJobSetting()
		{
		super();
		initTransients();

		settingName = KONACutterType.getString("Eeecrjs"); //$NON-NLS-1$
		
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

	public ValueCutCutJobSetting(int speedX, int forceX, double accelX)
		{
		// Runs the private constructor first so the ranges and name are in place, then overwrites
		// the three current values; the flags and array are assigned again with the same values.
		this();		

		speed = speedX;
		force = forceX;
		acceleration = accelX;

		PatternDef = new double[20];
		
		Pattern = false;
		Tool = 0;
		PatternSpreading = false;
		UseCutterDefault = false;
		
		}

	/**
	 * Same pattern as the other setters: if queueActiveMethod accepts the wrapped call it returns
	 * at once, and the assignment only happens when the message later re-enters this method and is
	 * not queued again.
	 */
	private void setSpeed(final int value)
		{
		IActiveMessage message = new IActiveMessage()
			{
			public void performAction()
				{
				setSpeed(value);
				}
			};
			
		if(activeDelegate.queueActiveMethod(message))
			return;

		speed = value;
		proxyManager.updateProxies();
		}
		
	/**
	 * Replaces the range and step the panels' spinners use; they take effect at the next
	 * updateProxy, which proxyManager.updateProxies triggers here.
	 */
	public void setSpeedConstraints(final int min, final int max, final int step)
		{
		IActiveMessage message = new IActiveMessage()
			{
			public void performAction()
				{
				setSpeedConstraints(min, max, step);
				}
			};
			
		if(activeDelegate.queueActiveMethod(message))
			return;

		speedMin = min;
		speedMax = max;
		speedIncrement = step;
		proxyManager.updateProxies();
		}

	private void setForce(final int value)
		{
		IActiveMessage message = new IActiveMessage()
			{
			public void performAction()
				{
				setForce(value);
				}
			};
			
		if(activeDelegate.queueActiveMethod(message))
			return;

		force = value;
		proxyManager.updateProxies();
		}
	
	public void setForceConstraints(final int min, final int max, final int step)
		{
		IActiveMessage message = new IActiveMessage()
			{
			public void performAction()
				{
				setForceConstraints(min, max, step);
				}
			};
			
		if(activeDelegate.queueActiveMethod(message))
			return;

		forceMin = min;
		forceMax = max;
		forceIncrement = step;
		proxyManager.updateProxies();
		}

	private void setAcceleration(final double value)
		{
		IActiveMessage message = new IActiveMessage()
			{
			public void performAction()
				{
				setAcceleration(value);
				}
			};
			
		if(activeDelegate.queueActiveMethod(message))
			return;

		acceleration = value;
		proxyManager.updateProxies();
		}
	
	/**
	 * Unlike the numeric setters, this assigns directly on the calling thread without passing
	 * through activeDelegate.
	 */
	public void setName(String name)
		{
		settingName = name;
				
		proxyManager.updateProxies();
		}
	
	@Override
	public JComponent createProxy(UIProperty property, UIType type)
		{
		ConfigurationProxy proxy = new ConfigurationProxy();
		return proxyManager.addProxy(proxy);
		}

	private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ActionListener, ChangeListener
		{
		private boolean constructed = false;
		/**
		 * True while updateProxy writes values into the spinners, so stateChanged ignores the
		 * change events those writes fire instead of pushing them back through the setters.
		 */
		private boolean updating = false;

		private JTextField nameField;

		private JSpinner speedSpinner;
		private JSpinner forceSpinner;
		private JSpinner accelSpinner;
		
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

		public void updateProxy(Object data)
			{
			// Held true for the whole method, including construction, so spinner events fired
			// while models are set up or refreshed are dropped.
			updating = true;
			
			if(!constructed)
				{
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				setOpaque(false);

				nameField = new JTextField();
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);
			
				JLabel nameLabel = new JLabel(SCPROCutter.getString(KONACutterType.getString("oapg"))); //$NON-NLS-1$
				JPanel panel1 = new JPanel();
				panel1.setOpaque(false);
				panel1.setLayout(new BorderLayout());

				panel1.add(nameLabel, KONACutterType.getString("Xerx")); //$NON-NLS-1$
				panel1.add(nameField, KONACutterType.getString("Demxbx")); //$NON-NLS-1$

				add(panel1);

				useDefaultCheck = new JCheckBox(SCPROCutter.getString(KONACutterType.getString("vsh]hqstn|Vpjlp{}fb"))); //$NON-NLS-1$
				useDefaultCheck.addActionListener(this);
				useDefaultCheck.setToolTipText(SCPROCutter.getString(KONACutterType.getString("tewxnlbYl}z\u0080daR\u0080rfgwg|Jdrj"))); //$NON-NLS-1$
				useDefaultCheck.setSelected(UseCutterDefault);
				
				useDefaultFrame = new CompTitledPane(useDefaultCheck);

				JPanel innerPanel1 = new JPanel();
				innerPanel1.setLayout(new SpringLayout());
				innerPanel1.setOpaque(false);

				JPanel innerPanel2 = new JPanel();
				innerPanel2.setBorder(getTitledBorder(SCPROCutter.getString(KONACutterType.getString("tewxnlbu")))); //$NON-NLS-1$
				innerPanel2.setLayout(new SpringLayout());
				innerPanel2.setOpaque(false);

				JPanel innerPanel3 = new JPanel();
				innerPanel3.setBorder(BorderFactory.createEtchedBorder());
				innerPanel3.setLayout(new SpringLayout());
				innerPanel3.setOpaque(false);

				JPanel innerPanel4 = new JPanel();
				innerPanel4.setLayout(new SpringLayout());
				innerPanel4.setBorder(BorderFactory.createEtchedBorder());
					
				// These initial bounds are placeholders: after construction, the code below
				// overwrites value, minimum, maximum and step from the fields, e.g. 100 to 1000
				// becomes 10 to 100 with the default constructor.
				SpinnerNumberModel speedModel = new SpinnerNumberModel(100, 100, 1000, 1);
				speedSpinner = new JSpinner(speedModel);
				speedSpinner.addChangeListener(this);
				JLabel speedLabel = new JLabel(SCPROCutter.getString(KONACutterType.getString("tewxnlbY|zpoiSao~u"))); //$NON-NLS-1$
				innerPanel1.add(speedLabel);
				innerPanel1.add(speedSpinner);

				SpinnerNumberModel forceModel = new SpinnerNumberModel(20, 20, 600, 1);
				forceSpinner = new JSpinner(forceModel);
				forceSpinner.addChangeListener(this);
				JLabel forceLabel = new JLabel(SCPROCutter.getString(KONACutterType.getString("tewxnlbYogyijSao~u"))); //$NON-NLS-1$
				innerPanel1.add(forceLabel);
				innerPanel1.add(forceSpinner);

				SpinnerNumberModel accelModel = new SpinnerNumberModel(1.0, 1.0, 8.0, 1.0);
				accelSpinner = new JSpinner(accelModel);
				accelSpinner.addChangeListener(this);
				JLabel accelLabel = new JLabel(SCPROCutter.getString(KONACutterType.getString("tewxnlbYjkjoai}oey~~L|x{~"))); //$NON-NLS-1$
				innerPanel1.add(accelLabel);
				innerPanel1.add(accelSpinner);
				
				calibrateButton = new JButton(SCPROCutter.getString(KONACutterType.getString("tewxnlbYlgenfk|~vOcsabtfwk"))); //$NON-NLS-1$
				calibrateButton.addActionListener(this);
				JLabel toolLabel = new JLabel(SCPROCutter.getString(KONACutterType.getString("tewxnlbY}gfh"))); //$NON-NLS-1$
				innerPanel1.add(toolLabel);

				// Holds three fixed entries followed by six numbered entries for 3 through 8, nine
				// in all, which is the range Tool must index.
				toolCombo = new JComboBox();
				toolCombo.addItem(SCPROCutter.getString(KONACutterType.getString("tewxnlbYmmmkzb{"))); //$NON-NLS-1$
				toolCombo.addItem(SCPROCutter.getString(KONACutterType.getString("tewxnlbY|~lfim}lPshhaqe"))); //$NON-NLS-1$
				toolCombo.addItem(SCPROCutter.getString(KONACutterType.getString("tewxnlbYl}\u007fUyf}afw{"))); //$NON-NLS-1$
				toolCombo.setEditable(false);
					
				String toolName = SCPROCutter.getString(KONACutterType.getString("tewxnlbY}gfh")); //$NON-NLS-1$
					
				for(int i = 3; i <= 8; i++)
					toolCombo.addItem(toolName + KONACutterType.getString("!") + i); //$NON-NLS-1$
					
				// Selection is set before the listener is attached, so loading Tool does not fire
				// actionPerformed and write Tool back.
				toolCombo.setSelectedIndex(Tool);
				toolCombo.addActionListener(this);
					
				innerPanel1.add(toolCombo);
				
				patternCheck = new JCheckBox(SCPROCutter.getString(KONACutterType.getString("tewxnlbYl}z\u0080daR\u0080rfgwg|"))); //$NON-NLS-1$
				patternCheck.addActionListener(this);
				patternCheck.setToolTipText(SCPROCutter.getString(KONACutterType.getString("tewxnlbYl}z\u0080daR\u0080rfgwg|Jdrj"))); //$NON-NLS-1$
				patternCheck.setSelected(Pattern);

				// The calibrate button is enabled only while the pattern box is ticked;
				// actionPerformed keeps this in step afterwards.
				calibrateButton.setEnabled(Pattern);
				innerPanel4.add(patternCheck);
				innerPanel4.add(calibrateButton);


				// Two rows by one column: the pattern check above the calibrate button.
				LayoutUtil.makeCompactGrid(innerPanel4, 2, 1, 5, 5, 3, 3);
					
				// Four rows by two columns must match the eight children added above (speed,
				// force, acceleration and tool, each a label plus a control); adding a row means
				// changing the row count here.
				LayoutUtil.makeCompactGrid(innerPanel1, 4, 2, 5, 5, 3, 3);
				useDefaultFrame.getContentPane().add(innerPanel1);
				innerPanel2.add(useDefaultFrame);
				innerPanel2.add(innerPanel4);
					
				LayoutUtil.makeCompactGrid(innerPanel2, 2, 1, 5, 5, 3, 3);
					
				add(Box.createVerticalStrut(5));
				add(innerPanel2);
				add(Box.createVerticalStrut(5));
					
				// Applies the current UseCutterDefault to the controls once they exist; the tool
				// combo, pattern check and default check are only loaded from the fields here,
				// while later calls refresh just the name and the three spinners.
				handleDefaults();

				constructed = true;
				}

			// LabelListener does not consult updating, so this setText writes the text straight
			// back into settingName.
			nameField.setText(settingName);
			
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
			
			SpinnerNumberModel accelModel = (SpinnerNumberModel) accelSpinner.getModel();
			accelModel.setValue(new Double(acceleration));
			accelModel.setMinimum(new Double(accelMin));
			accelModel.setMaximum(new Double(accelMax));
			accelModel.setStepSize(new Double(accelIncrement));
			
			updating = false;
			}
		
		/**
		 * When the cutter defaults are in use, disables the three spinners and the tool combo; the
		 * pattern check and calibrate button stay usable either way.
		 */
		private void handleDefaults()
			{
			speedSpinner.setEnabled(!UseCutterDefault);
			forceSpinner.setEnabled(!UseCutterDefault);
			accelSpinner.setEnabled(!UseCutterDefault);
			
			toolCombo.setEnabled(!UseCutterDefault);
			}
		
		public void stateChanged(ChangeEvent e)
			{
			if(updating)
				return;
				
			if(e.getSource() == speedSpinner)
				{
				// The casts hold because updateProxy always puts Integer values into the speed and
				// force models and Double values into the acceleration model.
				setSpeed(((Integer) speedSpinner.getValue()).intValue());
				}
			else if(e.getSource() == forceSpinner)
				{
				setForce(((Integer) forceSpinner.getValue()).intValue());
				}
			else if(e.getSource() == accelSpinner)
				{
				setAcceleration(((Double) accelSpinner.getValue()).doubleValue());
				}
			}

		/**
		 * These three fields are written directly on the event thread, not through activeDelegate,
		 * and no proxy refresh is requested, so other open panels do not see the change until they
		 * are rebuilt.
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
			else if(e.getSource() == useDefaultCheck)
				{
				UseCutterDefault = useDefaultCheck.isSelected();
				handleDefaults();
				}
			}

		public void focusGained(FocusEvent e)
			{
			if(e.getSource() == nameField)
				{
				// Selects the whole name only the first time the field gains focus in this panel,
				// so later clicks keep the caret where the user puts it.
				if(firstTime)
					{
					nameField.selectAll();
					firstTime = false;
					}
				}
			}

		public void focusLost(FocusEvent e)
			{}
		
		private Border getTitledBorder(String name)
			{
			// An etched border carrying the title, with 5 pixels of empty padding inside it.
			return BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(), name),
					BorderFactory.createEmptyBorder(5, 5, 5, 5));
			}
		
		/**
		 * Copies the field's full text into settingName on every insert, remove or attribute
		 * change, with no proxy refresh, so other panels keep showing the old name until their
		 * next update.
		 */
		private class LabelListener implements DocumentListener
			{
			public void changedUpdate(DocumentEvent event)
				{
				settingName = nameField.getText();
				}

			public void insertUpdate(DocumentEvent event)
				{
				settingName = nameField.getText();
				}

			public void removeUpdate(DocumentEvent event)
				{
				settingName = nameField.getText();
				}
			}
		}
	}
