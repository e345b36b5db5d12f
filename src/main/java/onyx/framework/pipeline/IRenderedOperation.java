/*
 * Step contract for rendered chains: take the previous image, then expose the result.
 */
package onyx.framework.pipeline;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

public interface IRenderedOperation {

    public void setSource(PlanarImage source);

    public RenderedOp getSink();

}
