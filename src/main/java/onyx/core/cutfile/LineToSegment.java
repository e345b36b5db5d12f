/*
 * A straight segment kept as a Line2D with double endpoints; getPathSegments builds one for each
 * lineto and each close, starting at the previous current point.
 */
package onyx.core.cutfile;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class LineToSegment extends Line2D.Double implements IPathSegment {

	public LineToSegment(Point2D p1, Point2D p2) {
		super(p1,p2);
	}
	
	public LineToSegment(int startX, int startY, int endX, int endY) {
		super(startX,startY,endX,endY);
	}	
	
	public Type getSegmentType() {
		return IPathSegment.Type.LINE_TO;
	}

	/**
	 * Casting truncates toward zero, so a stored 2.7 reads back as 2; each call returns a new
	 * Point.
	 */
	public Point getStartPoint() {
		return new Point((int) super.getP1().getX(), (int) super.getP1().getY());
	}
	
	public Point getEndPoint() {
		return new Point((int) super.getP2().getX(), (int) super.getP2().getY());
	}

	public Point getFirstControlPoint() {
		/* 
		 * TODO: check proper retval 
		 */
		return null;
	}

	public Point getSecondControlPoint() {
		/* 
		 * TODO: check proper retval 
		 */
		return null;
	}


}
