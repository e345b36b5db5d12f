package onyx.core.cutter;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The manager of a cutter's own settings.
 */
public class CutterSettingManagerTest
{
	@Test
	public void aManagerWithoutCutterHasNoSettingsToGive()
	{
		CutterSettingManager manager = new CutterSettingManager(null);
		assertNull(manager.getDefaultCutterSetting());
	}
}
