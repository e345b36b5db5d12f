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
 * The queue agent's resources answering HTTP requests on loopback, routed as
 * QueueAgentApp.createRoot routes them. (QueueAgentApp itself stops at its
 * class initialization, on a hidden system property name, so the test attaches
 * the resources to an application of its own, started as QueueAgentApp.create
 * starts the service, on a free port.)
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
	public void postOfAMultipartUploadTakesNoCrateFromAFieldOtherThanTheHiddenOne() throws Exception
	{
		String boundary = "b0undary";
		String body = "--" + boundary + "\r\n"
			+ "Content-Disposition: form-data; name=\"crate\"; filename=\"job.zip\"\r\n"
			+ "Content-Type: application/zip\r\n\r\nPK\r\n--" + boundary + "--\r\n";
		HttpURLConnection c = call("POST", "/", "multipart/form-data; boundary=" + boundary, body.getBytes("US-ASCII"));
		// the upload is parsed, but the crate's field name is a hidden string (""), which no part names
		assertEquals(200, c.getResponseCode());
		assertEquals("", text(c));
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
	public void docsAreServedAndUnknownPathsAndMethodsAreRefused() throws Exception
	{
		HttpURLConnection docs = call("GET", "/docs", null, null);
		assertEquals(200, docs.getResponseCode());
		assertTrue(docs.getContentType().startsWith("text/html"));
		assertEquals(404, call("GET", "/nothing/here", null, null).getResponseCode());
		assertEquals(405, call("DELETE", "/", null, null).getResponseCode());
	}
}
