package onyx.printer.modedata;

import onyx.printer.CMSType;
import onyx.printer.IMode;
import onyx.printer.SwatchFile;
import onyx.printer.TableFile;

/**
 * Defines a set of compatible CMS table and text data files.
 */
public class LinearizationModeData extends BasicModeData
{
    /**
     * Can only be instantiated by package members.
     */
    protected LinearizationModeData(CMSType type,String name,TableFile tableFile,SwatchFile swatchFile,IMode container)
    {
        super(type,name,tableFile,swatchFile,container);
    }

    public boolean isValid()
    {
        TableFile table=this.getTable();
        return (table!=null && table.isValid());
    }
}
