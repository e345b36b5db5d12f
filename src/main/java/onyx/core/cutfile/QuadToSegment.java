/*
 * A quadratic curve segment stored as start, single control and end Points; the second control
 * point is null.
 */
package onyx.core.cutfile;

import java.awt.Point;

public class QuadToSegment implements IPathSegment {

	private Point startPoint;
	private Point controlPoint;
	private Point endPoint;
	
	public QuadToSegment(Point startPoint, Point controlPoint, Point endPoint) {
		// Copies keep later edits to the caller's points out of this segment.
		this.startPoint = new Point(startPoint);
		this.controlPoint = new Point(controlPoint);
		this.endPoint = new Point(endPoint);
	}
	
	public QuadToSegment(int startX, int startY, int controlX, int controlY, int endX, int endY) {
		this.startPoint = new Point(startX, startY);
		this.controlPoint = new Point(controlX, controlY);
		this.endPoint = new Point(endX, endY);
	}
	
	public Type getSegmentType() {
		return IPathSegment.Type.QUAD_TO;
	}
	
	/**
	 * Getters hand out the stored Points, not copies.
	 */
	public Point getFirstControlPoint() {
		return controlPoint;
	}

	public Point getSecondControlPoint() {
		return null;
	}

	public Point getStartPoint() {
		return startPoint;
	}

	public Point getEndPoint() {
		return endPoint;
	}
}
