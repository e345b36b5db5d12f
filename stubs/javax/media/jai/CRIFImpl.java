// Stand-in for JAI's CRIFImpl: a ContextualRenderedImageFactory whose renderable form renders through
// its rendered create(ParameterBlock, RenderingHints).
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ContextualRenderedImageFactory;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;

public abstract class CRIFImpl implements ContextualRenderedImageFactory {

	protected String operationName;

	public CRIFImpl(String operationName) {
		this.operationName = operationName;
	}

	public abstract RenderedImage create(ParameterBlock paramBlock, RenderingHints renderHints);

	public RenderedImage create(RenderContext renderContext, ParameterBlock paramBlock) {
		return create(paramBlock, renderContext.getRenderingHints());
	}

	public RenderContext mapRenderContext(int i, RenderContext renderContext, ParameterBlock paramBlock,
			RenderableImage image) {
		return renderContext;
	}

	/**
	 * Only the first renderable source's bounds are used here, whereas JAI's CRIFImpl returns the
	 * intersection of the bounds of all renderable sources.
	 */
	public Rectangle2D getBounds2D(ParameterBlock paramBlock) {
		RenderableImage src = (RenderableImage) paramBlock.getRenderableSource(0);
		return new Rectangle2D.Float(src.getMinX(), src.getMinY(), src.getWidth(), src.getHeight());
	}

	public Object getProperty(ParameterBlock paramBlock, String name) {
		return java.awt.Image.UndefinedProperty;
	}

	public String[] getPropertyNames() {
		return null;
	}

	public boolean isDynamic() {
		return false;
	}
}
