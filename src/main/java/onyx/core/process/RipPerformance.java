package onyx.core.process;

/**
 * The rip performance level chosen on the quality settings slider (0 to 5).
 * The higher the level, the lower the resolution the rip works at.
 */
public enum RipPerformance
{
	none(0),
	lowest(1),
	low(2),
	mid(3),
	high(4),
	highest(5);

	/**
	 * This is the slider position, which matches ordinal here.
	 */
	private final int value;

	private RipPerformance(int value)
	{
		this.value = value;
	}

	/** @return the slider value of the level */
	public int getValue()
	{
		return value;
	}

	/**
	 * @param value a slider value
	 * @return the level of the value, or null if no level has it
	 */
	public static RipPerformance find(int value)
	{
		// Values outside 0-5 give null, so callers must check.
		for (RipPerformance p : values())
		{
			if (p.value == value)
				return p;
		}
		return null;
	}
}
