package onyx.framework.zeroconf;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.apple.dnssd.TXTRecord;

public class BonjourStrategyTest
{
	/** Browse and resolve answers reach the strategy's listeners, on the Swing thread, with the text record as a table. */
	@Test
	public void answersReachTheListeners() throws Exception
	{
		BonjourStrategy strategy = new BonjourStrategy();
		final ArrayList<String> events = new ArrayList<String>();
		final Hashtable<?, ?>[] txt = new Hashtable<?, ?>[1];
		// the listener that resolve() would keep, set without starting a network lookup
		java.lang.reflect.Field field = BonjourStrategy.class.getDeclaredField("resolveListener");
		field.setAccessible(true);
		field.set(strategy, new ZCResolveListener()
		{
			public void serviceResolved(String fullName, String hostName, int port, Hashtable<String, String> txtHT)
			{
				events.add("resolved " + fullName + " " + hostName + ":" + port + " " + SwingUtilities.isEventDispatchThread());
				txt[0] = txtHT;
			}
		});
		TXTRecord record = new TXTRecord();
		record.set("path", "/queue");
		// A key with no value appears in the table as an empty string.
		record.set("secure", null);
		// The resolver, flags and interface index are passed as null and zero.
		new SwingResolveListener(strategy).serviceResolved(null, 0, 0, "queue._onyx._tcp.local.", "host", 8080, record);
		// The dispatch thread runs events in order, so waiting on an empty task lets the queued
		// answer run first.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
		// "true" shows the listener ran on the dispatch thread.
		assertEquals("resolved queue._onyx._tcp.local. host:8080 true", events.get(0));
		assertEquals("/queue", txt[0].get("path"));
		assertEquals("", txt[0].get("secure"));
	}
}
