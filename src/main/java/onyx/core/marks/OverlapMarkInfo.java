/*
 * Mutable holder for how a tile overlaps its neighbours: an overlap size and one flag per side.
 * The no-argument and size-only constructors leave every side false, and the no-argument one also
 * uses size zero. All values can change later through setters, so a shared instance shows those
 * changes to every reader.
 */
package onyx.core.marks;

public class OverlapMarkInfo {
    private double overlapSize;
    private boolean overlapTop;
    private boolean overlapBottom;
    private boolean overlapLeft;
    private boolean overlapRight;
    
    public OverlapMarkInfo() {
        this(0, false, false, false, false);
    }
    
    public OverlapMarkInfo(double overlapSize) {
    	this(overlapSize, false, false, false, false);
    }
    
    /**
     * Flags come in top, bottom, left, right order; swapping the arguments marks the wrong sides
     * without any error.
     */
    public OverlapMarkInfo(double overlapSize, boolean overlapTop, 
    		boolean overlapBottom, boolean overlapLeft, boolean overlapRight) {
    	this.overlapSize = overlapSize;
    	this.overlapTop = overlapTop;
    	this.overlapBottom = overlapBottom;
    	this.overlapLeft = overlapLeft;
    	this.overlapRight = overlapRight;
    }
    
	public void setOverlapSize(double overlapSize) {
		this.overlapSize = overlapSize;
	}
	public void setOverlapTop(boolean overlapTop) {
		this.overlapTop = overlapTop;
	}
	public void setOverlapBottom(boolean overlapBottom) {
		this.overlapBottom = overlapBottom;
	}
	public void setOverlapLeft(boolean overlapLeft) {
		this.overlapLeft = overlapLeft;
	}
	public void setOverlapRight(boolean overlapRight) {
		this.overlapRight = overlapRight;
	}

	public double getOverlapSize() {
		return overlapSize;
	}

	public boolean isOverlapTop() {
		return overlapTop;
	}

	public boolean isOverlapBottom() {
		return overlapBottom;
	}

	public boolean isOverlapLeft() {
		return overlapLeft;
	}

	public boolean isOverlapRight() {
		return overlapRight;
	}
   
}
