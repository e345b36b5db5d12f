package onyx.core.process;

/**
 * The processing (rip) state of a ripable source.
 */
public enum ProcessState
{
	/** not processed yet */
	UNPROCESSED,
	/** processed, and the result is valid */
	PROCESSED_VALID,
	/** processed, but the result is not valid */
	PROCESSED_INVALID,
	/** processed, and to be loaded (ripped) again */
	PROCESSED_RELOAD
}
