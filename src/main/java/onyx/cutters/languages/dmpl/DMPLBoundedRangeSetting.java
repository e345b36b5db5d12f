/*
 * Holds an integer setting bounded by a minimum, maximum and step, writes it as the factory
 * prefix, the command, '=', the decimal value and '.', and offers a spinner for the configuration
 * UI. The spinner's model is seeded from the four fields, updateProxy pushes value into it, and
 * spinner changes write value back only for user-configurable settings.
 */
package onyx.cutters.languages.dmpl;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.util.ByteString;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * Controls a setting that is on a range [min-max] with increment.
 */
public class DMPLBoundedRangeSetting extends DMPLSetting {
	
	private int value;
	private int minValue;
	private int maxValue;
	private int increment;
	
	private DMPLBoundedRangeSetting() {
		
	}
	
	public DMPLBoundedRangeSetting(ID id, int value, int minValue, int maxValue, int increment, boolean userConfigurable) {
		super(id, userConfigurable);
		this.value = value;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.increment = increment;
	}

	
	@Override
	ByteString toByteString() {
		ByteString result = new ByteString(DMPL.SettingFactory.A_B_C_D("TEW$") + super.getCommand() + '=');
		// For example, value 25 yields the prefix and command followed by "=25.".
		return result.add(Integer.toString(this.value) + '.');
	}

	@Override
	public JComponent createProxy(UIProperty uiStyle, UIType uiType) {
		if (uiStyle == DMPLSetting.CONFIGURATION_UI)
			return super.proxyManager.addProxy(new ConfigurationProxy());
		return new JPanel();
	}

	private class ConfigurationProxy extends JSpinner implements IVisualProxy, ChangeListener {

		SpinnerNumberModel model;
		
		public ConfigurationProxy() {
			super();
			// SpinnerNumberModel throws IllegalArgumentException unless minValue <= value <=
			// maxValue, so the constructor arguments must meet that before a proxy is built.
			model = new SpinnerNumberModel(value, minValue, maxValue, increment);
			this.setModel(model);
			this.addChangeListener(this);
			this.setEnabled(userConfigurable);
		}

		@Override
		public JComponent getComponent() {
			return this;
		}

		@Override
		public void updateProxy(Object changedObject) {
			model.setValue(value);
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if (e.getSource() == this && userConfigurable) {
				// The model was built from int arguments, so getValue returns an Integer here.
				value = (Integer) model.getValue();
			}
		}
	}
}
