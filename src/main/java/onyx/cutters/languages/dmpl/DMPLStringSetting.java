/*
 * Holds a free-text setting, writes it as the factory prefix, the command, '=', the text and '.',
 * and offers a text field for the configuration UI. updateProxy fills the field from value, and
 * the text goes back into value only when the field loses focus and the setting is user
 * configurable.
 */
package onyx.cutters.languages.dmpl;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import onyx.core.util.ByteString;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * Controls a setting that is a simple String value.
 */
public class DMPLStringSetting extends DMPLSetting {
	
	private String value;

	private DMPLStringSetting() {
		
	}

	public DMPLStringSetting(ID id, String value, boolean userConfigurable) {
		super(id, userConfigurable);
		this.value = value;
	}

	@Override
	public ByteString toByteString() {
		ByteString bytes = new ByteString(DMPL.SettingFactory.A_B_C_D("TEW$") + super.getCommand() + '=' + value + '.');
		return bytes;
	}

	@Override
	public JComponent createProxy(UIProperty uiStyle, UIType uiType) {
		if (uiStyle == DMPLSetting.CONFIGURATION_UI) 
			return super.proxyManager.addProxy(new ConfigurationProxy());
		return new JPanel();
	}
	
	public class ConfigurationProxy extends JTextField implements IVisualProxy, FocusListener {
		
		public ConfigurationProxy() {
			super();
			this.addFocusListener(this);
		}

		@Override
		public JComponent getComponent() {
			return this;
		}

		@Override
		public void updateProxy(Object changedObject) {
			this.setEnabled(userConfigurable);
			this.setText(value);
		}

		@Override
		public void focusGained(FocusEvent e) {
			
		}

		@Override
		public void focusLost(FocusEvent e) {
			// Text typed while the field still has focus is not yet in value, so toByteString
			// would write the earlier text.
			if (userConfigurable)
				value = this.getText();
		}
	}
	
}
