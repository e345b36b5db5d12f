/*
 * Feeds one renderable source into both source slots of a two-source renderable JAI operation,
 * whose name comes from Listener.A_B_C_D, and keeps the resulting node.
 */
package onyx.framework.pipeline.operations;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.RenderableOp;

import onyx.framework.pipeline.IPixelOperation;

import unnamed.Listener;

public class AddOperation implements IPixelOperation {

    private RenderableOp chain;

    public AddOperation() {
    }

    public void setSource(RenderableOp source) {
        ParameterBlockJAI pbj = new ParameterBlockJAI(Listener.A_B_C_D("Bfg"));
        // The same node fills index 0 and index 1, so the operation combines the image with
        // itself.
        pbj.setSource(source, 0);
        pbj.setSource(source, 1);
        this.chain = JAI.createRenderable(Listener.A_B_C_D("Bfg"), pbj);
    }

    public RenderableOp getSink() {
        return this.chain;
    }
}
