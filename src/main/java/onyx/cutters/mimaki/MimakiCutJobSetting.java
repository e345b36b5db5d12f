/*
 * Holds one cut-job configuration for the Mimaki cutters: a name, an ordered list of HPGL settings
 * and a manual mark-detect flag, plus the Swing panel that edits them. The panel shows each
 * user-configurable HPGL setting as a label beside its own editor in a two-column grid, then adds
 * a mark-detect checkbox row. Typing in the name field writes straight into settingName through a
 * document listener. Checkbox changes go through setManualMarkDetect, which may route the change
 * through the active-object delegate before it refreshes every registered proxy.
 */
package onyx.cutters.mimaki;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class MimakiCutJobSetting extends AbstractCutterSetting {
	/**
	 * Ordered HPGL settings; the configuration grid shows the configurable ones in this order.
	 */
	private LinkedList<HPGLSetting> settings;
	/**
	 * True means marks are found manually; it starts true, so doSoftwareMarkDetect returns false
	 * until the checkbox is cleared.
	 */
	private boolean manualMarkDetect;

	public MimakiCutJobSetting() {
		// Runs before settings is assigned, so the null check in initTransients is what lets this
		// first call pass without iterating.
		this.initTransients();
		this.settings = new LinkedList<HPGLSetting>();
		this.settingName = MimakiCutter.getString(MimakiCFCutJobSetting$1.A_B_C_D("eeecrjs"));
		this.manualMarkDetect = true;
	}

	/**
	 * Copies the element references into this object's own list, so later changes to the caller's
	 * list do not reach this setting, though the HPGLSetting objects themselves are shared with
	 * it.
	 */
	public MimakiCutJobSetting(final LinkedList<HPGLSetting> settings) {
		this();
		this.settings.addAll(settings);
	}

	/**
	 * The base class resets its own transients first, then the reset is passed down to every held
	 * HPGL setting.
	 */
	public void initTransients() {
		super.initTransients();
		if (this.settings != null) {
			final Iterator<HPGLSetting> it = this.settings.iterator();
			while (it.hasNext()) {
				it.next().initTransients();
			}
		}
	}

	/**
	 * When the delegate accepts the queued message this returns at once and leaves the field
	 * unchanged; the message calls this method again later, and only a call that the delegate does
	 * not queue sets the flag and refreshes the proxies.
	 */
	private void setManualMarkDetect(final boolean manDet) {
		if (this.activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				MimakiCutJobSetting.this.setManualMarkDetect(manDet);
			}
		})) {
			return;
		}
		this.manualMarkDetect = manDet;
		this.proxyManager.updateProxies();
	}

	/**
	 * Returns the internal list itself, not a copy, so changes made through it alter this setting.
	 */
	public Collection<HPGLSetting> getSettings() {
		return this.settings;
	}

	public boolean doSoftwareMarkDetect() {
		return !this.manualMarkDetect;
	}

	/**
	 * Only the configuration UI gets a proxy registered with proxyManager, and so refreshed by
	 * updateProxies; any other property gets a blank panel that is never updated.
	 */
	public JComponent createProxy(final UIProperty prop, final UIType type) {
		if (prop == ICutterSetting.CONFIGURATION_UI) {
			return this.proxyManager.addProxy(new ConfigurationProxy());
		}
		return new JPanel();
	}

	private class ConfigurationProxy extends JPanel implements IVisualProxy,
			ActionListener, FocusListener {
		/**
		 * Set once the widgets exist, so later updateProxy calls only refresh the name text.
		 */
		boolean constructed = false;
		JTextField nameField;
		/**
		 * Makes only the first focus of the name field select its whole text.
		 */
		boolean firstTime = true;
		/**
		 * True while updateProxy runs, so actionPerformed ignores events raised during a refresh.
		 */
		private boolean updating = false;
		private JCheckBox manualMarkDetectChk;

		public ConfigurationProxy() {
			// updateProxy never reads its key, so any object serves to build the panel here.
			this.updateProxy(new Object());
		}

		public JComponent getComponent() {
			return this;
		}

		public void updateProxy(final Object key) {
			this.updating = true;
			if (!this.constructed) {
				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setAlignmentX(0.5f);
				final JLabel name = new JLabel(MimakiCutter.getString(MimakiCFCutJobSetting$1.A_B_C_D("oapg")));
				this.nameField = new JTextField();
				this.nameField.getDocument().addDocumentListener(
						new LabelListener());
				this.nameField.addFocusListener(this);

				final JPanel nameWrapper = new JPanel();
				nameWrapper.setLayout(new BoxLayout(nameWrapper, BoxLayout.X_AXIS));
				nameWrapper.add(name);
				nameWrapper.add(Box.createHorizontalStrut(5));
				nameWrapper.add(this.nameField);
				this.add(nameWrapper);
				this.add(Box.createVerticalStrut(10));

				final JPanel labelSettings = new JPanel();
				labelSettings.setLayout(new SpringLayout());
				JComponent settingProxy = null;
				JLabel settingLabel = null;
				// Each configurable setting adds exactly two components, a label and its editor,
				// which keeps the child count at twice the row count that makeCompactGrid is
				// given.
				Iterator it = MimakiCutJobSetting.this.settings.iterator();
				int counter = 0;
				for (; it.hasNext();) {
					final HPGLSetting setting = (HPGLSetting) it.next();
					if (!setting.isUserConfigurable()) {
						continue;
					}

					counter++;
					settingProxy = null;
					settingLabel = new JLabel();
					settingLabel.setText(setting.getName());
					settingProxy = setting.createProxy(
							HPGLSetting.CONFIGURATION_UI, null);
					if (settingProxy instanceof JComponent) {
						settingProxy.setOpaque(false);
					}
					labelSettings.add(settingLabel);
					labelSettings.add(settingProxy);
				}

				this.manualMarkDetectChk = new JCheckBox();
				this.manualMarkDetectChk.addActionListener(this);
				final JLabel detectLabel = new JLabel(MimakiCutter.getString(MimakiCFCutJobSetting$1.A_B_C_D("namwfjZgeanfbia|")));
				labelSettings.add(detectLabel);
				labelSettings.add(this.manualMarkDetectChk);
				this.manualMarkDetectChk.setSelected(manualMarkDetect);
				// Counts the checkbox row; for example, two configurable settings give counter 3,
				// a 3 by 2 grid of six components.
				counter++;

				LayoutUtil.makeCompactGrid(labelSettings, counter, 2, 5, 5, 3,
						3);
				labelSettings.setOpaque(false);

				final JPanel wrapper = new JPanel();
				wrapper.setOpaque(false);
				wrapper.setLayout(new BoxLayout(wrapper, BoxLayout.X_AXIS));
				wrapper.add(Box.createHorizontalGlue());
				wrapper.add(labelSettings);
				wrapper.add(Box.createHorizontalGlue());

				// The grid and the name field are both pinned to the wider of their preferred
				// widths, so a 220-pixel grid and an 80-pixel field both end up 220 wide and line
				// up.
				final int width = Math.max(labelSettings.getPreferredSize().width,
						this.nameField.getPreferredSize().width);
				Dimension dim = labelSettings.getPreferredSize();
				dim.width = width;
				labelSettings.setSize(dim);
				labelSettings.setMaximumSize(dim);
				labelSettings.setMinimumSize(dim);

				dim = this.nameField.getPreferredSize();
				dim.width = width;
				this.nameField.setSize(dim);
				this.nameField.setMaximumSize(dim);
				this.nameField.setMinimumSize(dim);

				this.add(wrapper);
				this.constructed = true;
			}
			// setText fires the document listener, which writes this same text back into
			// settingName; when the field already holds text Swing removes it before inserting, so
			// settingName is briefly empty in between.
			this.nameField.setText(MimakiCutJobSetting.this.settingName);
			this.updating = false;
		}

		public void actionPerformed(final ActionEvent e) {
			if (this.updating) {
				return;
			}
			// The checkbox is the only action source registered here; its selected state becomes
			// the manual flag.
			if (e.getSource() == this.manualMarkDetectChk) {
				MimakiCutJobSetting.this.setManualMarkDetect(this.manualMarkDetectChk
						.isSelected());
			}
		}

		public void focusGained(final FocusEvent e) {
			if (this.firstTime) {
				this.nameField.selectAll();
				this.firstTime = false;
			}
		}

		public void focusLost(final FocusEvent e) {
			return;
		}

		/**
		 * Every kind of document change copies the whole field text into settingName, so the name
		 * follows each keystroke without waiting for focus loss.
		 */
		private class LabelListener implements DocumentListener {
			public void insertUpdate(final DocumentEvent e) {
				MimakiCutJobSetting.this.settingName = ConfigurationProxy.this.nameField
						.getText();
			}

			public void removeUpdate(final DocumentEvent e) {
				MimakiCutJobSetting.this.settingName = ConfigurationProxy.this.nameField
						.getText();
			}

			public void changedUpdate(final DocumentEvent e) {
				MimakiCutJobSetting.this.settingName = ConfigurationProxy.this.nameField
						.getText();
			}
		}
	}
}
