package onyx.printer;

import java.util.HashSet;
import java.util.Set;

/**
 * The kinds of CMS files (mode data) a mode holds, each with the file extension its table and swatch
 * files carry.
 */
public enum CMSType
{
    ICC(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    ICC2STEP(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    ICCSCANNER(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    ICCLINK(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    LINEAR(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    LNCALB(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    LNMODEL(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    INKLIMIT(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    INKRESTRICTION(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    GREYBAL(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    GBPROFILE(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    GBMODEL(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    GCR(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    GCRPROFILE(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    SCET(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    DPCONFIG(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    ASEP(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D(""));

    private final String displayName;
    private final String[] extensions;

    private CMSType(String displayName, String extension)
    {
        this.displayName = displayName;
        // Each type has exactly one extension, held in an array.
        this.extensions = new String[] { extension };
    }

    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * @return a name for new mode data of this type that no mode data of the mode has yet: the
     *         display name, else the display name and a number from 2 up
     */
    public String getDefaultUniqueName(IMode mode)
    {
        Set<String> used = new HashSet<String>();
        for (IModeData data : mode.getModeData())
            used.add(data.getName());
        String name = displayName;
        // The number is appended without a space; if the display name and the display name with 2
        // are both taken, the result ends in 3.
        for (int number = 2; used.contains(name); number++)
            name = displayName + number;
        return name;
    }

    /**
     * @return the file extensions of this type, without the dot
     */
    public String[] getExtension()
    {
        // A copy, so callers cannot change the array the enum constant holds.
        return extensions.clone();
    }

    /**
     * Finds the type for a file extension, in any case.
     *
     * @param name a file extension
     * @return the first type with the extension, or null
     */
    public static CMSType getType(String name)
    {
        // Types are tried in declaration order, so the first one with the extension wins; a null
        // name matches nothing and gives null.
        for (CMSType type : values())
        {
            for (String ext : type.extensions)
            {
                if (ext.equalsIgnoreCase(name))
                    return type;
            }
        }
        return null;
    }
}
