/*
 * Reads a crate stored as an archive through the TrueZIP library, treating the archive as a
 * directory. read locates the metadata entry inside it and hands its stream to a metadata reader,
 * which is XMLCrateMetaReader unless setReader supplied another. It then keeps the resulting Crate
 * for getCrate. getFile resolves image paths against the archive and rejects any path whose
 * canonical form lies outside it.
 */
package onyx.crate.storage.archive;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.File;
import de.schlichtherle.io.FileInputStream;
import de.schlichtherle.io.archive.spi.ArchiveDriver;

import java.io.FileNotFoundException;
import java.io.IOException;

import onyx.crate.Crate;
import onyx.crate.image.IImageFile;
import onyx.crate.storage.ICrateMetaReader;
import onyx.crate.storage.ICrateReader;
import onyx.crate.storage.xml.XMLCrateMetaReader;
import onyx.framework.utils.ErrorLog;
import onyx.repository.SystemRepository;

public class ArchiveCrateReader implements ICrateReader {
    private File archive;
    private ICrateMetaReader metaReader;
    private Crate crate;

    static {
        // Runs once at class load and replaces TrueZIP's process-wide default detector. Every
        // later de.schlichtherle File built without an explicit detector, including the one in the
        // constructor, then treats the configured suffix as an archive.
        ArchiveDriver driver = ArchiveDetector.ALL.getArchiveDriver(Crate.A_B_C_D(""));
        File.setDefaultArchiveDetector(
                new DefaultArchiveDetector(ArchiveDetector.ALL,
                        Crate.A_B_C_D(""),
                        driver));
    }

    public ArchiveCrateReader(java.io.File file)
    {
        archive = new File(file);
    }

    public Crate getCrate() {
        return crate;
    }

    public IImageFile getFile(String filepath) {
        File target = new File(archive, filepath);
        if (!isInsideArchive(target))
        {
            throw new IllegalArgumentException(filepath);
        }
        return new ArchiveImageFile(archive, target);
    }

    private boolean isInsideArchive(java.io.File target)
    {
        try {
            String base = new java.io.File(archive.getPath()).getCanonicalPath();
            String path = new java.io.File(target.getPath()).getCanonicalPath();
            // Requiring the separator after the base stops a sibling such as /d/c.zipx/a from
            // matching the base /d/c.zip. An IOException during canonicalisation counts as
            // outside, so getFile throws.
            return path.equals(base) || path.startsWith(base + java.io.File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void setReader(ICrateMetaReader reader)
    {
        metaReader = reader;
    }
    public boolean read()
    {
        if (metaReader == null)
        {
            metaReader = new XMLCrateMetaReader(this);
        }


        File crateMetaFile = new File(archive, Crate.A_B_C_D(""));
        // A missing metadata entry returns false and leaves any crate from an earlier read in
        // place.
        if (!crateMetaFile.exists())
        {
            return false;
        }

        try {
            metaReader.parse(new FileInputStream(crateMetaFile));
        } catch (FileNotFoundException e) {
            ErrorLog.getInstance().logError(Crate.A_B_C_D("") + crateMetaFile.toURI());
        }
        crate = metaReader.getCrate();

        return (crate != null);
    }

    public static void main(String[] args)
    {
        SystemRepository.initialize(new File (Crate.A_B_C_D("")));
        ArchiveCrateReader reader = new ArchiveCrateReader(new File(Crate.A_B_C_D("")));
        if (reader.read())
        {
            reader.getCrate();
        }

    }

    public static void initialize()
    {
    }
}
