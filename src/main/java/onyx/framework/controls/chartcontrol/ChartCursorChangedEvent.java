package onyx.framework.controls.chartcontrol;

/**
 * The cursor over the chart changed (index, mode and position in chart values).
 */
public class ChartCursorChangedEvent extends ChartEvent
{
	private final int index, mode;
	private final double x, y;

	public ChartCursorChangedEvent(CustomChart source, int index, int mode, double x, double y)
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
