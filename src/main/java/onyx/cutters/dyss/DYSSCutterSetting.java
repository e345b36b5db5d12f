package onyx.cutters.dyss;

import java.util.Collection;
import java.util.LinkedList;

import onyx.cutters.generichpgl.GenericHPGLCutterSetting;

/**
 * The settings of a DYSS cutter: the generic HP-GL cutter setting with the DYSS values (force, velocity).
 */
public class DYSSCutterSetting extends GenericHPGLCutterSetting {

	public DYSSCutterSetting(Collection<CutterSettingData> settings) {
		// Copied into a new list, so later changes to the caller's collection don't reach the
		// setting. A null collection throws here.
		super(new LinkedList(settings));
	}
}
