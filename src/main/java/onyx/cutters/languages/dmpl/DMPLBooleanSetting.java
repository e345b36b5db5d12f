/*
 * Holds one on/off setting, writes it as the factory prefix, the setting's command, '=' and one of
 * two value tokens, and offers a checkbox for the configuration UI. The checkbox and the setting
 * share the enabled field: updateProxy copies the field into the box, and a click copies it back
 * only for user-configurable settings.
 */
package onyx.cutters.languages.dmpl;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.util.ByteString;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * Controls a setting that is a simple Boolean yes or no.
 */
public class DMPLBooleanSetting extends DMPLSetting {

	private boolean enabled = false;

	private DMPLBooleanSetting() {
		
	}

	public DMPLBooleanSetting(ID id, boolean enabled, boolean userConfigurable) {
		super(id, userConfigurable);
		this.enabled = enabled;
	}
	
	@Override
	public ByteString toByteString() {
		// The prefix, command and '=' are the same for both values; the branch below appends the
		// token for true or for false.
		ByteString bytes = new ByteString(DMPL.SettingFactory.A_B_C_D("TEW$") + super.getCommand() + '=');
		if (enabled) 
			return bytes.add(DMPL.SettingFactory.A_B_C_D("PP-"));
		else
			return bytes.add(DMPL.SettingFactory.A_B_C_D("PHE."));
	}

	private void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public JComponent createProxy(UIProperty uiStyle, UIType uiType) {
		if (uiStyle == DMPLSetting.CONFIGURATION_UI)
			return super.proxyManager.addProxy(new ConfigurationProxy());
		return new JPanel();
	}

	private class ConfigurationProxy extends JCheckBox implements IVisualProxy, ChangeListener {

		public ConfigurationProxy() {
			super();
			addChangeListener(this);
			this.setEnabled(DMPLBooleanSetting.super.userConfigurable);
		}

		@Override
		public JComponent getComponent() {
			return this;
		}

		@Override
		public void updateProxy(Object changedObject) {
			// setSelected fires a ChangeEvent, so stateChanged runs and writes the same value back
			// into enabled.
			this.setSelected(DMPLBooleanSetting.this.enabled);
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if (e.getSource() == this && DMPLBooleanSetting.super.userConfigurable) {
				DMPLBooleanSetting.this.setEnabled(this.isSelected());
			}
		}

	}
	
}
