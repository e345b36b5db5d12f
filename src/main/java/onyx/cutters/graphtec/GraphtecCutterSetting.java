package onyx.cutters.graphtec;

import onyx.cutters.roland.RolandCutterSetting;

/**
 * The cutter setting of the Graphtec cutters: force and speed, as the Roland cutter setting (the Graphtec
 * cutters take the Roland manual setting as well).
 */
public class GraphtecCutterSetting extends RolandCutterSetting {

	/**
	 * No values of its own: everything comes from the Roland cutter setting.
	 */
	public GraphtecCutterSetting() {
		super();
	}
}
