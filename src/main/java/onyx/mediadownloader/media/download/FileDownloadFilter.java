package onyx.mediadownloader.media.download;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JProgressBar;

public class FileDownloadFilter extends AbstractReaderFilter {

    private File file;

    /**
     * @param file the file to be downloaded
     * @param bar the progress bar
     * @param partsRead the parts read before this file, where the count starts
     * @throws FileNotFoundException on file problem
     */
    public FileDownloadFilter(File file, JProgressBar bar, long partsRead)
            throws FileNotFoundException {
        // Opening the stream creates the file, or empties it if it already exists, before any data
        // arrives.
        super(new FileOutputStream(file), bar, partsRead);
        this.file = file;
    }
    
    /**
     * Get the file.
     *
     * @return the file
     */
    public File getFile() {
        return file;
    }
    
    /**
     * Delete the underlying file.
     */
    public void deleteFile() {
        // The stream is closed first so the file can be deleted; if deleting fails, it is retried
        // when the JVM exits.
        close();
        if (!file.delete()) {
        	file.deleteOnExit();
        }
    }

    /**
     * Installs the Media specified by the descriptor into the DIR target location.
     *
     * @param monitor an optional monitor that keeps count as we install entries
     * @param target where the content of the descriptor should be installed into
     * @throws IOException on File I/O error
     */
    public void installMedia(IReaderStatus monitor, File target) throws IOException {
        // This is a zip file. Installation means inflating it.
        FileInputStream fin = new FileInputStream(file);
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin));
        ZipEntry ze = null;
        int count = 0;
        byte[] buffer = new byte[4096];
        int bytesRead;
        File dir = new File(target.getAbsolutePath());
        // mkdir creates only the last level, so the parent of target must already exist.
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Every entry counts as one part, directories included, which matches getNumberOfEntries.
        // Directory entries write nothing, because mkdirs creates them when a file inside needs
        // them.
        while ((ze = zin.getNextEntry()) != null) {
        	if (!ze.isDirectory()) {
	            String name = ze.getName();
	            File file = new File(target.getAbsolutePath() + File.separator + name);
	            // Names that resolve outside target, such as ones with ../ segments, stop the
	            // whole install. The stream is closed before throwing.
	            if (!isInside(dir, file)) {
	                zin.close();
	                throw new IOException("Zip entry outside of target directory: " + name);
	            }
	            File parent = file.getParentFile();
	
	            if (!parent.exists()) {
	                parent.mkdirs();
	            }
	            // An existing file at this path is overwritten.
	            FileOutputStream streamOut = new FileOutputStream(file);
	            BufferedOutputStream bufoutput = new BufferedOutputStream(streamOut, 4096);
	            while ((bytesRead = zin.read(buffer, 0, 4096)) != -1) {
	                bufoutput.write(buffer, 0, bytesRead);
	            }
	            bufoutput.flush();
	            bufoutput.close();
        	}
            count += 1;
            if (monitor != null) {
                monitor.incrementPartsRead(1);
            }
        }
        zin.close();
    }
    
    /**
     * Counts all entries, directories included, so a progress bar can use it as its maximum.
     */
    public int getNumberOfEntries() throws IOException {
    	ZipFile zip = new ZipFile(file);
    	try {
    		return zip.size();
    	} finally {
    		zip.close();
    	}
    }

    private static boolean isInside(File base, File candidate) throws IOException {
        String basePath = base.getCanonicalPath();
        // The trailing separator keeps /a/b from accepting /a/bc/x.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return candidate.getCanonicalPath().startsWith(basePath);
    }
}
