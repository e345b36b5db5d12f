/*
 * Wraps a single-source rendered JAI operation with one KernelJAI parameter fixed at construction.
 * Each setSource call builds a new RenderedOp on the given image, and getSink returns that latest
 * result, or null before any call.
 */
package onyx.framework.pipeline.operations;

import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.pipeline.IRenderedOperation;

import unnamed.Listener;

public class ConvolveOperation implements IRenderedOperation {
    private KernelJAI kernel;
    private RenderedOp op;

    public ConvolveOperation(KernelJAI kernel) {
        this.kernel = kernel;
    }

    public void setSource(PlanarImage source) {
        ParameterBlockJAI pbj = new ParameterBlockJAI(Listener.A_B_C_D("Domvljqc"));
        pbj.setSource(source, 0);
        pbj.setParameter(Listener.A_B_C_D("leqnbj"), this.kernel);
        op = JAI.create(Listener.A_B_C_D("Domvljqc"), pbj);
    }

    public RenderedOp getSink() {
        return this.op;
    }
}
