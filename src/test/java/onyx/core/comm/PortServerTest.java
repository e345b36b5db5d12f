package onyx.core.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import onyx.core.comm.portserver.PortServer;

import org.junit.Test;

import com.thoughtworks.xstream.XStream;

/**
 * The port server on this machine: a remote port, pointed by its settings at
 * loopback, connects to it over TCP. (The server's message handler stops at
 * its first log call, see the notes, so no reply is tested.)
 */
public class PortServerTest
{
	/**
	 * The timeout ends the test if connecting hangs.
	 */
	@Test(timeout = 20000)
	public void remotePortConnectsToThePortServerNamedInItsSettings() throws Exception
	{
		PortServer server = new PortServer();
		// As a daemon thread, the server does not keep the JVM running after the tests.
		server.setDaemon(true);
		server.start();

		RemoteRS232Port port = (RemoteRS232Port) new XStream().fromXML(
			"<onyx.core.comm.RemoteRS232Port><serverAddress>" + InetAddress.getLoopbackAddress().getHostAddress()
			+ "</serverAddress></onyx.core.comm.RemoteRS232Port>");
		// XStream builds the port without running its constructor, hence initTransients before the
		// port is used.
		port.initTransients();
		assertTrue(port.connectToServer());
		assertTrue(port.disconnectFromServer());
	}

	@Test
	public void remotePortClosesWithoutAServerConnection() throws Exception
	{
		RemoteRS232Port port = new RemoteRS232Port();
		assertEquals(0, port.close());
	}
}
