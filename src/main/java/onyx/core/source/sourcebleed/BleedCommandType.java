package onyx.core.source.sourcebleed;

/**
 * Which setting of a source's bleed an undoable change alters.
 */
public enum BleedCommandType
{
	/**
	 * values(), name() and ordinal() follow the order written here.
	 */
	TYPE, SIZE, COLOR, PLACEMENT
}
