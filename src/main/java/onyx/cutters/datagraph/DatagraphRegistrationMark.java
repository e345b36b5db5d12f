package onyx.cutters.datagraph;

import onyx.cutters.mimaki.MimakiCFRegistrationMark;

/**
 * An L-shaped corner registration mark placed at one corner of the job: the corner mark of the Mimaki CF
 * cutters.
 */
public class DatagraphRegistrationMark extends MimakiCFRegistrationMark {

	public enum DatagraphMarkCorner {
		TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
	}

	public DatagraphRegistrationMark(DatagraphMarkCorner corner) {
		// Maps by constant name, so both enums must keep the same four names or valueOf throws.
		super(MimakiMarkCorner.valueOf(corner.name()));
	}
}
