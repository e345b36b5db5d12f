/*
 * Mode data for ICC profiles, where only the table file has to be valid. The CMM type and creation
 * time are read through an ICCProperties built from this object. The creation time is read at most
 * once per non-null result and cached in a field that clone carries over. hasReadings scans the
 * swatch file's text for a marker string and logs any file error instead of throwing it, returning
 * false in that case.
 */
package onyx.printer.modedata;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import onyx.framework.utils.ErrorLog;
import onyx.printer.AbstractCMSFile;
import onyx.printer.CMMType;
import onyx.printer.CMSType;
import onyx.printer.ICCProperties;
import onyx.printer.IMode;
import onyx.printer.SwatchFile;
import onyx.printer.TableFile;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;

/**
 * Defines a set of compatible CMS table & text data files.
 */
public class ICCModeData extends BasicModeData
{
    /**
     * Cached result of ICCProperties.getDataTime; null means it has not been read yet.
     */
    private String creationTime;

    /**
     * Can only be instantiated by package members.
     */
    protected ICCModeData(CMSType type, String name, TableFile tableFile, SwatchFile swatchFile, IMode container)
    {
        super(type,name,tableFile,swatchFile,container);
    }

    public boolean isValid()
    {
        // Only the table file is required here.
        TableFile tableFile=this.getTable();
        return (tableFile!=null && tableFile.isValid());
    }

    public CMMType getCMM()
    {
        // With no table there is no profile to inspect, so UNKNOWN is returned without building
        // ICCProperties.
        if (this.getTable() == null)
        {
            return CMMType.UNKNOWN;
        }
        ICCProperties iccProperties = new ICCProperties(this);

        return iccProperties.getCMMType();
    }

    public ICCModeData clone()
    {
        // The cast holds because the base clone keeps the runtime class; creationTime is then set
        // explicitly on the copy.
        ICCModeData newObj=(ICCModeData)super.clone();
        newObj.creationTime=this.creationTime;
        return newObj;
    }

    public String getCreationDate() 
    {
        // If getDataTime yields null, the profile is read again on the next call.
        if (this.creationTime == null)
        {
            ICCProperties iccProperties = new ICCProperties(this);
            this.creationTime = iccProperties.getDataTime();
        }
        return this.creationTime;
    }

    public boolean hasReadings() 
    {
        boolean isReadingsFound = false;

        try 
        {
            AbstractCMSFile swatchFile=this.getSwatch();
            if (swatchFile != null)
            {
                FileObject fileObject = swatchFile.getFile();
                if (fileObject != null && fileObject.exists())
                {
                    // check to see if the file is crap, or valid readings
                    FileContent fileContent = fileObject.getContent();
                    if (fileContent != null)
                    {
                        InputStream in = fileContent.getInputStream();
                        InputStreamReader reader = new InputStreamReader(in);

                        // Text accumulates and the whole buffer is searched after each read, so a
                        // marker split across two 1024-character chunks is still found, e.g. one
                        // starting at character 1020 completes in the second chunk.
                        StringBuffer fileData = new StringBuffer(1000);
                        char[] buf = new char[1024];
                        int numRead=0;
                        String readData;
                        while((numRead=reader.read(buf)) != -1){
                            fileData.append(buf, 0, numRead);

                            readData = fileData.toString();
                            if (readData.indexOf(AbstractCMSFile.A_B_C_D("")) != -1)
                            {
                                isReadingsFound = true;
                                break;
                            }
                        }

                        // Reached whether or not the marker was found, since the loop exits by
                        // break or at end of stream.
                        fileContent.close();
                        in.close();
                        reader.close();
                    }
                    fileObject.close();
                }
            } 
        }
        catch (FileSystemException e)
        {
            // File-system errors are logged and the method returns false.
            ErrorLog.getInstance().logError(AbstractCMSFile.A_B_C_D("") +e.getMessage());
        }
        catch (IOException e) 
        {
            ErrorLog.getInstance().logError(AbstractCMSFile.A_B_C_D("")+e.getMessage());
        }
        
        return isReadingsFound;      
    }
}
