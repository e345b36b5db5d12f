package onyx.framework.testing;

import net.jcip.annotations.GuardedBy;

import onyx.framework.activeobject.IResponse;

import unnamed.Listener;

/**
 * 
 * This is a response type that will wait until the response is received by making the calling thread wait.
 *
 */
public class BlockingResponse implements IResponse 
{
	private final IResponse response;
	private @GuardedBy("this") boolean responseReceived = false;

	public BlockingResponse(IResponse response)
	{
		this.response = response;
	}

	/**
	 * Blocks the calling thread until the message returned or the given timeout expires.
	 * @param millis The number of milliseconds to block, returns immediately if zero
	 * @return true if the waiting completed because the message returned
	 */
	public synchronized boolean waitForResponse(long millis) throws InterruptedException
	{
		if (millis == 0 || responseReceived) return responseReceived;
		long expireTime = System.currentTimeMillis() + millis;
		while (!responseReceived)
		{
			long delay = expireTime - System.currentTimeMillis();
			if (delay > 0)
			{
				wait(delay);
			}
			else
			{
				throw new InterruptedException(Listener.A_B_C_D(""));
			}
		}

		if (responseReceived) return responseReceived;
		throw new InterruptedException(Listener.A_B_C_D(""));
	}

	public synchronized void respond()
	{
		responseReceived = true;
		if (response != null)
		{
			response.respond();
		}
		notifyAll();
	}
}
