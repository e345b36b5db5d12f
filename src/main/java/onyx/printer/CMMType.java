package onyx.printer;

/**
 * The colour management module that made an ICC profile, as its header (bytes 80..83, the creator
 * signature) or copyright tells.
 */
public enum CMMType
{
    ONYX(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    LOGO(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D("")),
    /**
     * OTHER and UNKNOWN have no signature, so getType never matches them by signature and never
     * returns UNKNOWN.
     */
    OTHER(null, AbstractCMSFile$1.A_B_C_D("")),
    UNKNOWN(null, AbstractCMSFile$1.A_B_C_D(""));

    private final String signature;
    private final String description;

    private CMMType(String signature, String description)
    {
        this.signature = signature;
        this.description = description;
    }

    /** @return a name of the module to show where a profile tells no creator */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param signature the four character creator signature of a profile header
     * @return the module with this signature, OTHER for any other signature
     */
    public static CMMType getType(String signature)
    {
        for (CMMType type : values())
        {
            // Matching ignores case and the spaces around the given signature.
            if (type.signature != null && type.signature.equalsIgnoreCase(signature.trim()))
                return type;
        }
        return OTHER;
    }
}
