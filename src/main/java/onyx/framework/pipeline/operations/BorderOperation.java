/*
 * Wraps a single-source rendered JAI operation that takes four int padding amounts and an optional
 * BorderExtender. Each setSource call builds a new RenderedOp from the stored settings, and
 * getSink returns the latest one, or null before the first call.
 */
package onyx.framework.pipeline.operations;

import javax.media.jai.BorderExtender;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.pipeline.IRenderedOperation;

import unnamed.Listener;

public class BorderOperation implements IRenderedOperation {
    private int leftPad;
    private int rightPad;
    private int topPad;
    private int bottomPad;
    private BorderExtender type;
    private RenderedOp op;

    public BorderOperation(int leftPad, int rightPad, int topPad, int bottomPad, BorderExtender type) {
        this.leftPad = leftPad;
        this.rightPad = rightPad;
        this.topPad = topPad;
        this.bottomPad = bottomPad;
        this.type = type;
    }

    public void setSource(PlanarImage source) {
        ParameterBlockJAI pbj = new ParameterBlockJAI(Listener.A_B_C_D("Coqhbx"));
        pbj.setSource(source, 0);

        // The int padding values are boxed to Integer, and ParameterBlockJAI checks them against
        // the classes the operation declares for these parameters.
        pbj.setParameter(Listener.A_B_C_D("meexUec"), this.leftPad);
        pbj.setParameter(Listener.A_B_C_D("siflqVhd"), this.rightPad);
        pbj.setParameter(Listener.A_B_C_D("uosTfb"), this.topPad);
        pbj.setParameter(Listener.A_B_C_D("cowxliWgm"), this.bottomPad);

        // With no extender given, the parameter keeps the operation's default value.
        if (type != null) {
            pbj.setParameter(Listener.A_B_C_D("uysg"), this.type);
        }

        op = JAI.create(Listener.A_B_C_D("Coqhbx"), pbj);
    }

    public RenderedOp getSink() {
        return this.op;
    }
}
