package onyx.core.cutfile;

import java.awt.Shape;
import java.io.Serializable;

public class CutShape implements Serializable {
	
	/**
	 * raw shape to model instances on
	 */
	private Shape shape;

	/**
	 * platform coordinate shape to enable drawing of preview shape cheaply
	 */
	private CutPath cutPath;

	/**
	 * Cut layer for which this shape has been loaded
	 */
	private CutLayer cutLayer;
	
	/**
	 * Indicates whether the mouse is over this shape or not.
	 */
	private boolean mouseOn = false;
	

	/**
	 * The raw shape and the cut path are held as given, with no copy.
	 */
	public CutShape(Shape shape, CutPath cutPath, CutLayer cutLayer) {
		this.shape = shape;
		this.cutPath = cutPath;
		this.cutLayer = cutLayer;
	}
	
	public Shape getShape() {
		return shape;
	}
	public CutPath getCutPath() {
		return cutPath;
	}

	public CutLayer getCutLayer() {
		return cutLayer;
	}

	public void setMouseOn(boolean mouseOn) {
		this.mouseOn = mouseOn;
	}

	public boolean isMouseOn() {
		return mouseOn;
	}

	/**
	 * Equality and hash use only the layer and cut path; the raw shape and mouse state are
	 * ignored, so the same path in the same layer is one entry in a set.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cutLayer == null) ? 0 : cutLayer.hashCode());
		result = prime * result + ((cutPath == null) ? 0 : cutPath.hashCode());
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
		CutShape other = (CutShape) obj;
		if (cutLayer == null) {
			if (other.cutLayer != null)
				return false;
		} else if (!cutLayer.equals(other.cutLayer))
			return false;
		if (cutPath == null) {
			if (other.cutPath != null)
				return false;
		} else if (!cutPath.equals(other.cutPath))
			return false;
		return true;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}
}
