package onyx.core.placement;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Describes a basic placement of a placementTile on a certain page.
 * 
 */
public interface IPlacement
{
	// Page has changed, but the tile has not yet been assigned to a new place.
	public static final int UNPLACED_PAGE = -1;
	
	// Do not reposition the tile on a new page.
	public static final int DONT_PLACE_PAGE = -2;
  
  // Minimum size of a placement area
  public static final Dimension MIN_PLACEMENT_AREA = new Dimension(317, 317);
  
  /**
   * Accepts a placement tile and its corresponding location and size.
   */
  public boolean place(IPlacementContainer target,
                       int runningPage,
                       IPlacementTile tile);
	
	/**
	 * Accepts a placement tile and its corresponding location and size.
	 */
	public boolean place(IPlacementContainer target,
											 int page,
											 IPlacementTile tile,
											 Point mousePoint);
	
	/**
	 * Returns if tile is placeable at the given mousePoint.
	 */
	public boolean isPlaceable(IPlacementContainer target,
											 int page,
											 IPlacementTile tile,
											 Point mousePoint);
	
  /**
   * get the area that would be affected by the tile if dropped at point
   * 
   * @return Rectangle
   */
  public Rectangle getRectangle(IPlacementContainer target, int page, IPlacementTile tile, Point point);
}
