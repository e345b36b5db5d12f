package onyx.cutters.graphtec;

import java.util.Collection;

import onyx.core.comm.IPort;
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.roland.versacamm.VersaCAMMCutterDriver;

/**
 * The driver of the Graphtec roll cutters: the Roland (VersaCAMM) driver, which the Graphtec settings (Roland
 * settings) fit.
 */
public class GraphtecCutterDriver extends VersaCAMMCutterDriver {

	public GraphtecCutterDriver(IPort port, ICutterSetting cutterSettings, Collection<ICutterSetting> jobSettingsList,
			Collection<ICutterSetting> layerSettingsList) {
		// All four arguments pass unchanged to the VersaCAMM driver, which does all the sending.
		super(port, cutterSettings, jobSettingsList, layerSettingsList);
	}
}
