package onyx.cutters.gerber;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.thoughtworks.xstream.XStream;

import onyx.framework.activeobject.ActiveObjectDelegate;

public class GerberCutterSettingTest
{
	/** A cutter setting read back from the settings file can be renamed. */
	@Test
	public void savedSettingCanBeRenamed() throws Exception
	{
		GerberCutterSetting setting = (GerberCutterSetting) new XStream().fromXML(
				"<onyx.cutters.gerber.GerberCutterSetting><settingName>old</settingName></onyx.cutters.gerber.GerberCutterSetting>");
		setting.initTransients();
		setting.setName("new");

		CountDownLatch done = new CountDownLatch(1);
		ActiveObjectDelegate.getActiveDelegate().performAction(done::countDown);
		done.await(5, TimeUnit.SECONDS);
		assertEquals("new", setting.getName());
	}
}
