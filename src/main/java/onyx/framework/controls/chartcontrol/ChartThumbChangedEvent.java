package onyx.framework.controls.chartcontrol;

/**
 * A thumb of the chart was moved.
 */
public class ChartThumbChangedEvent extends ChartMarkerEvent
{
	public ChartThumbChangedEvent(CustomChart source, int index, int mode, double x, double y)
	{
		super(source, index, mode, x, y);
	}
}
