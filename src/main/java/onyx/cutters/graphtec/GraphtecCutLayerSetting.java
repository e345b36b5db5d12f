package onyx.cutters.graphtec;

import onyx.cutters.roland.RolandCutLayerSetting;

/**
 * The cut layer setting of the Graphtec cutters: force and speed, as the Roland cut layer setting (the Graphtec
 * cutters take the Roland manual setting as well).
 */
public class GraphtecCutLayerSetting extends RolandCutLayerSetting {

	public GraphtecCutLayerSetting() {
		// No values of its own: everything comes from the Roland layer setting.
		super();
	}
}
