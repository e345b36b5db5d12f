package onyx.core.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import onyx.core.comm.RS232.RS232Port;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.thoughtworks.xstream.XStream;

/**
 * Sending data through the port types, each as the port manager reads it from
 * its settings (XStream) and rebuilds its transient state.
 */
public class PortsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static IPort fromSettings(String xml)
	{
		IPort port = (IPort) new XStream().fromXML(xml);
		port.initTransients();
		return port;
	}

	@Test
	public void filePortWritesTheDataToItsFile() throws Exception
	{
		File out = new File(tmp.getRoot(), "cut.plt");
		IPort port = fromSettings("<onyx.core.comm.FilePort><write__access>true</write__access><fileUri>"
			+ out.getAbsolutePath() + "</fileUri></onyx.core.comm.FilePort>");
		port.open();
		port.write("IN;PU0,0;".getBytes("US-ASCII"));
		port.close();
		assertEquals(PortType.FILE, port.type());
		assertEquals("IN;PU0,0;", new String(Files.readAllBytes(out.toPath()), "US-ASCII"));
	}

	@Test
	public void folderPortWritesTheNamedFileIntoItsFolder() throws Exception
	{
		File folder = new File(tmp.getRoot(), "hot");
		FolderPort port = (FolderPort) fromSettings("<onyx.core.comm.FolderPort><write__access>true</write__access><folderUri>"
			+ folder.getAbsolutePath() + "</folderUri></onyx.core.comm.FolderPort>");
		port.setFile("job1.plt");
		port.open();
		port.write("PD10,10;".getBytes("US-ASCII"));
		port.close();
		assertEquals("PD10,10;", new String(Files.readAllBytes(new File(folder, "job1.plt").toPath()), "US-ASCII"));
	}

	@Test
	public void bufferedPortHoldsDataUntilItsBufferFillsOrItCloses() throws Exception
	{
		MemoryPort memory = new MemoryPort();
		BufferedPort port = new BufferedPort(memory, 4);
		port.open();
		port.write(new byte[] { 1, 2, 3 });
		assertEquals(0, memory.getWriteBufferBytes().length);
		port.write(new byte[] { 4, 5 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, memory.getWriteBufferBytes());
		port.close();
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, memory.getWriteBufferBytes());
	}

	@Test
	public void tcpipPortSendsToAListenerOnLoopback() throws Exception
	{
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try
		{
			TCPIPPort port = new TCPIPPort(InetAddress.getLoopbackAddress().getHostAddress(), listener.getLocalPort());
			port.open();
			Socket accepted = listener.accept();
			port.write("HELLO".getBytes("US-ASCII"));
			port.close();
			InputStream in = accepted.getInputStream();
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) >= 0)
				got.write(c);
			accepted.close();
			assertEquals("HELLO", got.toString("US-ASCII"));
		}
		finally
		{
			listener.close();
		}
	}

	@Test
	public void tcpipPortWithNoListenerFailsToOpen() throws Exception
	{
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int free = s.getLocalPort();
		s.close();
		try
		{
			new TCPIPPort(InetAddress.getLoopbackAddress().getHostAddress(), free).open();
			fail("opened a port nobody listens on");
		}
		catch (IOException expected)
		{
			// no listener
		}
	}

	@Test
	public void serialParallelAndUsbPortsFindNoDevice() throws Exception
	{
		for (IPort port : Arrays.asList(new RS232Port(), new LPTPort(), new USBPort()))
		{
			try
			{
				port.open();
				fail(port.type() + " opened without a device");
			}
			catch (IOException expected)
			{
				// the stand-ins know no serial or parallel port, and no USB library is loaded
			}
		}
	}

	@Test
	public void portManagerWithoutSettingsChoosesASupportedPort() throws Exception
	{
		PortManager manager = new PortManager(null, Arrays.asList(PortType.RS232));
		assertEquals(PortType.RS232, manager.getActivePort().type());
	}
}
