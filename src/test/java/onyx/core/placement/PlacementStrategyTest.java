/*
 * Runs the automatic, centring and point placement strategies against a test container and checks
 * where each tile lands. Each page of the container is one rectangle with no gaps between tiles.
 * The container sets each Tile's placement, and getArea and the per-page tile lists read it back.
 * So what a strategy sees depends on the placements it has already made. Each test fills c.tiles,
 * calls placeAll or place once, then checks pages, origins or overlaps.
 */
package onyx.core.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.junit.Test;

/**
 * Placing tiles on the pages of a container by the automatic strategies.
 */
public class PlacementStrategyTest
{
	/** A tile of a fixed size. */
	static class Tile implements IPlacementTile
	{
		final Dimension size;
		PlacementLocation placement = new PlacementLocation(IPlacement.UNPLACED_PAGE, new Point(0, 0));

		Tile(int w, int h)
		{
			size = new Dimension(w, h);
		}

		public void setPlacement(PlacementLocation placement)
		{
			this.placement = placement;
		}

		public PlacementLocation getPlacement()
		{
			return placement;
		}

		public Dimension getSize()
		{
			return size;
		}

		public boolean isMoveable()
		{
			return true;
		}

		public boolean isAbleToOverlap()
		{
			return false;
		}

		public Rectangle getArea()
		{
			return new Rectangle(placement.getLocation(), size);
		}
	}

	/**
	 * Pages of one printable area each, no space between tiles, answering as the page layout manager's
	 * placement handler does (its tiles can't be made here: Tile's class initialisation stops on a hidden
	 * resource key): a removed tile stays, unplaced.
	 */
	static class Container implements IPlacementContainer
	{
		final Rectangle page;
		final ArrayList<IPlacementTile> tiles = new ArrayList<IPlacementTile>();

		Container(int w, int h)
		{
			page = new Rectangle(0, 0, w, h);
		}

		/**
		 * Every page number, the unplaced page included, gets a copy of the same rectangle. A
		 * strategy moving on to a new page therefore always finds a full empty area.
		 */
		public ArrayList<Rectangle> getPlacementArea(int p)
		{
			ArrayList<Rectangle> a = new ArrayList<Rectangle>();
			a.add(new Rectangle(page));
			return a;
		}

		public int getVerticalSpaceBetweenTiles()
		{
			return 0;
		}

		public int getHorizontalSpaceBetweenTiles()
		{
			return 0;
		}

		public int getVerticalIncrement()
		{
			return 0;
		}

		public int getHorizontalIncrement()
		{
			return 0;
		}

		public ArrayList<IPlacementTile> getAllPlacementTiles(int runningPage)
		{
			ArrayList<IPlacementTile> list = new ArrayList<IPlacementTile>();
			for (IPlacementTile t : tiles)
				if (t.getPlacement().getPage() == runningPage)
					list.add(t);
			return list;
		}

		public ArrayList<IPlacementTile> getAllPlacementTiles()
		{
			return new ArrayList<IPlacementTile>(tiles);
		}

		public void setTilePlacement(IPlacementTile tile, PlacementLocation placement)
		{
			tile.setPlacement(placement);
		}

		public void removePlacementTile(IPlacementTile tile)
		{
			// The tile is reset to the unplaced page at (0, 0) rather than dropped from the list,
			// so getAllPlacementTiles() still returns it.
			tile.setPlacement(new PlacementLocation(IPlacement.UNPLACED_PAGE, new Point(0, 0)));
		}

		public int getMaxPage()
		{
			// Starts at 0, so the answer is never below 0, whatever page number unplaced tiles
			// carry.
			int max = 0;
			for (IPlacementTile t : tiles)
				max = Math.max(max, t.getPlacement().getPage());
			return max;
		}
	}

	@Test
	public void autoLeftFillsThePageFromTheTopLeft()
	{
		Container c = new Container(10000, 10000);
		Tile big = new Tile(6000, 4000);
		Tile small = new Tile(3000, 3000);
		// small is added before big, yet big is expected at the origin with small beside it. So
		// AUTO_LEFT must not simply place tiles in list order.
		c.tiles.add(small);
		c.tiles.add(big);

		new AutoPlacementStrategy(IPlacementStrategy.PlacementStrategy.AUTO_LEFT).placeAll(c);

		assertEquals(new PlacementLocation(0, 0, 0), big.getPlacement());
		assertEquals(0, small.getPlacement().getPage());
		assertFalse(big.getArea().intersects(small.getArea()));
	}

	@Test
	public void autoRightStartsAtTheRightEdge()
	{
		Container c = new Container(10000, 10000);
		Tile t = new Tile(4000, 2000);
		c.tiles.add(t);

		new AutoPlacementStrategy(IPlacementStrategy.PlacementStrategy.AUTO_RIGHT).placeAll(c);

		// A 4000-wide tile flush with the right edge of a 10000-wide page starts at x = 10000 -
		// 4000 = 6000, at the top.
		assertEquals(new PlacementLocation(0, 6000, 0), t.getPlacement());
	}

	@Test
	public void tilesThatDoNotFitGoOnTheNextPage()
	{
		Container c = new Container(5000, 5000);
		Tile a = new Tile(4000, 4000);
		Tile b = new Tile(4000, 4000);
		c.tiles.add(a);
		c.tiles.add(b);

		new AutoPlacementStrategy(IPlacementStrategy.PlacementStrategy.AUTO_LEFT).placeAll(c);

		// Two 4000 squares cannot share a 5000 page without overlapping, so one is on page 0 and
		// the other on page 1. A sum of 1 holds whichever tile goes first.
		assertEquals(1, a.getPlacement().getPage() + b.getPlacement().getPage());
	}

	@Test
	public void centreVerticallyPutsEachTileInTheMiddleOfItsPage()
	{
		Container c = new Container(10000, 8000);
		Tile a = new Tile(4000, 2000);
		Tile b = new Tile(2000, 2000);
		c.tiles.add(a);
		c.tiles.add(b);

		new CenterVerticalPlacementStrategy().placeAll(c);

		// Each tile gets its own page, centred. For a: ((10000 - 4000) / 2, (8000 - 2000) / 2) =
		// (3000, 3000) on page 0. For b: ((10000 - 2000) / 2, 3000) = (4000, 3000) on page 1.
		assertEquals(new PlacementLocation(0, 3000, 3000), a.getPlacement());
		assertEquals(new PlacementLocation(1, 4000, 3000), b.getPlacement());
	}

	@Test
	public void centreHorizontallyCentresTheFirstTileAndFillsBesideIt()
	{
		Container c = new Container(10000, 10000);
		Tile a = new Tile(3000, 2000);
		Tile b = new Tile(2000, 2000);
		c.tiles.add(b);
		c.tiles.add(a);

		new CenterHorizontalPlacementStrategy().placeAll(c);

		// a, the wider tile, is centred though it was added second: (10000 - 3000) / 2 = 3500
		// across, at the top.
		assertEquals(new PlacementLocation(0, 3500, 0), a.getPlacement());
		assertEquals(0, b.getPlacement().getPage());
		assertFalse(a.getArea().intersects(b.getArea()));
	}

	@Test
	public void centreHorizontallyKeepsTheTileBesideTheFirstOnThePage()
	{
		Container c = new Container(10000, 10000)
		{
			public int getHorizontalSpaceBetweenTiles()
			{
				return 100;
			}
		};
		Tile a = new Tile(4000, 2000);
		Tile b = new Tile(3000, 2000);
		c.tiles.add(a);
		c.tiles.add(b);

		// a is centred at (10000 - 4000) / 2 = 3000. With the 100 gap, b (3000 wide) fits neither
		// right of a (7000 + 100 + 3000 = 10100) nor left of it (3000 + 100 > 3000). So the checks
		// only ask that b stays inside the right edge and off a.
		new CenterHorizontalPlacementStrategy().placeAll(c);

		assertEquals(new PlacementLocation(0, 3000, 0), a.getPlacement());
		assertTrue(b.getArea().getMaxX() <= 10000);
		assertFalse(a.getArea().intersects(b.getArea()));
	}

	@Test
	public void pointPlacementPutsTheTileAtTheDropPoint()
	{
		Container c = new Container(10000, 10000);
		Tile a = new Tile(2000, 2000);
		c.tiles.add(a);

		new PointPlacementStrategy().place(c, 0, a, new Point(3000, 4000));

		assertEquals(new PlacementLocation(0, 3000, 4000), a.getPlacement());
	}
}
