// Stand-in for JAI's RenderedOp: a node of a rendered chain. Its rendering is made on first use by the
// RenderedImageFactory registered under the operation name. An operation that only JAI itself supplies
// (no factory registered) has no rendering of its own here: the node stands for its first source image,
// and one with no source image reads the image its parameters name (reader, stream, file; read param and
// progress listeners when given) with ImageIO,
// or, given a width, a height and band values, is an image of that constant colour.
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
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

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

	private PlanarImage createInstance() {
		RenderedImageFactory rif = JAI.getDefaultInstance().getOperationRegistry().getRIF(opName);
		RenderedImage image;
		if (rif != null) {
			image = rif.create(renderedArgs(), hints);
			if (image == null) {
				throw new IllegalArgumentException("operation " + opName + " made no image");
			}
		} else {
			image = firstSource();
		}
		return wrapRenderedImage(image);
	}

	/** Whether this node stands for an image read: no factory is registered and it has no source image. */
	boolean readsImage() {
		if (JAI.getDefaultInstance().getOperationRegistry().getRIF(opName) != null) {
			return false;
		}
		for (Object s : args.getSources()) {
			if (s instanceof RenderedImage) {
				return false;
			}
		}
		return true;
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

	private RenderedImage firstSource() {
		for (Object s : args.getSources()) {
			if (s instanceof RenderedImage) {
				return (RenderedImage) s;
			}
		}
		RenderedImage read = readParameters();
		if (read == null) {
			read = constantImage();
		}
		if (read == null) {
			throw new IllegalArgumentException("operation " + opName + " is not registered and has no source image");
		}
		return read;
	}

	/**
	 * An image of the size given by the first two (number) parameters, every pixel the band values
	 * of the third (a number array), laid out by the layout hint when there is one.
	 */
	private RenderedImage constantImage() {
		if (args.getNumParameters() < 3 || !(args.getObjectParameter(0) instanceof Number)
				|| !(args.getObjectParameter(1) instanceof Number) || !(args.getObjectParameter(2) instanceof Number[])) {
			return null;
		}
		int w = (int) Math.ceil(((Number) args.getObjectParameter(0)).doubleValue());
		int h = (int) Math.ceil(((Number) args.getObjectParameter(1)).doubleValue());
		Number[] values = (Number[]) args.getObjectParameter(2);
		ImageLayout layout = hints == null ? null : (ImageLayout) hints.get(JAI.KEY_IMAGE_LAYOUT);
		SampleModel sm = layout == null ? null : layout.getSampleModel(null);
		ColorModel cm = layout == null ? null : layout.getColorModel(null);
		if (sm == null) {
			sm = cm != null ? cm.createCompatibleSampleModel(w, h)
					: new java.awt.image.PixelInterleavedSampleModel(java.awt.image.DataBuffer.TYPE_BYTE, w, h,
							values.length, w * values.length, bandOffsets(values.length));
		}
		WritableRaster raster = java.awt.image.Raster.createWritableRaster(sm.createCompatibleSampleModel(w, h), null);
		double[] pixel = new double[raster.getNumBands()];
		for (int b = 0; b < pixel.length; b++) {
			pixel[b] = values[Math.min(b, values.length - 1)].doubleValue();
			if (raster.getTransferType() == java.awt.image.DataBuffer.TYPE_BYTE) {
				pixel[b] = ((int) pixel[b]) & 0xff;
			}
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				raster.setPixel(x, y, pixel);
			}
		}
		if (cm == null || !cm.isCompatibleRaster(raster)) {
			cm = createColorModel(raster.getSampleModel());
		}
		if (cm == null) {
			return new TiledImage(0, 0, w, h, 0, 0, raster.getSampleModel(), null) {
				{
					setData(raster);
				}
			};
		}
		return new java.awt.image.BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
	}

	private static int[] bandOffsets(int n) {
		int[] offsets = new int[n];
		for (int i = 0; i < n; i++) {
			offsets[i] = i;
		}
		return offsets;
	}

	/** Reads the image named by the first ImageReader, image stream, file, path or stream parameter. */
	private RenderedImage readParameters() {
		ImageReader reader = null;
		int index = 0;
		javax.imageio.ImageReadParam readParam = null;
		java.util.List<javax.imageio.event.IIOReadProgressListener> listeners =
				new java.util.ArrayList<javax.imageio.event.IIOReadProgressListener>();
		for (Object p : args.getParameters()) {
			if (p instanceof ImageReader) {
				reader = (ImageReader) p;
			} else if (p instanceof Integer && index == 0) {
				index = (Integer) p;
			} else if (p instanceof javax.imageio.ImageReadParam) {
				readParam = (javax.imageio.ImageReadParam) p;
			} else if (p instanceof java.util.EventListener[]) {
				for (java.util.EventListener l : (java.util.EventListener[]) p) {
					if (l instanceof javax.imageio.event.IIOReadProgressListener) {
						listeners.add((javax.imageio.event.IIOReadProgressListener) l);
					}
				}
			}
		}
		try {
			for (Object p : args.getParameters()) {
				Object input = p;
				if (p instanceof String) {
					input = new File((String) p);
					if (!((File) input).isFile()) {
						continue;
					}
				}
				if (input instanceof File || input instanceof InputStream) {
					input = ImageIO.createImageInputStream(input);
				}
				if (!(input instanceof ImageInputStream)) {
					continue;
				}
				ImageReader r = reader;
				if (r == null) {
					Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
					if (!readers.hasNext()) {
						return null;
					}
					r = readers.next();
				}
				((ImageInputStream) input).seek(0);
				r.setInput(input);
				for (javax.imageio.event.IIOReadProgressListener l : listeners) {
					r.addIIOReadProgressListener(l);
				}
				try {
					return r.read(index, readParam);
				} finally {
					for (javax.imageio.event.IIOReadProgressListener l : listeners) {
						r.removeIIOReadProgressListener(l);
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("operation " + opName + " could not read its image: " + e.getMessage(), e);
		}
		return null;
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
