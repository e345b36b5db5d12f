/*
 * Contract for serialising a Crate, given beforehand through setCrate, as metadata onto an output
 * stream.
 */
package onyx.crate.storage;

import java.io.IOException;
import java.io.OutputStream;

import onyx.crate.Crate;

public interface ICrateMetaWriter {
    public boolean write(OutputStream output) throws IOException;
    public void setCrate(Crate crate);
}
