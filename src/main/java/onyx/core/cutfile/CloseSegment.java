/*
 * Marks where a path closes: it reports type CLOSE and returns null for its start, end and both
 * control points.
 */
package onyx.core.cutfile;

import java.awt.Point;

public class CloseSegment implements IPathSegment {

	public Type getSegmentType() {
		return Type.CLOSE;
	}

	public Point getStartPoint() {
		return null;
	}

	public Point getEndPoint() {
		return null;
	}

	public Point getFirstControlPoint() {
		return null;
	}

	public Point getSecondControlPoint() {
		return null;
	}

}
