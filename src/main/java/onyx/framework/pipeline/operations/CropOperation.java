/*
 * Wraps a renderable JAI operation that takes x, y, width and height as float parameters, so it
 * works in renderable coordinates rather than pixels. Each setSource builds a new node on the
 * given source, and getSink returns it, or null before any call. In Pipeline it runs before
 * rendering, so the area is measured on the chain's renderable size.
 */
package onyx.framework.pipeline.operations;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.RenderableOp;

import onyx.framework.pipeline.IGeometricOperation;

import unnamed.Listener;

public class CropOperation implements IGeometricOperation {

    private float x;
    private float y;
    private float width;
    private float height;

    private RenderableOp chain;

    public CropOperation(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setSource(RenderableOp source) {
        ParameterBlockJAI pbj = new ParameterBlockJAI(Listener.A_B_C_D("Dtnt"));
        pbj.setSource(source, 0);
        // The float fields are boxed to Float, and ParameterBlockJAI checks them against the
        // parameter classes the operation declares.
        pbj.setParameter(Listener.A_B_C_D("y"), this.x);
        pbj.setParameter(Listener.A_B_C_D("z"), this.y);
        pbj.setParameter(Listener.A_B_C_D("xigxm"), this.width);
        pbj.setParameter(Listener.A_B_C_D("ielemr"), this.height);
        this.chain = JAI.createRenderable(Listener.A_B_C_D("Dtnt"), pbj);
    }

    public RenderableOp getSink() {
        return this.chain;
    }
}
