package onyx.framework.controls.chartcontrol;

/**
 * The chart's data were changed by the user.
 */
public class ChartChangedEvent extends ChartEvent
{
	public ChartChangedEvent(CustomChart source, CustomChartInfo chartInfo)
	{
		// Only the source chart is passed to ChartEvent.
		super(source);
	}
}
