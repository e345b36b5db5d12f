/*
 * Creates the matching mode-data subclass for a CMSType and copies existing mode data into another
 * mode. build maps each type to a class; for ICC types it chooses between plain and revised ICC
 * classes by reading the profile. copyFrom resolves destination files under the target repository
 * root, copies both files there and hands new file wrappers to build, or reuses the source files
 * when resolution fails. Every constructor build calls throws NullPointerException when either
 * file is null.
 */
package onyx.printer.modedata;

import onyx.framework.utils.FileUtils;
import onyx.printer.AbstractCMSFile;
import onyx.printer.CMSType;
import onyx.printer.ICCProperties;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.SwatchFile;
import onyx.printer.TableFile;
import onyx.repository.LockingRepository;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.UriParser;

public class ModeDataFactory
{
    private static final String SWATCH_FILE_SPECIFIER= "";
    
    public static IModeData build(CMSType type,String name,TableFile tableFile,SwatchFile swatchFile,IMode mode)
    {
        // Both ICC types are sent through profile inspection, because the requested type need not
        // match what the profile says.
        if (type==CMSType.ICC || type==CMSType.ICC2STEP)
        {
            try
            {
               // Without files the ICC properties cannot be read, so trust the given type.
               if (!tableFile.getFile().exists() && !swatchFile.getFile().exists())
               {
                   if (type.equals(CMSType.ICC))
                   {
                       return new ICCModeData(CMSType.ICC,name,tableFile,swatchFile,mode);
                   }
                   else
                   {
                       return new ICCRevisedModeData(CMSType.ICC2STEP,name,tableFile,swatchFile,mode);
                   }
               }
            }
            catch (FileSystemException e)
            {
                // A file-system error is printed and the method falls through to profile
                // inspection.
                e.printStackTrace();
            }

            // An ICCModeData is built first so ICCProperties has something to read; a revised
            // profile replaces it with ICCRevisedModeData, so a request for ICC2STEP with a
            // non-revised profile on disk yields ICC data.
            BasicModeData modeData = new ICCModeData(CMSType.ICC,name,tableFile,swatchFile,mode);

            ICCProperties iccProperties = new ICCProperties(modeData);
            if (iccProperties.isRevised())
            {
                modeData = new ICCRevisedModeData(CMSType.ICC2STEP,name,tableFile,swatchFile,mode);
            }

            return modeData;
        }            
        else if (type==CMSType.LNCALB)
        {
            return new CalibrationModeData(type,name,tableFile,swatchFile,mode);
        }
        else if (type==CMSType.LNMODEL)
        {
            return new LinearizationMediaModelModeData(type,name,tableFile,swatchFile,mode);
        }
        else if (type==CMSType.LINEAR)
        {
            return new LinearizationModeData(type,name,tableFile,swatchFile,mode);
        }
        else if (type==CMSType.GCR)
        {
            return new BlackGenerationModeData(type,name,tableFile,swatchFile,mode);
        }
        else if (type==CMSType.SCET)
        {
            return new SpotColorExtensionModeData(type,name,tableFile,swatchFile,mode);
        }
        else
        {
            // Any other type, including null, gets BasicModeData, which needs both files valid.
            return new BasicModeData(type,name,tableFile,swatchFile,mode);
        }
    }

    public static IModeData copyFrom(IModeData modeData,IMode container,String modeName)
    {
        if (modeData == null) return null;

        CMSType type = modeData.getType();

        FileObject dstTableFile = null;
        FileObject dstSwatchFile = null;
        FileObject srcTableFile = null;
        FileObject srcSwatchFile = null;
        try
        {
            // Each path is the mode name, a string from AbstractCMSFile.A_B_C_D and the type's
            // first extension, URI-encoded as a whole; the swatch path adds one more such string.
            // The repository must be a LockingRepository or the cast throws.
            dstTableFile = ((LockingRepository)container.getRepository()).getRoot().resolveFile(UriParser.encode(modeName + AbstractCMSFile.A_B_C_D("/") + type.getExtension()[0]));
            dstSwatchFile = ((LockingRepository)container.getRepository()).getRoot().resolveFile(UriParser.encode(modeName + AbstractCMSFile.A_B_C_D("/") + type.getExtension()[0] + AbstractCMSFile.A_B_C_D("")));
        }
        catch (FileSystemException e)
        {
            // Fall back to the source files below.
        }

        TableFile tableFile;
        SwatchFile swatchFile;

        // If either destination failed to resolve, both source files are reused, so the new data
        // points at the original files.
        if (dstTableFile != null && dstSwatchFile != null)
        {
            srcTableFile = modeData.getTable().getFile();
            srcSwatchFile = modeData.getSwatch().getFile();
            FileUtils.write(srcTableFile, dstTableFile);
            FileUtils.write(srcSwatchFile, dstSwatchFile);
            tableFile = new TableFile(type, dstTableFile);
            swatchFile = new SwatchFile(type, dstSwatchFile);
        }
        else
        {
            tableFile = modeData.getTable();
            swatchFile = modeData.getSwatch();
        }

        // The mode name becomes the data's name, and the constructor decodes it again.
        return build(type, modeName, tableFile, swatchFile, container);
    }
}
