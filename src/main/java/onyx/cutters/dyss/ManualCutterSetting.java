package onyx.cutters.dyss;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * The setting that leaves force and velocity as set on the cutter: it has a fixed name, sends nothing and has
 * no controls.
 */
public class ManualCutterSetting extends AbstractCutterSetting {

	public ManualCutterSetting() {
		super();
		super.settingName = DYSSCutter.getString("manualSetting");
	}

	/** Keeps the fixed name. */
	@Override
	public void setName(String name) {
	}

	public JComponent createProxy(UIProperty property, UIType type) {
		return new JPanel();
	}
}
