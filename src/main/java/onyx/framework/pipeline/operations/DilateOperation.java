/*
 * Wraps a single-source rendered JAI operation with one KernelJAI parameter set at construction.
 * Each setSource call rebuilds the RenderedOp on the new image, and getSink returns the latest
 * one, or null before any call.
 */
package onyx.framework.pipeline.operations;

import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.pipeline.IRenderedOperation;

import unnamed.Listener;

public class DilateOperation implements IRenderedOperation {
    private KernelJAI kernel;
    private RenderedOp op;

    public DilateOperation(KernelJAI kernel) {
        this.kernel = kernel;
    }

    public void setSource(PlanarImage source) {
        ParameterBlockJAI pbj = new ParameterBlockJAI(Listener.A_B_C_D("Eiocqa"));
        pbj.setSource(source, 0);
        pbj.setParameter(Listener.A_B_C_D("leqnbj"), this.kernel);
        op = JAI.create(Listener.A_B_C_D("Eiocqa"), pbj);
    }

    public RenderedOp getSink() {
        return this.op;
    }
}
