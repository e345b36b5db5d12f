/*
 * Checks that each Gerber setting type, rebuilt from settings XML with XStream, still takes a new
 * name. assertRenamedAfterReading deserialises a setting named old, runs initTransients and
 * renames it. It then waits up to 5 seconds for a countdown it queues on the active delegate
 * before reading the name back.
 */
package onyx.cutters.gerber;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.thoughtworks.xstream.XStream;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.framework.activeobject.ActiveObjectDelegate;

/**
 * Gerber settings read back from the settings file can be renamed.
 */
public class GerberSettingsTest
{
	private static void assertRenamedAfterReading(Class<? extends AbstractCutterSetting> type) throws Exception
	{
		// The root element is the class's full name, XStream's default alias, so one XML shape
		// serves all three setting types.
		AbstractCutterSetting setting = (AbstractCutterSetting) new XStream().fromXML(
				"<" + type.getName() + "><settingName>old</settingName></" + type.getName() + ">");
		setting.initTransients();
		setting.setName("new");

		CountDownLatch done = new CountDownLatch(1);
		ActiveObjectDelegate.getActiveDelegate().performAction(done::countDown);
		done.await(5, TimeUnit.SECONDS);
		assertEquals("new", setting.getName());
	}

	@Test
	public void savedJobSettingCanBeRenamed() throws Exception
	{
		assertRenamedAfterReading(GerberCutJobSetting.class);
	}

	@Test
	public void savedLayerSettingCanBeRenamed() throws Exception
	{
		assertRenamedAfterReading(GerberCutLayerSetting.class);
	}

	@Test
	public void savedCutterSettingCanBeRenamed() throws Exception
	{
		assertRenamedAfterReading(GerberCutterSetting.class);
	}
}
