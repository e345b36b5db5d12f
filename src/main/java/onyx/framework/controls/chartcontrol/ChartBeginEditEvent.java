package onyx.framework.controls.chartcontrol;

/**
 * The user began editing the chart at a point (in chart values).
 */
public class ChartBeginEditEvent extends ChartEvent
{
	private final double x, y;

	public ChartBeginEditEvent(CustomChart source, double x, double y)
	{
		super(source);
		this.x = x;
		this.y = y;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}
}
