package onyx.core.source.sourcemark;

/**
 * Which mark of a source an undoable change alters.
 */
public enum MarkCommandType
{
	/**
	 * values(), name() and ordinal() follow the order written here.
	 */
	CROP, CUSTOM, OUTLINE, REGISTRATION, ZERO_LINE, OVERLAP, DOTTED_OVERLAP, DOTTED_TOP, DOTTED_BOTTOM, DOTTED_LEFT, DOTTED_RIGHT
}
