package onyx.printer;

/**
 * The kind of a page size: a cut sheet, a roll cut into pages, or an endless roll.
 */
public enum PageType
{
    /**
     * The no-argument PageSize constructor makes ROLL pages.
     */
    ROLL, SHEET, INFINITE_ROLL
}
