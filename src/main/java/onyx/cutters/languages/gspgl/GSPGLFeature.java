package onyx.cutters.languages.gspgl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

/**
 * A feature of a GSPGL cutter that is switched on or off ({@link GSPGL#loadFeatures}) by its two byte feature
 * ID, the ID that a supported feature response names. Features are made by {@link GSPGL.FeatureFactory}.
 */
public class GSPGLFeature implements IVisualProxyProvider {

	/**
	 * createProxy compares against this instance with ==, so callers must pass this exact
	 * constant.
	 */
	public static final UIProperty CONFIGURATION_UI = new UIProperty(DMPL.SettingFactory.A_B_C_D(""));

	/** The key of the feature's name. */
	private String name;
	private int featureID;
	private boolean enabled;
	private boolean userConfigurable;
	private transient VisualProxyManager proxyManager;

	/**
	 * Every constructor comes through here, so the transient proxy manager is always set.
	 */
	private GSPGLFeature() {
		initTransients();
	}

	GSPGLFeature(String name, int featureID, boolean enabled, boolean userConfigurable) {
		this();
		this.name = name;
		this.featureID = featureID;
		this.enabled = enabled;
		this.userConfigurable = userConfigurable;
	}

	public void initTransients() {
		proxyManager = new VisualProxyManager();
	}

	public String getName() {
		return GSPGL.getString(name);
	}

	public int getFeatureID() {
		return featureID;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isUserConfigurable() {
		return userConfigurable;
	}

	public JComponent createProxy(UIProperty property, UIType type) {
		if (property == CONFIGURATION_UI) {
			return proxyManager.addProxy(new ConfigurationProxy());
		}
		// Any other property gets an empty panel, never null.
		return new JPanel();
	}

	/** A check box that switches the feature, enabled only when the user may change it. */
	private class ConfigurationProxy extends JCheckBox implements IVisualProxy, ItemListener {

		public ConfigurationProxy() {
			setOpaque(false);
			setEnabled(userConfigurable);
			addItemListener(this);
		}

		public JComponent getComponent() {
			return this;
		}

		public void updateProxy(Object value) {
			// The argument is ignored; the box always shows the feature's own state.
			setSelected(enabled);
		}

		/**
		 * setSelected in updateProxy also fires this, but then it only writes back the value
		 * already stored.
		 */
		public void itemStateChanged(ItemEvent e) {
			// Changes from a feature that is not user configurable are ignored, even if the box
			// gets changed.
			if (userConfigurable) {
				enabled = isSelected();
			}
		}
	}
}
