package onyx.cutters.dyss;

import java.util.Collection;

/**
 * The job settings of a DYSS cutter: the same values as the cutter settings.
 */
public class DYSSCutJobSetting extends DYSSCutterSetting {

	/**
	 * The collection goes to DYSSCutterSetting, which copies it into a new list.
	 */
	public DYSSCutJobSetting(Collection<CutterSettingData> settings) {
		super(settings);
	}
}
