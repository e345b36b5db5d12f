/*
 * Contract for parsing crate metadata from a stream and then returning the resulting Crate.
 */
package onyx.crate.storage;

import java.io.InputStream;

import onyx.crate.Crate;

public interface ICrateMetaReader {
    public Crate getCrate();
    public boolean parse(InputStream input);
}
