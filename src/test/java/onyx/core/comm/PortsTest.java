/*
 * Sends and receives bytes through each port kind and checks what reaches the other side. File and
 * folder ports are rebuilt from settings XML by fromSettings. The buffered port wraps a memory
 * port, whose write buffer shows what has been passed on. The TCP/IP tests talk to a ServerSocket
 * on loopback, and the two read tests share readAnswer.
 */
package onyx.core.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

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

	/**
	 * Rebuilds a port the way it is loaded from settings: XStream picks the class from the root
	 * element name. initTransients must then run before open, because deserialisation does not
	 * rebuild transient state.
	 */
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
		// XStream's default naming writes an underscore in a field name as a double underscore, so
		// write__access here sets the field write_access.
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
		// With a buffer of 4, the first 3 bytes stay held. Adding 2 more would make 5, which is
		// over 4, so the held 1, 2, 3 are passed on first. Then 4 and 5 wait until close pushes
		// them through.
		port.write(new byte[] { 4, 5 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, memory.getWriteBufferBytes());
		port.close();
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, memory.getWriteBufferBytes());
	}

	@Test(timeout = 20000)
	public void tcpipPortSendsToAListenerOnLoopback() throws Exception
	{
		// Port 0 lets the system choose a free port, with a backlog of 1, bound to loopback only;
		// getLocalPort reads back the chosen number.
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try
		{
			TCPIPPort port = new TCPIPPort(InetAddress.getLoopbackAddress().getHostAddress(), listener.getLocalPort());
			listener.setSoTimeout(10000);
			port.open();
			Socket accepted = listener.accept();
			accepted.setSoTimeout(10000);
			port.write("HELLO".getBytes("US-ASCII"));
			port.close();
			InputStream in = accepted.getInputStream();
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			int c;
			// read gives -1 only at end of stream, which comes once the port's close has shut its
			// side. The loop therefore collects everything that was sent.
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

	@Test(timeout = 20000)
	public void memoryPortReadsPushedDataOnceAndGivesNothingAfterItsReadTimeout() throws Exception
	{
		MemoryPort port = new MemoryPort(64, true, true);
		port.open();
		port.pushReadData(new byte[] { 7, 8 });
		assertArrayEquals(new byte[] { 7, 8 }, port.read());
		port.setReadTimeoutLength(100);
		assertEquals(0, port.read().length);
	}

	/** Opens a TCPIPPort to a local listener that answers the given bytes, and reads until they arrive. */
	private static byte[] readAnswer(byte[] answer) throws Exception
	{
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try
		{
			listener.setSoTimeout(10000);
			TCPIPPort port = new TCPIPPort(InetAddress.getLoopbackAddress().getHostAddress(), listener.getLocalPort());
			port.open();
			Socket accepted = listener.accept();
			accepted.getOutputStream().write(answer);
			accepted.getOutputStream().flush();
			byte[] got = new byte[0];
			// read can return an empty array while nothing has arrived, so the loop polls every 20
			// ms. It stops at the first non-empty read, so an answer split over two reads would
			// fail the caller's comparison.
			while (got.length == 0)
			{
				got = port.read();
				Thread.sleep(20);
			}
			port.close();
			accepted.close();
			return got;
		}
		finally
		{
			listener.close();
		}
	}

	@Test(timeout = 20000)
	public void tcpipPortReadsWhatTheListenerAnswers() throws Exception
	{
		assertEquals("ACK", new String(readAnswer("ACK".getBytes("US-ASCII")), "US-ASCII"));
	}

	@Test(timeout = 20000)
	public void tcpipPortReadsBytesOutsideAsciiUnchanged() throws Exception
	{
		// Several of these bytes are 0x80 or above. An ASCII or UTF-8 decode on the way would not
		// hand them back unchanged, so this checks that read passes bytes through as they are.
		byte[] status = new byte[] { 0x1B, (byte) 0x80, (byte) 0xC3, (byte) 0xFF, 0x41 };
		assertArrayEquals(status, readAnswer(status));
	}
}
