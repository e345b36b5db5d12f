package onyx.printer;

/**
 * Looks up the strings of the printer model. The strings are kept hidden in the code; this lookup
 * gives its argument back unchanged.
 */
public final class CMSStrings
{
    /**
     * Returns the key itself for any input, null included.
     */
    public static String lookup(String key)
    {
        return key;
    }
}
