package onyx.framework.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefaultParserTest
{
	/** A whole number above the short range gives the default, not a wrapped value. */
	@Test
	public void shortAboveRangeGivesDefault()
	{
		assertEquals(7, DefaultParser.parseShortDefault("40000", (short) 7));
	}

	/** A whole number above the int range gives the default, not a wrapped value. */
	@Test
	public void intAboveRangeGivesDefault()
	{
		assertEquals(7, DefaultParser.parseIntDefault("3000000000", 7));
	}
}
