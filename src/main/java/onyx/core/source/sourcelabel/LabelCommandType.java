package onyx.core.source.sourcelabel;

/**
 * Which setting of a source's label an undoable change alters.
 */
public enum LabelCommandType
{
	/**
	 * values(), name() and ordinal() follow the order written here.
	 */
	IMAGE_NAME, PRINT_MODE, PROFILES, DATE_TIME, WIDTH_HEIGHT, COPY_COUNT, ROW_COLUMN, LOCATION, DISTANCE, COMMENT, FONT
}
