package onyx.cutters.dyss;

import onyx.core.comm.IPort;
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.generichpgl.GenericHPGLCutterDriver;

/**
 * The driver of the DYSS cutters: the generic HP-GL driver. A DYSS cutter offers its own job and layer settings
 * and the manual setting, which are no generic HP-GL job and layer settings; the generic driver keeps those
 * without sending them, so these take any setting and keep none.
 */
public class DYSSCutterDriver extends GenericHPGLCutterDriver {

	public DYSSCutterDriver(IPort port) {
		super(port);
	}

	/**
	 * Takes any setting and sends nothing from here.
	 */
	public void loadJobSettings(ICutterSetting settings) {
	}

	/**
	 * Takes any setting and sends nothing; layer values are never written by this method.
	 */
	public void loadLayerSettings(ICutterSetting settings) {
	}
}
