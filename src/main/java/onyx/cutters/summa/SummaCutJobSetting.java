/*
 * Holds a cutter job setting (sheet cut-off, media rewind, flex cut with pressures and lengths,
 * OPOS choice) in public fields, and builds a Swing panel that edits them. createProxy hands out
 * the panel for the configuration UI property. The panel's updateProxy builds the controls once,
 * then copies the fields into them on every call. The panel's listeners write each user change
 * straight back into the enclosing object's fields, while an updating flag stops spinner events
 * fired during a refresh from overwriting them. Cut-off and rewind disable each other, and the
 * flex checkbox enables or disables the four flex value spinners.
 */
package onyx.cutters.summa;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

@LanguageResourceKey("cutters/summa")
public class SummaCutJobSetting extends AbstractCutterSetting
{
	// do not mess with this
	private String[] OPOS_values	= { AristoCutterType.A_B_C_D(""), AristoCutterType.A_B_C_D(""), AristoCutterType.A_B_C_D(""), AristoCutterType.A_B_C_D(""), AristoCutterType.A_B_C_D("") };
	/**
	 * Decides whether the sheet cut-off row is added to the panel and whether the cut-off checkbox
	 * can be re-enabled; it stays false unless the boolean constructor is used.
	 */
	public boolean supportsSheetCutOff;
	// CU
	public boolean cutOffSheetValue;
	// CM
	public boolean rewindMediaValue;
	/**
	 * Full pressure and cut length can be edited only while flex cut is on, since
	 * enableFlexControls disables their spinners otherwise.
	 */
	public int fullPressure;
	public int cutLength;
	// only if FX = 1
	public int flexPressure;
	public int flexLength;
	// we always use 1
	public int parameterValues;
	// FX
	public boolean flexCutValue;
	// OPOS
	public int OPOSValue;

	public boolean UseCutterDefault;

	/**
	 * Sets the same defaults the spinner models start from (full pressure 70, flex pressure 30,
	 * cut length 144, flex length 19), and OPOS index 0, which selects the first combo entry.
	 */
	public SummaCutJobSetting()
	{
		initTransients();
		cutOffSheetValue = false;
		super.settingName = AristoCutterType.A_B_C_D("");
		flexCutValue = false;
		fullPressure = 70;
		flexPressure = 30;
		cutLength = 144;
		flexLength = 19;
		rewindMediaValue = false;
		parameterValues = 1;
		OPOSValue = 0;
	}

	/**
	 * Runs the default constructor first so every default is set, then records whether sheet
	 * cut-off is offered.
	 */
	public SummaCutJobSetting(boolean supportsSheetCutOff)
	{
		this();
		this.supportsSheetCutOff = supportsSheetCutOff;
	}

	@Override
	public void initTransients()
	{
		super.initTransients();
	}

	/**
	 * For the configuration UI property the panel is registered with the inherited proxy manager
	 * and returned; any other property gets a fresh empty panel with no controls.
	 */
	public JComponent createProxy(UIProperty p, UIType type)
	{
		if (p == ICutterSetting.CONFIGURATION_UI)
		{
			return super.proxyManager.addProxy(new ConfigurationProxy());
		}

		else
		{
			return new JPanel();
		}
	}

	/**
	 * Looks up a localized text through the resource provider by class and key.
	 */
	private static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(SummaCutterSetting.class, key);
	}

	/**
	 * Editing panel for the enclosing setting: listeners write into the outer object's fields, and
	 * updateProxy copies those fields back into the controls.
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ActionListener, ChangeListener
	{
		// cu value label
		private JLabel	cutOffLabel;
		// cm value label
		private JLabel	mediaRewindLabel;

		// fp value field
		private JSpinner	fullPressureSpinner;
		// cl value field
		private JSpinner	cutLengthSpinner;
		private JSpinner	flexPressureSpinner;
		// fx=1 fs value field
		private JSpinner	flexLengthSpinner;
		// opos value field
		private JComboBox	oposCombo;

		// fx value label
		private JLabel	flexLabel;
		// OPOS value label
		private JLabel	oposLabel;
		// cl value label
		private JLabel	cutLengthLabel;
		// fs value label
		private JLabel	flexLengthLabel;
		private JLabel	flexPressureLabel;
		// fp value label
		private JLabel	fullPressureLabel;

		// edit setting name
		JTextField nameField;

		// CU
		JCheckBox cutOffCheckBox;
		// fx
		JCheckBox flexCutCheckBox;
		// CM
		JCheckBox mediaRewindCheckBox;

		/**
		 * Guards the one-time build in updateProxy so later calls only refresh values.
		 */
		boolean			constructed	= false;
		/**
		 * True while updateProxy sets control values, so stateChanged ignores the change events
		 * that spinner setValue fires during a refresh.
		 */
		private boolean	updating	= false;

		@Override
		public JComponent getComponent()
		{
			return this;
		}

		/**
		 * The first call builds the whole layout; every call then copies the current field values
		 * into the controls and reapplies the flex enable state.
		 */
		@Override
		public void updateProxy(Object arg)
		{
			updating = true;
			if (!constructed)
			{
				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setAlignmentX(JComponent.CENTER_ALIGNMENT);

				// basic setting
				JLabel lblName = new JLabel(getString(AristoCutterType.A_B_C_D("")));
				nameField = new JTextField();
				// The document listener keeps settingName in step with each edit, and the focus
				// listener selects the text on first focus.
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);
				JPanel pName = new JPanel();
				pName.setLayout(new BoxLayout(pName, BoxLayout.X_AXIS));
				pName.add(lblName);
				pName.add(Box.createHorizontalStrut(5));
				pName.add(nameField);
				this.add(pName);
				this.add(Box.createVerticalStrut(10));

				JPanel pSettings = new JPanel();
				pSettings.setLayout(new SpringLayout());
				// Counts the label/control pairs added to pSettings so makeCompactGrid gets the
				// matching row count.
				int settingRows = 0;

				JPanel pFlexCut = new JPanel();
				pFlexCut.setLayout(new SpringLayout());
				pFlexCut.setBorder(getTitledBorder(DMPL.getString(AristoCutterType.A_B_C_D(""))));
				pFlexCut.setOpaque(false);
				int flexRows = 0;

				// flex cut
				flexCutCheckBox = new JCheckBox();

				flexLabel = new JLabel();
				flexLabel.setText(DMPL.getString(AristoCutterType.A_B_C_D("")));

				// OPOS
				oposCombo = new JComboBox();
				oposLabel = new JLabel();
				oposLabel.setText(DMPL.getString(AristoCutterType.A_B_C_D("")));
				oposCombo.addItem(AristoCutterType.A_B_C_D(""));
				oposCombo.addItem(AristoCutterType.A_B_C_D(""));
				oposCombo.addItem(AristoCutterType.A_B_C_D(""));
				oposCombo.addItem(AristoCutterType.A_B_C_D(""));
				oposCombo.addItem(AristoCutterType.A_B_C_D(""));
				oposCombo.setEditable(false);
				// The index follows the order of the five addItem calls, and the listener is added
				// only after this initial selection.
				oposCombo.setSelectedIndex(OPOSValue);
				oposCombo.addActionListener(this);

				pSettings.add(oposLabel);
				pSettings.add(oposCombo);

				settingRows++;

				cutOffLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));

				cutOffCheckBox = new JCheckBox();

				cutOffCheckBox.addActionListener(this);
				// Without sheet cut-off support the row is left out: with support the grid has
				// three rows (OPOS, cut-off, rewind), without it two.
				if (supportsSheetCutOff)
				{
					pSettings.add(cutOffLabel);
					pSettings.add(cutOffCheckBox);
					cutOffCheckBox.setEnabled(true);
					cutOffLabel.setEnabled(true);
					settingRows++;
				}

				mediaRewindLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));

				mediaRewindCheckBox = new JCheckBox();
				mediaRewindCheckBox.addActionListener(this);
				pSettings.add(mediaRewindLabel);
				pSettings.add(mediaRewindCheckBox);
				// Cut-off and rewind exclude each other, so rewind starts disabled when cut-off is
				// already set.
				mediaRewindCheckBox.setEnabled(!cutOffSheetValue);
				mediaRewindLabel.setEnabled(!cutOffSheetValue);
				settingRows++;

				JLabel cutFlexLabel = new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("")));

				// flex cut 2

				flexCutCheckBox = new JCheckBox();
				flexCutCheckBox.addActionListener(this);
				flexCutCheckBox.setSelected(flexCutValue);

				// The arrows step by 10 within 10 to 10000; the setValue below then replaces the
				// initial 144 with the stored cut length.
				SpinnerNumberModel clmodel = new SpinnerNumberModel(144, // initial value
						10, // min
						10000, // max
						10); // step
				cutLengthSpinner = new JSpinner(clmodel);
				cutLengthSpinner.addChangeListener(this);
				cutLengthLabel = new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("")));
				cutLengthSpinner.setValue(Integer.valueOf(cutLength));

				// With the default flex length 19 and a step of 10, one up press gives 29, while a
				// down press leaves 19 because 9 is below the minimum of 10.
				SpinnerNumberModel flmodel = new SpinnerNumberModel(19, // initial value
						10, // min
						10000, // max
						10); // step
				flexLengthSpinner = new JSpinner(flmodel);
				flexLengthSpinner.addChangeListener(this);
				flexLengthLabel = new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("")));
				flexLengthSpinner.setValue(Integer.valueOf(flexLength));

				// Both pressure models share the range 0 to 600 in steps of 10.
				SpinnerNumberModel fpmodel = new SpinnerNumberModel(30, // initial value
						0, // min
						600, // max
						10); // step
				flexPressureSpinner = new JSpinner(fpmodel);
				flexPressureSpinner.addChangeListener(this);
				flexPressureLabel = new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("")));
				flexPressureSpinner.setValue(Integer.valueOf(flexPressure));

				SpinnerNumberModel fullpmodel = new SpinnerNumberModel(70, // initial value
						0, // min
						600, // max
						10); // step
				fullPressureSpinner = new JSpinner(fullpmodel);
				fullPressureSpinner.addChangeListener(this);
				fullPressureLabel = new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("")));
				fullPressureSpinner.setValue(Integer.valueOf(fullPressure));

				pFlexCut.add(cutFlexLabel);
				pFlexCut.add(flexCutCheckBox);
				pFlexCut.add(fullPressureLabel);
				pFlexCut.add(fullPressureSpinner);
				pFlexCut.add(cutLengthLabel);
				pFlexCut.add(cutLengthSpinner);
				pFlexCut.add(flexPressureLabel);
				pFlexCut.add(flexPressureSpinner);
				pFlexCut.add(flexLengthLabel);
				pFlexCut.add(flexLengthSpinner);
				// The flex panel holds five label/control rows: the flex checkbox and its four
				// values.
				flexRows += 5;

				// Each SpringLayout panel is laid out as a two-column grid using the row counts
				// gathered above.
				LayoutUtil.makeCompactGrid(pFlexCut, flexRows, 2, 5, 5, 3, 3);
				LayoutUtil.makeCompactGrid(pSettings, settingRows, 2, 5, 5, 3, 3);
				pSettings.setOpaque(false);

				JPanel pFlexAndSettings = new JPanel();
				pFlexAndSettings.setLayout(new SpringLayout());
				pFlexAndSettings.setOpaque(false);
				pFlexAndSettings.add(pSettings);
				pFlexAndSettings.add(pFlexCut);

				// Stacks the settings panel above the flex panel in one column.
				LayoutUtil.makeCompactGrid(pFlexAndSettings, 2, 1, 5, 5, 3, 3);

				JPanel pFlexAndSettingsContainer = new JPanel();
				pFlexAndSettingsContainer.setOpaque(false);
				pFlexAndSettingsContainer.setLayout(new BoxLayout(pFlexAndSettingsContainer, BoxLayout.X_AXIS));
				// Glue on both sides centers the stacked panels horizontally.
				pFlexAndSettingsContainer.add(Box.createHorizontalGlue());
				pFlexAndSettingsContainer.add(pFlexAndSettings);
				pFlexAndSettingsContainer.add(Box.createHorizontalGlue());

				// Gives the settings panel and the name field one common width, the larger of
				// their preferred widths, and pins it through minimum and maximum size so
				// BoxLayout does not stretch either; for example, preferred widths of 220 and 80
				// both become 220.
				int width = Math.max(pSettings.getPreferredSize().width, nameField.getPreferredSize().width);

				Dimension pSize = pSettings.getPreferredSize();
				pSize.width = width;
				pSettings.setSize(pSize);
				pSettings.setMaximumSize(pSize);
				pSettings.setMinimumSize(pSize);

				Dimension nSet = nameField.getPreferredSize();
				nSet.width = width;
				nameField.setSize(nSet);
				nameField.setMaximumSize(nSet);
				nameField.setMinimumSize(nSet);
				this.add(pFlexAndSettingsContainer);
				// Uses flexCutValue from the fields, so the flex values start disabled when flex
				// cut is off.
				enableFlexControls();
				constructed = true;
			}

			nameField.setText(SummaCutJobSetting.this.settingName);
			if (cutOffCheckBox != null)
			{
				cutOffCheckBox.setSelected(SummaCutJobSetting.this.cutOffSheetValue);
			}
			mediaRewindCheckBox.setSelected(SummaCutJobSetting.this.rewindMediaValue);
			flexCutCheckBox.setSelected(SummaCutJobSetting.this.flexCutValue);
			// These setValue calls fire change events, which stateChanged skips because updating
			// is still true.
			fullPressureSpinner.setValue(Integer.valueOf(fullPressure));
			cutLengthSpinner.setValue(Integer.valueOf(cutLength));
			flexPressureSpinner.setValue(Integer.valueOf(flexPressure));
			flexLengthSpinner.setValue(Integer.valueOf(flexLength));
			// Any action event this fires only stores the same index back into OPOSValue.
			oposCombo.setSelectedIndex(OPOSValue);
			enableFlexControls();

			updating = false;
		}

		@Override
		public void focusGained(FocusEvent arg)
		{
			// Selects the whole name on the first focus gain only, so the default name can be
			// typed over; later focus gains leave the selection alone.
			if (firstTime)
			{
				nameField.selectAll();
				firstTime = false;
			}
		}

		boolean firstTime = true;

		@Override
		public void focusLost(FocusEvent e)
		{
		}

		/**
		 * Checkbox branches run on user clicks, since setSelected on a checkbox fires no action
		 * event.
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Selecting cut-off disables rewind and its label; clearing it re-enables them.
			if (e.getSource() == cutOffCheckBox)
			{
				if (cutOffCheckBox != null)
				{
					SummaCutJobSetting.this.cutOffSheetValue = cutOffCheckBox.isSelected();
					mediaRewindCheckBox.setEnabled(!SummaCutJobSetting.this.cutOffSheetValue);
					mediaRewindLabel.setEnabled(!SummaCutJobSetting.this.cutOffSheetValue);
				}
			}
			// Selecting rewind disables cut-off; clearing rewind re-enables cut-off only when
			// sheet cut-off is supported.
			if (e.getSource() == mediaRewindCheckBox)
			{
				SummaCutJobSetting.this.rewindMediaValue = mediaRewindCheckBox.isSelected();
				cutOffCheckBox.setEnabled(!SummaCutJobSetting.this.rewindMediaValue && SummaCutJobSetting.this.supportsSheetCutOff);
				cutOffLabel.setEnabled(!SummaCutJobSetting.this.rewindMediaValue && SummaCutJobSetting.this.supportsSheetCutOff);
			}
			// After flex cut is toggled, the four spinner values are copied into the fields, so
			// the fields match what the panel shows whether or not those spinners are now enabled.
			if (e.getSource() == flexCutCheckBox)
			{
				SummaCutJobSetting.this.flexCutValue = flexCutCheckBox.isSelected();
				enableFlexControls();
				SummaCutJobSetting.this.flexLength = ((Integer) flexLengthSpinner.getValue()).intValue();
				SummaCutJobSetting.this.flexPressure = ((Integer) flexPressureSpinner.getValue()).intValue();
				SummaCutJobSetting.this.cutLength = ((Integer) cutLengthSpinner.getValue()).intValue();
				SummaCutJobSetting.this.fullPressure = ((Integer) fullPressureSpinner.getValue()).intValue();
			}
			if (e.getSource() == oposCombo)
			{
				SummaCutJobSetting.this.OPOSValue = oposCombo.getSelectedIndex();
			}

		}

		/**
		 * Copies the whole field text on any insert, removal or attribute change, so settingName
		 * follows every keystroke.
		 */
		private class LabelListener implements DocumentListener
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				SummaCutJobSetting.this.settingName = nameField.getText();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				SummaCutJobSetting.this.settingName = nameField.getText();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				SummaCutJobSetting.this.settingName = nameField.getText();
			}
		}

		/**
		 * Each spinner writes only its own field; events raised while updateProxy runs are
		 * ignored.
		 */
		@Override
		public void stateChanged(ChangeEvent e)
		{
			if (updating)
			{
				return;
			}
			if(e.getSource() == this.flexLengthSpinner) {
		  	  SummaCutJobSetting.this.flexLength = ((Integer) this.flexLengthSpinner.getValue()).intValue();
	      }
		  if(e.getSource() == this.flexPressureSpinner) {
			  SummaCutJobSetting.this.flexPressure = ((Integer) this.flexPressureSpinner.getValue()).intValue();
		  }
		  if(e.getSource() == this.cutLengthSpinner) {
			  SummaCutJobSetting.this.cutLength = ((Integer) this.cutLengthSpinner.getValue()).intValue();
		  }
		  if(e.getSource() == this.fullPressureSpinner) {
			  SummaCutJobSetting.this.fullPressure = ((Integer) this.fullPressureSpinner.getValue()).intValue();
		  }
			
		}

		/**
		 * Builds a lowered etched titled border with 5 pixels of empty padding inside.
		 */
		private Border getTitledBorder(String aTitle)
		{
			Border result = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), aTitle), BorderFactory.createEmptyBorder(5, 5, 5, 5));
			return result;
		}

		/**
		 * One flag drives all eight flex controls: the four spinners and their labels are enabled
		 * exactly when flexCutValue is true.
		 */
		private void enableFlexControls() {
			cutLengthSpinner.setEnabled(SummaCutJobSetting.this.flexCutValue);
			flexPressureSpinner.setEnabled(SummaCutJobSetting.this.flexCutValue);
			flexLengthSpinner.setEnabled(SummaCutJobSetting.this.flexCutValue);
			fullPressureSpinner.setEnabled(SummaCutJobSetting.this.flexCutValue);
			cutLengthLabel.setEnabled(SummaCutJobSetting.this.flexCutValue);
			flexPressureLabel.setEnabled(SummaCutJobSetting.this.flexCutValue);
			flexLengthLabel.setEnabled(SummaCutJobSetting.this.flexCutValue);
			fullPressureLabel.setEnabled(SummaCutJobSetting.this.flexCutValue);
		}
	}
}
