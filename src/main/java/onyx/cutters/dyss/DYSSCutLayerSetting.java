package onyx.cutters.dyss;

import java.util.Collection;

/**
 * The layer settings of a DYSS cutter: the same values as the cutter settings.
 */
public class DYSSCutLayerSetting extends DYSSCutterSetting {

	/**
	 * The collection goes to DYSSCutterSetting, which copies it into a new list.
	 */
	public DYSSCutLayerSetting(Collection<CutterSettingData> settings) {
		super(settings);
	}
}
