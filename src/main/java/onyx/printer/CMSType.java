package onyx.printer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The kinds of CMS files (mode data) a mode holds, each with the file extensions its table and swatch
 * files carry. The first extension is the one new files are given.
 */
public enum CMSType
{
    ICC("ICC Profile", "icc", "icm"),
    ICC2STEP("ICC Profile (2 Step)", "icc", "icm"),
    ICCSCANNER("Scanner Profile", "scc"),
    ICCLINK("Device Link", "lnk"),
    LINEAR("Linearization", "lin"),
    LNCALB("Calibration", "lnc"),
    LNMODEL("Linearization Model", "lnm"),
    INKLIMIT("Ink Limit", "ilm"),
    INKRESTRICTION("Ink Restriction", "irs"),
    GREYBAL("Grey Balance", "gbt"),
    GBPROFILE("Grey Balance Profile", "gbp"),
    GBMODEL("Grey Balance Model", "gbm"),
    GCR("GCR", "gcr"),
    GCRPROFILE("GCR Profile", "gcp"),
    SCET("Spot Color Extension", "sce"),
    DPCONFIG("Dot Pattern Configuration", "dpc"),
    ASEP("Advanced Separation", "asp");

    private final String displayName;
    private final String[] extensions;

    private CMSType(String displayName, String... extensions)
    {
        this.displayName = displayName;
        this.extensions = extensions;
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
        if (mode != null && mode.isSupported(IMode.SupportedOperation.MODE_DATA))
        {
            Collection<IModeData> modeData = mode.getModeData();
            if (modeData != null)
            {
                for (IModeData data : modeData)
                    used.add(data.getName());
            }
        }
        String name = displayName;
        for (int number = 2; used.contains(name); number++)
            name = displayName + " " + number;
        return name;
    }

    /**
     * @return the file extensions of this type, without the dot
     */
    public String[] getExtension()
    {
        return extensions.clone();
    }

    /**
     * Finds the type for a name: the type's own name or one of its extensions, in any case.
     *
     * @param name a type name or a file extension
     * @return the first type that matches, or null
     */
    public static CMSType getType(String name)
    {
        if (name == null)
            return null;
        for (CMSType type : values())
        {
            if (type.name().equalsIgnoreCase(name))
                return type;
        }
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
