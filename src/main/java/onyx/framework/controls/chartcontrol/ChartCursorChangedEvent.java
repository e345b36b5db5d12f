package onyx.framework.controls.chartcontrol;

/**
 * The cursor over the chart changed (index, mode and position in chart values).
 */
public class ChartCursorChangedEvent extends ChartEvent
{
	public ChartCursorChangedEvent(CustomChart source, int index, int mode, double x, double y)
	{
		// Only the source chart is passed to ChartEvent.
		super(source);
	}
}
