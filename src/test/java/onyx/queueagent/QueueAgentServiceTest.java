package onyx.queueagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import onyx.queueagent.docs.DocsResource;
import onyx.queueagent.queue.PrinterResource;
import onyx.queueagent.queue.PrintersResource;
import onyx.queueagent.submit.SubmitResource;

import org.restlet.Application;
import org.restlet.Component;
import org.restlet.Restlet;
import org.restlet.Router;
import org.restlet.data.Protocol;

/**
 * The queue agent's resources answering HTTP requests on loopback. QueueAgentApp
 * itself stops at its class initialization (a hidden system property name), and
 * the paths createRoot attaches the resources at are hidden strings, so the test
 * attaches them at paths of its own to an application started as
 * QueueAgentApp.create starts the service, on a free port.
 */
public class QueueAgentServiceTest
{
	private static Component component;
	static String base;

	@BeforeClass
	public static void startService() throws Exception
	{
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = s.getLocalPort();
		s.close();
		Application app = new Application()
		{
			@Override
			public Restlet createRoot()
			{
				Router router = new Router(getContext());
				router.attach("", SubmitResource.class);
				router.attach("/queue", PrintersResource.class);
				router.attach("/queue/{printer}", PrinterResource.class);
				router.attach("/docs", DocsResource.class);
				return router;
			}
		};
		component = new Component();
		component.getServers().add(Protocol.HTTP, port);
		component.getDefaultHost().attach(app);
		component.start();
		base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port;
	}

	@AfterClass
	public static void stopService() throws Exception
	{
		component.stop();
	}

	static HttpURLConnection call(String method, String path, String contentType, byte[] body) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		c.setRequestMethod(method);
		if (body != null)
		{
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		return c;
	}

	static String text(HttpURLConnection c) throws Exception
	{
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null)
		{
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	@Test(timeout = 20000)
	public void getOfTheServiceRootAnswersWithTheSubmitPage() throws Exception
	{
		HttpURLConnection c = call("GET", "/", null, null);
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getContentType(), c.getContentType().startsWith("text/html"));
		assertTrue(text(c).contains(base + "/"));
	}

	@Test(timeout = 20000)
	public void putOfACrateThatCannotBeStoredIsABadRequestWithAnXMLAnswer() throws Exception
	{
		HttpURLConnection c = call("PUT", "/", "application/zip", new byte[] { 'P', 'K', 3, 4 });
		assertEquals(400, c.getResponseCode());
		assertTrue(c.getContentType(), c.getContentType().startsWith("text/xml"));
		assertTrue(c.getContentType(), c.getContentType().contains("UTF-8"));
	}

	@Test(timeout = 20000)
	public void printerQueuesAreListedAsXMLWithoutAPrintServerConfiguration() throws Exception
	{
		HttpURLConnection printers = call("GET", "/queue", null, null);
		assertEquals(200, printers.getResponseCode());
		assertTrue(printers.getContentType().startsWith("text/xml"));
		HttpURLConnection printer = call("GET", "/queue/Printer1", null, null);
		assertEquals(200, printer.getResponseCode());
		assertTrue(printer.getContentType().startsWith("text/xml"));
	}

	@Test(timeout = 20000)
	public void docsAreServedAsHTML() throws Exception
	{
		HttpURLConnection docs = call("GET", "/docs", null, null);
		assertEquals(200, docs.getResponseCode());
		assertTrue(docs.getContentType().startsWith("text/html"));
	}
}
