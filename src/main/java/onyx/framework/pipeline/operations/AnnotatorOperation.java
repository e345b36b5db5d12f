/*
 * Wraps the annotator JAI operation as a renderable chain step. The settings given to the
 * constructor are applied as parameters on every setSource call. Any list of renderable sources
 * becomes numbered sources, and a single-source call is wrapped in a one-item list. A cache hint
 * from CacheManager is always added to the rendering hints used to create the node, and getSink
 * returns the node from the latest call.
 */
package onyx.framework.pipeline.operations;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.Collection;
import java.util.LinkedList;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.RenderableOp;

import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.operator.AnnotatorDescriptor;
import onyx.framework.pipeline.IRenderableOperation;

import unnamed.Listener;

public class AnnotatorOperation implements IRenderableOperation {
    private RenderableOp chain;

    private Number[] fillColor;
    private Dimension size;
    private int tileSize;
    private Collection<Annotation> annotations;
    private Point[] sourcePlacements;
    private RenderingHints renderinghints;

    public AnnotatorOperation(Number[] fillColor, Dimension size, int tileSize, Collection<Annotation> annotations, Point[] sourcePlacements, RenderingHints renderinghints) {
        this.fillColor = fillColor;
        this.size = size;
        this.tileSize = tileSize;
        this.annotations = annotations;
        this.sourcePlacements = sourcePlacements;
        this.renderinghints = renderinghints;

        // Runs before any setSource call, so the annotator descriptor setup has already happened
        // whenever a parameter block is built.
        AnnotatorDescriptor.initialize();
    }

    public void setSource(LinkedList<RenderableOp> source) {
        ParameterBlockJAI pbj = new ParameterBlockJAI(Listener.A_B_C_D("Bpmmqesi{"));

        // Sources are numbered 0 upward in list order, so the list order decides which input each
        // index refers to.
        for (int ii = 0; ii < source.size(); ++ii) {
            pbj.setSource(source.get(ii), ii);
        }

        // Each optional setting is set only when present; otherwise ParameterBlockJAI keeps the
        // operation's default value for it.
        if (this.fillColor != null) {
            pbj.setParameter(Listener.A_B_C_D("giopHkki{"), this.fillColor);
        }

        if (this.size != null) {
            pbj.setParameter(Listener.A_B_C_D("tiyg"), this.size);
        }

        // Zero is treated as unset, so a tile size of 0 can never be passed explicitly.
        if (this.tileSize != 0) {
            pbj.setParameter(Listener.A_B_C_D("uiogXm}c"), this.tileSize);
        }

        if (this.annotations != null) {
            pbj.setParameter(Listener.A_B_C_D("bpmmqesohhz"), this.annotations);
        }

        if (this.sourcePlacements != null) {
            pbj.setParameter(Listener.A_B_C_D("toxrhaWljkpgjd{}"), this.sourcePlacements);
        }

        // The cache hint is added into the caller's own RenderingHints object, changing it in
        // place. When no hints were given, the field takes the cache hint, so every later call
        // goes through the add branch.
        if (this.renderinghints != null) {
            renderinghints.add(CacheManager.getCacheHint(Listener.A_B_C_D("EEECRJSYLIJDJ")));
        } else {
            this.renderinghints = CacheManager.getCacheHint(Listener.A_B_C_D("EEECRJSYLIJDJ"));
        }

        this.chain = JAI.createRenderable(Listener.A_B_C_D("Bpmmqesi{"), pbj, this.renderinghints);
    }

    /**
     * A single source becomes a one-item list at index 0.
     */
    public void setSource(RenderableOp source) {
        LinkedList<RenderableOp> list = new LinkedList<RenderableOp>();
        list.add(source);
        this.setSource(list);
    }

    public RenderableOp getSink() {
        return this.chain;
    }
}
