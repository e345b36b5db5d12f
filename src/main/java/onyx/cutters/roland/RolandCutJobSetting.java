/*
 * Holds the blade force, speed, offset and vacuum settings of a Roland cut job together with a
 * name, and builds Swing panels that edit them. Each panel builds its controls on its first
 * updateProxy call and afterwards only reloads them from the fields. Spinner, radio button and
 * text edits are written straight back into those same fields. The updating flag stops a panel's
 * own reload from writing back, and setName refreshes every registered panel through proxyManager.
 */
package onyx.cutters.roland;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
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
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/**
 * Contains information about the current settings in a Roland cut job
 * 
 */
@LanguageResourceKey(value = "cutters/roland")
public class RolandCutJobSetting extends AbstractCutterSetting
{
	/** Minimum blade force */
	private int forceMin;
	/** Maximum blade force */
	private int forceMax;
	/** Blade pressure force */
	public int forceValue;
	/** Minimum blade speed */
	private int speedMin;
	/** Maximum blade speed */
	private int speedMax;
	/** Blade speed */
	public int speedValue;
	/** Minimum offset distance, default 0.0 */
	private double offsetMin;
	/** Maximum offset distance, default 1.5 */
	private double offsetMax;
	/** Offset distance, default 0.25 */
	public double offsetValue;

	/** Vacuum option: 0 normal, 1 strong, 2 weak, 3 percent */
	public int vacSelection;

	/** Vacuum percent value, used when vacSelection is 3 */
	public int vacPercentValue;
	/** Minimum vacuum percent value */
	private int vacPercentMin;
	/** Maximum vacuum percent value */
	private int vacPercentMax;

	/**
	 * Construct a RolandCutJobSetting
	 */
	public RolandCutJobSetting()
	{
		initTransients();
		settingName = getString(Roland10mmRegistrationMark.decode(""));
		// Each value must lie within its min and max when a panel is built, because
		// SpinnerNumberModel's constructor throws IllegalArgumentException otherwise; force 60
		// within 1 to 300 satisfies this.
		forceMin = 1;
		forceMax = 300;
		forceValue = 60;
		speedMin = 1;
		speedMax = 100;
		speedValue = 30;
		offsetMin = 0.0D;
		offsetMax = 1.5D;
		offsetValue = 0.25D;
		vacPercentMin = 0;
		vacPercentMax = 100;
		vacPercentValue = 50;
	}

	/**
	 * Construct a RolandCutJobSettings using the specified parameters
	 */
	public RolandCutJobSetting(int fMin, int fMax, int fVal, int sMin, int sMax, int sVal)
	{
		// this() sets every default first, so offset keeps 0.0 to 1.5 at 0.25 and vacuum keeps 0
		// to 100 at 50, while only force and speed take the arguments. fVal must lie within fMin
		// to fMax and sVal within sMin to sMax, or building a panel throws.
		this();
		forceMin = fMin;
		forceMax = fMax;
		forceValue = fVal;
		speedMin = sMin;
		speedMax = sMax;
		speedValue = sVal;
	}

	/**
	 * Sets the name for this setting
	 */
	@Override
	public void setName(final String name)
	{
		// When queueActiveMethod returns true, the message has been taken and its performAction
		// calls setName again with the same name, so this call returns without changing anything.
		// Only a call that gets false assigns the name and refreshes the panels.
		if (activeDelegate.queueActiveMethod(new IActiveMessage()
		{
			@Override
			public void performAction()
			{
				setName(name);
			}
		}))
			return;

		settingName = name;
		proxyManager.updateProxies();
	}

	/**
	 * Creates the configuration proxy for this setting
	 */
	@Override
	public JComponent createProxy(UIProperty network, UIType display)
	{
		// The network and display arguments are ignored. Each call makes a new panel and registers
		// it with proxyManager, so several panels can edit the same fields.
		return proxyManager.addProxy(new ConfigurationProxy());
	}

	/**
	 * Configuration Proxy
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, ChangeListener, ActionListener, FocusListener
	{
		/**
		 * Set once the child components exist, so later updateProxy calls skip building and only
		 * reload values.
		 */
		boolean constructed = false;

		JSpinner offsetSpinner;
		SpinnerNumberModel offsetModel;

		JSpinner forceSpinner;
		SpinnerNumberModel forceModel;

		JSpinner speedSpinner;
		SpinnerNumberModel speedModel;

		JSpinner vacPercentSpinner;
		SpinnerNumberModel vacPercentModel;

		JTextField nameField;

		/**
		 * Cleared on the first focus gain, so the name text is selected only that once.
		 */
		private boolean firstTime = true;
		/**
		 * True while updateProxy pushes field values into the spinner models, so stateChanged
		 * ignores the change events those writes raise.
		 */
		private boolean updating;

		private JRadioButton vacNormal;
		private JRadioButton vacStrong;
		private JRadioButton vacWeak;
		private JRadioButton vacPercent;

		/**
		 * {@inheritDoc}
		 */
		@Override
		public JComponent getComponent()
		{
			return this;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void updateProxy(Object restriction)
		{
			updating = true;

			// This block runs once per panel. The radio selection and the percent spinner's
			// enabled state are set only here, so later updates leave them as they are.
			if (!constructed)
			{
				this.setLayout(new BorderLayout());
				this.setOpaque(false);

				// Setting - Name
				final JLabel nameLabel = new JLabel(getString(Roland10mmRegistrationMark.decode("")));
				nameField = new JTextField();
				// Every edit to the text, including the setText reload below, copies the whole
				// field into settingName without going through setName.
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);

				// Panel to hold name setting
				JPanel namePanel = new JPanel();
				namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
				namePanel.add(nameLabel);
				namePanel.add(Box.createHorizontalStrut(5));
				namePanel.add(nameField);

				JLabel offsetLabel = new JLabel(getString(Roland10mmRegistrationMark.decode("")));
				// Double arguments make this model hold Double values, which stateChanged casts.
				// With step 1.0 on 0.0 to 1.5, stepping up from 0.25 gives 1.25, and a further
				// step is refused because 2.25 passes the maximum.
				offsetModel = new SpinnerNumberModel(offsetValue, offsetMin, offsetMax, 1.0D);
				offsetSpinner = new JSpinner(offsetModel);
				offsetSpinner.addChangeListener(this);

				JLabel forceLabel = new JLabel(getString(Roland10mmRegistrationMark.decode("")));
				forceModel = new SpinnerNumberModel(forceValue, forceMin, forceMax, 1);
				forceSpinner = new JSpinner(forceModel);
				forceSpinner.addChangeListener(this);

				JLabel speedLabel = new JLabel(getString(Roland10mmRegistrationMark.decode("")));
				speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, 1);
				speedSpinner = new JSpinner(speedModel);
				speedSpinner.addChangeListener(this);

				vacPercentModel = new SpinnerNumberModel(vacPercentValue, vacPercentMin, vacPercentMax, 1);
				vacPercentSpinner = new JSpinner(vacPercentModel);
				vacPercentSpinner.addChangeListener(this);
				// The percent spinner is editable only when the percent option, selection 3, is
				// chosen.
				vacPercentSpinner.setEnabled(vacSelection == 3);

				// Give the labels a common size
				Dimension labelSize = offsetLabel.getPreferredSize();
				// The offset label's preferred size is applied to all three labels so that the
				// rows line up.
				labelSize.width = Math.max(labelSize.width, offsetLabel.getPreferredSize().width);
				offsetLabel.setPreferredSize(labelSize);
				offsetLabel.setMinimumSize(labelSize);
				offsetLabel.setMaximumSize(labelSize);
				offsetLabel.setSize(labelSize);

				forceLabel.setPreferredSize(labelSize);
				forceLabel.setMinimumSize(labelSize);
				forceLabel.setMaximumSize(labelSize);
				forceLabel.setSize(labelSize);

				speedLabel.setPreferredSize(labelSize);
				speedLabel.setMinimumSize(labelSize);
				speedLabel.setMaximumSize(labelSize);
				speedLabel.setSize(labelSize);

				// The wider of the force and speed spinners' preferred widths, with the force
				// spinner's height, is applied to the three blade spinners; the percent spinner
				// keeps its own size.
				labelSize = forceSpinner.getPreferredSize();
				labelSize.width = Math.max(labelSize.width, speedSpinner.getPreferredSize().width);
				offsetSpinner.setPreferredSize(labelSize);
				offsetSpinner.setMinimumSize(labelSize);
				offsetSpinner.setMaximumSize(labelSize);
				offsetSpinner.setSize(labelSize);

				forceSpinner.setPreferredSize(labelSize);
				forceSpinner.setMinimumSize(labelSize);
				forceSpinner.setMaximumSize(labelSize);
				forceSpinner.setSize(labelSize);

				speedSpinner.setPreferredSize(labelSize);
				speedSpinner.setMinimumSize(labelSize);
				speedSpinner.setMaximumSize(labelSize);
				speedSpinner.setSize(labelSize);

				JPanel offset = new JPanel();
				offset.setLayout(new BoxLayout(offset, BoxLayout.X_AXIS));
				offset.add(offsetLabel);
				offset.add(Box.createHorizontalStrut(5));
				offset.add(offsetSpinner);
				offset.add(Box.createHorizontalGlue());

				JPanel force = new JPanel();
				force.setLayout(new BoxLayout(force, BoxLayout.X_AXIS));
				force.add(forceLabel);
				force.add(Box.createHorizontalStrut(5));
				force.add(forceSpinner);
				force.add(Box.createHorizontalGlue());

				JPanel speed = new JPanel();
				speed.setLayout(new BoxLayout(speed, BoxLayout.X_AXIS));
				speed.add(speedLabel);
				speed.add(Box.createHorizontalStrut(5));
				speed.add(speedSpinner);
				speed.add(Box.createHorizontalGlue());

				JPanel vacBoxes = new JPanel();
				vacBoxes.setBorder(getTitledBorder(getString(Roland10mmRegistrationMark.decode(""))));
				vacBoxes.setLayout(new SpringLayout());
				vacBoxes.setOpaque(false);

				vacNormal = new JRadioButton(getString(Roland10mmRegistrationMark.decode("")));
				vacStrong = new JRadioButton(getString(Roland10mmRegistrationMark.decode("")));
				vacWeak = new JRadioButton(getString(Roland10mmRegistrationMark.decode("")));
				vacPercent = new JRadioButton(getString(Roland10mmRegistrationMark.decode("")));

				vacBoxes.add(vacNormal);
				vacBoxes.add(vacStrong);
				vacBoxes.add(vacWeak);
				vacBoxes.add(vacPercent);
				vacBoxes.add(vacPercentSpinner);

				// The group makes the four buttons mutually exclusive, so selecting one below
				// clears the others.
				ButtonGroup vacGroup = new ButtonGroup();
				vacGroup.add(vacNormal);
				vacGroup.add(vacStrong);
				vacGroup.add(vacWeak);
				vacGroup.add(vacPercent);

				vacNormal.addActionListener(this);
				vacStrong.addActionListener(this);
				vacWeak.addActionListener(this);
				vacPercent.addActionListener(this);

				// Normal is selected first as the fallback, so a vacSelection of 0 or of any value
				// outside 1 to 3 shows Normal.
				vacNormal.setSelected(true);
				if (vacSelection == 1)
				{
					vacStrong.setSelected(true);
				}
				else if (vacSelection == 2)
				{
					vacWeak.setSelected(true);
				}
				else if (vacSelection == 3)
				{
					vacPercent.setSelected(true);
				}

				// The 5 here matches the five children added to vacBoxes above.
				LayoutUtil.makeCompactGrid(vacBoxes, 5, 1, 5, 5, 3, 3);

				JPanel bladeSettings = new JPanel();
				bladeSettings.setLayout(new BoxLayout(bladeSettings, BoxLayout.Y_AXIS));
				Border paddingBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
				bladeSettings.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString(Roland10mmRegistrationMark.decode(""))), paddingBorder));

				bladeSettings.add(Box.createVerticalGlue());
				bladeSettings.add(offset);
				bladeSettings.add(Box.createVerticalGlue());
				bladeSettings.add(force);
				bladeSettings.add(Box.createVerticalStrut(5));
				bladeSettings.add(speed);
				bladeSettings.add(Box.createVerticalGlue());
				bladeSettings.add(vacBoxes);
				bladeSettings.add(Box.createVerticalGlue());

				// BorderLayout rejects an unknown constraint string with IllegalArgumentException,
				// so each decoded constraint must name a BorderLayout region.
				this.add(namePanel, Roland10mmRegistrationMark.decode(""));

				this.add(bladeSettings, Roland10mmRegistrationMark.decode(""));
				constructed = true;
			}

			// Set values here
			nameField.setText(settingName);

			// These writes run while updating is still true, so stateChanged ignores the change
			// events they fire.
			forceModel.setValue(forceValue);
			speedModel.setValue(speedValue);
			offsetModel.setValue(offsetValue);
			vacPercentModel.setValue(vacPercentValue);

			// Cleared only after every model is loaded, so user edits from here on reach the
			// fields.
			updating = false;
		}

		/**
		 * Handle focus gained
		 */
		@Override
		public void focusGained(FocusEvent e)
		{
			// Only the first focus gain on the name field selects its text, so typing replaces the
			// whole default name; later focus gains leave the caret where it lands.
			if (firstTime)
			{
				nameField.selectAll();
				firstTime = false;
			}
		}

		/**
		 * Handle focus lost
		 */
		@Override
		public void focusLost(FocusEvent e)
		{
		}

		/**
		 * Handle the user clicking the radio buttons
		 */
		@Override
		public void actionPerformed(final ActionEvent e)
		{
			// Reads the group's state rather than the event source; the else branch covers the
			// percent button and gives 3.
			if (vacNormal.isSelected())
			{
				vacSelection = 0;
			}
			else if (vacStrong.isSelected())
			{
				vacSelection = 1;
			}
			else if (vacWeak.isSelected())
			{
				vacSelection = 2;
			}
			else
			{
				vacSelection = 3;
			}
			// Runs on every click, so the percent spinner is enabled only while selection 3 holds.
			vacPercentSpinner.setEnabled(vacSelection == 3);
		}

		/**
		 * Handle spinner change events
		 */
		@Override
		public void stateChanged(ChangeEvent e)
		{
			// Skips events raised while updateProxy loads the models, so loading does not write
			// the same values back.
			if (updating)
				return;

			// Events are matched by source identity against this panel's spinners; an event from
			// any other source changes nothing.
			if (e.getSource() == forceSpinner)
			{
				forceValue = (Integer) forceModel.getValue();
			}
			else if (e.getSource() == speedSpinner)
			{
				speedValue = (Integer) speedModel.getValue();
			}
			else if (e.getSource() == offsetSpinner)
			{
				offsetValue = ((Double) offsetModel.getValue()).doubleValue();
			}
			else if (e.getSource() == vacPercentSpinner)
			{
				vacPercentValue = (Integer) vacPercentModel.getValue();

			}
		}

		/**
		 * Builds a lowered etched titled border with 5 pixels of empty padding inside it; the
		 * vacuum group uses it.
		 */
		private Border getTitledBorder(String label)
		{
			TitledBorder option = new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), label);
			Border paddingBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
			return BorderFactory.createCompoundBorder(option, paddingBorder);
		}

		/**
		 * Document Listener for the label field
		 */
		private class LabelListener implements DocumentListener
		{
			/**
			 * Copy the field text into the setting name
			 */
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				// Each insert, remove or attribute change copies the full text, so settingName
				// tracks the field. Because setName is bypassed, other panels are not refreshed.
				settingName = nameField.getText();
			}

			/**
			 * Copy the field text into the setting name
			 */
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				settingName = nameField.getText();
			}

			/**
			 * Copy the field text into the setting name
			 */
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				settingName = nameField.getText();
			}
		}
	}

	/**
	 * Looks up the localized string for the given key
	 */
	private String getString(String key)
	{
		// getClass() returns the runtime class, so a subclass would look its strings up under its
		// own class rather than this one.
		return ResourceProvider.Factory.getInstance().getString(getClass(), key);
	}

}
