/*
 * Step contract for renderable chains: take the previous node, then expose the new one.
 */
package onyx.framework.pipeline;

import javax.media.jai.RenderableOp;

public interface IRenderableOperation {

    public void setSource(RenderableOp source);

    public RenderableOp getSink();
}
