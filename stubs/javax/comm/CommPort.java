/*
 * Stand-in for the Java Communications API (javax.comm), which no registry here serves.
 * Serial and parallel ports are devices: this stand-in finds none.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** An open communications port. */
public abstract class CommPort
{
	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract void enableReceiveTimeout(int millis) throws UnsupportedCommOperationException;

	public abstract void close();
}
