// Stand-in for JAI's RenderableOp: a node of a renderable chain. Renderings are made by the
// ContextualRenderedImageFactory registered under the operation name.
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ContextualRenderedImageFactory;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;
import java.util.Vector;

public class RenderableOp implements RenderableImage {

	private final String opName;
	private ParameterBlock args;
	private RenderingHints hints;

	public RenderableOp(String opName, ParameterBlock args) {
		this.opName = opName;
		this.args = args == null ? new ParameterBlock() : args;
	}

	void setRenderingHints(RenderingHints hints) {
		this.hints = hints;
	}

	/** The factory registered under the operation name; as in JAI, a node with none cannot render. */
	private ContextualRenderedImageFactory crif() {
		ContextualRenderedImageFactory crif = JAI.getDefaultInstance().getOperationRegistry().getCRIF(opName);
		if (crif == null) {
			throw new IllegalArgumentException("operation " + opName + " has no renderable factory");
		}
		return crif;
	}

	private Rectangle2D bounds() {
		return crif().getBounds2D(args);
	}

	public Vector<RenderableImage> getSources() {
		Vector<RenderableImage> v = new Vector<RenderableImage>();
		for (Object s : args.getSources()) {
			if (s instanceof RenderableImage) {
				v.add((RenderableImage) s);
			}
		}
		return v;
	}

	/**
	 * Every name gives UndefinedProperty and getPropertyNames gives null, whereas JAI's
	 * RenderableOp answers from the node's property sources and generators.
	 */
	public Object getProperty(String name) {
		return java.awt.Image.UndefinedProperty;
	}

	public String[] getPropertyNames() {
		return null;
	}

	public boolean isDynamic() {
		return false;
	}

	public float getWidth() {
		return (float) bounds().getWidth();
	}

	public float getHeight() {
		return (float) bounds().getHeight();
	}

	public float getMinX() {
		return (float) bounds().getMinX();
	}

	public float getMinY() {
		return (float) bounds().getMinY();
	}

	public RenderedImage createScaledRendering(int w, int h, RenderingHints hints) {
		Rectangle2D b = bounds();
		AffineTransform at = AffineTransform.getScaleInstance(w / b.getWidth(), h / b.getHeight());
		at.translate(-b.getMinX(), -b.getMinY());
		return createRendering(new RenderContext(at, hints));
	}

	public RenderedImage createDefaultRendering() {
		return createRendering(new RenderContext(new AffineTransform(), hints));
	}

	public PlanarImage createRendering(RenderContext renderContext) {
		ContextualRenderedImageFactory crif = crif();
		ParameterBlock pb = (ParameterBlock) args.clone();
		Vector<Object> sources = new Vector<Object>();
		for (int i = 0; i < args.getNumSources(); i++) {
			Object s = args.getSource(i);
			if (s instanceof RenderableImage) {
				RenderContext ctx = crif.mapRenderContext(i, renderContext, args, this);
				s = ((RenderableImage) s).createRendering(ctx);
			}
			sources.add(s);
		}
		pb.setSources(sources);
		return PlanarImage.wrapRenderedImage(crif.create(renderContext, pb));
	}
}
