/*
 * An immutable value that pairs a page number with a point on that page.
 */
package onyx.core.placement;

import java.awt.Point;

/**
 * The page and the point on it where a tile is placed.
 */
public class PlacementLocation
{
	private final int page;
	private final int x;
	private final int y;

	public PlacementLocation(int page, Point p)
	{
		this(page, p.x, p.y);
	}

	public PlacementLocation(int page, int x, int y)
	{
		this.page = page;
		this.x = x;
		this.y = y;
	}

	public int getPage()
	{
		return page;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public Point getLocation()
	{
		// A new Point is returned on each call, so callers cannot change the stored coordinates.
		return new Point(x, y);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof PlacementLocation))
			return false;
		PlacementLocation other = (PlacementLocation) obj;
		return page == other.page && x == other.x && y == other.y;
	}

	@Override
	public int hashCode()
	{
		// For example, page 1 at (2, 3) gives (31 + 2) * 31 + 3 = 1026.
		return (page * 31 + x) * 31 + y;
	}

	@Override
	public String toString()
	{
		return "page " + page + " (" + x + ", " + y + ")";
	}
}
