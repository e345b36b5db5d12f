package onyx.framework.utils;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import org.junit.Test;

public class LineUtilsTest
{
	/** Segments that share their first point meet there, since endpoints count. */
	@Test
	public void segmentsMeetAtSharedStart()
	{
		assertEquals(new Point(0, 0), LineUtils.findSegIntersectionPoint(new Point(0, 0), new Point(10, 10), new Point(0, 0), new Point(10, 0)));
	}

	/** Lines whose given points start at the same place meet there. */
	@Test
	public void linesMeetAtSharedStart()
	{
		assertEquals(new Point(0, 0), LineUtils.findLineIntersectionPoint(new Point(0, 0), new Point(10, 10), new Point(0, 0), new Point(10, 0)));
	}
}
