package onyx.framework.controls.chartcontrol;

/**
 * An event about one marker of a chart (the cursor or a thumb): its index, the mode and its
 * position in chart values.
 */
public abstract class ChartMarkerEvent extends ChartEvent
{
	private final int index, mode;
	private final double x, y;

	protected ChartMarkerEvent(CustomChart source, int index, int mode, double x, double y)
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
