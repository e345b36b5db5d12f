/*
 * Checks that an ActiveObjectDelegate keeps handling messages after one throws. The second, empty
 * message carries a BlockingResponse, and waitForResponse returning true within 5 seconds shows it
 * ran. TerminateLoop is queued last.
 */
package onyx.framework.activeobject;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActiveObjectDelegateTest
{
	/** A message that throws does not stop the messages queued after it. */
	@Test
	public void keepsWorkingAfterAFailingMessage() throws InterruptedException
	{
		ActiveObjectDelegate delegate = new ActiveObjectDelegate("test");
		delegate.performAction(new IActiveMessage()
		{
			public void performAction()
			{
				throw new IllegalStateException("failing message");
			}
		});
		BlockingResponse response = new BlockingResponse(null);
		delegate.performAction(new IActiveMessage()
		{
			public void performAction()
			{
			}
		}, response);
		assertTrue(response.waitForResponse(5000));
		delegate.performAction(new ActiveObjectDelegate.TerminateLoop());
	}
}
