package onyx.core.source.colorlevels;

/**
 * The levels of one colour band: the input black point, midtone and white point (0 to 255) mapped to
 * the output black point, midtone and white point.
 */
public class LevelsSettings
{
	/**
	 * The defaults are the identity mapping: 0 to 0, 128 to 128 and 255 to 255. The setters check
	 * neither range nor order.
	 */
	private double inLow = 0;
	private double inMid = 128;
	private double inHigh = 255;
	private double outLow = 0;
	private double outMid = 128;
	private double outHigh = 255;

	public LevelsSettings()
	{
	}

	public LevelsSettings(LevelsSettings levels)
	{
		inLow = levels.inLow;
		inMid = levels.inMid;
		inHigh = levels.inHigh;
		outLow = levels.outLow;
		outMid = levels.outMid;
		outHigh = levels.outHigh;
	}

	public double getInLow()
	{
		return inLow;
	}

	public void setInLow(double inLow)
	{
		this.inLow = inLow;
	}

	public double getInMid()
	{
		return inMid;
	}

	public void setInMid(double inMid)
	{
		this.inMid = inMid;
	}

	public double getInHigh()
	{
		return inHigh;
	}

	public void setInHigh(double inHigh)
	{
		this.inHigh = inHigh;
	}

	public double getOutLow()
	{
		return outLow;
	}

	public void setOutLow(double outLow)
	{
		this.outLow = outLow;
	}

	public double getOutMid()
	{
		return outMid;
	}

	public void setOutMid(double outMid)
	{
		this.outMid = outMid;
	}

	public double getOutHigh()
	{
		return outHigh;
	}

	public void setOutHigh(double outHigh)
	{
		this.outHigh = outHigh;
	}

	/**
	 * @return the input black point, midtone and white point, the breakpoints of a piecewise mapping
	 */
	public float[] getInLevels()
	{
		// A new array is returned on each call.
		return new float[] { (float) inLow, (float) inMid, (float) inHigh };
	}

	/**
	 * @return the output values of the input levels' breakpoints
	 */
	public float[] getOutLevels()
	{
		return new float[] { (float) outLow, (float) outMid, (float) outHigh };
	}
}
