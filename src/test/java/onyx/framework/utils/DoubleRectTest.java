package onyx.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DoubleRectTest
{
	/** Rectangles equal within the tolerance share a hash code. */
	@Test
	public void equalRectanglesShareHashCode()
	{
		DoubleRect a = new DoubleRect(0.1 + 0.2, 0.0, 1.0, 1.0);
		DoubleRect b = new DoubleRect(0.3, 0.0, 1.0, 1.0);
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
	}
}
