/*
 * Simplifies cut paths and filters lists of them. normalizeCutPaths runs normalizeCutPath on each
 * path. normalizeCutPath grows a straight segment from an anchor point for as long as
 * getMaxPointDistanceFromLine keeps every skipped point within errorTolerance, and keeps only the
 * segment ends. removeSmallerThan and removeInnerPaths build new lists from the input without
 * changing the paths in it.
 */
package onyx.core.cutpath;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutPath;

public class PathNormalizer
{
	/**
	 * Paths for which normalizeCutPath yields null are dropped. A null or empty input list is
	 * handed back as it is, not copied.
	 */
	public static LinkedList<CutPath> normalizeCutPaths(double errorTolerance, LinkedList<CutPath> paths)
	{
		if (paths == null)
			return null;
		
		if (paths.size() == 0)
			return paths;
		
		LinkedList<CutPath> ret = new LinkedList<CutPath>();
		for (CutPath cp : paths)
		{
			cp = normalizeCutPath(errorTolerance, cp);
			
			if (cp != null)
				ret.add(cp);
		}
		
		return ret;
	}
	
	public static CutPath normalizeCutPath(double errorTolerance, CutPath cp)
	{
		if (cp == null)
			return null;
		
		// Works on a copy so the path's own point list is not consumed. With tolerance 0.5, the
		// points (0,0),(1,0),(2,0),(3,5) become (0,0),(2,0),(3,5), because (1,0) lies about 0.86
		// from the line to (3,5).
		LinkedList<Point> copyPoints = new LinkedList<Point>(cp.getPoints());
		LinkedList<Point> returnPoints = new LinkedList<Point>();

		Point start = null;
		LinkedList<Point> checkPoints = new LinkedList<Point>();
		
		while(copyPoints.size() > 1)
		{
			if (start == null)
			{
				start = copyPoints.removeFirst();
				returnPoints.add(start);
			}
			
			// Seeds the segment with the next point, which always exists because more than one
			// point remained.
			if (checkPoints.size() == 0)
				checkPoints.add(copyPoints.removeFirst());

			// ptLineDist measures the distance to the infinite line through start and the
			// candidate, so skipped points lying past the segment ends along that line still count
			// as on it.
			while (copyPoints.size() > 0 && getMaxPointDistanceFromLine(start, checkPoints, copyPoints.peek()) <= errorTolerance)
			{
				checkPoints.add(copyPoints.removeFirst());
			}
			
			// The last point accepted into the segment becomes a kept vertex and the anchor of the
			// next segment.
			returnPoints.add(checkPoints.getLast());
			start = checkPoints.getLast();
			checkPoints.clear();
		}

		// Picks up the one point left when the loop stops early, and also a single-point path,
		// which never enters the loop.
		while (copyPoints.size() > 0)
			returnPoints.add(copyPoints.removeFirst());
		
		return CutPath.createPath(returnPoints);
	}

	public static double getMaxPointDistanceFromLine(Point start, LinkedList<Point> checkPoints, Point end)
	{
		Line2D line = new Line2D.Double(start, end);
		// An empty checkPoints gives 0, so any candidate is accepted.
		double maxDistance = 0;
		
		for (Point p : checkPoints)
		{
			maxDistance = Math.max(maxDistance, line.ptLineDist(p));
		}
		
		return maxDistance;
	}

	/**
	 * Remove paths which are smaller than the specified minimums
	 * if either dimension is greater than the minimums, the path is not removed
	 */
	public static LinkedList<CutPath> removeSmallerThan(int minWidth, int minHeight, LinkedList<CutPath> cutPaths) 
	{
		if (cutPaths == null)
			return null;
		
		if (cutPaths.size() == 0)
			return cutPaths;
		
		LinkedList<CutPath> retPaths = new LinkedList<CutPath>();
		
		for (CutPath cp : cutPaths)
		{
			Rectangle boundingBox = cp.calculateBoundingBox();
			// A path is dropped only when both sides are below the minimums. With 10 by 10, a 5 by
			// 20 box and a 10 by 3 box are both kept.
			if (boundingBox.width < minWidth && boundingBox.height < minHeight)
				continue; // too small
			
			retPaths.add(cp);
		}
		
		// Returns null, not an empty list, when every path was dropped.
		return retPaths.size() > 0? retPaths : null;
	}

	public static LinkedList<CutPath> removeInnerPaths(LinkedList<CutPath> cutPaths) 
	{
		if (cutPaths == null)
			return null;
		
		if (cutPaths.size() <= 1)
			return cutPaths;

		LinkedList<CutPath> retPaths = new LinkedList<CutPath>();
		LinkedList<CutPath> retPathsCopy = new LinkedList<CutPath>();
		
		for (CutPath cp : cutPaths)
		{
			retPathsCopy.add(cp);
			retPaths.add(cp);
		}

		// Loops over the original list while removing from retPaths. A path nested two deep is
		// therefore still removed after its direct container was removed.
		for (CutPath cp : cutPaths)
		{
			Shape shape = cp.createShape();
			for (CutPath cpInner : cutPaths)
			{
				if (cp.equals(cpInner))
					continue;
				
				boolean isSubset = true;
				for (Point p : cpInner.getPoints())
				{
					if (!shape.contains(p.x, p.y))
					{
						isSubset = false;
						break;
					}
				}
						
				// A path goes when all its points fall inside another path's shape. remove drops
				// the first element equal to it.
				if (isSubset)
				{
					retPaths.remove(cpInner);
				}
			}
		}

		return retPaths;
	}

}
