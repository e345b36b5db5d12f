/*
 * Gives points a natural order by x alone, so sorting runs left to right and points with equal x
 * compare as equal.
 */
package onyx.mediamanager.utils;

import java.awt.geom.Point2D;

public class SortablePoint extends Point2D.Double implements Comparable<SortablePoint> {

	public SortablePoint(double x, double y) {
		super(x, y);
	}

	@Override
	public int compareTo(SortablePoint o) {
		if (x < o.getX())
			return -1;
		else if (x == o.getX())
			return 0;
		else
			return 1;
	}
}
