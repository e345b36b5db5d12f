package onyx.cutters.graphtec;

import onyx.cutters.roland.RolandCutJobSetting;

/**
 * The cut job setting of the Graphtec cutters: force and speed, as the Roland cut job setting (the Graphtec
 * cutters take the Roland manual setting as well).
 */
public class GraphtecCutJobSetting extends RolandCutJobSetting {

	public GraphtecCutJobSetting() {
		// No values of its own: everything comes from the Roland job setting.
		super();
	}
}
