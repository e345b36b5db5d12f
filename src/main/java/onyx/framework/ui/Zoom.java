package onyx.framework.ui;

/**
 * A zoom factor (1 = actual size).
 */
public class Zoom
{
	private final double value;

	public Zoom(double value)
	{
		// Not checked: zero or negative factors are stored as given.
		this.value = value;
	}

	public double getValue()
	{
		return value;
	}
}
