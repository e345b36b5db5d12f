package onyx.crate.image;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import onyx.crate.utils.CrateDimension;

/**
 * Interface used to store images files
 However, the properties of the images files are stored in the Image objects.
 */
public interface IImageFile {
    public File getFile();
    public URI getURI();
    public InputStream getInputStream();
    public OutputStream getOutputStream();
    public CrateDimension getImageSize();
}
