package onyx.cutters.generic;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import onyx.core.comm.PortManager;

/**
 * The cutter-wide commands of a generic cutter; the same commands as a job setting, so that the driver can
 * take it as its job setting (see GenericCutter.createDriver).
 */
public class GenericCutterSetting extends GenericCutJobSetting {

	public GenericCutterSetting(PortManager portManager) {
		super(portManager);
	}

	/**
	 * Opens the cutter-wide calibrator in place of the job one; the dialog gets this setting and
	 * the port manager.
	 */
	@Override
	protected void openCalibrator(JComponent owner) {
		new GenericCutterCalibratorDialog(SwingUtilities.getWindowAncestor(owner), false, this, portManager)
				.setVisible(true);
	}
}
