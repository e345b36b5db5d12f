/*
 * Wraps a browse listener so that every found, lost and failed callback is queued with
 * SwingUtilities.invokeLater and reaches the wrapped listener on the event thread, in the order
 * posted. The arguments are final parameters so the queued Runnable can carry them.
 */
package onyx.framework.zeroconf;

import javax.swing.SwingUtilities;

import com.apple.dnssd.BrowseListener;
import com.apple.dnssd.DNSSDService;

/**
 * Hands browse callbacks (which come on the discovery thread) on to a listener on the Swing
 * event thread.
 */
public class SwingBrowseListener implements BrowseListener
{
	/**
	 * Must not be null: every queued call dereferences it on the event thread.
	 */
	private final BrowseListener target;

	public SwingBrowseListener(BrowseListener target)
	{
		this.target = target;
	}

	public void serviceFound(final DNSSDService browser, final int flags, final int ifIndex, final String serviceName,
			final String regType, final String domain)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				target.serviceFound(browser, flags, ifIndex, serviceName, regType, domain);
			}
		});
	}

	public void serviceLost(final DNSSDService browser, final int flags, final int ifIndex, final String serviceName,
			final String regType, final String domain)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				target.serviceLost(browser, flags, ifIndex, serviceName, regType, domain);
			}
		});
	}

	/**
	 * Queued like the other two callbacks, so an error cannot overtake an earlier found or lost
	 * event.
	 */
	public void operationFailed(final DNSSDService service, final int errorCode)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				target.operationFailed(service, errorCode);
			}
		});
	}
}
