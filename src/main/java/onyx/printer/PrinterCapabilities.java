package onyx.printer;

/**
 * Abilities a printer driver may report as bits of its ability mask.
 */
public enum PrinterCapabilities
{
    /** The device prints several planes (separations) at once. */
    SP_MULTI_PLANE(0x1L),
    /** The device marks all separations. */
    SP_MARK_ALL_SEPS(0x2L);

    /**
     * Each ability is a separate bit, so masks can be combined with | and tested with &.
     */
    private final long mask;

    private PrinterCapabilities(long mask)
    {
        this.mask = mask;
    }

    public long getMask()
    {
        return mask;
    }
}
