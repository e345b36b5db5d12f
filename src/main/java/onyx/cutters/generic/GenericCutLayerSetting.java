package onyx.cutters.generic;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import onyx.core.comm.PortManager;

/**
 * The commands of a generic cutter for one cut layer; the same commands as a job setting.
 */
public class GenericCutLayerSetting extends GenericCutJobSetting {

	public GenericCutLayerSetting(PortManager portManager) {
		super(portManager);
	}

	/**
	 * Same commands as a job setting, but this opens the layer calibrator, which gets this setting
	 * and the port manager.
	 */
	@Override
	protected void openCalibrator(JComponent owner) {
		new GenericCutLayerCalibratorDialog(SwingUtilities.getWindowAncestor(owner), false, this, portManager)
				.setVisible(true);
	}
}
