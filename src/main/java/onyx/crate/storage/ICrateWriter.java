/*
 * Contract for persisting a Crate, supplied through setCrate, when write is called.
 */
package onyx.crate.storage;

import onyx.crate.Crate;

public interface ICrateWriter {
    public void setCrate(Crate obj);
    public boolean write();
}
