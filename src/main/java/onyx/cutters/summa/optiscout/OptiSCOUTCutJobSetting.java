/*
 * Holds the user-editable values of a cut job and builds a Swing panel to edit them. The outer
 * class keeps the values in fields, and each panel made by createProxy reads and writes those same
 * fields directly. ConfigurationProxy builds its components on the first updateProxy call, and
 * each later call only copies the current values back into them. Listeners on the spinners, the
 * combo box and the name field write each user edit straight back into the outer fields. Renaming
 * through setName may be queued on the active delegate before the name changes and the proxies
 * refresh.
 */
package onyx.cutters.summa.optiscout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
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
import onyx.cutters.summa.AristoCutterType;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/// - 
/// - This class represents the user settable part of an OptiSCOUT
/// - cut job: its name, the selected tool, the speed, the offset
/// - and the vacuum selection.
/// -
@LanguageResourceKey("cutters/summa")
public class OptiSCOUTCutJobSetting extends AbstractCutterSetting
{
	/**
	 * Bounds handed to the speed spinner model when a proxy is built; changing them afterwards
	 * does not affect panels already built.
	 */
	private int speedMin;
	private int speedMax;
	/**
	 * Current speed, written by the speed spinner's change listener and pushed back into the
	 * spinner on each updateProxy.
	 */
	public int speedValue;
	private double offsetMin;
	private double offsetMax;
	/**
	 * Kept as a double so the offset spinner model uses its double constructor and returns Double
	 * values.
	 */
	public double offsetValue;

	/**
	 * Read only when a proxy is first built: 1 selects the reverse button, 2 the off button, and
	 * any other value leaves the normal button selected.
	 */
	public int vacSelection;
	/**
	 * Index into the twelve-entry tool combo box, so it must stay between -1 and 11 when a proxy
	 * is built or setSelectedIndex throws IllegalArgumentException.
	 */
	public int toolSelected;
	public boolean cuttingTool;

	///
	/// Constructor.
	///
	public OptiSCOUTCutJobSetting()
	{
		// Runs before settingName and the ranges are assigned, so the superclass setup comes
		// first.
		initTransients();
		settingName = getString(AristoCutterType.A_B_C_D(""));

		speedMin = 1;
		speedMax = 100;
		speedValue = 30;

		offsetMin = 0;
		offsetMax = 1.5;
		offsetValue = 0.25;
	}

	///
	/// Constructor with a given speed range and initial speed.
	///
	public OptiSCOUTCutJobSetting(int r, int g, int b, int speedMin, int speedMax, int speedValue)
	{
		// Runs the default constructor first, so only the speed range and value differ from the
		// defaults; the offset keeps 0 to 1.5 with 0.25.
		this();
		this.speedMin = speedMin;
		this.speedMax = speedMax;
		this.speedValue = speedValue;
	}

	///
	/// Change the setting 'name' of this class. 
	/// This is not the setting file name, just its 
	/// display name.
	///
	@Override
	public void setName(final String name)
	{
		// If the active delegate accepts the message, this call returns and the queued message
		// calls setName again later; the name is assigned only on a call where queueActiveMethod
		// returns false.
		if (activeDelegate.queueActiveMethod(new IActiveMessage()
		{
			public void performAction()
			{
				OptiSCOUTCutJobSetting.this.setName(name);
			}
		}))
		{
			return;
		}

		settingName = name;
		// Refreshing pushes the new name into every registered proxy's text field.
		proxyManager.updateProxies();
	}

	///
	/// Get the representation of this setting in its UI format.
	///
	@Override
	public JComponent createProxy(UIProperty p, UIType t)
	{
		// Ignores both arguments: every call builds a fresh panel and registers it with the proxy
		// manager, so several panels can edit the same fields at once.
		return proxyManager.addProxy(new ConfigurationProxy());
	}

	///
	/// Get a text resource from the language resource lookup tables.
	///
	private String getString(String key)
	{
		// Looks the key up against this object's runtime class.
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}

	////////////////////////////////////////////////////////////////
	/// 
	/// Represents this cut in its UI format: the name field
	/// above a titled panel with the tool selector.
	///
	private class ConfigurationProxy extends JPanel implements
		IVisualProxy, ChangeListener, ActionListener, FocusListener
	{
		/**
		 * Set only once the components exist, so the build block runs a single time per panel.
		 */
		boolean constructed = false;
		JSpinner offsetSpinner;
		SpinnerNumberModel offsetModel;
		JSpinner speedSpinner;
		SpinnerNumberModel speedModel;

		JTextField nameField;

		/**
		 * Per panel, so only the first focus on each name field selects its text.
		 */
		private boolean firstTime = true;
		/**
		 * True while updateProxy writes values into the models, so stateChanged ignores the change
		 * events it causes.
		 */
		private boolean updating;

		private JRadioButton vacNormal;
		private JRadioButton vacReverse;
		private JRadioButton vacOff;

		private JComboBox toolCombo;

		public JComponent getComponent()
		{
			return this;
		}

		public void updateProxy(Object context)
		{
			// Must be set before the models are touched, because setValue fires change events
			// synchronously.
			updating = true;

			if (!constructed)
			{
				////////////////////////////////////////////////////////
				///
				///  Build the components on first use.
				///

				setLayout(new BorderLayout());
				setOpaque(false);

				///
				///  Set up the name field.
				///  The name field is a JTextField set in the title
				///  panel with the title label.
				///
				JLabel nameLabel = new JLabel(
					getString(AristoCutterType.A_B_C_D("")));
				nameField = new JTextField();
				// Each keystroke writes the text straight into settingName without calling
				// setName, so other panels are not refreshed.
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);

				JPanel nameP = new JPanel();
				nameP.setLayout(new BoxLayout(nameP, BoxLayout.X_AXIS));
				nameP.add(nameLabel);
				nameP.add(Box.createHorizontalStrut(5));
				nameP.add(nameField);

				///
				///  Make the tool selector.
				///
				JLabel toolLabel = new JLabel(AristoCutterType.A_B_C_D(""));

				toolCombo = new JComboBox();
				toolCombo.setEditable(false);

				toolCombo.addItem(AristoCutterType.A_B_C_D(""));
				toolCombo.addItem(AristoCutterType.A_B_C_D(""));
				toolCombo.addItem(AristoCutterType.A_B_C_D(""));
				toolCombo.addItem(AristoCutterType.A_B_C_D(""));
				toolCombo.addItem(AristoCutterType.A_B_C_D(""));
				toolCombo.addItem(AristoCutterType.A_B_C_D(""));
				toolCombo.addItem(AristoCutterType.A_B_C_D(""));
				toolCombo.addItem(AristoCutterType.A_B_C_D(""));
				toolCombo.addItem(AristoCutterType.A_B_C_D(""));
				toolCombo.addItem(AristoCutterType.A_B_C_D(""));
				toolCombo.addItem(AristoCutterType.A_B_C_D(""));
				toolCombo.addItem(AristoCutterType.A_B_C_D(""));

				// Done before adding the listener, so this initial selection does not fire
				// actionPerformed.
				toolCombo.setSelectedIndex(toolSelected);
				toolCombo.addActionListener(this);

				///
				/// Make the offset selector.
				///
				JLabel offLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));
				// With a step of 1, the arrows move the default 0.25 to 1.25; the next step would
				// pass the 1.5 maximum, so the model offers no next value and the spinner stays
				// put.
				offsetModel = new SpinnerNumberModel(offsetValue, offsetMin, offsetMax, 1);

				offsetSpinner = new JSpinner(offsetModel);
				offsetSpinner.addChangeListener(this);

				//
				// Make the speed selector.
				//
				JLabel speedLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));
				speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, 1);
				speedSpinner = new JSpinner(speedModel);
				speedSpinner.addChangeListener(this);

				//
				//  Set up the size of the value labels.
				//
				Dimension size = offLabel.getPreferredSize();
				size.width = Math.max(size.width, offLabel.getPreferredSize().width);

				offLabel.setPreferredSize(size);
				offLabel.setMinimumSize(size);
				offLabel.setMaximumSize(size);
				offLabel.setSize(size);

				speedLabel.setPreferredSize(size);
				speedLabel.setMinimumSize(size);
				speedLabel.setMaximumSize(size);
				speedLabel.setSize(size);

				// Both spinners get the speed spinner's preferred size, so the two fields show the
				// same width.
				size = speedSpinner.getPreferredSize();
				size.width = Math.max(size.width, speedSpinner.getPreferredSize().width);
				offsetSpinner.setPreferredSize(size);
				offsetSpinner.setMinimumSize(size);
				offsetSpinner.setMaximumSize(size);
				offsetSpinner.setSize(size);

				speedSpinner.setPreferredSize(size);
				speedSpinner.setMinimumSize(size);
				speedSpinner.setMaximumSize(size);
				speedSpinner.setSize(size);

				///
				///  Assemble the components and add the panel.
				///
				JPanel settingsP = new JPanel();
				settingsP.setLayout(new BoxLayout(settingsP, BoxLayout.X_AXIS));
				settingsP.add(toolLabel);
				settingsP.add(Box.createHorizontalStrut(5));
				settingsP.add(toolCombo);
				settingsP.add(Box.createHorizontalGlue());

				JPanel offsetP = new JPanel();
				offsetP.setLayout(new BoxLayout(offsetP, BoxLayout.X_AXIS));
				offsetP.add(offLabel);
				offsetP.add(Box.createHorizontalStrut(5));
				offsetP.add(offsetSpinner);
				offsetP.add(Box.createHorizontalGlue());

				JPanel forceP = new JPanel();
				forceP.setLayout(new BoxLayout(forceP, BoxLayout.X_AXIS));
				forceP.add(speedLabel);
				forceP.add(Box.createHorizontalStrut(5));
				forceP.add(speedSpinner);
				forceP.add(Box.createHorizontalGlue());

				JPanel vacP = new JPanel();
				vacP.setBorder(getTitledBorder(getString(
					AristoCutterType.A_B_C_D(""))));
				vacP.setLayout(new SpringLayout());
				vacP.setOpaque(false);

				vacNormal = new JRadioButton(
					getString(AristoCutterType.A_B_C_D("")));
				vacReverse = new JRadioButton(
					getString(AristoCutterType.A_B_C_D("")));
				vacOff = new JRadioButton(getString(AristoCutterType.A_B_C_D("")));

				vacP.add(vacNormal);
				vacP.add(vacReverse);
				vacP.add(vacOff);

				ButtonGroup orderGroup = new ButtonGroup();
				orderGroup.add(vacNormal);
				orderGroup.add(vacReverse);
				orderGroup.add(vacOff);

				vacNormal.addActionListener(this);
				vacReverse.addActionListener(this);
				vacOff.addActionListener(this);

				// Normal is selected first as the default; selecting another button in the group
				// below deselects it.
				vacNormal.setSelected(true);
				if (vacSelection == 1)
					vacReverse.setSelected(true);
				else if (vacSelection == 2)
					vacOff.setSelected(true);

				LayoutUtil.makeCompactGrid(vacP, 3, 1, 5, 5, 3, 3);

				JPanel newSettingP = new JPanel();
				newSettingP.setLayout(new BoxLayout(newSettingP, BoxLayout.Y_AXIS));
				Border margin = BorderFactory.createEmptyBorder(5, 5, 5, 5);
				newSettingP.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(getString(AristoCutterType.A_B_C_D(""))), margin));
				newSettingP.add(Box.createVerticalGlue());
				newSettingP.add(settingsP);
				newSettingP.add(Box.createVerticalGlue());

				add(nameP, AristoCutterType.A_B_C_D(""));
				add(newSettingP, AristoCutterType.A_B_C_D(""));
				// Marks the build as done only after every component is added.
				constructed = true;
			}

			////////////////////////////////////////////////////////
			///
			///  Refresh the fields from the current values.
			///
			nameField.setText(settingName);
			// Refreshing both models runs with updating set, so the listeners do not copy these
			// values back.
			speedModel.setValue(speedValue);
			offsetModel.setValue(offsetValue);

			updating = false;
		}

		public void focusGained(FocusEvent fe)
		{
			// Selecting all on the first focus lets the user type over the default name at once.
			if (firstTime)
			{
				nameField.selectAll();
				firstTime = false;
			}
		}

		public void focusLost(FocusEvent fe)
		{
		}

		public void actionPerformed(ActionEvent ae)
		{
			// Only the combo box changes a field here; action events from the radio buttons reach
			// this method and change nothing.
			if (ae.getSource() == toolCombo)
			{
				toolSelected = toolCombo.getSelectedIndex();
			}
		}

		public void stateChanged(ChangeEvent e)
		{
			// Skips events caused by updateProxy, so only user edits reach the fields.
			if (updating) return;

			if (e.getSource() == speedSpinner)
			{
				// The cast holds because the speed model was built from ints and returns Integer
				// values.
				speedValue = (Integer) speedModel.getValue();
			}
			else if (e.getSource() == offsetSpinner)
			{
				offsetValue = (Double) offsetModel.getValue();
			}
		}

		private Border getTitledBorder(String title)
		{
			// Combines a lowered etched titled border with a five-pixel inner margin.
			return BorderFactory.createCompoundBorder(new TitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
				BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}

		///
		///  Document listener for the full 'name' field.
		///
		private class LabelListener implements DocumentListener
		{
			/**
			 * All three callbacks copy the whole field text, so inserts, removals and attribute
			 * changes all leave settingName equal to what is shown.
			 */
			public void insertUpdate(DocumentEvent de)
			{
				settingName = nameField.getText();
			}

			public void removeUpdate(DocumentEvent de)
			{
				settingName = nameField.getText();
			}

			public void changedUpdate(DocumentEvent de)
			{
				settingName = nameField.getText();
			}
		}
	}
}
