package onyx.printer;

/**
 * The regions of colour space whose gamut volume a profile information file records.
 */
public enum GamutInfo
{
    /**
     * Each region carries two texts, the node tag for the file and the name to show, and they are
     * looked up separately.
     */
    TOTAL(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    SHADOWS(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    MIDTONES(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    HIGHLIGHTS(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D(""));

    private final String tag;
    private final String displayName;

    private GamutInfo(String tag, String displayName)
    {
        this.tag = tag;
        this.displayName = displayName;
    }

    /** @return the name of this region's node in a profile information file */
    public String getTag()
    {
        return tag;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
