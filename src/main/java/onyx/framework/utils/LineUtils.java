package onyx.framework.utils;

import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Static helper methods applied usually to lines.
 * 
 */
public class LineUtils
{
	/**
	 * Returns the point where two line segments given by their endpoints
	 * intersect. Endpoints count as part of the segments.
	 * 
	 * @param p1
	 *            the first point of the first segment.
	 * @param p2
	 *            the second point of the first segment.
	 * @param p3
	 *            the first point of the second segment.
	 * @param p4
	 *            the second point of the second segment.
	 * @return the point where the segments intersect, or null if the segments
	 *         do not intersect or are parallel.
	 */
	public static Point findSegIntersectionPoint(Point2D p1, Point2D p2, Point2D p3, Point2D p4)
	{
		double d = (p2.getX() - p1.getX()) * (p4.getY() - p3.getY()) - (p2.getY() - p1.getY()) * (p4.getX() - p3.getX());
		double t = (p1.getY() - p3.getY()) * (p4.getX() - p3.getX()) - (p1.getX() - p3.getX()) * (p4.getY() - p3.getY());
		double u = (p1.getY() - p3.getY()) * (p2.getX() - p1.getX()) - (p1.getX() - p3.getX()) * (p2.getY() - p1.getY());

		if (d == 0)// parallel
			return null;

		t = t / d;
		u = u / d;

		if (0 <= t && t <= 1 && 0 <= u && u <= 1)
		{
			int x = (int) (p1.getX() + t * (p2.getX() - p1.getX()));
			int y = (int) (p1.getY() + t * (p2.getY() - p1.getY()));
			
			return new Point(x, y);
		}
		else
			return null;
	}
	
	/**
	 * Returns the point where two lines, each given by two points, intersect.
	 * Only intersections lying between the given points of both lines are
	 * found.
	 * 
	 * @param p1
	 *            the first point of the first line.
	 * @param p2
	 *            the second point of the first line.
	 * @param p3
	 *            the first point of the second line.
	 * @param p4
	 *            the second point of the second line.
	 * @return the point where the lines intersect, or null if the lines
	 *         do not intersect between the given points or are parallel.
	 */
	public static Point findLineIntersectionPoint(Point2D p1, Point2D p2, Point2D p3, Point2D p4)
	{
		double d = (p2.getX() - p1.getX()) * (p4.getY() - p3.getY()) - (p2.getY() - p1.getY()) * (p4.getX() - p3.getX());
		double t = (p1.getY() - p3.getY()) * (p4.getX() - p3.getX()) - (p1.getX() - p3.getX()) * (p4.getY() - p3.getY());
		double u = (p1.getY() - p3.getY()) * (p2.getX() - p1.getX()) - (p1.getX() - p3.getX()) * (p2.getY() - p1.getY());

		if (d == 0)// parallel
			return null;

		t = t / d;
		u = u / d;

		if (0 <= t && t <= 1 && 0 <= u && u <= 1)
		{
			int x = (int) (p1.getX() + t * (p2.getX() - p1.getX()));
			int y = (int) (p1.getY() + t * (p2.getY() - p1.getY()));
			
			return new Point(x, y);
		}
		else
			return null;
	}

	/**
	 * Find the midpoint of a line segment.
	 * 
	 * @param p1
	 *            The first point.
	 * @param p2
	 *            The second point.
	 * @return The midpoint.
	 */
	public static Point2D midPoint(Point2D p1, Point2D p2)
	{
		double xDiff = Math.abs((p2.getX() - p1.getX()) / 2);
		double yDiff = Math.abs((p2.getY() - p1.getY()) / 2);

		double midX = xDiff + Math.min(p1.getX(), p2.getX());
		double midY = yDiff + Math.min(p1.getY(), p2.getY());

		return new Point2D.Double(midX, midY);
	}
}
