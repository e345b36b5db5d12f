// Stand-in for JAI's RenderableOp: a node of a renderable chain. Renderings are made by the
// ContextualRenderedImageFactory registered under the operation name; an operation that only JAI itself
// supplies (none registered) stands for its first source here: a renderable source renders itself, a
// rendered source is taken as renderable in its own pixel coordinates and drawn through the context's
// transform.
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

	private ContextualRenderedImageFactory crif() {
		return JAI.getDefaultInstance().getOperationRegistry().getCRIF(opName);
	}

	private RenderableImage firstSource() {
		for (Object s : args.getSources()) {
			if (s instanceof RenderableImage) {
				return (RenderableImage) s;
			}
			if (s instanceof RenderedImage) {
				return new RenderedAsRenderable((RenderedImage) s);
			}
		}
		return null;
	}

	/** A rendered image seen as renderable, one unit a pixel. */
	private static final class RenderedAsRenderable implements RenderableImage {
		private final RenderedImage image;

		RenderedAsRenderable(RenderedImage image) {
			this.image = image;
		}

		public Vector<RenderableImage> getSources() {
			return null;
		}

		public Object getProperty(String name) {
			return image.getProperty(name);
		}

		public String[] getPropertyNames() {
			return image.getPropertyNames();
		}

		public boolean isDynamic() {
			return false;
		}

		public float getWidth() {
			return image.getWidth();
		}

		public float getHeight() {
			return image.getHeight();
		}

		public float getMinX() {
			return image.getMinX();
		}

		public float getMinY() {
			return image.getMinY();
		}

		public RenderedImage createScaledRendering(int w, int h, RenderingHints hints) {
			return createRendering(new RenderContext(
					AffineTransform.getScaleInstance((double) w / image.getWidth(), (double) h / image.getHeight()), hints));
		}

		public RenderedImage createDefaultRendering() {
			return image;
		}

		public RenderedImage createRendering(RenderContext renderContext) {
			AffineTransform at = renderContext.getTransform();
			if (at.isIdentity()) {
				return image;
			}
			java.awt.image.Raster data = image.getData();
			java.awt.image.WritableRaster src = data.createCompatibleWritableRaster(image.getWidth(), image.getHeight());
			src.setRect(-data.getMinX(), -data.getMinY(), data);
			AffineTransform shifted = new AffineTransform(at);
			shifted.translate(image.getMinX(), image.getMinY());
			java.awt.image.AffineTransformOp op = new java.awt.image.AffineTransformOp(shifted,
					java.awt.image.AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
			java.awt.geom.Rectangle2D b = op.getBounds2D(src);
			int w = Math.max(1, (int) Math.round(b.getMaxX()) - Math.max(0, (int) Math.round(b.getMinX())));
			int h = Math.max(1, (int) Math.round(b.getMaxY()) - Math.max(0, (int) Math.round(b.getMinY())));
			java.awt.image.WritableRaster dst = src.createCompatibleWritableRaster(w, h);
			op.filter(src, dst);
			return new java.awt.image.BufferedImage(image.getColorModel(), dst,
					image.getColorModel().isAlphaPremultiplied(), null);
		}
	}

	private Rectangle2D bounds() {
		ContextualRenderedImageFactory crif = crif();
		if (crif != null) {
			return crif.getBounds2D(args);
		}
		RenderableImage src = firstSource();
		if (src == null) {
			throw new IllegalArgumentException("operation " + opName + " is not registered and has no source");
		}
		return new Rectangle2D.Float(src.getMinX(), src.getMinY(), src.getWidth(), src.getHeight());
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
		if (crif == null) {
			RenderableImage src = firstSource();
			if (src == null) {
				throw new IllegalArgumentException("operation " + opName + " is not registered and has no source");
			}
			return PlanarImage.wrapRenderedImage(src.createRendering(renderContext));
		}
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
