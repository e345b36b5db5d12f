/*
 * Wraps a single-source renderable JAI operation that has no parameters. Each setSource builds a
 * fresh node, and getSink returns that latest node, or null before any call.
 */
package onyx.framework.pipeline.operations;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.RenderableOp;

import onyx.framework.pipeline.IRenderableOperation;

import unnamed.Listener;

public class InvertOperation implements IRenderableOperation {

    RenderableOp chain;

    public void setSource(RenderableOp source) {
        ParameterBlockJAI pbj = new ParameterBlockJAI(Listener.A_B_C_D("Jpugwr"));
        pbj.setSource(source, 0);
        this.chain = JAI.createRenderable(Listener.A_B_C_D("Jpugwr"), pbj);
    }

    public RenderableOp getSink() {
        return this.chain;
    }
}
