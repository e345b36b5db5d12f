package onyx.framework.utils;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.Rectangle;

import org.junit.Test;

public class ResolutionTest
{
	/** At 300 dpi a pixel is 8 hundredths of a mm, so 101 snaps to the boundary at 104. */
	@Test
	public void snapsToPixelGrid()
	{
		Resolution res = new Resolution(300, 300);
		assertEquals(new Point(104, 104), res.adjustToPixelBoundaries(new Point(101, 101), new Rectangle(0, 0, 1000, 1000)));
	}

	/** Each axis goes to its own closest boundary: x up from 101 to 104, y down from 98 to 96. */
	@Test
	public void snapsEachAxisToItsClosestBoundary()
	{
		Resolution res = new Resolution(300, 300);
		assertEquals(new Point(104, 96), res.adjustToPixelBoundaries(new Point(101, 98), new Rectangle(0, 0, 1000, 1000)));
	}
}
