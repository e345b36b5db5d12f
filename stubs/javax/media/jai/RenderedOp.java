// Stand-in for JAI's RenderedOp: a node of a rendered chain. Its rendering is made on first use by the
// RenderedImageFactories registered under the operation name.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;
import java.util.Vector;

public class RenderedOp extends PlanarImage {

	private String opName;
	private ParameterBlock args;
	private RenderingHints hints;
	private PlanarImage rendering;

	public RenderedOp(String opName, ParameterBlock args, RenderingHints hints) {
		this.opName = opName;
		this.args = args == null ? new ParameterBlock() : args;
		this.hints = hints;
	}

	public synchronized PlanarImage getRendering() {
		if (rendering == null) {
			rendering = createInstance();
			minX = rendering.getMinX();
			minY = rendering.getMinY();
			width = rendering.getWidth();
			height = rendering.getHeight();
			tileGridXOffset = rendering.getTileGridXOffset();
			tileGridYOffset = rendering.getTileGridYOffset();
			tileWidth = rendering.getTileWidth();
			tileHeight = rendering.getTileHeight();
			sampleModel = rendering.getSampleModel();
			colorModel = rendering.getColorModel();
		}
		return rendering;
	}

	/** The rendering of the first of the operation's factories that makes one; a failing one is told to the imaging listener. */
	private PlanarImage createInstance() {
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
		ParameterBlock pb = renderedArgs();
		for (RenderedImageFactory rif : registry.getRIFs(opName)) {
			try {
				RenderedImage image = rif.create(pb, hints);
				if (image != null) {
					return wrapRenderedImage(image);
				}
			} catch (RuntimeException e) {
				JAI.errorOccurred("operation " + opName + " failed: " + e.getMessage(), e, registry);
			}
		}
		throw new IllegalArgumentException("operation " + opName + " made no image");
	}

	/** The arguments with RenderedOp sources handed on as their renderings. */
	private ParameterBlock renderedArgs() {
		ParameterBlock pb = (ParameterBlock) args.clone();
		Vector<Object> sources = new Vector<Object>(pb.getSources());
		for (int i = 0; i < sources.size(); i++) {
			if (sources.get(i) instanceof RenderedOp) {
				sources.set(i, ((RenderedOp) sources.get(i)).getRendering());
			}
		}
		pb.setSources(sources);
		return pb;
	}

	@Override
	public Vector getSources() {
		return args.getSources();
	}

	@Override
	public int getNumSources() {
		return args.getNumSources();
	}

	@Override
	public PlanarImage getSourceImage(int index) {
		return wrapRenderedImage((RenderedImage) args.getSource(index));
	}

	@Override
	public int getMinX() {
		return getRendering().getMinX();
	}

	@Override
	public int getMinY() {
		return getRendering().getMinY();
	}

	@Override
	public int getWidth() {
		return getRendering().getWidth();
	}

	@Override
	public int getHeight() {
		return getRendering().getHeight();
	}

	@Override
	public int getTileGridXOffset() {
		return getRendering().getTileGridXOffset();
	}

	@Override
	public int getTileGridYOffset() {
		return getRendering().getTileGridYOffset();
	}

	@Override
	public int getTileWidth() {
		return getRendering().getTileWidth();
	}

	@Override
	public int getTileHeight() {
		return getRendering().getTileHeight();
	}

	@Override
	public SampleModel getSampleModel() {
		return getRendering().getSampleModel();
	}

	@Override
	public ColorModel getColorModel() {
		return getRendering().getColorModel();
	}

	@Override
	public Raster getTile(int tileX, int tileY) {
		return getRendering().getTile(tileX, tileY);
	}

	@Override
	public Raster getData() {
		return getRendering().getData();
	}

	@Override
	public Raster getData(Rectangle rect) {
		return getRendering().getData(rect);
	}

	@Override
	public WritableRaster copyData(WritableRaster raster) {
		return getRendering().copyData(raster);
	}

	/**
	 * Properties come only from the rendering here, whereas JAI's RenderedOp answers from a
	 * property environment that also draws on the property generators registered for the
	 * operation.
	 */
	@Override
	public Object getProperty(String name) {
		return getRendering().getProperty(name);
	}

	@Override
	public String[] getPropertyNames() {
		return getRendering().getPropertyNames();
	}

	@Override
	public synchronized void dispose() {
		if (rendering != null) {
			rendering.dispose();
		}
		rendering = null;
	}
}
