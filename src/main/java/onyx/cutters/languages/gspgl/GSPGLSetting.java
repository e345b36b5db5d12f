package onyx.cutters.languages.gspgl;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.util.ByteString;
import onyx.cutters.languages.dmpl.DMPLSetting;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

/**
 * An adjustable parameter of a GSPGL cutter (speed, force, acceleration, knife offset) with its range, sent as
 * plot data ({@link GSPGL#loadSettings}): its command byte and the value in thousandths. Settings are made by
 * {@link GSPGL.SettingFactory}; the settings panels ask for their editor with DMPLSetting.CONFIGURATION_UI.
 */
public class GSPGLSetting implements IVisualProxyProvider {

	/** The keys of the setting's name and units. */
	private String name;
	private String units;
	private byte commandByte;
	private float value;
	private float min;
	private float max;
	private float step;
	private boolean userConfigurable;
	private transient VisualProxyManager proxyManager;

	private GSPGLSetting() {
		initTransients();
	}

	GSPGLSetting(String name, String units, byte commandByte, float value, float min, float max, float step,
			boolean userConfigurable) {
		this();
		this.name = name;
		this.units = units;
		this.commandByte = commandByte;
		this.value = value;
		this.min = min;
		this.max = max;
		this.step = step;
		this.userConfigurable = userConfigurable;
	}

	public void initTransients() {
		proxyManager = new VisualProxyManager();
	}

	public String getName() {
		return GSPGL.getString(name);
	}

	public String getUnits() {
		return GSPGL.getString(units);
	}

	public boolean isUserConfigurable() {
		return userConfigurable;
	}

	/** The plot data that sets the parameter: the command byte, then the value in thousandths (four bytes). */
	public ByteString toByteString() {
		// Capacity 5: one command byte plus four value bytes.
		ByteString bs = new ByteString(5);
		bs.add(commandByte);
		// Rounded to thousandths: 12.5 gives 12500, 0.0004 gives 0. Values beyond about 2.1
		// million saturate at Integer.MAX_VALUE in Math.round.
		bs.add(GSPGLUtils.encodePlotData(Math.round(value * 1000)));
		return bs;
	}

	public JComponent createProxy(UIProperty property, UIType type) {
		// Matches DMPLSetting's constant, not one of its own, so panels that ask with
		// DMPLSetting.CONFIGURATION_UI get this editor.
		if (property == DMPLSetting.CONFIGURATION_UI) {
			return proxyManager.addProxy(new ConfigurationProxy());
		}
		return new JPanel();
	}

	/** A spinner over the setting's range; edits are kept only if the user may change the setting. */
	private class ConfigurationProxy extends JSpinner implements IVisualProxy, ChangeListener {
		private boolean updating;

		public ConfigurationProxy() {
			// SpinnerNumberModel throws IllegalArgumentException unless min <= value <= max.
			super(new SpinnerNumberModel(Double.valueOf(value), Double.valueOf(min), Double.valueOf(max),
					Double.valueOf(step)));
			addChangeListener(this);
		}

		public JComponent getComponent() {
			return this;
		}

		public void updateProxy(Object o) {
			// Set so the change event from setValue is not taken as a user edit.
			updating = true;
			setValue(Double.valueOf(value));
			updating = false;
		}

		public void stateChanged(ChangeEvent e) {
			if (!updating && userConfigurable) {
				// The spinner's Double is narrowed to float.
				value = ((Number) getValue()).floatValue();
			}
		}
	}
}
