package onyx.framework.controls.chartcontrol;

/**
 * A thumb of the chart was moved (index, mode and position in chart values).
 */
public class ChartThumbChangedEvent extends ChartEvent
{
	private final int index, mode;
	private final double x, y;

	public ChartThumbChangedEvent(CustomChart source, int index, int mode, double x, double y)
	{
		super(source);
		this.index = index;
		this.mode = mode;
		this.x = x;
		this.y = y;
	}

	public int getIndex()
	{
		return index;
	}

	public int getMode()
	{
		return mode;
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
