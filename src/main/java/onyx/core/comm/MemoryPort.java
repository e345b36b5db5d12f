/*
 * An in-memory IPort. Writes accumulate in one ByteString, and reads drain a second buffer that
 * callers fill through pushReadData(). Each buffer exists only if its access was requested, and
 * using a missing side throws IOException. open() just clears the buffers via init(), and close()
 * does nothing. read() blocks, polling every 50 ms, until data arrives or the optional timeout
 * ends.
 */
package onyx.core.comm;

import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.core.admin.AboutTab;
import onyx.core.util.ByteString;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class MemoryPort implements IPort
{
	/**
	 * 0x40000 is 262144 bytes. As an instance initializer it is set before any constructor body
	 * runs, and only the default constructor uses it.
	 */
	public int DEFAULT_BUFFER_SIZE = 0x40000;
	
	private ByteString writeBuffer;
	private ByteString readBuffer;
	private boolean read_access;
	private boolean write_access;
	private int readTimeout;
	
	public MemoryPort()
	{
		// The default is write-only: readBuffer stays null and read() throws.
		writeBuffer = new ByteString(DEFAULT_BUFFER_SIZE);
		read_access = false;
		write_access = true;
		// Any value of 0 or less makes read() wait without limit.
		readTimeout = -1;
	}

	public MemoryPort(int size, boolean read, boolean write)
	{
		if(read)
		{
			readBuffer = new ByteString(size);
		    read_access = true;
		}
		else
		{
			readBuffer = null;
			read_access = false;
		}
		if(write)
		{
			writeBuffer = new ByteString(size);
			write_access = true;
		}
		else
		{
			writeBuffer = null;
			write_access = false;
		}
	}
	
	@Override
	public void initTransients()
	{
	}

	@Override
	public void init()
	{
		// either buffer may be absent depending on the access mode
		if (writeBuffer != null)
		{
			writeBuffer.clear();
		}
		if (readBuffer != null)
		{
			readBuffer.clear();
		}
	}

    @Override
    public PortType type()
    {
        return PortType.MEMORY;
    }

    @Override
    public boolean isBiDirectional()
    {
        // True exactly when a read buffer was allocated.
        return read_access;
    }

    @Override
    public int open() throws IOException
    {
    	init();
		return 0;
    }

    @Override
    public byte[] read() throws IOException, InterruptedException
    {
    	if(!read_access)
    	{
    		throw new IOException();
    	}
		if (readTimeout > 0)
    	{
			// With readTimeout 200, for example, the loop sleeps about four times. If nothing
			// arrives, it falls through and returns the bytes of the still-empty buffer.
			long timeout = System.currentTimeMillis();
			
			while (readBuffer.length() <= 0 && (System.currentTimeMillis() - timeout < readTimeout))
			{
				Thread.sleep(50);
			}
    	}
    	else
        {    
			// TODO - timeout
			while (readBuffer.length() <= 0)
		    {
		        // This loop exits only once pushReadData() adds bytes or the thread is
		        // interrupted.
		        Thread.sleep(50);
		    }
        }
    	// All buffered bytes are taken at once and the buffer is emptied, so two pushes before one
    	// read come back joined.
    	byte[] bytes = readBuffer.getBytes();
    	readBuffer.clear();
        return bytes;
    }

    @Override
    public int write(byte[] b) throws IOException
    {
    	if(!write_access)
    	{
    		throw new IOException();
    	}
        // The result is length() on whatever add returns, not b.length.
        return writeBuffer.add(b).length();
    }

    @Override
    public int write(ByteString data) throws IOException
    {
        return write(data.getBytes());
    }

    @Override
    public int close() throws IOException
    {
		return 0;
    }
    
    /**
     * Sets the read timeout length.
     */
    public void setReadTimeoutLength(int length)
	{
		this.readTimeout = length;
	}

	/**
	 * Sets the read data.
	 */
	public void pushReadData(byte[] data) throws IOException
	{
    	// Throws unless read access was granted at construction.
    	if(!read_access){ throw new IOException(); }
		readBuffer.add(data);
	}
	
	public void pushReadData(ByteString data) throws IOException
	{
		pushReadData(data.getBytes());
	}
	
	/**
	 * Returns the write buffer.
	 */
	public ByteString getWriteBuffer()
	{
		return writeBuffer;
	}

	/**
	 * Returns a copy of the write buffer as a byte array.
	 */
	public byte[] getWriteBufferBytes()
	{
		return writeBuffer.getBytes();
	}

	/**
	 * Returns the read buffer.
	 */
	public ByteString getReadBuffer()
	{
		return readBuffer;
	}

	/**
	 * Returns a copy of the read buffer as a byte array.
	 */
	public byte[] getReadBufferBytes()
	{
		return readBuffer.getBytes();
	}

    /**
     * createProxy
     */
	@Override
	public JComponent createProxy(UIProperty attr, UIType type)
	{
		JPanel p = new JPanel();
		p.add(new JLabel(AboutTab.A_B_C_D("")));
		return p;
	}

}
