/*
 * Contract for loading a crate from storage and resolving image files by path within it.
 */
package onyx.crate.storage;

import onyx.crate.Crate;
import onyx.crate.image.IImageFile;

public interface ICrateReader {
    public Crate getCrate();
    public IImageFile getFile(String filepath);
    public boolean read();
}
