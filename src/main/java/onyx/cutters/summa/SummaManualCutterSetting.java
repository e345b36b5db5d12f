/*
 * Marks a layer or job as manual; the driver clears its job or layer settings when it receives
 * one. The name comes from a localized resource and cannot be renamed.
 */
package onyx.cutters.summa;

import static onyx.cutters.summa.AristoCutterType.A_B_C_D;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * Manual Cutter-specific settings
 * 
 *
 */
@LanguageResourceKey("cutters/summa")
public class SummaManualCutterSetting extends AbstractCutterSetting {

	public SummaManualCutterSetting() {
		super.settingName = ResourceProvider.Factory.getInstance().getString(this.getClass(), A_B_C_D("namwfjZun~\u007fcckRbr}x"));
	}

	/**
	 * Ignores the argument, so the localized name set in the constructor stays.
	 */
	public void setName (String name) {}

	public JComponent createProxy(UIProperty property, UIType type) {
		return new JPanel();
	}
}
