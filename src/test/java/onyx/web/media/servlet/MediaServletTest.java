package onyx.web.media.servlet;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The media servlet in Jetty on a loopback port, mapped as in web.xml. Its paths file and
 * request parameter names are hidden strings (""), so no version is loaded: a request naming
 * no version is refused.
 */
public class MediaServletTest {

	private static Server server;
	static String address;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(Media.class, "/Media");
		server.setHandler(context);
		server.start();
		address = "http://127.0.0.1:" + connector.getLocalPort() + "/Media";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void requestWithoutVersionIsRefused() throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(address + "?printer=x").openConnection();
		try {
			assertEquals(400, con.getResponseCode());
		} finally {
			con.disconnect();
		}
	}
}
