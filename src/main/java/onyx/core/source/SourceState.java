package onyx.core.source;

/**
 * The interpretation state of a source: its input file is not yet read, is read, or could not be read.
 */
public enum SourceState
{
	/**
	 * A vector file stays UNINTERPRETED until its first rip adds pages.
	 */
	UNINTERPRETED, INTERPRETED, INTERPRETING_FAILED
}
