package onyx.core.source.tiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The tiling modes and the copies the tiling tool's undo keeps.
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

	@Test
	public void copyKeepsItsOwnBreaks()
	{
		TilingPolicy p = new TilingPolicy();
		p.mode = TilingPolicy.TilingMode.MANUAL;
		p.columnList.addAll(Arrays.asList(0.0, 0.5, 1.0));
		TilingPolicy copy = new TilingPolicy(p);
		assertEquals(p, copy);
		copy.columnList.add(1, 0.25);
		assertEquals(3, p.columnList.size());
		assertFalse(p.equals(copy));
		assertTrue(new TilingPolicy().equals(new TilingPolicy()));
	}
}
