package onyx.cutters.dyss;

import onyx.cutters.generichpgl.GenericHPGLForceSetting;

/**
 * The knife force of a DYSS cutter (min, max, value, step): the HP-GL force setting of the generic HP-GL
 * cutters.
 */
public class DYSSForceSetting extends GenericHPGLForceSetting implements CutterSettingData {

	/**
	 * All four values pass unchanged; no range check is made here.
	 */
	public DYSSForceSetting(int min, int max, int value, int stepSize) {
		super(min, max, value, stepSize);
	}
}
