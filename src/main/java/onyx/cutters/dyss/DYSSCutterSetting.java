package onyx.cutters.dyss;

import java.awt.GridLayout;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.core.util.ByteString;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * The settings of a DYSS cutter: a list of setting values (force, velocity), sent in turn when a job opens.
 */
public class DYSSCutterSetting extends AbstractCutterSetting {

	private LinkedList<CutterSettingData> settings = new LinkedList<CutterSettingData>();

	protected DYSSCutterSetting() {
		initTransients();
	}

	public DYSSCutterSetting(Collection<CutterSettingData> settings) {
		this();
		this.settings.addAll(settings);
	}

	@Override
	public void initTransients() {
		super.initTransients();
		if (settings != null) {
			for (CutterSettingData s : settings) {
				s.initTransients();
			}
		}
	}

	/** The commands of all values, in order. */
	public ByteString toByteString() {
		ByteString bytes = new ByteString(32);
		for (CutterSettingData s : settings) {
			bytes.add(s.toByteString());
		}
		return bytes;
	}

	/** The editors of the values, one under the other. */
	public JComponent createProxy(UIProperty property, UIType type) {
		JPanel panel = new JPanel(new GridLayout(0, 1, 5, 5));
		panel.setOpaque(false);
		if (property == ICutterSetting.CONFIGURATION_UI) {
			for (CutterSettingData s : settings) {
				panel.add(s.createProxy(HPGLSetting.CONFIGURATION_UI, type));
			}
		}
		return panel;
	}
}
