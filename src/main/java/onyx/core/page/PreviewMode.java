package onyx.core.page;

/**
 * What a page preview shows.
 */
public enum PreviewMode
{
	/**
	 * ordinal() and values() follow this order, so reordering changes both.
	 */
	IMAGE_PREVIEW, CUT_PREVIEW, LAYOUT_PREVIEW, WIREFRAME_PREVIEW, CUT_IMAGE_PREVIEW
}
