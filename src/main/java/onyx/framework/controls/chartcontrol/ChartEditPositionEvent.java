package onyx.framework.controls.chartcontrol;

/**
 * The point being edited moved (in chart values); done tells whether the edit ended.
 */
public class ChartEditPositionEvent extends ChartEvent
{
	public ChartEditPositionEvent(CustomChart source, double x, double y, boolean done)
	{
		// Only the source chart is passed to ChartEvent.
		super(source);
	}
}
