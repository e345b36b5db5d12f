/*
 * Wraps a single-source rendered JAI operation that takes two KernelJAI masks as two separate
 * parameters, in the order given to the constructor. Each setSource call creates a new RenderedOp,
 * and getSink returns the latest one, or null before any call.
 */
package onyx.framework.pipeline.operations;

import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.pipeline.IRenderedOperation;

import unnamed.Listener;

public class GradientMagnitudeOperation implements IRenderedOperation {
    private KernelJAI mask1;
    private KernelJAI mask2;
    private RenderedOp op;

    public GradientMagnitudeOperation(KernelJAI mask1, KernelJAI mask2) {
        this.mask1 = mask1;
        this.mask2 = mask2;
    }

    public void setSource(PlanarImage source) {
        ParameterBlockJAI pbj = new ParameterBlockJAI(Listener.A_B_C_D("HtdhnaitFinffz|lv"));
        pbj.setSource(source, 0);
        // Swapping the two masks changes which parameter each one fills, so the constructor's
        // argument order matters.
        pbj.setParameter(Listener.A_B_C_D("nari6"), this.mask1);
        pbj.setParameter(Listener.A_B_C_D("nari7"), this.mask2);
        op = JAI.create(Listener.A_B_C_D("HtdhnaitFinffz|lv"), pbj);
    }

    public RenderedOp getSink() {
        return this.op;
    }
}
