/*
 * Holds the device-level ProCut settings: a default cut method, the rotate180 flag, a mode, a
 * cutter-default flag and a display name. createProxy registers a Swing panel with the inherited
 * proxy manager. The panel builds its controls once, on its first updateProxy call, then writes
 * checkbox changes straight back into the enclosing setting's fields. ProCutCutterDriver.open
 * reads rotate180 to decide whether to turn the design by 180 degrees and passes it on to the
 * ProCut XML writer.
 */
package onyx.cutters.procut;

import onyx.core.cutfile.xml.CutFileInfo;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class ProCutCutterSetting extends AbstractCutterSetting {

	/**
	 * Built once at class load from a system property and two fixed segments, joined with the
	 * platform's file separator.
	 */
	private static final String ROOT_DATA_STORE = System.getProperty(CutFileInfo.A_B_C_D("vshr+bpv")) + File.separator
														+ CutFileInfo.A_B_C_D("/0") + File.separator + CutFileInfo.A_B_C_D("Tewxnlbu");
	private static final String APP_DATA_STORE = "CutServerAppData";
	public int defaultCutMethod;
	/**
	 * When true, the driver leaves the design unrotated. When false, the driver rotates it by pi
	 * before writing.
	 */
	public boolean rotate180;

	public int mode;

	public boolean UseCutterDefault;

	/**
	 * initTransients from the superclass runs before the defaults are set: method 1, no rotation
	 * flag, mode 1 and no cutter default.
	 */
	public ProCutCutterSetting() {
		super.initTransients();
		settingName = CutFileInfo.A_B_C_D("Eeecrjs");
		defaultCutMethod = 1;
		rotate180 = false;
		mode = 1;
		this.UseCutterDefault = (false);
	}

	/**
	 * After renaming, the inherited proxy manager is asked to update its proxies so the panels it
	 * holds can reflect the new name.
	 */
	public void setName(String name) {
		super.settingName = name;
		super.proxyManager.updateProxies();
	}

	/**
	 * Each call adds a fresh ConfigurationProxy to the proxy manager and returns what addProxy
	 * returns; uiProp and uiType are not consulted.
	 */
	public JComponent createProxy(UIProperty uiProp, UIType uiType) {
		return super.proxyManager.addProxy(new ConfigurationProxy());
	}

	/**
	 * A non-static inner class, so its listeners assign the enclosing setting's rotate180 and
	 * settingName directly.
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ActionListener,
			ChangeListener {

		/**
		 * constructed makes the control-building block run only once. updating is true for the
		 * whole of updateProxy, so stateChanged returns early during that time.
		 */
		private boolean constructed = false;
		private boolean updating = false;
		private JTextField nameField;
		private boolean firstTime = true;
		private JLabel layerInstructions;
		private JLabel rotate180Label;
		private JCheckBox rotate180Check;

		public JComponent getComponent() {
			return this;
		}

		public void updateProxy(Object o) {
			this.updating = true;
			if (!this.constructed) {
				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setOpaque(false);

				JPanel temp = new JPanel();
				temp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				temp.setLayout(new SpringLayout());
				temp.setOpaque(false);

				JPanel temp2 = new JPanel();
				temp2.setBorder(getTitledBorder(ProCutCutter.getString(CutFileInfo.A_B_C_D("tcdpb"))));
				temp2.setLayout(new SpringLayout());
				temp2.setOpaque(false);

				JPanel temp3 = new JPanel();
				temp3.setLayout(new SpringLayout());
				temp3.setOpaque(false);
				
				JPanel temp4 = new JPanel();
				temp4.setLayout(new SpringLayout());
				temp4.setOpaque(false);
				
				JPanel temp5 = new JPanel();
				temp5.setBorder(getTitledBorder(ProCutCutter.getString(CutFileInfo.A_B_C_D("eeecrjsYfm\u007fddj"))));
				temp5.setLayout(new SpringLayout());
				temp5.setOpaque(false);

				layerInstructions = new JLabel(ProCutCutter.getString(CutFileInfo.A_B_C_D("ma|gw[jrn|yciiRg\u007fcgbbwc\u007fxxj")));
				layerInstructions.setAlignmentX(JLabel.CENTER_ALIGNMENT);

				rotate180Label = new JLabel(ProCutCutter.getString(CutFileInfo.A_B_C_D("sowcqaZ71:")));
				rotate180Check = new JCheckBox();
				rotate180Check.addActionListener(this);

				temp4.add(rotate180Check);
				temp4.add(rotate180Label);
				// The checkbox takes rotate180 only when it is built. Later updateProxy calls skip
				// this block, so changes made to rotate180 elsewhere afterwards do not reach the
				// checkbox.
				rotate180Check.setSelected(rotate180);				
				LayoutUtil.makeCompactGrid(temp4, 1, 2, 5, 5, 3, 3);
				temp3.add(temp4);

				LayoutUtil.makeCompactGrid(temp3, 1, 1, 5, 5, 3, 3);
				this.add(temp3);
				this.add(Box.createVerticalStrut(10));
				
				// Set only after every child has been added, so any later call goes straight to
				// clearing updating.
				this.constructed = true;
			}
			this.updating = false;
		}

		public void stateChanged(ChangeEvent e) {
			if (this.updating)
				return;
		}

		public void actionPerformed(ActionEvent e) {
			// Only events from the rotate180 checkbox are handled, and the checkbox's current
			// selection is stored at once.
			if (e.getSource() == rotate180Check && rotate180Check != null)
				rotate180 = this.rotate180Check.isSelected();
		}

		public void focusGained(FocusEvent e) {
			// The text is selected the first time the name field gains focus; firstTime then stops
			// later focus events from reselecting it.
			if (e.getSource() == this.nameField && firstTime) {
				this.nameField.selectAll();
				firstTime = false;
			}
		}

		public void focusLost(FocusEvent e) {
		}

		/**
		 * Wraps a lowered etched titled border around 5-pixel empty padding on every side.
		 */
		private Border getTitledBorder(String title) {
			return BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
					title), BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}

		/**
		 * Every kind of document change, whether insert, remove or attribute, copies the whole
		 * name field text into settingName.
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

}
