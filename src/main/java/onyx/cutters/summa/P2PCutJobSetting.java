/*
 * Holds one cut job's settings for a cutter as public fields: sheet cut-off, media rewind,
 * flex-cut pressures and lengths, and an index into a five-item combo. It also builds a Swing
 * panel that edits these fields in place. createProxy registers a new ConfigurationProxy only for
 * the configuration UI. That proxy's updateProxy builds the controls on its first call and, on
 * every call, copies the fields into them. Listeners write user edits straight back into the outer
 * fields: action events for the check boxes and combo, change events for the spinners, document
 * events for the name. An updating flag keeps the spinner listener from writing while updateProxy
 * pushes values in.
 */
package onyx.cutters.summa;

import java.awt.Component;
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.Border;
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
public class P2PCutJobSetting extends AbstractCutterSetting {
	public boolean cutOffSheetValue;
	public boolean rewindMediaValue;
	/**
	 * Defaults of 70, 144, 30 and 19 are set in the constructor and match the spinners' initial
	 * model values. Pressures range over 0 to 600 and lengths over 10 to 10000 in the spinners.
	 */
	public int fullPressure, cutLength, flexPressure, flexLength;
	public int parameterValues;

	/**
	 * Flex Cut value
	 */
	public boolean flexCutValue;
	
	/**
	 * Index into oposCombo's five items, so 0 selects the first. It must stay within 0 to 4,
	 * because JComboBox.setSelectedIndex throws IllegalArgumentException for an index at or past
	 * the item count.
	 */
	public int OPOSValue;

	public P2PCutJobSetting() {
		super();
		// Superclass transient setup runs before the field defaults below are assigned.
		initTransients();
		
		cutOffSheetValue = false;
		settingName = AristoCutterType.A_B_C_D("");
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
	 * Runs the default constructor first, then stores the flag. The flag must be set before the
	 * first updateProxy, since the cut-off row is added to the panel only while it is being built.
	 */
	public P2PCutJobSetting(boolean supportsSheetCutOff) {
		this();
		this.supportsSheetCutOff=supportsSheetCutOff;
	}

	/**
	 * Read when the panel is first built and whenever the rewind box is toggled. Changing it later
	 * does not add or remove the cut-off row.
	 */
	public boolean supportsSheetCutOff;
	public boolean UseCutterDefault;

	/**
	 * Declared as an inner class so its listeners read and write the enclosing setting's fields
	 * directly. It serves as its own focus, action and change listener.
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ActionListener, ChangeListener {

		/**
		 * constructed makes the panel build run once; updating is true for the whole of each
		 * updateProxy call.
		 */
		boolean constructed = false;
		private boolean updating = false;

		JTextField nameField;
		JCheckBox cutOffCheckBox;
		JCheckBox flexCutCheckBox;
		JCheckBox mediaRewindCheckBox;
		private JLabel cutOffLabel;
		private JSpinner fullPressureSpinner;
		private JSpinner cutLengthSpinner;
		private JSpinner flexPressureSpinner;
		private JSpinner flexLengthSpinner;

		public ConfigurationProxy() {
			super();
		}

		public JComponent getComponent() {
			return this;
		}

		/**
		 * The name text is selected in full only on the first focus gain, not on later ones.
		 */
		boolean firstTime = true;
        private JComboBox oposCombo;
        private JLabel flexLabel;
        private JLabel oposLabel;
        private JLabel cutLengthLabel;
        private JLabel flexLengthLabel;
        private JLabel flexPressureLabel;
        private JLabel fullPressureLabel;
        private JLabel mediaRewindLabel;

		/**
		 * The argument is not read; all values come from the enclosing setting. The first call
		 * lays out the panel, and every call then refreshes the controls from the fields.
		 */
		public void updateProxy(Object o) {
			updating = true;
			boolean v;
			if (!constructed) {
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				setAlignmentX(Component.CENTER_ALIGNMENT);
				JLabel nameLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));
				nameField = new JTextField();
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);
				JPanel panel = new JPanel();
				panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
				panel.add(nameLabel);
				panel.add(Box.createHorizontalStrut(5));
				panel.add(nameField);
				add(panel);
				add(Box.createVerticalStrut(10));
				
				/**
                 * Creates a JPanel for all the components except those which are in Flex Cut.
                 */
				JPanel innerPanel = new JPanel();
				innerPanel.setLayout(new SpringLayout());
				// Counts the label/control pairs added to innerPanel. The grid call below needs
				// exactly this row count, for example 3 rows when sheet cut-off is supported
				// (combo, cut-off, rewind) and 2 otherwise.
				int innerL = 0;
				
				JPanel FlexPanel = new JPanel(); //Panel for all Flex Cut Components
				FlexPanel.setLayout(new SpringLayout());
				FlexPanel.setBorder(getTitledBorder(DMPL.getString(AristoCutterType.A_B_C_D(""))));
				FlexPanel.setOpaque(false);
				
				int flexL = 0;
				
				JLabel FlexCutLabel;
				flexCutCheckBox = new JCheckBox();
				
				flexLabel = new JLabel();
				flexLabel.setText(DMPL.getString(AristoCutterType.A_B_C_D("")));
				
				oposCombo = new JComboBox();
				
				oposLabel = new JLabel();
				oposLabel.setText(DMPL.getString(AristoCutterType.A_B_C_D("")));
				
				oposCombo.addItem(AristoCutterType.A_B_C_D(""));
				oposCombo.addItem(AristoCutterType.A_B_C_D(""));
				oposCombo.addItem(AristoCutterType.A_B_C_D(""));
				oposCombo.addItem(AristoCutterType.A_B_C_D(""));
				oposCombo.addItem(AristoCutterType.A_B_C_D(""));
				oposCombo.setEditable(false);
				// The index is set before the listener is attached, so this selection fires no
				// event back into actionPerformed.
				oposCombo.setSelectedIndex(OPOSValue);
				oposCombo.addActionListener(this);
				innerPanel.add(oposLabel);
				innerPanel.add(oposCombo);
				innerL++;
				
				/**
				 * Create the checkbox in order to decide whether the cutter performs sheet cut off.
				 * If the device does not support sheet cut off the checkbox is not shown.
				 */
				cutOffLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));
				// Created even when it is not shown, so actionPerformed can enable or disable it
				// without a null check.
				cutOffCheckBox = new JCheckBox();
				cutOffCheckBox.addActionListener(this);
				
				if (supportsSheetCutOff == true) {
				
					innerPanel.add(cutOffLabel);
					innerPanel.add(cutOffCheckBox);
					cutOffCheckBox.setEnabled(true);
					cutOffLabel.setEnabled(true);
					innerL++;
				}
				
				/**
				 * Create the checkbox in order to decide whether the cutter should rewind media after the job
				 * or not.
				 */
				mediaRewindLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));
				mediaRewindCheckBox = new JCheckBox();
				mediaRewindCheckBox.addActionListener(this);
				
				innerPanel.add(mediaRewindLabel);
				innerPanel.add(mediaRewindCheckBox);
			
					/*
					 * disable the checkbox if the sheet cut off check box is selected.
					 */
				
					mediaRewindCheckBox.setEnabled(!cutOffSheetValue);
					mediaRewindLabel.setEnabled(!cutOffSheetValue);
				
				innerL++;
				
				FlexCutLabel=new JLabel(AristoCutterType.A_B_C_D(""));
				flexCutCheckBox= new JCheckBox();
				flexCutCheckBox.addActionListener(this);
				flexCutCheckBox.setSelected(flexCutValue);
				
				// Initial 144, minimum 10, maximum 10000, step 10, so one arrow click from 144
				// gives 154 or 134. The setValue below replaces the initial value with the stored
				// field.
				SpinnerNumberModel CutLengthSpinnerModel = new SpinnerNumberModel(144,10, 10000, 10);
				cutLengthSpinner=new JSpinner(CutLengthSpinnerModel);
				// The listener is attached before setValue, but updating is true here, so
				// stateChanged ignores this programmatic change.
				cutLengthSpinner.addChangeListener(this);
				cutLengthLabel = new JLabel(AristoCutterType.A_B_C_D(""));
				cutLengthSpinner.setValue(cutLength);
				
				SpinnerNumberModel FlexLengthSpinnerModel = new SpinnerNumberModel(19,10, 10000, 10);
				flexLengthSpinner=new JSpinner(FlexLengthSpinnerModel);
				flexLengthSpinner.addChangeListener(this);
				flexLengthLabel = new JLabel(AristoCutterType.A_B_C_D(""));
				flexLengthSpinner.setValue(flexLength);
				
				SpinnerNumberModel FlexPressureSpinnerModel = new SpinnerNumberModel(30,  0, 600, 10);
				flexPressureSpinner=new JSpinner(FlexPressureSpinnerModel);
				flexPressureSpinner.addChangeListener(this);
				flexPressureLabel = new JLabel(AristoCutterType.A_B_C_D(""));
				flexPressureSpinner.setValue(flexPressure);
				
				SpinnerNumberModel FullPressureSpinnerModel = new SpinnerNumberModel(70,  0, 600, 10);
				fullPressureSpinner=new JSpinner(FullPressureSpinnerModel);
				fullPressureSpinner.addChangeListener(this);
				fullPressureLabel = new JLabel(AristoCutterType.A_B_C_D(""));
				fullPressureSpinner.setValue(fullPressure);
				
				JPanel cutterPanel = new JPanel();  //Panel for cutters
				cutterPanel.setLayout(new SpringLayout());
				cutterPanel.setOpaque(false);
				cutterPanel.add(fullPressureLabel);
				cutterPanel.add(fullPressureSpinner);
				cutterPanel.add(cutLengthLabel);
				cutterPanel.add(cutLengthSpinner);
				// One row of four cells: pressure label, pressure spinner, length label, length
				// spinner.
				LayoutUtil.makeCompactGrid(cutterPanel, 1, 4, 5, 5, 3, 3);
				
				JPanel FlexPresValuesPanel = new JPanel(); //Panel for Flex Values
				FlexPresValuesPanel.setLayout(new SpringLayout());
				FlexPresValuesPanel.setOpaque(false);
				FlexPresValuesPanel .add(flexPressureLabel);
				FlexPresValuesPanel .add(flexPressureSpinner);
				FlexPresValuesPanel .add(flexLengthLabel);
				FlexPresValuesPanel .add(flexLengthSpinner);
				LayoutUtil.makeCompactGrid(FlexPresValuesPanel , 1, 4, 5, 5, 3, 3);
				
				JPanel FlexCheckBoxPanel = new JPanel();
				FlexCheckBoxPanel.setLayout(new SpringLayout());
				FlexCheckBoxPanel.setOpaque(false);
				FlexCheckBoxPanel.add(FlexCutLabel);
				FlexCheckBoxPanel.add(flexCutCheckBox);
				LayoutUtil.makeCompactGrid(FlexCheckBoxPanel, 1, 2, 5, 5, 3, 3);
				
				FlexPanel.add(FlexCheckBoxPanel);
				FlexPanel.add(cutterPanel);
				FlexPanel.add(FlexPresValuesPanel);
				// Stacks the check box row, the full-cut row and the flex row vertically in a
				// single column.
				LayoutUtil.makeCompactGrid(FlexPanel, 3, 1, 5, 5, 3, 3);
				
				LayoutUtil.makeCompactGrid(innerPanel, innerL, 2, 5, 5, 3, 3);
				innerPanel.setOpaque(false);
				
				JPanel combiMainPanel = new JPanel();
				combiMainPanel.setLayout(new SpringLayout());
				combiMainPanel.setOpaque(false);
				combiMainPanel.add(innerPanel);
				combiMainPanel.add(FlexPanel);
				LayoutUtil.makeCompactGrid(combiMainPanel, 2, 1, 5, 5, 3, 3);
				
				
                
				JPanel combiBoxPanel=new JPanel();
				combiBoxPanel.setOpaque(false);
				combiBoxPanel.setLayout(new BoxLayout(combiBoxPanel,BoxLayout.X_AXIS));
				combiBoxPanel.add(Box.createHorizontalGlue());
				combiBoxPanel.add(combiMainPanel);
				combiBoxPanel.add(Box.createHorizontalGlue());				
				// Pins the name field and innerPanel to the wider of their two preferred widths,
				// for example 180 and 120 give 180 for both. Minimum equals maximum, so BoxLayout
				// cannot stretch or shrink either one.
				int maxWidth = Math.max(innerPanel.getPreferredSize().width, nameField.getPreferredSize().width);
				Dimension s = innerPanel.getPreferredSize();
				s.width = maxWidth;
				innerPanel.setSize(s);
				innerPanel.setMaximumSize(s);
				innerPanel.setMinimumSize(s);
				s = nameField.getPreferredSize();
				s.width = maxWidth;
				nameField.setSize(s);
				nameField.setMaximumSize(s);
				nameField.setMinimumSize(s);
				add(combiBoxPanel);
				// Sets the spinners' initial enabled state from flexCutValue before the panel is
				// marked built.
				enableFlexControls();
				constructed = true;
			}
			// setText fires LabelListener, which writes the same text back into settingName.
			nameField.setText(settingName);
			if(cutOffCheckBox !=null)
			{
				v=cutOffSheetValue;
				cutOffCheckBox.setSelected(v);
			}
			v = rewindMediaValue;
			mediaRewindCheckBox.setSelected(v);
			flexCutCheckBox.setSelected(flexCutValue);
			fullPressureSpinner.setValue(fullPressure);
			cutLengthSpinner.setValue(cutLength);
			flexPressureSpinner.setValue(flexPressure);
			flexLengthSpinner.setValue(flexLength);
			// The combo listener is attached by now, so this fires actionPerformed, which stores
			// the same index back into OPOSValue.
			oposCombo.setSelectedIndex(OPOSValue);
			enableFlexControls();

			updating = false;
		}

		public void focusGained(FocusEvent e) {
			if (firstTime) {
				nameField.selectAll();
				firstTime = false;
			}
		}

		public void focusLost(FocusEvent e) {

		}


		/**
		 * Each branch checks the event source. Cut-off and rewind disable each other's control,
		 * and the cut-off control can only be re-enabled when the device supports sheet cut-off.
		 */
		public void actionPerformed(ActionEvent e) {
			if(e.getSource()==cutOffCheckBox && cutOffCheckBox!=null)
			{
				boolean v = cutOffCheckBox.isSelected();
				cutOffSheetValue= v;
				
				mediaRewindCheckBox.setEnabled(!cutOffSheetValue);
				mediaRewindLabel.setEnabled(!cutOffSheetValue);
			}
			
			if (e.getSource() == mediaRewindCheckBox) 
			{
				rewindMediaValue = mediaRewindCheckBox.isSelected();
				cutOffCheckBox.setEnabled(!rewindMediaValue && supportsSheetCutOff);
				cutOffLabel.setEnabled(!rewindMediaValue && supportsSheetCutOff);
			}
			
			if(e.getSource()==flexCutCheckBox)
			{
				 flexCutValue=flexCutCheckBox.isSelected();
				// Based on the checked value enable disable the controls
			    enableFlexControls();
			    // After flex cut is toggled, the four spinner values are copied into the fields so
			    // the fields match what the panel shows.
			    flexLength=(Integer)flexLengthSpinner.getValue();
				flexPressure=(Integer)flexPressureSpinner.getValue();
				cutLength=(Integer)cutLengthSpinner.getValue();
				fullPressure=(Integer)fullPressureSpinner.getValue();				
			}
			
			if(e.getSource() == oposCombo)
			{
				OPOSValue=oposCombo.getSelectedIndex();
			}
		}


		public void stateChanged(ChangeEvent e) {
			// Skips writes caused by updateProxy's own setValue calls; only user edits reach the
			// fields.
			if (updating) return;
			
			if(e.getSource()==flexLengthSpinner)
				flexLength=(Integer)flexLengthSpinner.getValue();
			if(e.getSource()==flexPressureSpinner)
			    flexPressure=(Integer)flexPressureSpinner.getValue();	
			if(e.getSource()==cutLengthSpinner)
			    cutLength=(Integer)cutLengthSpinner.getValue();
			if(e.getSource()==fullPressureSpinner)
			    fullPressure=(Integer)fullPressureSpinner.getValue();
		}
		
		/**
		 * Creates a titled border which has a title equal to the provided String.
		 */
		private Border getTitledBorder(String title) {

			// A lowered etched border carries the title, and a 5-pixel empty border inside it pads
			// the content.
			return javax.swing.BorderFactory.createCompoundBorder(new TitledBorder(javax.swing.BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title), javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		
		/**
		 * Enable/Disable the spinners and their labels according to the FlexCut Value.
		 */
         private void enableFlexControls() {
				// Only the four spinners and their labels follow the flag; the flex check box
				// stays enabled so it can switch them back on.
				cutLengthSpinner.setEnabled(flexCutValue);
				flexPressureSpinner.setEnabled(flexCutValue);
				flexLengthSpinner.setEnabled(flexCutValue);
				fullPressureSpinner.setEnabled(flexCutValue);
				cutLengthLabel.setEnabled(flexCutValue);
				flexPressureLabel.setEnabled(flexCutValue);
				flexLengthLabel.setEnabled(flexCutValue);
				fullPressureLabel.setEnabled(flexCutValue);
			}

		/**
		 * Each insert, remove or attribute change copies the whole field text into settingName, so
		 * the setting follows every keystroke.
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
	

	@Override
	public void initTransients() {
		// Only delegates to the superclass.
		super.initTransients();
	}

	public JComponent createProxy(UIProperty uiproperty, UIType uitype) {
		// Only the configuration UI property gets a proxy registered with proxyManager; any other
		// property gets a new empty panel.
		if (uiproperty == ICutterSetting.CONFIGURATION_UI) {
			return proxyManager.addProxy(new ConfigurationProxy());
		} else {
			return new JPanel();
		}
	}
	

	private static String getString(String s) {
		// Text is looked up against SummaCutterSetting's resources, while the flex and combo
		// labels above use DMPL.getString.
		return ResourceProvider.Factory.getInstance().getString(SummaCutterSetting.class, s);
	}

}
