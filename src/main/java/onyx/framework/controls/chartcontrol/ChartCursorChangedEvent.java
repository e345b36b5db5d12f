package onyx.framework.controls.chartcontrol;

/**
 * The cursor over the chart changed.
 */
public class ChartCursorChangedEvent extends ChartMarkerEvent
{
	public ChartCursorChangedEvent(CustomChart source, int index, int mode, double x, double y)
	{
		super(source, index, mode, x, y);
	}
}
