package onyx.framework.controls.chartcontrol;

/**
 * The point being edited moved (in chart values); done tells whether the edit ended.
 */
public class ChartEditPositionEvent extends ChartEvent
{
	private final double x, y;
	private final boolean done;

	public ChartEditPositionEvent(CustomChart source, double x, double y, boolean done)
	{
		super(source);
		this.x = x;
		this.y = y;
		this.done = done;
	}

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public boolean isDone()
	{
		return done;
	}
}
