/*
 * Builds a JAI image pipeline from one source image. The pipeline has an ordered chain of
 * renderable operations that can be drawn at any requested size, followed by one of two separate
 * lists of rendered operations: one for process, one for preview. Adding a renderable operation
 * rebuilds the whole chain from the unchanged renderable source, so operations apply in the order
 * they were added. Each process or preview call renders the chain scaled to the requested
 * Dimension, then feeds the result through the chosen list and rewires every rendered operation
 * onto the new image. A shared operation instance therefore holds only its latest sink.
 */
package onyx.framework.pipeline;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderableOp;
import javax.media.jai.RenderedOp;

import onyx.framework.pipeline.operations.AnnotatorRenderedOperation;
import onyx.framework.utils.JAICreator;

public class Pipeline {

    private ArrayList<IRenderableOperation> renderableOperationList;
    private ArrayList<IRenderedOperation> processOperationList;
    private ArrayList<IRenderedOperation> previewOperationList;
    private final RenderedImage sourceImage;
    /**
     * Fixed base of every rebuilt chain; buildPipeline always restarts from here.
     */
    private final RenderableOp renderable;
    /**
     * Output of the last renderable operation, or the base itself while no renderable operation
     * has been added.
     */
    private RenderableOp chain;

    public Pipeline(RenderedImage sourceImage) {
        this.sourceImage = sourceImage;
        this.processOperationList = new ArrayList<IRenderedOperation>();
        this.previewOperationList = new ArrayList<IRenderedOperation>();
        this.renderableOperationList = new ArrayList<IRenderableOperation>();

        this.renderable = JAICreator.createRenderableOp(this.sourceImage, null);
        this.chain = this.renderable;
    }

    /**
     * The sink of renderedOp, computed over every image in the list, becomes the source image, so
     * the rest of the pipeline works on that single combined result.
     */
    public Pipeline(LinkedList<RenderedImage> source, AnnotatorRenderedOperation renderedOp) {
        renderedOp.setSource(source);
        this.sourceImage = renderedOp.getSink();

        this.processOperationList = new ArrayList<IRenderedOperation>();
        this.previewOperationList = new ArrayList<IRenderedOperation>();
        this.renderableOperationList = new ArrayList<IRenderableOperation>();

        this.renderable = JAICreator.createRenderableOp(this.sourceImage, null);
        this.chain = this.renderable;
    }

    /**
     * Scales each axis separately from the chain's renderable size to the target, so the aspect
     * ratio is not kept: a 400 by 200 chain drawn at 800 by 100 gives scale factors 2.0 and 0.5.
     */
    private AffineTransform getTransform(Dimension size) {
        double scalex = size.getWidth() / this.chain.getWidth();
        double scaley = size.getHeight() / this.chain.getHeight();
        return AffineTransform.getScaleInstance(scalex, scaley);
    }

    public PlanarImage process(Dimension size) {
        RenderContext context = new RenderContext(getTransform(size));
        // The chain is rendered once per call, and each later rendered operation reads from this
        // image.
        RenderedOp outputImage = JAICreator.createNullOp(this.chain.createRendering(context), null);

        // Each operation takes the previous sink as its source, so list order is application
        // order; an empty list returns the rendered chain as is.
        for (IRenderedOperation operation : this.processOperationList) {
            operation.setSource(outputImage);
            outputImage = operation.getSink();
        }

        return outputImage;
    }

    /**
     * Same steps as process; only the list of rendered operations differs.
     */
    public PlanarImage preview(Dimension size) {
        RenderContext context = new RenderContext(getTransform(size));
        RenderedOp outputImage = JAICreator.createNullOp(this.chain.createRendering(context), null);

        for (IRenderedOperation operation : this.previewOperationList) {
            operation.setSource(outputImage);
            outputImage = operation.getSink();
        }

        return outputImage;
    }

    /**
     * Restarting from the base, not from the current chain, keeps earlier operations from being
     * applied twice on each rebuild.
     */
    private void buildPipeline() {
        this.chain = this.renderable;

        for (IRenderableOperation operation : this.renderableOperationList) {
            operation.setSource(this.chain);
            this.chain = operation.getSink();
        }
    }

    public void addProcessOperation(IRenderedOperation operation) {
        this.processOperationList.add(operation);
    }

    public void addPreviewOperation(IRenderedOperation operation) {
        this.previewOperationList.add(operation);
    }

    /**
     * The chain is rebuilt at once, so a process or preview call made after this already includes
     * the new operation.
     */
    public void addRenderableOperation(IRenderableOperation operation) {
        this.renderableOperationList.add(operation);
        this.buildPipeline();
    }
}
