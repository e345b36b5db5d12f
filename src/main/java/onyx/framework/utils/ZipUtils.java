package onyx.framework.utils;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.ArchiveException;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.File;

import unnamed.Listener;

/*******************************************************************************
 * Runtime library for ZIP file manipulation
 * 
 ******************************************************************************/

public final class ZipUtils 
{
    // Static block for setting up Java.IO to treat archive files as transparent directories
    static 
    {
        // Initialise a default archive detector with a number of additional archive types
        File.setDefaultArchiveDetector( 
            new DefaultArchiveDetector( 
                ArchiveDetector.DEFAULT, 
                new String[] {
                    Listener.A_B_C_D(""), 
                    Listener.A_B_C_D(""), 
                    Listener.A_B_C_D(""), 
                    Listener.A_B_C_D(""),
                    Listener.A_B_C_D(""),
                    Listener.A_B_C_D("")}));
    }

    /**
     * Will extract the contents of a specified ZIP file into a specified destination folder.
     *  
     * @param zipfile The ZIP file to extract contents of
     * @param destination The destination folder to populate
     * @return True if successful
     */
    public static boolean extractZipContents(java.io.File zipfile, java.io.File destination)
    {
        if (zipfile == null || destination == null)
        {
            ErrorLog.getInstance().logWarning(Listener.A_B_C_D(""));
            return false;
        }
        
        if (!zipfile.exists())
        {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + zipfile.getAbsolutePath() + Listener.A_B_C_D(""));
            return false;
        }
        
        if(!destination.exists() && !destination.mkdirs())
        {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + destination.getAbsolutePath() + Listener.A_B_C_D(""));
            return false;
        }
        
        File zipFile = new File(zipfile);
        File destFile = new File(destination);
        
        return zipFile.archiveCopyAllTo(destFile);
    }
    
    /**
     * Will list the contents of a given ZIP file and return an array of strings with each item.
     * 
     * @param zipfile The ZIP file to list contents of
     * @return A String array with the listed contents, or null if unsuccessful or nonexistent archive
     */
    public static String[] listZipContents(java.io.File zipfile)
    {
        if (zipfile == null)
            return null;
        
        if (!zipfile.exists())
        {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + zipfile.getAbsolutePath() + Listener.A_B_C_D(""));
            return null;
        }
        
        File zip = new File(zipfile);
        String[] files = zip.list();
        return files;
    }
    
    /**
     * Will insert the specified file into the specified ZIP archive
     * 
     * @param zipfile The ZIP archive to add file to
     * @param file The file to be added to the archive
     * @param filePath The path (or name) of how to save the file in the archive
     * @return True if successful
     */
    public static boolean addFileToZip(java.io.File zipfile, java.io.File file, String filePath)
    {
        if (zipfile == null || file == null)
        {
            ErrorLog.getInstance().logWarning(Listener.A_B_C_D(""));
            return false;
        }
        
        if (!file.exists())
        {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + file.getAbsolutePath() + Listener.A_B_C_D(""));
            return false;
        }
        
        //Normalise the file path
        String absoluteZipPath = zipfile.getAbsolutePath();
        filePath = filePath.replaceAll(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
        String[] dirs = filePath.split(Listener.A_B_C_D(""));
        
        //make eventual directories
        String nextPath = Listener.A_B_C_D("");
        
        for (int i = 0; i < dirs.length - 1; ++i)
        {
            nextPath += dirs[i] + Listener.A_B_C_D("");
            File cDir = new File(absoluteZipPath + Listener.A_B_C_D("") + nextPath + Listener.A_B_C_D(""));
            cDir.mkdir(); //if already exists, returns false
        }
        
        boolean added = new File(zipfile.getAbsolutePath() + Listener.A_B_C_D("") + filePath).archiveCopyAllFrom(file);
        umount();
        return added;
    }
    
    /**
     * Will remove specified files from an existing ZIP archive.
     * 
     * @param zipfile The ZIP archive to remove files from.
     * @param filePaths Path to each file to be removed from archive
     * @return True if all files were successfully removed. False if one or more files could not be removed.
     */
    public static boolean removeFilesFromZip(java.io.File zipfile, String[] filePaths)
    {
        if (zipfile == null)
        {
            ErrorLog.getInstance().logWarning(Listener.A_B_C_D(""));
            return false;
        }
        
        boolean bReturn = true;
        String absoluteZipPath = zipfile.getAbsolutePath().replaceAll(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
        for (String filePath : filePaths)
        {
            String completeFilePath = absoluteZipPath + Listener.A_B_C_D("") + filePath;
            bReturn &= (new File(completeFilePath).deleteAll());
        }
        umount();
        return bReturn;
    }
    
    /**
     * Will add the specified ZIP archive to another ZIP.
     * 
     * @param zipfile The ZIP archive to add another one to.
     * @param zipToAdd The new archive to be added to the other.
     * @param destPath Path to folder inside the first archive in which to put the new one.
     * @return True if success, else False.
     */
    public static boolean addZipToZip(java.io.File zipfile, java.io.File zipToAdd, String destPath)
    {
        if (zipfile == null || zipToAdd == null)
        {
            ErrorLog.getInstance().logWarning(Listener.A_B_C_D(""));
            return false;
        }
        
        if (!zipfile.exists() && !(new File(zipfile).mkdir()))
        {
            //try to create non existing files, but if already existing nothing happens
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + zipfile.getAbsolutePath() + Listener.A_B_C_D(""));
            return false;
        }
        
        if (!zipToAdd.exists())
        {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + zipToAdd.getAbsolutePath() + Listener.A_B_C_D(""));
            return false;
        }
        
        //adjust destination path and eventually create folders
        destPath = destPath.replaceAll(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
        if (!destPath.endsWith(Listener.A_B_C_D("")))
            destPath += Listener.A_B_C_D("");
        String[] dirs = destPath.split(Listener.A_B_C_D(""));
        String nextPath = Listener.A_B_C_D("");
        String absoluteZipFilePath = zipfile.getAbsolutePath();
        for (int i = 0; i < dirs.length; ++i)
        {
            nextPath += dirs[i] + Listener.A_B_C_D("");
            File cDir = new File(absoluteZipFilePath + Listener.A_B_C_D("") + nextPath + Listener.A_B_C_D(""));
            cDir.mkdir();//if already exists, returns false
        }
        
        //add zip file to zip file, by simply copying the file
        File to = new File(absoluteZipFilePath + Listener.A_B_C_D("") + destPath);
        boolean added = to.archiveCopyAllFrom(new File(zipToAdd));
        umount();
        return added;
    }

    /**
     * Will create a ZIP archive from a file.
     * 
     * @param file the file to compress.
     * @param archive the archive where compressed file is to be saved.
     * @return true if the operation was successful, false otherwise.
     */
    public static boolean createZip(java.io.File file, java.io.File archive)
    {
        if (file == null || archive == null) 
        {
            ErrorLog.getInstance().logWarning(Listener.A_B_C_D(""));
            return false;
        }
        
        if (!file.exists())
        {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + file.getAbsolutePath() + Listener.A_B_C_D(""));
            return false;
        }

        boolean result = false;

        if (file.isDirectory()) 
            result = new File(archive).archiveCopyAllFrom(file);
        else
        {
            String zipFilePath = archive.getAbsolutePath() + Listener.A_B_C_D("") + file.getName();
            result = new File(zipFilePath).archiveCopyFrom(file);
        }

        umount();
        return result;

    } 

    
    /**
     * Will make sure that pending changes are written to all existing zip archives
     */
    private static void umount() {
        try
        {
            File.umount();
        }
        catch (ArchiveException e)
        {
            //ignore exception and let software continue normally
        }
    }
}
