/*
 * Manual Roland cutter setting with a fixed localized name and no editable values: setName ignores
 * its argument, and createProxy returns a new empty panel that is never registered with the proxy
 * manager, so no updates reach it.
 */
package onyx.cutters.roland;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

@LanguageResourceKey("cutters/roland")
public class RolandManualCutterSetting extends AbstractCutterSetting {
	
	public RolandManualCutterSetting() {
		this.settingName = ResourceProvider.Factory.getInstance().getString(this.getClass(), Roland10mmRegistrationMark.A_B_C_D(""));
	}
		
	@Override
    public void setName(String name) {
    }
        
	@Override
    public JComponent createProxy(UIProperty property, UIType type) {
		return new JPanel();
	}
}
