package onyx.cutters.graphtec;

import java.util.Collection;

import onyx.core.comm.IPort;
import onyx.core.cutter.ICutterSetting;

/**
 * The driver of the Graphtec table (flatbed) cutters: the Graphtec driver.
 */
public class GraphtecTableCutterDriver extends GraphtecCutterDriver {

	public GraphtecTableCutterDriver(IPort port, ICutterSetting cutterSettings,
			Collection<ICutterSetting> jobSettingsList, Collection<ICutterSetting> layerSettingsList) {
		// Adds nothing to the Graphtec driver; it exists only as a type of its own.
		super(port, cutterSettings, jobSettingsList, layerSettingsList);
	}
}
