package onyx.core.cutfile;

import java.awt.Point;

/**
 * One segment of a cut path: a move, a line, a quadratic or cubic curve, or the closing of the path.
 */
public interface IPathSegment {

	public enum Type {
		MOVE_TO, LINE_TO, QUAD_TO, CUBIC_TO, CLOSE
	}

	/**
	 * The type tells which of the points below belong to the segment.
	 */
	public Type getSegmentType();

	public Point getStartPoint();

	public Point getEndPoint();

	public Point getFirstControlPoint();

	public Point getSecondControlPoint();
}
