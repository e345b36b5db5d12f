package onyx.core.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import onyx.core.comm.portserver.MessageHandler;
import onyx.core.comm.portserver.PortServer;

import org.junit.BeforeClass;
import org.junit.Test;

import com.thoughtworks.xstream.XStream;

/**
 * The port server on this machine: clients connect over TCP on loopback and
 * their messages reach the port they name.
 */
public class PortServerTest
{
	private static final byte DELIMITER = 0x1F;

	@BeforeClass
	public static void startServer()
	{
		PortServer server = new PortServer();
		server.setDaemon(true);
		server.start();
	}

	@Test
	public void remotePortReadOfAPortTheServerDoesNotHoldIsAnsweredWithTheErrorCode() throws Exception
	{
		// the server address comes from the port's settings, pointed at this machine
		RemoteRS232Port port = (RemoteRS232Port) new XStream().fromXML(
			"<onyx.core.comm.RemoteRS232Port><serverAddress>" + InetAddress.getLoopbackAddress().getHostAddress()
			+ "</serverAddress></onyx.core.comm.RemoteRS232Port>");
		port.initTransients();
		assertEquals(true, port.connectToServer());
		try
		{
			assertArrayEquals(new byte[] { 0 }, port.read());
		}
		finally
		{
			port.close();
		}
	}

	@Test
	public void readMessageForAnUnknownPortGetsAReadReplyWithTheErrorCode() throws Exception
	{
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), PortServer.PORT_SERVER_PORT);
		try
		{
			OutputStream out = socket.getOutputStream();
			out.write(new byte[] { '4', DELIMITER, '9', '9' });
			out.flush();
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[64];
			int n = in.read(buf);
			Message reply = new Message(buf, n);
			assertEquals(Message.READ_REPLY, reply.getMessageType());
			assertEquals(String.valueOf((char) MessageHandler.ERROR_CODE), reply.getParameter(0));
		}
		finally
		{
			socket.close();
		}
	}
}
