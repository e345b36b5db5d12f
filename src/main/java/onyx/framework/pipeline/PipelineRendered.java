/*
 * Builds a rendered-only JAI pipeline by extending a RenderedOp chain. Operations are queued with
 * addOperation and take effect only when buildPipeline runs. buildPipeline wires the queued
 * operations onto the current chain in order and then empties the queue, so each later build adds
 * only the newly queued steps. getPlanarImage returns the chain as it stands after the last build.
 */
package onyx.framework.pipeline;

import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.pipeline.operations.AnnotatorRenderedOperation;
import onyx.framework.utils.JAICreator;

public class PipelineRendered {

    private ArrayList<IRenderedOperation> renderedOperationList;
    private RenderedOp chain;

    public PipelineRendered(RenderedImage sourceImage) {
        this.renderedOperationList = new ArrayList<IRenderedOperation>();
        this.chain = JAICreator.createNullOp(sourceImage, null);
    }

    /**
     * The annotator's sink over all the given images is the starting chain, in place of a single
     * source image.
     */
    public PipelineRendered(LinkedList<RenderedImage> source, AnnotatorRenderedOperation renderedOp) {
        renderedOp.setSource(source);
        this.renderedOperationList = new ArrayList<IRenderedOperation>();
        this.chain = renderedOp.getSink();
    }

    public void addOperation(IRenderedOperation operation) {
        this.renderedOperationList.add(operation);
    }

    public void buildPipeline() {
        for (IRenderedOperation operation : this.renderedOperationList) {
            operation.setSource(this.chain);
            this.chain = operation.getSink();
        }
        // Clearing the queue keeps operations that are already in the chain from being applied
        // again on the next call.
        this.renderedOperationList = new ArrayList<IRenderedOperation>();
    }

    public PlanarImage getPlanarImage() {
        return this.chain;
    }
}
