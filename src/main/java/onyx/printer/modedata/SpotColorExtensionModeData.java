package onyx.printer.modedata;

import onyx.printer.CMSType;
import onyx.printer.IMode;
import onyx.printer.SwatchFile;
import onyx.printer.TableFile;

/**
 * Defines a set of compatible CMS table and text data files.
 */
public class SpotColorExtensionModeData extends BasicModeData
{
    /**
     * Called by package members.
     */
    protected SpotColorExtensionModeData(CMSType type,String name,TableFile tableFile,SwatchFile swatchFile,IMode container)
    {
        super(type,name,tableFile,swatchFile,container);
    }

    public boolean isValid()
    {
        // Spot color extension data is always treated as valid.
        return true;
    }
}
