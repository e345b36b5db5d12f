/*
 * Represents an image entry inside a TrueZIP archive, opens streams on that entry directly and
 * reports its URI relative to the archive.
 */
package onyx.crate.storage.archive;

import de.schlichtherle.io.File;
import de.schlichtherle.io.FileInputStream;
import de.schlichtherle.io.FileOutputStream;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import onyx.crate.image.IImageFile;
import onyx.crate.utils.CrateDimension;

public class ArchiveImageFile implements IImageFile {
    File file;
    File archive;
    public ArchiveImageFile(File archive, File file)
    {
        this.file = file;
        this.archive = archive;
    }
    public File getFile() {
        return file;
    }

    public CrateDimension getImageSize() {
        return null;
    }

    public InputStream getInputStream() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // Returns null instead of throwing when the entry cannot be opened, and
            // ArchiveCrateWriter checks for that null.
            return null;
        }
    }

    public OutputStream getOutputStream() {
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public URI getURI() {

        // strip the archive prefix so the URI is relative to the archive
        String archiveURI = archive.toURI().toString();
        String URI = file.toURI().toString();
        // If the archive URI is P and the entry URI is P followed by img/a.png, the result is the
        // relative URI img/a.png. If the trimmed text is not a valid URI, the full entry URI is
        // returned.
        if (URI.indexOf(archiveURI) >= 0)
        {
            URI = URI.substring(archiveURI.length());
        }

        try {
            return new URI(URI);
        }
        catch (URISyntaxException e) {
            return file.toURI();
        }

    }
}
