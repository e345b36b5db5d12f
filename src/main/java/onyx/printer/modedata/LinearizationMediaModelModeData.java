package onyx.printer.modedata;

import onyx.printer.CMSType;
import onyx.printer.IMode;
import onyx.printer.SwatchFile;
import onyx.printer.TableFile;

/**
 * Defines a set of compatible CMS table and text data files.
 */
public class LinearizationMediaModelModeData extends BasicModeData
{
    /**
     * Can only be instantiated by package members.
     */
    protected LinearizationMediaModelModeData(CMSType type,String name,TableFile tableFile,SwatchFile swatchFile,IMode mode)
    {
        super(type,name,tableFile,swatchFile,mode);
    }

    public boolean isValid()
    {
        TableFile table=this.getTable();
        return (table!=null && table.isValid());
    }
}
