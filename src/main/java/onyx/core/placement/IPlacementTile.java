package onyx.core.placement;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Describes a basic placementTile.
 * 
 */
public interface IPlacementTile {
	// Set the placement object
	public void setPlacement(PlacementLocation placement);

	// Fetch the placement object
	public PlacementLocation getPlacement();

	// Fetch the size
	public Dimension getSize();
	
	public boolean isMoveable();
	
	public boolean isAbleToOverlap();
	
	/**
	 * Return the rectangular area of this placement tile at its current placement
	 * (page) as relevant to the current image being displayed.
	 */
	public Rectangle getArea();
}
