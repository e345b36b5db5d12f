/*
 * Records a jump as a line from the previous current point, or the origin for the first, to the
 * moveto target; getPathSegments uses its end point to turn a later close into a line back.
 */
package onyx.core.cutfile;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class MoveToSegment extends Line2D.Double implements IPathSegment {

	public MoveToSegment(Point2D p1, Point2D p2) {
		super(p1,p2);
	}
	
	public MoveToSegment(int startX, int startY, int endX, int endY) {
		super(startX,startY,endX,endY);
	}	
	
	public Type getSegmentType() {
		return IPathSegment.Type.MOVE_TO;
	}

	/**
	 * Coordinates are truncated to int on each call.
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
