package onyx.core.placement;

/**
 * A placement that can also arrange all tiles of a container at once.
 */
public interface IPlacementStrategy extends IPlacement
{
	/**
	 * These only name the arrangements. The constants hold no placing logic.
	 */
	public enum PlacementStrategy
	{
		AUTO_LEFT, AUTO_RIGHT, AUTO_CENTER, BEST_FIT, CENTER_VERTICALLY
	}

	/**
	 * Places every tile of the container.
	 * @return true if all tiles could be placed
	 */
	public boolean placeAll(IPlacementContainer container);
}
