package onyx.core.process;

import java.util.LinkedList;

import onyx.core.requests.RipServiceRequest;

/**
 * Hands rip service requests to RIP services, running at most a given number
 * of rips at a time (the licensed number: none when it is 0); the others wait
 * in order until a running rip completes.
 */
public abstract class RIPProvider
{
	/** What the rips of a provider are for. */
	public enum RIPType
	{
		RIP_PREVIEW,
		RIP_PRINT
	}

	private final int numRips;
	private final LinkedList<RipServiceRequest> pending = new LinkedList<RipServiceRequest>();
	private final LinkedList<RIPService> running = new LinkedList<RIPService>();

	protected RIPProvider(RIPType type, int numRips)
	{
		// With 0, nothing ever starts and every request stays pending.
		this.numRips = numRips;
	}

	/**
	 * Queues a rip; it starts now if fewer than the provider's number of rips run.
	 * @param request the rip to run
	 */
	public void requestRip(RipServiceRequest request)
	{
		synchronized (this)
		{
			pending.add(request);
		}
		// This is called outside the lock, so starting a rip does not hold the provider's monitor.
		startNext();
	}

	/**
	 * Called by a RIP service when its rip is done: starts the next waiting rip.
	 * @param service the service that completed
	 */
	public void ripComplete(RIPService service)
	{
		synchronized (this)
		{
			running.remove(service);
		}
		// The finished service is removed first, so its slot is free for the next rip.
		startNext();
	}

	private void startNext()
	{
		RIPService service;
		RipServiceRequest request;
		synchronized (this)
		{
			// The check and the claim happen under one lock, so concurrent callers cannot run more
			// than numRips.
			if (pending.isEmpty() || running.size() >= numRips)
				return;
			request = pending.removeFirst();
			service = new RIPService(request.getRipable(), this, request);
			running.add(service);
		}
		// The rip starts after the lock is released.
		if (request.isPreview())
			service.ripPreview();
		else
			service.ripPrint();
	}
}
