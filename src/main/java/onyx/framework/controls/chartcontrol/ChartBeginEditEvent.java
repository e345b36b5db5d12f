package onyx.framework.controls.chartcontrol;

/**
 * The user began editing the chart at a point (in chart values).
 */
public class ChartBeginEditEvent extends ChartEvent
{
	public ChartBeginEditEvent(CustomChart source, double x, double y)
	{
		// Only the source chart is passed to ChartEvent.
		super(source);
	}
}
