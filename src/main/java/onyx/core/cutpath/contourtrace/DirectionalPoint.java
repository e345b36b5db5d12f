/*
 * Holds the eight neighbour offsets plus the zero offset CURRENT, in image coordinates where y
 * grows downward, so TOP is (0,-1). getPoint returns a new Point shifted by the offset and leaves
 * its argument unchanged. For example, TOP_RIGHT applied to (5,5) gives (6,4).
 */
package onyx.core.cutpath.contourtrace;

import java.awt.Point;

/**
 * Internal class for contour tracing
 *
 */
class DirectionalPoint 
{
	public static DirectionalPoint LEFT = new DirectionalPoint(-1, 0);
	public static DirectionalPoint TOP_LEFT = new DirectionalPoint(-1, -1);
	public static DirectionalPoint TOP = new DirectionalPoint(0, -1);
	public static DirectionalPoint TOP_RIGHT = new DirectionalPoint(1, -1);
	public static DirectionalPoint RIGHT = new DirectionalPoint(1, 0);
	public static DirectionalPoint BOTTOM_RIGHT = new DirectionalPoint(1, 1);
	public static DirectionalPoint BOTTOM = new DirectionalPoint(0, 1);
	public static DirectionalPoint BOTTOM_LEFT = new DirectionalPoint(-1, 1);
	public static DirectionalPoint CURRENT = new DirectionalPoint(0, 0);
	
	
	int x;
	int y;
	
	DirectionalPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	public Point getPoint(Point from)
	{
		return new Point(from.x +x , from.y + y);
	}
}
