/*
 * Lets a chartable object report whether its chart may be edited.
 */
package onyx.framework.controls.chartcontrol;

public interface IChartable {
	
	public abstract boolean canEdit();
}
