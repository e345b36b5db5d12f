/*
 * Drives PluggablePrintService with a recording plugin and checks the order of its calls. The
 * plugin's methods and the request's response append to a synchronised step list from whichever
 * threads run them. The assertions need initialize first, a producer run, and consume recorded
 * before respond.
 */
package onyx.core.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.media.jai.PlanarImage;

import onyx.core.requests.PrintServiceRequest;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.Resolution;

import org.junit.Test;

/**
 * The pluggable print service runs its plugin's producer and consumer as
 * workers and answers the request when the consumer is done.
 */
public class PluggablePrintServiceTest
{
	@Test(timeout = 20000)
	public void serviceInitializesThePluginRunsBothWorkersAndRespondsAfterTheConsumer() throws Exception
	{
		final List<String> steps = Collections.synchronizedList(new ArrayList<String>());
		// Count 2: one countdown from the producer and one from the response. The consumer does
		// not count down, so its order is checked through the step list instead.
		final CountDownLatch done = new CountDownLatch(2);
		PluggablePrintService.IServicePlugin plugin = new PluggablePrintService.IServicePlugin()
		{
			public void initialize(PrintServiceRequest request)
			{
				steps.add("initialize " + request.getName());
			}

			public void cancel()
			{
				steps.add("cancel");
			}

			public IWorkMessage getConsumer()
			{
				return new IWorkMessage()
				{
					public void performWork(Worker parent)
					{
						steps.add("consume");
					}
				};
			}

			public IWorkMessage getProducer()
			{
				return new IWorkMessage()
				{
					public void performWork(Worker parent)
					{
						steps.add("produce");
						done.countDown();
					}
				};
			}
		};
		PrintServiceRequest request = new PrintServiceRequest("job", new IResponse()
		{
			public void respond()
			{
				steps.add("respond");
				done.countDown();
			}
		}, new NoPrintable(), null, null);

		// The test does not rely on doService having finished the work when it returns. It waits
		// on the latch, and await returning false after 10 seconds fails the test.
		new PluggablePrintService(plugin).doService(request);

		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals("initialize job", steps.get(0));
		assertTrue(steps.contains("produce"));
		assertTrue(steps.indexOf("consume") < steps.indexOf("respond"));
	}

	/** A printable the test plugin never asks for data. */
	private static class NoPrintable implements IPrintable
	{
		public void requestScanline(IScanline scan) {}
		public void prepareToSendScanlines(IPrintDataSender ds, IResponse response) {}
		public int getTotal() { return 0; }
		public int getScanlineSize() { return 0; }
		public PlanarImage getPrintImage() { return null; }
		public Resolution getPrintResolution() { return null; }
	}
}
