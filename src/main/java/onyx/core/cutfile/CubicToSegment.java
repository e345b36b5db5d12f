/*
 * Holds one cubic curve segment as four points (start, two control points and end) and reports its
 * type as CUBIC_TO.
 */
package onyx.core.cutfile;

import java.awt.Point;

public class CubicToSegment implements IPathSegment {

	private Point startPoint;
	private Point controlPoint1;
	private Point controlPoint2;
	private Point endPoint;

	public CubicToSegment(int xStart, int yStart, int xc1, int yc1, int xc2, int yc2, int xend, int yend) {
		this.startPoint = new Point(xStart, yStart);
		this.controlPoint1 = new Point(xc1, yc1);
		this.controlPoint2 = new Point(xc2, yc2);
		this.endPoint = new Point(xend, yend);
	}

	/**
	 * Copies each given point, so later changes to the caller's points do not alter this segment.
	 */
	public CubicToSegment(Point start, Point c1, Point c2, Point end) {
		this.startPoint = new Point(start);
		this.controlPoint1 = new Point(c1);
		this.controlPoint2 = new Point(c2);
		this.endPoint = new Point(end);
	}

	public Type getSegmentType() {
		return Type.CUBIC_TO;
	}

	/**
	 * Getters return the stored points themselves, so changing a returned point changes this
	 * segment.
	 */
	public Point getFirstControlPoint() {
		return this.controlPoint1;
	}

	public Point getSecondControlPoint() {
		return this.controlPoint2;
	}

	public Point getStartPoint() {
		return this.startPoint;
	}

	public Point getEndPoint() {
		return this.endPoint;
	}

}
