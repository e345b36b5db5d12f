package onyx.core.comm;

import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.admin.AboutTab;
import onyx.core.util.ByteString;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * The BufferedPort is a port wrapper that, when writing, buffers the data
 * in memory until the flush() method is called or the buffer would overflow.
 */
public class BufferedPort implements IPort {

	/**
	 * Create a buffered port around the existing port.
	 * <p>
	 * The buffer will be flushed automatically when an arbitrary size of 1024
	 * is reached.
	 *
	 */
	public BufferedPort(IPort p) {
		this(p, 1024);
	}

	/**
	 * Create a buffered port around the existing port.
	 *
	 * @param p port to wrap.
	 * @param buffer maximum buffersize
	 */
	public BufferedPort(IPort p, int buffer) {
		this.port = p;
		this.buffer = new ByteString(buffer);
		this.bufferSize = buffer;
	}

	/* IPort methods */

	public void init() {
		port.init();
	}

	public void initTransients() {
	}
	
	public PortType type() {
		return port.type();
	}

	public boolean isBiDirectional() {
		return port.isBiDirectional();
	}

	public int open() throws IOException,InterruptedException {
		return port.open();
	}

	public int write(ByteString buffer) throws IOException {
		return write(buffer.getBytes());
	}

	/**
	 * Flush the data to the port and call close on the port wrapped.
	 *
	 * @see #flush
	 */
	public int close() throws IOException {
		if (port != null) {
			flush();
			return port.close();
		}
		return 0;
	}

	/**
	 * Write any pending data to the port being wrapped.
	 *
	 * @throws IOException when there is no port to write to
	 * @see #write(byte[])
	 */
	public void flush() throws IOException {
		if (port==null) {
			throw new IOException(PortManager.getString(AboutTab.A_B_C_D("")));
		} else if (buffer.length()>0) {
			port.write(buffer);
			buffer.clear();
		}
	}

	/**
	 * Read bytes from port.
	 * <p>
	 * This will flush all pending data to the connected IPort before reading
	 * the data.
	 *
	 * @return byte array containing the data read
	 * @throws IOException when there is no port to read from
	 */
	public byte[] read() throws IOException,InterruptedException {
		if (port==null) {
			throw new IOException(PortManager.getString(AboutTab.A_B_C_D("")));
		} else {
			if (buffer.length()>0) {
				flush();
			}
			return port.read();
		}
	}

	/**
	 * Write bytes to port.
	 * <p>
	 * Any data written to the port is buffered. Any pending data, when plus
	 * the data being written exceed the buffersize, is flushed to the port.
	 *
	 * @return always 0
	 * @throws IOException when there is no port to write to
	 */
	public int write(byte[] outBuffer) throws IOException {
		if (port==null) {
			throw new IOException(PortManager.getString(AboutTab.A_B_C_D("")));
		} else {
			if ((buffer.length()+outBuffer.length)>bufferSize) {
				flush();
			}
			buffer.add(outBuffer);
		}
		return 0;
	}

	/* IVisualProxyProvider (proxy properties) */

	/**
	 * Create the UI of the wrapped port, or an empty panel without a port.
	 * @param property the property
	 * @param uiType the type of ui component or null
	 */
	public JComponent createProxy(UIProperty property,UIType uiType) {
		if (port==null) {
			return new JPanel();
		} else {
			return ((IVisualProxyProvider)port).createProxy(property, uiType);
		}
	}

	/**
	 * Get the wrapped port
	 *
	 * @return the port
	 */
	public IPort getPort() {
		return port;
	}

	/* HEAP */

	private IPort port;                 //!< port to buffer data for
	private ByteString buffer;              //!< data buffer
	private int bufferSize;			//!< buffer size
}
