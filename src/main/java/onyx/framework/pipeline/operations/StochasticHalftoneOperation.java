/*
 * Implements the halftone interface with no processing: setSource ignores its input and getSink
 * always returns null.
 */
package onyx.framework.pipeline.operations;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.pipeline.IHalftoneOperation;

public class StochasticHalftoneOperation implements IHalftoneOperation {

	@Override
	public void setSource(PlanarImage input) {
		
	}

	@Override
	public RenderedOp getSink() {
		return null;
	}

}
