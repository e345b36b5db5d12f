package onyx.core.cutfile;

import java.awt.BasicStroke;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;

public class CutPath implements Serializable {
	
	/**
	 * One shared stroke, 6 units wide with round caps and joins, used for every path's stroked
	 * outline.
	 */
	private static BasicStroke bs = new BasicStroke(6,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND);
	
	/* raw shape before any translation, scaling, rotation, etc. */
	private Shape shape;
	
	/* transformed/preview shape */
	private Shape transformedShape;
	
	private Shape strokedShape;
	
	/* Selection info */
	private boolean selected;
	
	/* is the shape visible? */
	private boolean visible = true;
	
	/**
	 * Largest distance a flattened line may stray from the true curve.
	 */
	private final static double FLATNESS=1.5;
	
	/**
	 * Use createPath Factory method
	 * @param shape
	 */
	private CutPath(Shape shape) {
		this.shape = shape;
		this.visible = true;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}
	
	public boolean isVisible() {
		return this.visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public void setTransformedShape(Shape transformedShape) {
		this.transformedShape = transformedShape;
	}

	public Shape getTransformedShape() {
		return transformedShape;
	}

	public void setStrokedShape(Shape strokedShape) {
		this.strokedShape = strokedShape;
	}	
	
	
	public Shape getStrokedShape() {
		// Built lazily from transformedShape and cached; callers must set transformedShape first,
		// and after changing it must reset the stroked shape by hand.
		if(strokedShape == null) {
			strokedShape = bs.createStrokedShape(transformedShape);
	
		}
		return strokedShape;
	}

	/**
	 * Directly retrieves all segments of the underlying cut path.
	 * @return
	 */
	public Collection<IPathSegment> getPathSegments() {
		return getPathSegments(false);
	}
	
	/**
	 * Linearizes all curves within the cut path so that they are represented
	 * by line segments. Resulting shape is a good approximation, but loses information in the process.
	 * @return
	 */
	public Collection<IPathSegment> getPathSegmentsFlattened() {
		return getPathSegments(true);
	}
	
	/**
	 * 
	 * @param linearizeCurves
	 *            if true, linearizes all curves within shape. Resulting shape
	 *            is a good approximation, but loses information in the process.
	 */
	private Collection<IPathSegment> getPathSegments(boolean linearizeCurves) {
		LinkedList<IPathSegment> segs = new LinkedList<IPathSegment>();
		
		PathIterator pi;
		
		if(linearizeCurves){
			/* linearize curves */
			pi = shape.getPathIterator(new AffineTransform(), FLATNESS);
		} else {
			pi = shape.getPathIterator(null);
		}

		int segType;
		double coords[] = new double[6];
		
		MoveToSegment lastMovetoSeg = null;
		
		// currPoint is the pen position; when nothing has been drawn yet the segment is taken to
		// start at (0,0).
		Point currPoint = null, lastPoint = null;
		
		while (!pi.isDone()) {
			
			// Coordinates are truncated to int, so 3.9 becomes 3 and -3.9 becomes -3.
			segType = pi.currentSegment(coords);

			assert(	
					segType == PathIterator.SEG_MOVETO	|| 
					segType == PathIterator.SEG_LINETO	|| 
					segType == PathIterator.SEG_CUBICTO || 
					segType == PathIterator.SEG_CLOSE);
			
			switch (segType) {
			case PathIterator.SEG_MOVETO:
				
				/* 
				 * remember the moveto so that a later close can draw a line back to it
				 */
				lastPoint = currPoint;
				
				if(lastPoint != null) {
					lastMovetoSeg = new MoveToSegment(lastPoint.x, lastPoint.y, (int) coords[0], (int) coords[1]);
				} else {
					lastMovetoSeg = new MoveToSegment(new Point(0,0), new Point((int) coords[0], (int) coords[1]));
				}
				
				segs.add(lastMovetoSeg);
				
				currPoint = new Point((int) coords[0], (int) coords[1]);
				
				break;
			case PathIterator.SEG_LINETO:
				
				/* find last point */
				lastPoint = currPoint;
				
				if(lastPoint != null) {
					segs.add(new LineToSegment(lastPoint.x,lastPoint.y,(int) coords[0], (int) coords[1]));
				} else{
					segs.add(new LineToSegment(new Point(0,0), new Point((int) coords[0], (int) coords[1])));
				}
				
				currPoint = new Point((int) coords[0], (int) coords[1]);
				
				break;
			
			case PathIterator.SEG_CUBICTO:
				Point p1 = new Point((int) coords[0], (int) coords[1]);
				Point p2 = new Point((int) coords[2], (int) coords[3]);
				Point p3 = new Point((int) coords[4], (int) coords[5]);
				
				lastPoint = currPoint;
				
				if(lastPoint != null) {
					segs.add(new CubicToSegment(lastPoint, p1, p2, p3));
				} else{
					segs.add(new CubicToSegment(new Point(0,0), p1, p2, p3));
				}
				
				currPoint = new Point(p3);
				
				break;
				
			case PathIterator.SEG_CLOSE:
				/* 
				 * convert close into a lineto back to the last moveto point
				 */
				
				if(lastMovetoSeg != null) {

					lastPoint = currPoint;
										
					if(lastPoint != null) {
						segs.add(new LineToSegment(lastPoint, lastMovetoSeg.getEndPoint()));
					} else{
						segs.add(new LineToSegment(new Point(0,0), lastMovetoSeg.getEndPoint()));
					}
					currPoint = lastMovetoSeg.getEndPoint();
				}
				lastMovetoSeg = null;
				break;
			default:
			}
			pi.next();
		}
		
		return segs;
	}

	/**
	 * Retrieves the points of this shape. Points may represent a closed or open shape.
	 * @return linked list of points for this shape. only if shape contains at least 2 points. 
	 */
	public Collection<Point> getPoints() {
		
		LinkedList<Point> points = new LinkedList<Point>();
		/* points array from iterator */
		double coords[] = new double[6];
		
		/* 
		 * We need the arcs flattened.
		 */
		PathIterator pi = shape.getPathIterator(new AffineTransform(), FLATNESS);
		
		int segType;
			
		/* we assume this is the first point of the shape! */
		if (!pi.isDone()) {
			segType = pi.currentSegment(coords);
			assert(segType == PathIterator.SEG_MOVETO);
			points.add(new Point((int) coords[0], (int) coords[1]));
			pi.next();
		}	
		
		while (!pi.isDone()) {

			segType = pi.currentSegment(coords);

			assert(segType == PathIterator.SEG_LINETO
					|| segType == PathIterator.SEG_CLOSE);
			
			switch (segType) {
			case PathIterator.SEG_LINETO:
				points.add(new Point((int) coords[0], (int) coords[1]));
				break;
			
			case PathIterator.SEG_CLOSE:
				/* 
				 * get first point in points list, and add it as last point,
				 * signifying this is a closed shape
				 */
				points.add(points.getFirst());
				break;
			default:
				if (points.size() > 1) {
					return points;
				}
				/* Can't pass a shape with one point to new Shape() */
				return new LinkedList<Point>();
			}
			pi.next();
		}
		
		if (points.size()>1) {
			return points;
		} else {
			/* there are not enough elements to produce a shape. Return an empty list */
			return new LinkedList<Point>();
		}
	}
	
	
	public CutPath cropToBox(Rectangle bbox) {
		 Area intersectionArea = null;
		Rectangle clipBbox = new Rectangle(bbox);
		Area a = null;
		Shape clippedShape = null; 
		
		GeneralPath gp = new GeneralPath();
		gp.moveTo(clipBbox.x, clipBbox.y);
		gp.lineTo(clipBbox.x + clipBbox.width, clipBbox.y);
		gp.lineTo(clipBbox.x + clipBbox.width, clipBbox.y + clipBbox.height);
		gp.lineTo(clipBbox.x, clipBbox.y + clipBbox.height);
		gp.lineTo(clipBbox.x, clipBbox.y);

				
		// Paths of two or fewer points, such as a single line, are never clipped and are kept
		// whole.
		if (this.getPoints().size() > 2) {
			
			/* shape is not fully inside the box. Clip shape */
			 if (!clipBbox.contains(this.shape.getBounds2D())) {
				 // Area intersection fills the shape, so an open path comes back as a closed
				 // outline.
				 a = new Area(this.shape);
				 a.intersect(new Area(gp));
						
						intersectionArea = a;
	
				}
			
			

		}
		
		
		if (null != intersectionArea) {
			if(intersectionArea.isEmpty()){
				return null;
			}
			clippedShape = intersectionArea;
		} else {
			clippedShape = this.shape;
		}
		 
		if(clippedShape != null) {
			// The result is moved so the box's top-left corner becomes the origin.
			return CutPath.createPath(
				AffineTransform.getTranslateInstance(-bbox.x, -bbox.y).createTransformedShape(clippedShape));
		} else {
			return null;
		}
	}

	/**
	 * Retrieves the bounding box of the underlying shape
	 * 
	 * @return
	 * Rectangle representing the bounding box of this path/shape
	 */
	public Rectangle calculateBoundingBox() {
		return this.shape.getBounds();
	}

	
	public Shape createShape() {
		return new GeneralPath(this.shape);
	}
	
	public CutPath translate(int dx, int dy)  {
		GeneralPath gPath = new GeneralPath(this.shape);
		gPath.transform(AffineTransform.getTranslateInstance(dx, dy));
		return CutPath.createPath(gPath);
	}
	
	public boolean isClosed() {
		LinkedList<Point> points  = new LinkedList<Point>(this.getPoints());

		if(points.isEmpty()) {
			return false;
		} else {
			if(points.getFirst().equals(points.getLast())) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	
	/*********************************** STATIC METHODS ******************************************/
	public static CutPath createPath(Shape s) {
		
		if(s == null) {
			return null;
		}
		 
		PathIterator pi = s.getPathIterator(null);
		int segType;
		double coords[] = new double[6];
		
		boolean firstMove = true;
		
		/* check for multiple shapes */
		while (!pi.isDone()) {
			segType = pi.currentSegment(coords);
			assert(	
					segType == PathIterator.SEG_MOVETO	|| 
					segType == PathIterator.SEG_LINETO	|| 
					segType == PathIterator.SEG_CUBICTO ||
					segType == PathIterator.SEG_CLOSE);

			// Any second moveto makes the shape multi-region; it is then replaced by its largest
			// region rebuilt as a closed polygon, and the loop keeps iterating the original
			// iterator.
			if (segType == PathIterator.SEG_MOVETO) {
				if(firstMove == true) {
					firstMove = false;
				} else {
					/* 
					 * a multi-region shape was found, perform a 'select largest' operation to stay 1:1
					 */
					s = findLargestShape(s);
				}
			}
			pi.next();
		}
		return new CutPath(s);
	}

	/**
	 * Finds the 'largest' region in the given shape, measured by count of points,
	 * and rebuilds it as a closed polygon through those points.
	 * 
	 * @param s
	 * @return
	 * A single closed shape built from the largest region.
	 */
	private static Shape findLargestShape(Shape s) {
		GeneralPath gcShapeOut = new GeneralPath();
		PathIterator pi = s.getPathIterator(null);
		int segType;
		float coords[] = new float[6];
		
		segType = pi.currentSegment(coords);
		
		/* 
		 * accumulate points for each region; a moveto starts a new region
		 */
		LinkedList<LinkedList<Point>> foundPointLists = new LinkedList<LinkedList<Point>>();
		LinkedList<Point> currentPointList = null;
		
		while (!pi.isDone()) {
			segType = pi.currentSegment(coords);

			if(segType == PathIterator.SEG_MOVETO) {
				/* we are in a new moveto, add the earlier points to master list */
				if(null != currentPointList) {
					foundPointLists.add(currentPointList);
				}
				currentPointList = new LinkedList<Point>();
				
				currentPointList.add(new Point((int) coords[0], (int) coords[1]));
			} else if(segType == PathIterator.SEG_LINETO) {
				/* continue adding points to existing shape */
				if(null == currentPointList) {
					currentPointList = new LinkedList<Point>();
				}
				currentPointList.add(new Point((int) coords[0], (int) coords[1]));
			} else if(segType == PathIterator.SEG_CUBICTO) {
				/* continue adding points to existing shape, just use end point 4,5 */
				if(null == currentPointList) {
					currentPointList = new LinkedList<Point>();
				}
				currentPointList.add(new Point((int) coords[4], (int) coords[5]));
			}
			else if(segType == PathIterator.SEG_CLOSE) {
				/* we closed a loop, add this points to large list */
				foundPointLists.add(currentPointList);
			}
			
			pi.next();
		}
		
		if(null != currentPointList && (foundPointLists.isEmpty() || foundPointLists.getLast() != currentPointList)) {
			foundPointLists.add(currentPointList);
		}
		
		// Every region is counted, including a trailing open region with no close; with none
		// found getFirst throws.
		LinkedList<Point> largest = foundPointLists.getFirst();
		
		for(LinkedList<Point> localMax : foundPointLists) {
			// Size is the point count, not area; on a tie the first region wins. Curves are
			// reduced to their end points.
			if(largest.size() < localMax.size()) {
				largest = localMax;
			}
		}
		
		/* build shape from points, the largest region set */
		Point p = largest.removeFirst();
		
		gcShapeOut.moveTo(p.x, p.y);
		
		for(Point point : largest) {
			gcShapeOut.lineTo(point.x, point.y);
		}
		
		gcShapeOut.closePath();
		
		return gcShapeOut;
	}
	
	
	public static CutPath createPath(LinkedList<Point> shapePoints) {
		// The list is consumed: points are removed from the caller's list.
		if (shapePoints.size() < 2) {
			/* we don't have enough elements to form a shape */
			return null;
		}
		
		GeneralPath gp = new GeneralPath();
		
		/* move to start point */
		Point startPoint = shapePoints.removeFirst();
		gp.moveTo(startPoint.x, startPoint.y);

		Point lastPoint = null;
		
		while(shapePoints.size() > 1) {
			
			lastPoint = shapePoints.removeFirst();
			
			gp.lineTo(lastPoint.x, lastPoint.y);
		}
		
		/* go to next point */
		lastPoint = shapePoints.removeFirst();
		// A last point equal to the first closes the path instead of drawing a line back, so
		// [(0,0),(5,0),(0,0)] becomes a closed two-point path.
		if (lastPoint.equals(startPoint)) {
			/* it is a closed shape */
			gp.closePath();
		} else {
			/* one point is left and it is not the same as the start point */
			gp.lineTo(lastPoint.x, lastPoint.y);
		}		
		
		return CutPath.createPath(gp);
	}

	@SuppressWarnings("unused")
	private static void printShape(Shape transShape) {
		System.out.println(AboutTab.A_B_C_D(".-0/*),+&%('\"!$#>=@?:9<;65872143"));
		PathIterator it = transShape.getPathIterator(null);

		double point[] = new double[6];
		while (!it.isDone()) {

			int type = it.currentSegment(point);

			it.next();
			switch (type) {
			case PathIterator.SEG_MOVETO:
				System.out.println(AboutTab.A_B_C_D("NV#") + (int) point[0] + AboutTab.A_B_C_D("-\"")
						+ (int) point[1]);
				break;
			case PathIterator.SEG_LINETO:
				System.out.println(AboutTab.A_B_C_D("MV#") + (int) point[0] + AboutTab.A_B_C_D("-\"")
						+ (int) point[1]);
				break;
			case PathIterator.SEG_QUADTO:
				System.out.println(AboutTab.A_B_C_D("RUDH%RJ'"));

				break;
			case PathIterator.SEG_CUBICTO:
				System.out.println(AboutTab.A_B_C_D("DUAKH&SI*"));

				break;
			case PathIterator.SEG_CLOSE:
				System.out.println(AboutTab.A_B_C_D("TEF]HJJUN"));
				break;
			default:
				break;
			}
		}
		
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (selected ? 1231 : 1237);
		// The hash comes from the Shape object itself while equals compares segments, so equal
		// paths built from different Shape objects may hash differently.
		result = prime * result + ((shape == null) ? 0 : shape.hashCode());
		result = prime * result + (visible ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CutPath other = (CutPath) obj;
		if (selected != other.selected)
			return false;
		if (visible != other.visible)
			return false;
		
		/* handle null case */
		
		if(shape == null && other.shape != null) {
			return false;
		}
		if(shape != null && other.shape == null) {
			return false;
		}
		
		// Both shapes null reaches here and would fail; paths equal only with the same segment
		// types and exact coordinates in the same order.
		PathIterator pi = this.shape.getPathIterator(null);
	
		PathIterator otherPi = other.shape.getPathIterator(null);

		
		double coords[] = new double[6];
		double otherCoords[] = new double[6];
		
		int segType, otherSegType;
		
		
		/* compare both paths segment by segment */
		while (!pi.isDone() && !otherPi.isDone()) {
			segType = pi.currentSegment(coords);
			otherSegType = otherPi.currentSegment(otherCoords);
			
			pi.next();
			otherPi.next();
			
			
			/* check seg type and coords */
			if(segType != otherSegType) {
				return false;
			} else if (!Arrays.equals(coords, otherCoords)) {
				return false;
			}
		}
	
		
		if(pi.isDone() && otherPi.isDone()) {
			/* both iterators are done; we have equality */
			return true;
		} else {
			return false;
		}
	}
}
