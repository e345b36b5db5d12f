package onyx.framework.utils;

import java.awt.Point;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class PointUtils
{
	/**
	 * Get the maximum x and y index of a collection of points.
	 * 
	 * @param pList
	 *            the points.
	 * @return a point, the x containing the maximum x index, y containing the
	 *         maximum y index.
	 */
	public static Point getMaxIndex(Collection<Point> pList)
	{
		Point max = new Point();
		if (pList == null)
		{
			return max;
		}
		for (Point p : pList)
		{
			if (max.x < p.x)
			{
				max.x = p.x;
			}
			if (max.y < p.y)
			{
				max.y = p.y;
			}
		}
		return max;
	}

	/**
	 * Get the minimum x and y index of a collection of points.
	 * 
	 * @param pList
	 *            the points.
	 * @return a point, the x containing the minimum x index, y containing the
	 *         minimum y index.
	 */
	public static Point getMinIndex(Collection<Point> pList)
	{
		Point minPoint = getMaxIndex(pList);
		if (pList == null)
		{
			return minPoint;
		}

		for (Point p : pList)
		{
			if (minPoint.x > p.x)
			{
				minPoint.x = p.x;
			}
			if (minPoint.y > p.y)
			{
				minPoint.y = p.y;
			}
		}
		return minPoint;
	}

	/**
	 * Returns the point farthest from the origin.
	 */
	public static Point getMaxDistance(Collection<Point> pList)
	{
		if (pList == null)
		{
			return null;
		}
		LinkedList<Point> temp = new LinkedList<Point>(pList);
		Collections.sort(temp, new MaxPointComp());
		return temp.getLast();
	}

	private static class MaxPointComp implements Comparator<Point>
	{
		@Override
		public int compare(Point o1, Point o2)
		{
			if (o1 == null)
			{
				return (o2 == null) ? 0 : -1;
			}
			if (o2 == null)
			{
				return 1;
			}
			if (o1.equals(o2))
			{
				return 0;
			}
			Point origin = new Point();
			return (origin.distance(o1) > origin.distance(o2)) ? 1 : -1;
		}
	}
}
