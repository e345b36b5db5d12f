package onyx.queueagent.client;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import onyx.queueagent.submit.SubmitResource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.restlet.Component;
import org.restlet.Restlet;
import org.restlet.data.Protocol;
import org.restlet.data.Request;
import org.restlet.data.Response;

/**
 * The queue agent client talking over HTTP to the service's submit resource, which
 * answers every call at the root as QueueAgentApp.createRoot attaches it (its paths are
 * hidden strings, all ""). The server lives for the test run on a free port. The
 * client's service URL is built from hidden strings (the scheme, the ":" before the
 * port and the paths are all ""), so the host name given carries the scheme and the colon.
 */
public class QueueAgentClientTest
{
	private static int port;

	@BeforeClass
	public static void startService() throws Exception
	{
		// Port 0 makes the system pick a free port; the socket is closed at once so the HTTP
		// server can bind that number.
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		Component component = new Component();
		component.getServers().add(Protocol.HTTP, port);
		// Every request reaches a new SubmitResource whatever its path, as at the service's root.
		component.getDefaultHost().attach(new Restlet()
		{
			@Override
			public void handle(Request request, Response response)
			{
				new SubmitResource(getContext(), request, response).handle();
			}
		});
		component.start();
	}

	@Test(timeout = 20000)
	public void clientGetsTheServiceAnswer()
	{
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		// The host part carries the scheme and the trailing colon, since the client's own URL
		// pieces add neither.
		String answer = new QueueAgentClient("http://" + host + ":", port).getProfilesXML();
		// The answer must name the address the client called, host and port; on failure the
		// message shows the whole answer.
		assertTrue(answer, answer.contains(host + ":" + port));
	}
}
