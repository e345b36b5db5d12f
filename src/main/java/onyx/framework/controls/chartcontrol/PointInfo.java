/*
 * Holds one series control point: its X and Y position plus dragging, attached and active flags.
 * All fields are primitives, so the field copy made by clone is fully independent.
 */
package onyx.framework.controls.chartcontrol;

public final class PointInfo implements Cloneable {
	public double dXPos;
	public double dYPos;
	public boolean bDragging; // is the point being dragged?
	public boolean bAttached; // is the point "attached"?
	public boolean bActive;
	
	public PointInfo() {
		this(0.0,0.0);
	}
	
	public PointInfo(double dXPos, double dYPos){
		this.dXPos = dXPos;
		this.dYPos = dYPos;
	}
	
	@Override
	public PointInfo clone() {
		try {
			return (PointInfo)super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
