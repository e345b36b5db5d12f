package onyx.core.source.tiling;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The tiling modes.
 */
public class TilingPolicyTest
{
	@Test
	public void onlyAutomaticModesAreNotManual()
	{
		TilingPolicy p = new TilingPolicy();
		for (TilingPolicy.TilingMode m : TilingPolicy.TilingMode.values())
		{
			p.mode = m;
			assertEquals(m.name(), !m.name().startsWith("AUTO"), p.isManuallyTiled());
		}
	}
}
