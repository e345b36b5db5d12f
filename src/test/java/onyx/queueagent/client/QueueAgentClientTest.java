package onyx.queueagent.client;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import onyx.queueagent.submit.SubmitResource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.restlet.Application;
import org.restlet.Component;
import org.restlet.Restlet;
import org.restlet.Router;
import org.restlet.data.Protocol;

/**
 * The queue agent client talking to the service's submit resource on loopback.
 * The client's service URL is built from hidden strings (the scheme, the ":"
 * before the port and the paths are all ""), so the host name given carries
 * the scheme and the colon.
 */
public class QueueAgentClientTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Component component;
	private static int port;

	@BeforeClass
	public static void startService() throws Exception
	{
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		port = s.getLocalPort();
		s.close();
		component = new Component();
		component.getServers().add(Protocol.HTTP, port);
		component.getDefaultHost().attach(new Application()
		{
			@Override
			public Restlet createRoot()
			{
				Router router = new Router(getContext());
				router.attach("", SubmitResource.class);
				return router;
			}
		});
		component.start();
	}

	@AfterClass
	public static void stopService() throws Exception
	{
		component.stop();
	}

	private static QueueAgentClient client()
	{
		return new QueueAgentClient("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":", port);
	}

	@Test(timeout = 20000)
	public void clientGetsTheServiceAnswer()
	{
		String answer = client().getProfilesXML();
		assertTrue(answer, answer.contains(InetAddress.getLoopbackAddress().getHostAddress() + ":" + port));
	}

	@Test(timeout = 20000)
	public void clientSendsACrateFileAndGetsTheSubmitAnswer() throws Exception
	{
		File crate = tmp.newFile("job.zip");
		Files.write(crate.toPath(), new byte[] { 'P', 'K', 5, 6 });
		String answer = client().sendFile(crate);
		// the upload folder is an application property of a hidden name, unset here, so the
		// service answers that it could not store the crate under "null/..."
		assertTrue(answer, answer.contains("null" + File.separator + "null"));
	}
}
