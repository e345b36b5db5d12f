/*
 * Cutter profile whose name is fixed in the constructor from a resource lookup: setName ignores
 * its argument, and createProxy always returns an empty panel, so there is nothing to configure.
 */
package onyx.cutters.mimaki;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class MimakiManualCutterSetting extends AbstractCutterSetting {

	public MimakiManualCutterSetting() {
		super.settingName = MimakiCutter.getString(MimakiCFCutJobSetting$1.A_B_C_D("namwfjZun~\u007fcckRbr}x"));
	}
	
	public void setName(String name) {
		//Don't let users change the name of the Manual Cutter Profile.
	}
	
	public JComponent createProxy(UIProperty property, UIType type) {
		return new JPanel();
	}

}
