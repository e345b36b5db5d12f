package onyx.core.source.colormanagement;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * The commands of a colour correction chain, and the optimised copy that sums or cancels them.
 */
public class ColorCorrectionChainTest
{
	@Test
	public void complementaryCorrectionsCancelInTheOptimizedCopy()
	{
		ColorCorrectionChain chain = new ColorCorrectionChain();
		chain.add(1, ColorCorrectionChain.RED_CORRECTION, 10);
		chain.add(1, ColorCorrectionChain.CYAN_CORRECTION, 4);

		Vector<ColorCorrectionCommand> optimized = chain.getOptimizedCopy().getCommandList();
		assertEquals(1, optimized.size());
		assertEquals(ColorCorrectionChain.RED_CORRECTION, optimized.get(0).getType());
		assertEquals(6, optimized.get(0).getStep());
	}
}
