package onyx.framework.controls.chartcontrol;

/**
 * The chart's data were changed by the user.
 */
public class ChartChangedEvent extends ChartEvent
{
	private final CustomChartInfo chartInfo;

	public ChartChangedEvent(CustomChart source, CustomChartInfo chartInfo)
	{
		super(source);
		this.chartInfo = chartInfo;
	}

	public CustomChartInfo getChartInfo()
	{
		return chartInfo;
	}
}
