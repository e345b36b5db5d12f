/*
 * Writes a crate into an archive through TrueZIP: first the metadata entry produced by a metadata
 * writer, which is XMLCrateMetaWriter by default, then a copy of each image file under one
 * subdirectory. setCrate must be called with a non-null crate before write, because write
 * dereferences it. Errors during writing are logged and turned into a false result.
 */
package onyx.crate.storage.archive;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.ArchiveException;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.File;
import de.schlichtherle.io.FileOutputStream;
import de.schlichtherle.io.archive.spi.ArchiveDriver;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import onyx.crate.Crate;
import onyx.crate.image.IImageFile;
import onyx.crate.storage.ICrateMetaWriter;
import onyx.crate.storage.ICrateWriter;
import onyx.crate.storage.xml.XMLCrateMetaWriter;
import onyx.framework.utils.ErrorLog;
import onyx.repository.SystemRepository;

public class ArchiveCrateWriter implements ICrateWriter {
    private File archive;
    private Crate crate;
    private ICrateMetaWriter metaWriter;

    static {
        // Sets the same process-wide default archive detector as ArchiveCrateReader; the
        // constructor here passes ArchiveDetector.ALL explicitly instead.
        ArchiveDriver driver = ArchiveDetector.ALL.getArchiveDriver(Crate.A_B_C_D(""));
        File.setDefaultArchiveDetector(
                new DefaultArchiveDetector(ArchiveDetector.ALL,
                        Crate.A_B_C_D(""),
                        driver));
    }

    public ArchiveCrateWriter(java.io.File file)
    {
        archive = new File(file, ArchiveDetector.ALL);
    }

    public void setCrate(Crate crate)
    {
        this.crate = crate;
    }

    public boolean write()
    {
        if (metaWriter == null)
        {
            metaWriter = new XMLCrateMetaWriter(this);
        }

        // getParentFile is dereferenced, so the given file must have a parent in its path; missing
        // parent directories are created on the real file system.
        if (!archive.getParentFile().exists())
        {
            archive.getParentFile().mkdirs();
        }
        metaWriter.setCrate(crate);
        FileOutputStream output = null;
        File crateMetaFile = null;
        try {
            if (!archive.exists())
            {
                // TrueZIP treats an archive as a virtual directory, so mkdir creates the archive
                // itself before any entries can be written into it.
                archive.mkdir();
            }

            // write out the crate meta file
            crateMetaFile = new File(archive, Crate.A_B_C_D(""));
            output = new FileOutputStream(crateMetaFile);
            metaWriter.write(output);

            File dir = new File(archive, Crate.A_B_C_D(""));
            if (dir.exists() || dir.mkdirs())
            {
                for (IImageFile file : crate.getImageFiles())
                {
                    // Entries are named by the source file's name alone, so two images whose files
                    // share a name map to the same entry.
                    File newFileInArchive = new File(dir, file.getFile().getName());
                    InputStream input = file.getInputStream();
                    if (input != null)
                    {
                        newFileInArchive.copyFrom(input);
                    }
                    else
                    {
                        // A source that cannot be opened is logged and skipped, and the loop goes
                        // on with the remaining images.
                        ErrorLog.getInstance().logError(Crate.A_B_C_D("") + newFileInArchive.getPath());
                    }
                }
            }

            // umount commits the buffered entries to the actual archive file on disk and may throw
            // ArchiveException.
            de.schlichtherle.io.File.umount(archive);


            return true;
        } catch (ArchiveException e) {
            ErrorLog.getInstance().logError(Crate.A_B_C_D("") + archive.toURI());
            return false;

        } catch (FileNotFoundException e) {
            ErrorLog.getInstance().logError(Crate.A_B_C_D("") + crateMetaFile.toURI());
            return false;
        } catch (IOException e) {
            ErrorLog.getInstance().logError(Crate.A_B_C_D("") + archive.toURI());
            return false;
        } catch (IllegalArgumentException e) {
            ErrorLog.getInstance().logError(Crate.A_B_C_D("") + archive.toURI());
            return false;
        }
    }

    public static void main(String[] args)
    {
        SystemRepository.initialize(new File (Crate.A_B_C_D("")));
        ArchiveCrateReader reader = new ArchiveCrateReader(new File(Crate.A_B_C_D("")));
        Crate crate = null;
        if (reader.read())
        {
            crate = reader.getCrate();
        }

        if (crate != null)
        {
            ArchiveCrateWriter writer = new ArchiveCrateWriter(new File(Crate.A_B_C_D("")));
            writer.setCrate(crate);

            if (writer.write())
            {
                System.out.println(Crate.A_B_C_D(""));
            }
        }
    }
}
