package onyx.core.placement.bestfit;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Packs placeables into a bounding area, largest first: each goes to the free position nearest the
 * top, then the left, where it fits without overlapping the ones placed before it (turned a quarter
 * if that is allowed and only the turned one fits). A placeable that fits nowhere keeps its place.
 */
public class BestFit
{
	/** Time allowed for one placeable to turn, in ms. */
	private static final long ROTATE_TIME_LIMIT = 1000;

	private final Dimension area;
	private final boolean allowRotation;
	private final List<IBestFitPlaceable> placeables = new ArrayList<IBestFitPlaceable>();
	private final List<Rectangle> placed = new ArrayList<Rectangle>();

	/**
	 * @param area the size of the bounding area
	 * @param allowRotation true to let placeables be turned to fit
	 */
	public BestFit(Dimension area, boolean allowRotation)
	{
		// The area is copied, so later changes to the caller's Dimension do not resize it.
		this.area = new Dimension(area);
		this.allowRotation = allowRotation;
	}

	public void load(Collection<IBestFitPlaceable> toPlace)
	{
		placeables.clear();
		placeables.addAll(toPlace);
	}

	/**
	 * Packs the loaded placeables and moves each that fits to its place.
	 */
	public void start()
	{
		placed.clear();
		List<IBestFitPlaceable> order = new ArrayList<IBestFitPlaceable>(placeables);
		// Largest area goes first; on equal area, the taller one goes first. List.sort is stable,
		// so full ties keep load order.
		order.sort(new Comparator<IBestFitPlaceable>()
		{
			public int compare(IBestFitPlaceable a, IBestFitPlaceable b)
			{
				int c = Integer.compare(b.area(), a.area());
				return c != 0 ? c : Integer.compare(b.getPlacementHeight(), a.getPlacementHeight());
			}
		});
		for (IBestFitPlaceable p : order)
		{
			if (!allowRotation)
				p.dontAllowRotate();
			Point at = findPosition(p.getPlacementWidth(), p.getPlacementHeight());
			// The turned shape is tried only when the unturned one fits nowhere.
			if (at == null && allowRotation && p.isRotatable() && p.tryRotate(ROTATE_TIME_LIMIT))
			{
				at = findPosition(p.getPlacementWidth(), p.getPlacementHeight());
				if (at == null)
					p.tryRotate(ROTATE_TIME_LIMIT);
			}
			if (at == null)
				continue;
			p.setLocation(at);
			p.setBestPlacement();
			// The size is read after any turn, so later searches avoid the space actually taken.
			placed.add(new Rectangle(at.x, at.y, p.getPlacementWidth(), p.getPlacementHeight()));
			p.useBestPlacement();
		}
	}

	/**
	 * @return the free position nearest the top, then the left, for a rectangle of the given size, or
	 *         null if it fits nowhere
	 */
	Point findPosition(int width, int height)
	{
		// Anything larger than the area never fits.
		if (width > area.width || height > area.height)
			return null;
		// Candidates are the origin, the points right of and below each placed rectangle, and the
		// crossings of one rectangle's right edge with another's bottom. That is O(n²) per search.
		List<Point> candidates = new ArrayList<Point>();
		candidates.add(new Point(0, 0));
		for (Rectangle r : placed)
		{
			candidates.add(new Point(r.x + r.width, r.y));
			candidates.add(new Point(r.x, r.y + r.height));
			for (Rectangle o : placed)
			{
				candidates.add(new Point(r.x + r.width, o.y + o.height));
				candidates.add(new Point(o.x + o.width, r.y + r.height));
			}
		}
		Point best = null;
		for (Point c : candidates)
		{
			Rectangle test = new Rectangle(c.x, c.y, width, height);
			// Rectangle.intersects is false for shared edges, so touching rectangles are allowed.
			if (c.x + width > area.width || c.y + height > area.height || overlaps(test))
				continue;
			// The lowest y wins, then the lowest x.
			if (best == null || c.y < best.y || (c.y == best.y && c.x < best.x))
				best = c;
		}
		return best;
	}

	private boolean overlaps(Rectangle r)
	{
		for (Rectangle p : placed)
			if (p.intersects(r))
				return true;
		return false;
	}
}
