package onyx.framework.controls.chartcontrol;

/**
 * A thumb of the chart was moved (index, mode and position in chart values).
 */
public class ChartThumbChangedEvent extends ChartEvent
{
	public ChartThumbChangedEvent(CustomChart source, int index, int mode, double x, double y)
	{
		// Only the source chart is passed to ChartEvent.
		super(source);
	}
}
