package onyx.core.page;

/**
 * How far the print image of a mark is made: not yet, being ripped, or ready.
 */
public enum PrintRipState
{
	/**
	 * The states are declared in the order a mark's image goes through.
	 */
	UNPREPARED, RIPPING, COMPLETE
}
