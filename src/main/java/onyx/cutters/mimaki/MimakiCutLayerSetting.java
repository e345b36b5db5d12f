/*
 * Holds one cut-layer configuration for the Mimaki cutters: a name, an ordered list of HPGL
 * settings and a manual mark-detect flag, plus the Swing panel that edits them. It behaves like
 * MimakiCutJobSetting but is a separate type, so the cutters can keep layer entries apart from job
 * entries. The panel puts each user-configurable HPGL setting in a two-column grid of label and
 * editor, followed by a mark-detect checkbox row. Name edits reach settingName directly through a
 * document listener, while checkbox changes go through setManualMarkDetect, which may pass through
 * the active-object delegate before refreshing the registered proxies.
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

public class MimakiCutLayerSetting extends AbstractCutterSetting {
	/**
	 * Ordered HPGL settings; the grid shows the configurable ones in this order.
	 */
	private LinkedList<HPGLSetting> settings;
	/**
	 * True means marks are found manually; it starts true, so doSoftwareMarkDetect returns false
	 * until the user clears the checkbox.
	 */
	private boolean manualMarkDetect;

	public MimakiCutLayerSetting() {
		// Called while settings is still null, so initTransients skips its loop on this first
		// pass.
		this.initTransients();
		this.settings = new LinkedList<HPGLSetting>();
		this.settingName = MimakiCutter.getString(MimakiCFCutJobSetting$1.A_B_C_D("eeecrjs"));
		this.manualMarkDetect = true;
	}

	/**
	 * Copies element references into this object's own list; the caller's list can change
	 * afterwards without effect, but the HPGLSetting objects are shared with it.
	 */
	public MimakiCutLayerSetting(final LinkedList<HPGLSetting> settings) {
		this();
		this.settings.addAll(settings);
	}

	/**
	 * The base class resets its own transients first, then every held HPGL setting is asked to
	 * reset its own.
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
	 * If the delegate accepts the queued message this returns immediately without changing the
	 * field; the queued message later re-enters this method, and only a call the delegate does not
	 * queue stores the flag and refreshes the proxies.
	 */
	private void setManualMarkDetect(final boolean manDet) {
		if (this.activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				MimakiCutLayerSetting.this.setManualMarkDetect(manDet);
			}
		})) {
			return;
		}
		this.manualMarkDetect = manDet;
		this.proxyManager.updateProxies();
	}

	/**
	 * Returns the internal list itself, so changes made through it alter this setting.
	 */
	public Collection<HPGLSetting> getSettings() {
		return this.settings;
	}

	public boolean doSoftwareMarkDetect() {
		return !this.manualMarkDetect;
	}

	/**
	 * Only the configuration UI proxy is registered with proxyManager and so refreshed later;
	 * other properties get a blank panel that is never updated.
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
		 * True during updateProxy, so actionPerformed ignores events raised while refreshing.
		 */
		private boolean updating = false;
		private JCheckBox manualMarkDetectChk;

		public ConfigurationProxy() {
			// updateProxy does not read its key, so a plain object is enough to build the panel
			// here.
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
				// Each configurable setting adds exactly two components, so the grid always holds
				// twice as many children as the row count passed to makeCompactGrid.
				Iterator it = MimakiCutLayerSetting.this.settings.iterator();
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
				// Counts the checkbox row; with three configurable settings, for example, counter
				// becomes 4 and the grid is 4 rows by 2 columns holding eight components.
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

				// The grid and the name field both take the wider of their preferred widths; a
				// 180-pixel grid and a 90-pixel field both become 180 wide and align.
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
			// setText triggers the document listener, which writes the same text back into
			// settingName; replacing existing text is a remove followed by an insert, so
			// settingName is empty for a moment in between.
			this.nameField.setText(MimakiCutLayerSetting.this.settingName);
			this.updating = false;
		}

		public void actionPerformed(final ActionEvent e) {
			if (this.updating) {
				return;
			}
			// The checkbox is the only action source registered here; its selected state becomes
			// the manual flag.
			if (e.getSource() == this.manualMarkDetectChk) {
				MimakiCutLayerSetting.this.setManualMarkDetect(this.manualMarkDetectChk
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
		 * Insert, remove and attribute changes all copy the full field text into settingName, so
		 * the name follows every keystroke.
		 */
		private class LabelListener implements DocumentListener {
			public void insertUpdate(final DocumentEvent e) {
				MimakiCutLayerSetting.this.settingName = ConfigurationProxy.this.nameField
						.getText();
			}

			public void removeUpdate(final DocumentEvent e) {
				MimakiCutLayerSetting.this.settingName = ConfigurationProxy.this.nameField
						.getText();
			}

			public void changedUpdate(final DocumentEvent e) {
				MimakiCutLayerSetting.this.settingName = ConfigurationProxy.this.nameField
						.getText();
			}
		}
	}
}
