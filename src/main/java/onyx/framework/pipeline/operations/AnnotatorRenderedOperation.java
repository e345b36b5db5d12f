/*
 * Rendered version of the annotator step: it builds a RenderedOp from a list of rendered images,
 * numbered in list order. Present settings are applied as parameters, and null settings or a zero
 * tile size are left at the operation defaults. Unlike the renderable version, it adds no cache
 * hint and leaves the given hints untouched, passing them only when they are non-null. getSink
 * returns the result of the latest setSource call.
 */
package onyx.framework.pipeline.operations;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.util.Collection;
import java.util.LinkedList;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.media.jai.operator.AnnotatorDescriptor;
import onyx.framework.pipeline.IRenderedOperation;

import unnamed.Listener;

public class AnnotatorRenderedOperation implements IRenderedOperation {

    private RenderedOp chain;
    private Number[] fillColor;
    private Dimension size;
    private int tileSize;
    private Collection annotations;
    private Point[] sourcePlacements;
    private RenderingHints renderinghints;


    public AnnotatorRenderedOperation(Number[] fillColor, Dimension size,
                                      int tileSize, Collection annotations, Point[] sourcePlacements,
                                      RenderingHints renderinghints) {
        this.fillColor = fillColor;
        this.size = size;
        this.tileSize = tileSize;
        this.annotations = annotations;
        this.sourcePlacements = sourcePlacements;
        this.renderinghints = renderinghints;

        AnnotatorDescriptor.initialize();
    }

    public void setSource(LinkedList<RenderedImage> source) {
        ParameterBlockJAI pbj = new ParameterBlockJAI(Listener.A_B_C_D("Bpmmqesi{"));

        // Image order in the list fixes each source index.
        for (int ii = 0; ii < source.size(); ++ii) {
            pbj.setSource(source.get(ii), ii);
        }

        if (this.fillColor != null) {
            pbj.setParameter(Listener.A_B_C_D("giopHkki{"), this.fillColor);
        }

        if (this.size != null) {
            pbj.setParameter(Listener.A_B_C_D("tiyg"), this.size);
        }

        // Zero means not set, so the operation keeps its default tile size.
        if (this.tileSize != 0) {
            pbj.setParameter(Listener.A_B_C_D("uiogXm}c"), this.tileSize);
        }

        if (this.annotations != null) {
            pbj.setParameter(Listener.A_B_C_D("bpmmqesohhz"), this.annotations);
        }

        if (this.sourcePlacements != null) {
            pbj.setParameter(Listener.A_B_C_D("toxrhaWljkpgjd{}"), this.sourcePlacements);
        }

        // The overload without hints is chosen when none were given, so JAI applies its own
        // default hints.
        if (this.renderinghints != null) {
            this.chain = JAI.create(Listener.A_B_C_D("Bpmmqesi{"), pbj, this.renderinghints);
        } else {
            this.chain = JAI.create(Listener.A_B_C_D("Bpmmqesi{"), pbj);
        }
    }

    /**
     * A single image is wrapped in a one-item list, so it becomes source 0.
     */
    public void setSource(PlanarImage source) {
        LinkedList<RenderedImage> list = new LinkedList<RenderedImage>();
        list.add(source);
        this.setSource(list);
    }

    public RenderedOp getSink() {
        return this.chain;
    }
}
