package onyx.framework.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import net.jcip.annotations.GuardedBy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.Jdk14Logger;
import org.apache.commons.vfs.CacheStrategy;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSelector;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.FileUtil;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.impl.StandardFileSystemManager;
import org.apache.commons.vfs.provider.UriParser;

import static org.apache.commons.vfs.FileType.FILE;
import static org.apache.commons.vfs.FileType.FOLDER;
import static org.apache.commons.vfs.NameScope.DESCENDENT_OR_SELF;
import static unnamed.Listener.A_B_C_D;

/**
 * Utility class with file helper methods.
 */
public class FileUtils
{
    /** Synchronization object for the manager. */
    private static final Object managerLock = new Object();

    @GuardedBy("managerLock")
    private static StandardFileSystemManager manager;


    private static final char ILLEGAL_CHARACTERS[] =
        { };

    /**
     * Delete all files in a directory including the directory itself.
     * Delegate out for recursion and then remove the directory.
     *
     * @param dir Directory to delete.
     * @return false if the directory could not be fully deleted.
     *         Any directories that can't be removed at this time
     *         are set to delete on exit.
     */
    public static boolean deleteDir(File dir)
    {
        boolean success = true;
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (String child : children)
                success &= deleteDir(new File(dir, child));
        }

        if (!dir.delete())
        {
            // Something couldn't be deleted at this time.
            // Set it to be deleted on exit.
            dir.deleteOnExit();
            success = false;
        }

        return success;
    }

    /**
     * Look for a filename in a given top level directory.  We recursively
     * descend until we find the filename.
     *
     * @param topDir Top level directory to find the filename.
     * @param filename The filename for which to search.
     * @return File representing the filename or null for not found.
     */
    public static File findInPath(File topDir, String filename)
    {
        if (topDir == null)
        {
            return findInPath(new File(A_B_C_D("")), filename);
        }
        else
        {
            if (topDir.isFile())
            {
                if (topDir.getName().equals(filename))
                    return topDir;
            }
            else
            {
                for (File dir : topDir.listFiles())
                {
                    File found = findInPath(dir, filename);
                    if (found != null)
                        return found;
                }
            }
        }
        return null;
    }

    /**
     * Read a file into a String.
     *
     * @param file File to read.
     * @return String read in from the file, null if no file was given.
     */
    public static String readToString(File file)
    {
        if (file == null)
           return null;

        StringBuilder builder = new StringBuilder();
        char[] buf = new char[1024];
        int numRead = 0;

        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(file));
            while ((numRead = reader.read(buf)) != -1)
                builder.append(buf, 0, numRead);
            reader.close();
        }
        catch (IOException e)
        {
            ErrorLog.getInstance().logError(e.getMessage());
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException ioe) {}
            }
        }

        return builder.toString();
    }

    /**
     * Write the contents of an input stream to an output stream
     * and close both.
     *
     * @param in Input stream containing the data to write to output stream.
     * @param out Output stream to which to write the data.
     * @return Success of the operation.
     */
    public static boolean write(InputStream in, OutputStream out)
    {
        byte buffer[] = new byte[4096];
        int numRead = 0;

        try
        {
           while((numRead = in.read(buffer)) > 0)
           {
              out.write(buffer, 0, numRead);
           }

           in.close();
           out.close();
           return true;
        }
        catch (IOException e)
        {
        }

        return false;
    }

    /**
     * Write the contents of a reader to an oulputstream
     *
     * @param in Reader containing the data to write to output stream.
     * @param out Output stream to which to write the data.
     * @return Success of the operation.
     */
    public static boolean write(Reader in, OutputStream out)
    {
        try
        {
            int intValue = 0;
            Writer writer = new OutputStreamWriter(out);
            while((intValue = in.read()) != -1)
                writer.write(intValue);

            in.close();
            writer.close();
            return true;
        }
        catch (IOException e)
        {
        }
        return false;
    }

    /**
     * Copy the contents of a file to another file.
     *
     * @param inFile File to read.
     * @param outFile File to which to write.
     * @return Success of the operation.
     */
    public static boolean write(File inFile, File outFile)
    {
        FileInputStream in = null;
        FileChannel inChannel = null;
        FileOutputStream out = null;
        FileChannel outChannel = null;

        try{
            in = new FileInputStream(inFile);
            inChannel = in.getChannel();
            out = new FileOutputStream(outFile);
            outChannel = out.getChannel();

            inChannel.transferTo(0, inChannel.size(), outChannel);

            in.close();
            inChannel.close();
            out.close();
            outChannel.close();

        } catch (Exception e){
            return false;
        } finally {
            try{
                if(inChannel != null)  inChannel.close();
                if(outChannel != null) outChannel.close();
            } catch (IOException e){}
        }
        return true;
    }

    /**
     * Write the contents of an input stream to a file.
     *
     * @param in Input stream containing the data to write to the file.
     * @param out File to which to write the data.
     * @return Success of the operation.
     */
    public static boolean write(InputStream in, File out)
    {
        byte buffer[] = new byte[4096];
        int numRead = 0;
        OutputStream outputstream = null;

        try
        {
            outputstream = new FileOutputStream(out);

            while((numRead = in.read(buffer)) > 0)
            {
                outputstream.write(buffer,0,numRead);
            }

            in.close();
            outputstream.close();
            return true;
        }
        catch (IOException e){}

        return false;
    }

    /**
     * Write the contents of a file to file.
     *
     * @param inFile Input file to read.
     * @param outFileObj VFS fileObject to write to.
     * @return Success of the operation.
     */
    public static boolean write(File inFile, FileObject outFileObj)
    {
        FileInputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(inFile);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        try
        {
            out = outFileObj.getContent().getOutputStream();

        }
        catch (FileSystemException e)
        {
            e.printStackTrace();
        }
        if (in != null && out != null)
            return write(in, out);
        return false;
    }

    /**
     * Write the contents of a file to file.
     *
     * @param inFileObj VFS fileObject to read.
     * @param outFileObj VFS fileObject to write to.
     * @return Success of the operation.
     */
    public static boolean write(FileObject inFileObj, FileObject outFileObj)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = inFileObj.getContent().getInputStream();
            out = outFileObj.getContent().getOutputStream();
        }
        catch (FileSystemException e)
        {
            ErrorLog.getInstance().logError(A_B_C_D("")
                    + outFileObj.getName() + A_B_C_D("")
                    + inFileObj.getName() + A_B_C_D(""));
        }

        if (in != null && out != null)
            return write(in, out);
        return false;
    }

    public static boolean writeString(FileObject outFileObj, String text)
    {
        try
        {
            return write(new StringReader(text), 
                outFileObj.getContent().getOutputStream());
        }
        catch (FileSystemException e)
        {
            return false;
        }
    }

    public static boolean writeString(File outFile, String text)
    {
        FileOutputStream os = null;
        try
        {
            os = new FileOutputStream(outFile);
            return write(new StringReader(text), os);
        }
        catch (FileNotFoundException e)
        {
            return false;
        }
    }

    public static String[] list(File dir)
    {
        return list(dir, null);
    }

    public static String[] list(File dir, String suffix)
    {
        if ((dir == null) || !dir.exists() || !dir.isDirectory())
            return null;

        String dirPath = dir.getAbsolutePath();

        if (!dirPath.endsWith(File.separator))
        {
            dirPath += File.separator;
        }

        List<String> dirList = new ArrayList<String>();

        File[] childFiles = listFiles(dir, suffix);
        if (childFiles != null)
        {
            for (File child : childFiles)
            {
                if (child.equals(dir))
                    continue;

                String name = child.getAbsolutePath().replace(dirPath, A_B_C_D(""));
                dirList.add(name);
            }
        }

        return dirList.toArray(new String[0]);
    }

    /**
     * Get a list of all files in the given directory.
     *
     * @param dir Directory in which to list child files.
     * @return List of child files in a directory.
     */
    public static File[] listFiles(File dir)
    {
        return listFiles(dir, null);
    }

    /**
     * Get a list of all files with the given type in the given directory.
     * Optional type must be the last portion of the file
     * (i.e., end with ".GIF" for GIF files only).
     *
     * @param dir Directory in which to list child files.
     * @param suffix Suffix for the kind of files to get.
     * @return List of child files in a directory that implement
     *         the given support type.
     */
    public static File[] listFiles(File dir, final String suffix)
    {
        if ((dir == null) || !dir.exists() || !dir.isDirectory())
            return null;

        List<File> fileList = new ArrayList<File>();
        buildChildFileList(fileList, dir, (suffix == null) ? null
            : new FileFilter()
            {
                public boolean accept(File file)
                {
                    return file.getName().toLowerCase().endsWith(suffix.toLowerCase());
                }
            });

        fileList.remove(dir);

        return fileList.toArray(new File[0]);
    }

    /**
     * Build a list of all children for the given parent.
     *
     * @param list List of all files found so far.
     * @param parent Parent directory.
     * @param acceptable Filter for acceptable files or null for no filter.
     */
    private static void buildChildFileList(List<File> list, File parent,
        FileFilter acceptable)
    {
        list.add(parent);

        if (parent.isDirectory())
        {
            File[] children = parent.listFiles(acceptable);
            if (children != null)
            {
                for (File child : children)
                {
                    buildChildFileList(list, child, acceptable);
                }
            }
        }
    }

    /**
     * Copies a number of source FileObjects under a given directory.
     *
     * @param srcFile Location into which the selected files are copied.
     * @param destFile Location whose selected files are copied.
     * @param selector Filter for selecting file objects to copy.
     * @param setTime Whether to carry over the last modified time.
     * @throws FileSystemException
     */
    public static void copyFiles(FileObject srcFile, FileObject destFile,
        FileSelector selector, boolean setTime) throws FileSystemException
    {
        // Check that the files to copy exist
        if (!destFile.exists())
        {
            throw new FileSystemException(A_B_C_D(""),
                destFile);
        }

        if (!srcFile.isWriteable())
        {
            throw new FileSystemException(A_B_C_D(""),
                    new Object[]
                    {
                        destFile.getType(), destFile.getName(), srcFile
                    }, null);
        }

        // Create a placeholder file at the target location first to
        // ensure that this location is writable, given our level of
        // permissions
        FileObject tempFileHold = null;
        if (srcFile.getType().equals(FOLDER))
            tempFileHold = srcFile.resolveFile(A_B_C_D(""), DESCENDENT_OR_SELF);
        else if (srcFile.getType().equals(FILE))
            tempFileHold = srcFile.getParent().resolveFile(A_B_C_D(""), DESCENDENT_OR_SELF);
        if (tempFileHold != null)
            tempFileHold.createFile();

        // Traverse the files to copy
        List<FileObject> srcFiles = new ArrayList<FileObject>();
        destFile.findFiles(selector, false, srcFiles);
        int len = srcFiles.size();
        for (int i = 0; i < len; i++)
        {
            FileObject srcChild = srcFiles.get(i);
            FileObject destChild = srcFile.resolveFile(UriParser.encode(destFile.getName()
                .getRelativeName(srcChild.getName())), DESCENDENT_OR_SELF);

            if (destChild.exists() && destChild.getType() != srcChild.getType())
            {
                // The destination type is different from the source - need to
                // delete it first.
                destChild.delete(Selectors.SELECT_ALL);
            }

            try
            {
                if (srcChild.getType().hasContent())
                {
                    FileUtil.copyContent(srcChild, destChild);

                    if (setTime)
                        destChild.getContent().setLastModifiedTime
                            (srcChild.getContent().getLastModifiedTime());
                }
                else if (srcChild.getType().hasChildren())
                {
                    destChild.createFolder();
                }
            }
            catch (IOException e)
            {
                throw new FileSystemException(A_B_C_D(""),
                new Object[] { srcChild, destChild }, e);
            }
        }
        if (tempFileHold != null)
            tempFileHold.delete(Selectors.SELECT_SELF);
    }

    /**
     * Get a VFS FileObject at the given File location.
     *
     * @param file Base file.
     * @return VFS FileObject, or null if a valid FileObject could not be determined.
     */
    public static FileObject getFileObject(File file)
    {
        try
        {
            return getFileSystemManager().resolveFile(file, A_B_C_D(""));
        }
        catch (FileSystemException e)
        {
            ErrorLog.getInstance().logError(e.getMessage());
            return null;
        }
    }

    /**
     * Access the file system manager singleton.
     * @return A VFS file system manager instance that may be queried for various 
     * file systems.
     */
    public static FileSystemManager getFileSystemManager()
    {
        synchronized (managerLock)
        {
            if (manager == null)
            {
                // Limit commons logging to severe messages.
                Log log = LogFactory.getLog(A_B_C_D(""));
                if (log instanceof Jdk14Logger)
                {
                    Jdk14Logger logger = (Jdk14Logger) log;
                    logger.getLogger().setLevel(Level.SEVERE);
                }

                manager = new StandardFileSystemManager();
                try
                {
                    manager.setCacheStrategy(CacheStrategy.ON_CALL);
                    manager.init();
                }
                catch (FileSystemException e)
                {
                    ErrorLog.getInstance().logError(e.getMessage());
                }
            }

            return manager;
        }
    }

    /**
     * Sanitize the filename by replacing any of the known illegal characters
     * with a replacement character.
     * @param filename A filename that may contain illegal characters.
     * @return A sanitized filename
     */
    public static String sanitizeFileName(String filename)
    {
        String tmp = filename;
        for (char c : ILLEGAL_CHARACTERS)
        {
            tmp = tmp.replace(c, '_');
        }
        return tmp;
    }
    public static String sanitizeFileNameNoSpaces(String filename)
    {
    	return sanitizeFileName(filename).replace(' ','_');
    }
}
