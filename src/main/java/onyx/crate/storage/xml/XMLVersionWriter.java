/*
 * Writes a crate's metadata to a stream; call setCrate before write.
 */
package onyx.crate.storage.xml;

import java.io.OutputStream;

import onyx.crate.Crate;

public interface XMLVersionWriter
{
	public boolean write(OutputStream os);
	
	public void setCrate(Crate crate);
}
