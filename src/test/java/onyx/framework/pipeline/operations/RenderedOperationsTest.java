package onyx.framework.pipeline.operations;

import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;

import javax.media.jai.BorderExtender;
import javax.media.jai.Interpolation;
import javax.media.jai.KernelJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import org.junit.Test;

import onyx.framework.pipeline.IRenderedOperation;

/**
 * Rendered pipeline operations wired one after the other, as PipelineRendered.buildPipeline does
 * (the pipelines themselves stop at ErrorLog, see the part's note): each operation's sink is a
 * node fed by the previous one's. The JAI operations they name are stand-ins here, so the chain,
 * not the pixels, is what is checked.
 */
public class RenderedOperationsTest {

	@Test
	public void eachOperationFeedsOnThePreviousSink() {
		PlanarImage source = PlanarImage.wrapRenderedImage(new BufferedImage(6, 4, BufferedImage.TYPE_BYTE_GRAY));
		IRenderedOperation[] operations = {
				new BorderOperation(1, 1, 1, 1, BorderExtender.createInstance(0)),
				new ConvolveOperation(new KernelJAI(3, 3, new float[] { 0, 0, 0, 0, 1, 0, 0, 0, 0 })),
				new ScaleOperation(2f, 2f),
				new RotateRenderedOperation(0f, Interpolation.getInstance(Interpolation.INTERP_NEAREST)) };
		PlanarImage chain = source;
		for (IRenderedOperation operation : operations) {
			operation.setSource(chain);
			RenderedOp sink = operation.getSink();
			assertSame(chain, sink.getSourceImage(0));
			chain = sink;
		}
	}
}
