package onyx.cutters.dyss;

import onyx.cutters.generichpgl.GenericHPGLVelocitySetting;

/**
 * The velocity of a DYSS cutter (min, max, value, step): the HP-GL velocity setting of the generic HP-GL
 * cutters.
 */
public class DYSSVelocitySetting extends GenericHPGLVelocitySetting implements CutterSettingData {

	/**
	 * All four values pass unchanged to the generic setting; no range check is made here.
	 */
	public DYSSVelocitySetting(int min, int max, int value, int stepSize) {
		super(min, max, value, stepSize);
	}
}
