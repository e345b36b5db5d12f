package onyx.printer.modedata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import onyx.printer.AbstractCMSFile;
import onyx.printer.CMSType;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.SwatchFile;
import onyx.printer.TableFile;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileSystemException;

/**
 * Defines a set of compatible CMS table and text data files.
 */
public class CalibrationModeData extends BasicModeData
{
    /**
     * Called by package members.
     */
    protected CalibrationModeData(CMSType type,String name,TableFile tableFile,SwatchFile swatchFile,IMode container)
    {
        super(type,name,tableFile,swatchFile,container);
    }

    public boolean isValid()
    {
        // The calibration swatch file must contain readings.
        return this.hasReadings();
    }
    
    private boolean hasReadings()
    {
        SwatchFile swatchFile=this.getSwatch();
        
        if (swatchFile==null || !swatchFile.isValid())
        {
            return false;
        }

        // Look for a line that holds the marker past its start.
        BufferedReader reader=null;
        try
        {
            FileContent content=swatchFile.getFile().getContent();
            reader=new BufferedReader(new InputStreamReader(content.getInputStream()));
            String line;
            while ((line=reader.readLine())!=null)
            {
                if (line.indexOf(AbstractCMSFile.A_B_C_D(""))>0)
                {
                    return true;
                }
            }
            reader.close();
            return false;
        }
        catch (FileSystemException ex)
        {
            return false;
        }
        catch (IOException ex)
        {
            return false;
        }
        finally
        {
            try
            {
                if (reader!=null)
                {
                    reader.close();
                }
            }
            catch (IOException ioe)
            {
            }
        }
    }

    /**
     * This inspects the container mode to check if this has an associated linearization data set.
     */
    public boolean hasLinearization()
    {
        IModeData data=this.getModeData(CMSType.LINEAR,this.getName());
        return (data!=null);
    }
    
    /**
     * This inspects the container mode to check if this has an associated media model data set.
     */
    public boolean hasMediaModel()
    {
        IModeData data=this.getModeData(CMSType.LNMODEL,this.getName());
        return (data!=null);
    }

    public IModeData getLinearization()
    {
        return this.getModeData(CMSType.LINEAR,this.getName());
    }
        
    public IModeData getMediaModel()
    {
        return this.getModeData(CMSType.LNMODEL,this.getName());
    }
        
    public IModeData getModeData(CMSType type,String name)
    {
        // Check if this has an associated data of that type
        IMode mode=this.getMode();
        for (IModeData data : mode.getModeData(type))
        {
            if (data.getName().equals(name))
            {
                return data;
            }
        }

        return null;
    }
}
