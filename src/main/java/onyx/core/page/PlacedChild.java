/*
 * Pairs an IPlaceable with a pixel position so it can be laid out and sorted left to right. Its
 * size always comes from the wrapped placeable, so its bounds follow any size change that
 * placeable reports. ChildPrintingTracker reads x, y and getSize to find the scanline where each
 * child ends.
 */
package onyx.core.page;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import onyx.core.placement.IPlacementTile;
import onyx.core.placement.PlacementLocation;

/**
 * {@code PlacedChild} describes an {@link IPlaceable} object that is placed at a given
 * location.
 * 
 */
public class PlacedChild implements Comparable<PlacedChild>, IPlacementTile {
    public IPlaceable placeable;
    public int x;
    public int y;

    @SuppressWarnings("unused")
	private PlacedChild() {}
    
    public PlacedChild(IPlaceable placeable, int x, int y)
    {
        this.placeable = placeable;
        this.x = x;
        this.y = y;
    }
    
    /**
     * Return the rectangular area represented by this object.
     * @return the bounds of this object.
     */
    public Rectangle getBounds() {
        return new Rectangle(new Point(x,y), this.placeable.getSize());
    }

    /**
     * Orders by x alone. Children with the same x compare equal whatever their y, so a stable sort
     * leaves them in their existing order.
     */
    @Override
    public int compareTo(PlacedChild o) {
        if (this.x < o.x)
            return -1;
        else if (this.x == o.x)
            return 0;
        else // (this.x > o.x)
            return 1;
    }

	public void setLocation(Point p) {
		this.x = p.x;
		this.y = p.y;
	}

	@Override
	public void setPlacement(PlacementLocation placement) {
	}

	@Override
	public PlacementLocation getPlacement() {
		return null;
	}

	/**
	 * Returns the same rectangle as getBounds. A new one is built on each call, so callers may
	 * change it freely.
	 */
	@Override
	public Rectangle getArea() {
		return new Rectangle(new Point(this.x,this.y), this.placeable.getSize());
	}

	@Override
	public Dimension getSize() {
		return this.placeable.getSize();
	}

	@Override
	public boolean isMoveable() {
		return true;
	}

	@Override
	public boolean isAbleToOverlap() {
		return false;
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isSelected() {
		return false;
	}

	public void setSelected(boolean select) {
		
	}
}
