package onyx.queueagent.api.testclient;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import onyx.queueagent.api.TestTrivialQueue;

import org.junit.Test;

/**
 * The command line test client: its first menu chooses the queue to talk to.
 * (The commands of the next menu are hidden strings, all "", so the last one
 * added, quit, is the only one reached.)
 */
public class TestCommandLineClientTest
{
	@Test(timeout = 20000)
	public void choosingTheTrivialQueueOpensTheQueueMenuOnIt() throws Exception
	{
		// Standard input is saved here and put back in the finally block, even if main throws, so
		// later tests get their own input.
		InputStream in = System.in;
		// Only the queue name is fed in, choosing the first menu's entry; no further line follows.
		System.setIn(new ByteArrayInputStream("TestTrivialQueue\n".getBytes("US-ASCII")));
		try
		{
			TestCommandLineClient.main(new String[0]);
		}
		finally
		{
			System.setIn(in);
		}
		assertTrue(TestClientData.getHandler() instanceof TopHandler);
		assertTrue(TestClientData.getHandler().getQueue() instanceof TestTrivialQueue);
	}
}
