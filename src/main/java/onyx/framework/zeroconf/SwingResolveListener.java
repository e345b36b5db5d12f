/*
 * Wraps a resolve listener so that each resolved or failed callback is queued with
 * SwingUtilities.invokeLater and runs on the event thread in posting order, while the calling
 * thread returns at once.
 */
package onyx.framework.zeroconf;

import javax.swing.SwingUtilities;

import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.ResolveListener;
import com.apple.dnssd.TXTRecord;

/**
 * Hands resolve callbacks (which come on the discovery thread) on to a listener on the Swing
 * event thread.
 */
public class SwingResolveListener implements ResolveListener
{
	private final ResolveListener target;

	public SwingResolveListener(ResolveListener target)
	{
		this.target = target;
	}

	public void serviceResolved(final DNSSDService resolver, final int flags, final int ifIndex, final String fullName,
			final String hostName, final int port, final TXTRecord txtRecord)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The same TXT record object is handed on, not copied here, so it is read later on
				// the event thread.
				target.serviceResolved(resolver, flags, ifIndex, fullName, hostName, port, txtRecord);
			}
		});
	}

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
