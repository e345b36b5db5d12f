package onyx.preflight.source;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import onyx.core.placement.PlacementLocation;
import onyx.core.placement.bestfit.IBestFitPlaceable;
import onyx.core.source.ISourceTile;
import onyx.framework.utils.RotateFlip;
import onyx.preflight.job.PageManager;

/**
 * A tile as the best fit strategy packs it: its place inside the page's placement area and whether
 * it is turned a quarter while the packing tries places. The best place found becomes the tile's
 * placement on its page, offset by the page's placement area. {@link Tile} and {@link TileCopy}
 * are placed this way.
 */
public abstract class BestFitTile implements ISourceTile, IBestFitPlaceable, Cloneable
{
	/**
	 * Locations are relative to the page's placement area until useBestPlacement offsets them.
	 */
	private transient Point bestFitLocation;
	private transient boolean rotateForbidden;
	private transient boolean rotated;
	private transient Point bestLocation;
	private transient boolean bestRotated;

	/** The page manager the tile is placed by. */
	protected abstract PageManager getPageManager();

	/** Takes the packing state (place, turn) of another placeable of this kind. */
	public synchronized void load(Object source)
	{
		if (source instanceof BestFitTile)
		{
			BestFitTile other = (BestFitTile) source;
			bestFitLocation = other.getLocation();
			rotateForbidden = !other.isRotatable();
			rotated = other.isRotated();
		}
	}

	public int width()
	{
		return getSize().width;
	}

	public int height()
	{
		return getSize().height;
	}

	public Dimension dimensions()
	{
		return new Dimension(getPlacementWidth(), getPlacementHeight());
	}

	public int area()
	{
		return width() * height();
	}

	public int rotatedWidth()
	{
		// Turned a quarter, the sides swap.
		return height();
	}

	public int rotatedHeight()
	{
		return width();
	}

	public synchronized boolean isRotatable()
	{
		return !rotateForbidden;
	}

	/** Turns the tile a quarter (or back) for the packing; turning takes no time worth limiting. */
	public synchronized boolean tryRotate(long timeLimit)
	{
		if (rotateForbidden)
			return false;
		rotated = !rotated;
		return true;
	}

	public synchronized boolean isRotated()
	{
		return rotated;
	}

	public synchronized void setLocation(Point p)
	{
		// Stores a copy, and getLocation hands out copies, so stored Points are never changed in
		// place; that lets a shallow clone share them.
		bestFitLocation = new Point(p);
	}

	public synchronized Point getLocation()
	{
		return bestFitLocation == null ? new Point(0, 0) : new Point(bestFitLocation);
	}

	public synchronized int getPlacementHeight()
	{
		return rotated ? rotatedHeight() : height();
	}

	public synchronized int getPlacementWidth()
	{
		return rotated ? rotatedWidth() : width();
	}

	public synchronized void dontAllowRotate()
	{
		// Also turns the tile back, so its placement size returns to the unturned one.
		rotateForbidden = true;
		rotated = false;
	}

	public synchronized void setBestPlacement()
	{
		bestLocation = getLocation();
		bestRotated = rotated;
	}

	/**
	 * Places the tile where the best place was found, on its page, and turns it if that place was
	 * found turned.
	 */
	public void useBestPlacement()
	{
		Point best;
		boolean turn;
		// Reads the best place under the lock, but calls out to the placement and page manager
		// outside it.
		synchronized (this)
		{
			if (bestLocation == null)
				return;
			best = new Point(bestLocation);
			turn = bestRotated;
		}
		PlacementLocation current = getPlacement();
		// A tile with no placement, or with a negative page, goes to page 0.
		int page = current == null || current.getPage() < 0 ? 0 : current.getPage();
		PageManager pageManager = getPageManager();
		Rectangle area = pageManager == null ? null : pageManager.getPlacementAreaForPage(page);
		// From area to page coordinates: best (10, 0) in an area at (50, 20) becomes (60, 20).
		if (area != null)
			best.translate(area.x, area.y);
		setPlacement(new PlacementLocation(page, best));
		if (turn)
		{
			// Rotates a new RotateFlip built from the current one, then sets that.
			RotateFlip rotateFlip = getRotateFlip() == null ? new RotateFlip() : new RotateFlip(getRotateFlip());
			rotateFlip.rotate();
			setRotateFlip(rotateFlip);
		}
	}

	/** A copy of the tile that holds the same packing state. */
	@Override
	public IBestFitPlaceable clone()
	{
		try
		{
			return (IBestFitPlaceable) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
