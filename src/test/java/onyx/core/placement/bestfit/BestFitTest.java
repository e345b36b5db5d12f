/*
 * Packs Box placeables into a page area with BestFit and checks where each box lands. The largest
 * box goes to the origin, the next goes beside it, and a box too large either way keeps its
 * unplaced location. A box is turned to fit when rotation is allowed.
 */
package onyx.core.placement.bestfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Packing placeables into the area of a page.
 */
public class BestFitTest
{
	/**
	 * A rectangle that may be turned, packed as a BestFitTile is (the project's tiles, Tile and TileCopy,
	 * can't be made here: Tile's class initialisation stops on a hidden resource key).
	 */
	static class Box implements IBestFitPlaceable
	{
		int w, h;
		boolean rotated, rotatable = true;
		/**
		 * (-1, -1) marks a box that was never placed.
		 */
		Point location = new Point(-1, -1);

		Box(int w, int h)
		{
			this.w = w;
			this.h = h;
		}

		public void load(Object source)
		{
		}

		public int width()
		{
			return w;
		}

		public int height()
		{
			return h;
		}

		public Dimension dimensions()
		{
			return new Dimension(w, h);
		}

		public int area()
		{
			return w * h;
		}

		public int rotatedWidth()
		{
			return h;
		}

		public int rotatedHeight()
		{
			return w;
		}

		public boolean isRotatable()
		{
			return rotatable;
		}

		/**
		 * Swaps w and h so that width() and height() report the turned size, flips the flag and
		 * always reports success.
		 */
		public boolean tryRotate(long timeLimit)
		{
			int t = w;
			w = h;
			h = t;
			rotated = !rotated;
			return true;
		}

		public boolean isRotated()
		{
			return rotated;
		}

		public void setLocation(Point p)
		{
			// Copies the point, so later changes to the caller's Point do not move the box.
			location = new Point(p);
		}

		public Point getLocation()
		{
			return location;
		}

		public int getPlacementHeight()
		{
			return h;
		}

		public int getPlacementWidth()
		{
			return w;
		}

		public void dontAllowRotate()
		{
			rotatable = false;
		}

		public void setBestPlacement()
		{
		}

		public void useBestPlacement()
		{
		}

		/**
		 * The clone has the current size but starts unplaced and not rotated.
		 */
		public IBestFitPlaceable clone()
		{
			return new Box(w, h);
		}
	}

	@Test
	public void largestGoesFirstAndWhatDoesNotFitStays()
	{
		Box small = new Box(20, 20);
		Box large = new Box(80, 80);
		Box tooBig = new Box(200, 10);
		List<IBestFitPlaceable> boxes = new ArrayList<IBestFitPlaceable>();
		boxes.add(small);
		boxes.add(tooBig);
		boxes.add(large);
		// The second argument is false here and true in the turning test.
		BestFit fit = new BestFit(new Dimension(100, 100), false);
		fit.load(boxes);
		fit.start();

		// The 80 x 80 box is placed first at the origin even though it was added last. The 20 x 20
		// box fits in the 20 units left to its right. The 200 x 10 box fits neither way in 100 x
		// 100.
		assertEquals(new Point(0, 0), large.getLocation());
		assertEquals(new Point(80, 0), small.getLocation());
		assertEquals(new Point(-1, -1), tooBig.getLocation());
	}

	@Test
	public void turnedToFitWhenAllowed()
	{
		// At 120 wide the box cannot fit in a 50-wide page; turned to 40 x 120, it fits in 50 x
		// 150.
		Box tall = new Box(120, 40);
		List<IBestFitPlaceable> boxes = new ArrayList<IBestFitPlaceable>();
		boxes.add(tall);
		BestFit fit = new BestFit(new Dimension(50, 150), true);
		fit.load(boxes);
		fit.start();

		assertTrue(tall.isRotated());
		assertEquals(new Point(0, 0), tall.getLocation());
	}
}
