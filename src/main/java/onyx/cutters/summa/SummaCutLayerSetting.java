/*
 * Holds one layer's cutting options for a cutter and builds the Swing panel that edits them. The
 * options are the selected tool, the knife velocity and pressure, and whether each value is sent.
 * The outer object keeps the values in public fields. The inner configuration panel is built on
 * its first update and writes each user change straight back into those fields. The chosen tool
 * decides which controls are visible: its position counted from the end of the tool list marks it
 * as a knife or flex tool. The tool list and maximum pressure come from the two-argument
 * constructor; the tool list must be non-null before the panel is first updated, because the tool
 * combo loops over it.
 */
package onyx.cutters.summa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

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
import onyx.cutters.languages.dmpl.DMPLSetting;
import onyx.cutters.languages.dmpl.DMPLTool;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

@LanguageResourceKey("cutters/summa")
public class SummaCutLayerSetting extends AbstractCutterSetting {
	/**
	 * Nested settings; each entry is re-initialised whenever this setting's initTransients runs.
	 */
	private LinkedList<DMPLSetting> settings;
	/**
	 * Velocity choices kept as strings; every entry must parse as an integer, since the selected
	 * entry is turned into knifeVelocity with Integer.parseInt.
	 */
	private String[] knifeVelocityValues = new String[]{AristoCutterType.A_B_C_D("2234"), AristoCutterType.A_B_C_D(":23"), AristoCutterType.A_B_C_D("923"), AristoCutterType.A_B_C_D("823"), AristoCutterType.A_B_C_D("723"), AristoCutterType.A_B_C_D("623"), AristoCutterType.A_B_C_D("523"), AristoCutterType.A_B_C_D("423"), AristoCutterType.A_B_C_D("323"), AristoCutterType.A_B_C_D("223")};
	public boolean knifeTool;
	public boolean flexTool;
	/**
	 * Index into the tool list and the tool combo; the panel selects this index on construction,
	 * so it must be below the tool count.
	 */
	public int toolSelected;
	/**
	 * Kept in step with the velocity combo; a value matching none of the choices is replaced by
	 * the combo's first entry when the panel is built.
	 */
	public int knifeVelocity;
	public int knifePressure;
	private DMPLTool[] supportedTools;
	/**
	 * Upper bound of the knife pressure spinner.
	 */
	private int maxPressure;
	public boolean sendVelocity;
	public boolean sendPressure;
	public boolean UseCutterDefault;

	/**
	 * initTransients runs before the settings list exists, so at that point its loop over nested
	 * settings is skipped by the null check.
	 */
	public SummaCutLayerSetting() {
		this.initTransients();
		this.settings = new LinkedList();
		this.settingName = AristoCutterType.A_B_C_D("Ma|gw&Ccoi\u0080hy");
		this.knifeTool = true;
		this.flexTool = false;
		this.toolSelected = 0;
		this.knifeVelocity = 400;
		this.knifePressure = 120;
		this.maxPressure = 400;
		this.sendVelocity = true;
		this.sendPressure = true;
	}

	/**
	 * No tool list is copied into settings here; maxPressure replaces the default of 400.
	 */
	public SummaCutLayerSetting(DMPLTool[] supportedTools, int maxPressure) {
		this();
		this.supportedTools = supportedTools;
		this.maxPressure = maxPressure;
		this.settings.addAll(this.settings);
	}

	/**
	 * The null check is needed because the no-argument constructor calls this before settings is
	 * assigned.
	 */
	public void initTransients() {
		super.initTransients();
		if(this.settings != null) {
			Iterator iterator = this.settings.iterator();

			while(iterator.hasNext()) {
				DMPLSetting setting = (DMPLSetting)iterator.next();
				setting.initTransients();
			}
		}

	}

	/**
	 * Returns the list itself rather than a copy, so callers' changes act on this setting.
	 */
	public Collection<DMPLSetting> getSettings() {
		return this.settings;
	}

	/**
	 * Only the configuration property gets the editing panel, which is registered with the proxy
	 * manager; any other property gets an empty panel.
	 */
	public JComponent createProxy(UIProperty property, UIType type) {
		return (JComponent)(property == ICutterSetting.CONFIGURATION_UI?super.proxyManager.addProxy(new SummaCutLayerSetting.ConfigurationProxy()):new JPanel());
	}

	/**
	 * Strings are looked up against SummaCutterSetting's resources, not this class's.
	 */
	private static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(SummaCutterSetting.class, key);
	}

	/**
	 * Editing panel bound to the enclosing setting: each listener callback copies a control's
	 * value into the outer fields.
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy,FocusListener,ActionListener,ChangeListener {
		private JTextField nameField;
		/**
		 * Lets the name text be selected in full on the first focus only, so later clicks place
		 * the caret normally.
		 */
		private boolean firstTime;
		boolean constructed = false;
		private JComboBox toolCombo;
		private JComboBox velocityCombo;
		private JSpinner knifePressureSpinner;
		private JSpinner dragOffsetSpinner;
		private JSpinner penPressureSpinner;
		private JSpinner pouncePressureSpinner;
		private JSpinner pounceGapSpinner;
		private JLabel toolLabel;
		private JLabel velocityLabel;
		private JLabel knifePressureLabel;
		private JLabel dragOffsetLabel;
		private JLabel penPressureLabel;
		private JLabel pouncePressureLabel;
		private JLabel pounceGapLabel;
		private JCheckBox velocityCheckBox;
		private JCheckBox pressureCheckBox;
		private JLabel sendVelocityLabel;
		private JLabel sendKnifePressureLabel;
		/**
		 * True while updateProxy runs, so listener calls fired by setSelectedIndex, setSelected
		 * and setValue do not write back into the outer fields or change visibility mid-build.
		 */
		private boolean updating;
		private boolean toolSetting;

		private ConfigurationProxy() {
			this.updating = false;
			this.nameField = null;
			this.firstTime = true;
			this.constructed = false;
			this.toolSetting = false;
		}

		public JComponent getComponent() {
			return this;
		}

		/**
		 * Builds the controls on the first call only; later calls just re-run
		 * enablePressureControls. The data argument is not read.
		 */
		public void updateProxy(Object data) {
			this.updating = true;
			if(!this.constructed) {
				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setAlignmentX(0.5F);
				JLabel label = new JLabel(SummaCutLayerSetting.getString(AristoCutterType.A_B_C_D("oapg")));
				this.nameField = new JTextField();
				this.nameField.getDocument().addDocumentListener(new SummaCutLayerSetting.ConfigurationProxy.LabelListener());
				this.nameField.addFocusListener(this);
				JPanel testPrintPanel = new JPanel();
				testPrintPanel.setLayout(new BoxLayout(testPrintPanel, BoxLayout.X_AXIS));
				testPrintPanel.add(label);
				testPrintPanel.add(Box.createHorizontalStrut(5));
				testPrintPanel.add(this.nameField);
				this.add(testPrintPanel);
				this.add(Box.createVerticalStrut(10));
				JPanel devicePanel = new JPanel();
				devicePanel.setLayout(new SpringLayout());
				devicePanel.setBorder(this.getTitledBorder(DMPL.getString(AristoCutterType.A_B_C_D("emsp\\rjieWzoyzhbxc"))));
				devicePanel.setOpaque(false);
				// Counts label/control rows for the grid layout; five pairs are added below.
				byte row = 0;
				this.toolCombo = new JComboBox();
				this.toolCombo.setOpaque(false);
				this.toolCombo.addActionListener(this);

				for(int toolIndex = 0; toolIndex < SummaCutLayerSetting.this.supportedTools.length; ++toolIndex) {
					this.toolCombo.addItem(SummaCutLayerSetting.this.supportedTools[toolIndex].getToolName());
				}

				// Fires actionPerformed, but updating is set, so toolSelected is not rewritten
				// here.
				this.toolCombo.setSelectedIndex(SummaCutLayerSetting.this.toolSelected);
				this.toolLabel = new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("emsp\\wdt}aemTzba}O}szq")));
				devicePanel.add(this.toolLabel);
				devicePanel.add(this.toolCombo);
				row = (byte)(row + 1);
				this.sendVelocityLabel = new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("emsp\\tdlhkd\u0080vSbzvda{qq")));
				this.velocityCheckBox = new JCheckBox();
				this.velocityCheckBox.addActionListener(this);
				this.velocityCheckBox.setSelected(SummaCutLayerSetting.this.sendVelocity);
				devicePanel.add(this.sendVelocityLabel);
				devicePanel.add(this.velocityCheckBox);
				row = (byte)(row + 1);
				this.velocityCombo = new JComboBox();
				this.velocityCombo.setOpaque(false);
				this.velocityCombo.addActionListener(this);

				// Selects the entry whose parsed value equals knifeVelocity; if none matches, the
				// combo keeps the first item that addItem selected.
				for(int velocityIndex = 0; velocityIndex < SummaCutLayerSetting.this.knifeVelocityValues.length; ++velocityIndex) {
					this.velocityCombo.addItem(SummaCutLayerSetting.this.knifeVelocityValues[velocityIndex]);
					if(SummaCutLayerSetting.this.knifeVelocity == Integer.parseInt(SummaCutLayerSetting.this.knifeVelocityValues[velocityIndex])) {
						this.velocityCombo.setSelectedIndex(velocityIndex);
					}
				}

				this.velocityLabel = new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("emsp\\wdt}aemT|ld\u0080s|hnKywv}")));
				this.velocityLabel.setEnabled(SummaCutLayerSetting.this.sendVelocity);
				this.velocityCombo.setEnabled(SummaCutLayerSetting.this.sendVelocity);
				devicePanel.add(this.velocityLabel);
				devicePanel.add(this.velocityCombo);
				row = (byte)(row + 1);
				this.sendKnifePressureLabel = new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("emsp\\vuc|{\u0080zjSbzvda{qq")));
				this.pressureCheckBox = new JCheckBox();
				this.pressureCheckBox.addActionListener(this);
				this.pressureCheckBox.setSelected(SummaCutLayerSetting.this.sendPressure);
				devicePanel.add(this.sendKnifePressureLabel);
				devicePanel.add(this.pressureCheckBox);
				row = (byte)(row + 1);
				// The starting value must lie within 0..maxPressure or the model constructor
				// throws.
				SpinnerNumberModel model = new SpinnerNumberModel(Math.min(120, SummaCutLayerSetting.this.maxPressure), 0, SummaCutLayerSetting.this.maxPressure, 1);
				this.knifePressureSpinner = new JSpinner(model);
				this.knifePressureSpinner.setOpaque(false);
				this.knifePressureSpinner.addChangeListener(this);
				this.knifePressureSpinner.setValue(Integer.valueOf(SummaCutLayerSetting.this.knifePressure));
				this.knifePressureLabel = new JLabel(DMPL.getString(AristoCutterType.A_B_C_D("emsp\\wdt}aemTgagwuNdgqfenl\u0080Es}t{")));
				this.knifePressureLabel.setEnabled(SummaCutLayerSetting.this.sendPressure);
				this.knifePressureSpinner.setEnabled(SummaCutLayerSetting.this.sendPressure);
				devicePanel.add(this.knifePressureLabel);
				devicePanel.add(this.knifePressureSpinner);
				row = (byte)(row + 1);
				// Listeners were muted during construction, so the shown pressure and velocity are
				// copied back here; a velocity that matched no entry becomes the first entry's
				// value.
				SummaCutLayerSetting.this.knifePressure = ((Integer)this.knifePressureSpinner.getValue()).intValue();
				SummaCutLayerSetting.this.knifeVelocity = Integer.parseInt(SummaCutLayerSetting.this.knifeVelocityValues[this.velocityCombo.getSelectedIndex()]);
				// Arranges the row pairs added to devicePanel as a two-column grid.
				LayoutUtil.makeCompactGrid(devicePanel, row, 2, 5, 5, 3, 3);
				JPanel centerPanel = new JPanel();
				centerPanel.setOpaque(false);
				centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.X_AXIS));
				centerPanel.add(Box.createHorizontalGlue());
				centerPanel.add(devicePanel);
				centerPanel.add(Box.createHorizontalGlue());
				int maxSize = Math.max(this.nameField.getPreferredSize().width, this.nameField.getPreferredSize().width);
				// Set after the document listener is attached, so this fires LabelListener, which
				// writes the same name back.
				this.nameField.setText(SummaCutLayerSetting.this.settingName);
				this.add(centerPanel);
				this.constructed = true;
			}

			this.updating = false;
			// Must come after updating is cleared, because enablePressureControls does nothing
			// while updating is true.
			this.enablePressureControls();
		}

		/**
		 * Selects the whole name on the first focus so typing replaces it.
		 */
		public void focusGained(FocusEvent evt) {
			if(this.firstTime) {
				this.nameField.selectAll();
				this.firstTime = false;
			}

		}

		public void focusLost(FocusEvent evt) {
		}

		/**
		 * Each branch is chosen by event source; events raised while the panel is being built are
		 * ignored.
		 */
		public void actionPerformed(ActionEvent evt) {
			if(!this.updating) {
				if(evt.getSource() == this.toolCombo) {
					SummaCutLayerSetting.this.toolSelected = this.toolCombo.getSelectedIndex();
					this.enablePressureControls();
				}

				if(evt.getSource() == this.velocityCombo) {
					SummaCutLayerSetting.this.knifeVelocity = Integer.parseInt(SummaCutLayerSetting.this.knifeVelocityValues[this.velocityCombo.getSelectedIndex()]);
				}

				// The send checkboxes only enable or disable their controls; visibility is left to
				// enablePressureControls.
				if(evt.getSource() == this.velocityCheckBox) {
					SummaCutLayerSetting.this.sendVelocity = this.velocityCheckBox.isSelected();
					this.velocityLabel.setEnabled(SummaCutLayerSetting.this.sendVelocity);
					this.velocityCombo.setEnabled(SummaCutLayerSetting.this.sendVelocity);
				}

				if(evt.getSource() == this.pressureCheckBox) {
					SummaCutLayerSetting.this.sendPressure = this.pressureCheckBox.isSelected();
					this.knifePressureLabel.setEnabled(SummaCutLayerSetting.this.sendPressure);
					this.knifePressureSpinner.setEnabled(SummaCutLayerSetting.this.sendPressure);
				}

			}
		}

		/**
		 * Only the knife pressure spinner registers this listener; its value is copied out as an
		 * int.
		 */
		public void stateChanged(ChangeEvent evt) {
			if(!this.updating) {
				if(evt.getSource() == this.knifePressureSpinner) {
					SummaCutLayerSetting.this.knifePressure = ((Integer)this.knifePressureSpinner.getValue()).intValue();
				}

			}
		}

		private Border getTitledBorder(String key) {
			return BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), key), BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}

		/**
		 * Classifies the selected tool by its distance from the end of the list. For example, with
		 * 6 tools, index 1 or 2 gives 5 or 4 and counts as a knife, and index 5 gives 6 == 5 + 1
		 * and counts as flex. Any other index is neither, which hides the pressure rows and leaves
		 * the velocity rows shown.
		 */
		private void enablePressureControls() {
			if(!this.updating) {
				// knife and flex tools are identified by their position counted from the end of the tool list
				int numFlatTools = this.toolCombo.getItemCount();
				SummaCutLayerSetting.this.knifeTool = numFlatTools - SummaCutLayerSetting.this.toolSelected == 4 || numFlatTools - SummaCutLayerSetting.this.toolSelected == 5;
				SummaCutLayerSetting.this.flexTool = numFlatTools == SummaCutLayerSetting.this.toolSelected + 1;
				this.knifePressureSpinner.setVisible(SummaCutLayerSetting.this.knifeTool && !SummaCutLayerSetting.this.flexTool);
				this.knifePressureLabel.setVisible(SummaCutLayerSetting.this.knifeTool && !SummaCutLayerSetting.this.flexTool);
				// A flex tool hides both the velocity rows and the pressure rows.
				this.velocityCombo.setVisible(!SummaCutLayerSetting.this.flexTool);
				this.velocityLabel.setVisible(!SummaCutLayerSetting.this.flexTool);
				this.pressureCheckBox.setVisible(SummaCutLayerSetting.this.knifeTool && !SummaCutLayerSetting.this.flexTool);
				this.sendKnifePressureLabel.setVisible(SummaCutLayerSetting.this.knifeTool && !SummaCutLayerSetting.this.flexTool);
				this.velocityCheckBox.setVisible(!SummaCutLayerSetting.this.flexTool);
				this.sendVelocityLabel.setVisible(!SummaCutLayerSetting.this.flexTool);
			}
		}

		/**
		 * Copies the full field text into settingName on each document change, so the name follows
		 * every keystroke.
		 */
		private class LabelListener implements DocumentListener {
			public void insertUpdate(DocumentEvent e) {
				SummaCutLayerSetting.this.settingName = ConfigurationProxy.this.nameField.getText();
			}

			public void removeUpdate(DocumentEvent e) {
				SummaCutLayerSetting.this.settingName = ConfigurationProxy.this.nameField.getText();
			}

			public void changedUpdate(DocumentEvent e) {
				SummaCutLayerSetting.this.settingName = ConfigurationProxy.this.nameField.getText();
			}
		}
	}
}
