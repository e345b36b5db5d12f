package onyx.framework.controls;

/**
 * Told when the render level (high resolution drawing on or off) changes.
 */
public interface RenderLevelListener
{
	/**
	 * Called after the new level is stored, so RenderLevel.doHighRes() already returns it.
	 */
	public void renderLevelChanged();
}
