/*
 * Checks that a task submitted from inside another task, under the same submitter key, can still
 * be cancelled through that key after the outer task has returned; two latches let the test wait
 * for the inner task to start and then for it to see an interrupt.
 */
package onyx.framework.concurrency;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SharedThreadPoolExecutorTest
{
	/** A task that resubmits for its submitter and then finishes leaves the newer task cancellable. */
	@Test
	public void newerTaskStaysCancellable() throws InterruptedException
	{
		final SharedThreadPoolExecutor pool = new SharedThreadPoolExecutor();
		final Object submitter = new Object();
		// Lets the test cancel only once the inner task is running, so the cancel must interrupt
		// it rather than drop it from the queue.
		final CountDownLatch newerStarted = new CountDownLatch(1);
		final CountDownLatch newerInterrupted = new CountDownLatch(1);
		final Runnable newer = new Runnable()
		{
			public void run()
			{
				newerStarted.countDown();
				try
				{
					// Nothing counts this latch down, so only an interrupt ends the wait early; a
					// ten second timeout would leave newerInterrupted untouched and fail the test.
					new CountDownLatch(1).await(10, TimeUnit.SECONDS);
				}
				catch (InterruptedException e)
				{
					newerInterrupted.countDown();
				}
			}
		};
		pool.submitRunnable(submitter, new Runnable()
		{
			public void run()
			{
				// Runs on a pool thread under the same submitter key, and the outer task ends
				// right after this call.
				pool.submitRunnable(submitter, newer, true);
			}
		}, true);
		assertTrue(newerStarted.await(5, TimeUnit.SECONDS));
		pool.cancelRunnable(submitter, true);
		assertTrue(newerInterrupted.await(5, TimeUnit.SECONDS));
	}
}
