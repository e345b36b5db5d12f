/*
 * Checks that snapping rounds each axis to the nearest minor grid line, measured from the grid
 * offsets.
 */
package onyx.core.placement;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import org.junit.Test;

/**
 * Snapping a dropped tile to the layout grid.
 */
public class GridTest
{
	@Test
	public void snapsToTheNearestMinorLineFromTheOffset()
	{
		Grid grid = new Grid();
		int step = Grid.DEFAULT_MAJOR_SPACING / Grid.DEFAULT_SUBDIVISIONS;
		grid.setGridOffsets(100, 200);

		// At 0.6 step past the offset, x rounds up to offset + step; at 0.4 step, y rounds down to
		// the offset. At -0.9 step, the value rounds to -step.
		assertEquals(new Point(100 + step, 200), grid.snapToGrid(new Point(100 + step * 6 / 10, 200 + step * 4 / 10)));
		assertEquals(new Point(100 - step, 200 - step), grid.snapToGrid(new Point(100 - step * 9 / 10, 200 - step)));
	}
}
