// Stand-in for JAI's PlanarImage: a tiled RenderedImage with its layout, sources and properties, and the
// helpers the project calls (wrapRenderedImage, getAsBufferedImage, createColorModel, getData).
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public abstract class PlanarImage implements RenderedImage {

	protected int minX;
	protected int minY;
	protected int width;
	protected int height;
	protected int tileGridXOffset;
	protected int tileGridYOffset;
	protected int tileWidth;
	protected int tileHeight;
	protected SampleModel sampleModel;
	protected ColorModel colorModel;

	private Vector sources = new Vector();
	private final Hashtable<String, Object> properties = new Hashtable<String, Object>();

	public PlanarImage() {
	}

	public PlanarImage(ImageLayout layout, Vector sources, Map properties) {
		if (layout != null) {
			setImageLayout(layout);
		}
		if (sources != null) {
			this.sources = new Vector(sources);
		}
		if (properties != null) {
			for (Object k : properties.keySet()) {
				if (k instanceof String && properties.get(k) != null) {
					this.properties.put(((String) k).toLowerCase(), properties.get(k));
				}
			}
		}
	}

	/** Takes the layout's values; a tile size not set is the image size. */
	protected void setImageLayout(ImageLayout layout) {
		minX = layout.getMinX(null);
		minY = layout.getMinY(null);
		width = layout.getWidth(null);
		height = layout.getHeight(null);
		tileGridXOffset = layout.isValid(ImageLayout.TILE_GRID_X_OFFSET_MASK) ? layout.getTileGridXOffset(null) : minX;
		tileGridYOffset = layout.isValid(ImageLayout.TILE_GRID_Y_OFFSET_MASK) ? layout.getTileGridYOffset(null) : minY;
		tileWidth = layout.isValid(ImageLayout.TILE_WIDTH_MASK) ? layout.getTileWidth(null) : width;
		tileHeight = layout.isValid(ImageLayout.TILE_HEIGHT_MASK) ? layout.getTileHeight(null) : height;
		if (layout.isValid(ImageLayout.SAMPLE_MODEL_MASK)) {
			sampleModel = layout.getSampleModel(null);
		}
		if (layout.isValid(ImageLayout.COLOR_MODEL_MASK)) {
			colorModel = layout.getColorModel(null);
		}
		if (sampleModel != null && tileWidth > 0 && tileHeight > 0
				&& (sampleModel.getWidth() != tileWidth || sampleModel.getHeight() != tileHeight)) {
			sampleModel = sampleModel.createCompatibleSampleModel(tileWidth, tileHeight);
		}
	}

	/**
	 * A null image fails with a NullPointerException in WrappedImage, where JAI throws
	 * IllegalArgumentException; a WritableRenderedImage is wrapped read-only here, while JAI wraps
	 * it in a writable adapter.
	 */
	public static PlanarImage wrapRenderedImage(RenderedImage image) {
		if (image instanceof PlanarImage) {
			return (PlanarImage) image;
		}
		return new WrappedImage(image);
	}

	/** A colour model for a component sample model of 1 to 4 bands (grey, grey+alpha, RGB, RGBA), else null. */
	public static ColorModel createColorModel(SampleModel sm) {
		if (!(sm instanceof ComponentSampleModel)) {
			return null;
		}
		int bands = sm.getNumBands();
		ColorSpace cs;
		boolean alpha;
		switch (bands) {
		case 1:
			cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
			alpha = false;
			break;
		case 2:
			cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
			alpha = true;
			break;
		case 3:
			cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
			alpha = false;
			break;
		case 4:
			cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
			alpha = true;
			break;
		default:
			return null;
		}
		int[] bits = new int[bands];
		for (int i = 0; i < bands; i++) {
			bits[i] = sm.getSampleSize(i);
		}
		return new ComponentColorModel(cs, bits, alpha, false,
				alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE, sm.getDataType());
	}

	public int getMinX() {
		return minX;
	}

	public int getMinY() {
		return minY;
	}

	public int getMaxY() {
		return getMinY() + getHeight();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Rectangle getBounds() {
		return new Rectangle(getMinX(), getMinY(), getWidth(), getHeight());
	}

	public int getTileGridXOffset() {
		return tileGridXOffset;
	}

	public int getTileGridYOffset() {
		return tileGridYOffset;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public int getMinTileX() {
		return XToTileX(getMinX());
	}

	public int getMinTileY() {
		return YToTileY(getMinY());
	}

	public int getMaxTileX() {
		return XToTileX(getMinX() + getWidth() - 1);
	}

	public int getMaxTileY() {
		return YToTileY(getMinY() + getHeight() - 1);
	}

	public int getNumXTiles() {
		return getMaxTileX() - getMinTileX() + 1;
	}

	public int getNumYTiles() {
		return getMaxTileY() - getMinTileY() + 1;
	}

	public int XToTileX(int x) {
		return Math.floorDiv(x - getTileGridXOffset(), getTileWidth());
	}

	public int YToTileY(int y) {
		return Math.floorDiv(y - getTileGridYOffset(), getTileHeight());
	}

	public int tileXToX(int tx) {
		return tx * getTileWidth() + getTileGridXOffset();
	}

	public int tileYToY(int ty) {
		return ty * getTileHeight() + getTileGridYOffset();
	}

	public SampleModel getSampleModel() {
		return sampleModel;
	}

	public ColorModel getColorModel() {
		return colorModel;
	}

	public int getNumBands() {
		return getSampleModel().getNumBands();
	}

	public abstract Raster getTile(int tileX, int tileY);

	public Raster getData() {
		return getData(getBounds());
	}

	public Raster getData(Rectangle region) {
		Rectangle r = region == null ? getBounds() : region.intersection(getBounds());
		if (r.isEmpty()) {
			throw new IllegalArgumentException("region outside the image");
		}
		WritableRaster dst = Raster.createWritableRaster(
				getSampleModel().createCompatibleSampleModel(r.width, r.height), new Point(r.x, r.y));
		return copyData(dst);
	}

	/** Copies the tiles that meet the raster's bounds into it (a new raster of the whole image when null). */
	public WritableRaster copyData(WritableRaster raster) {
		if (raster == null) {
			raster = Raster.createWritableRaster(
					getSampleModel().createCompatibleSampleModel(getWidth(), getHeight()), new Point(getMinX(), getMinY()));
		}
		Rectangle r = raster.getBounds().intersection(getBounds());
		if (r.isEmpty()) {
			return raster;
		}
		for (int ty = YToTileY(r.y); ty <= YToTileY(r.y + r.height - 1); ty++) {
			for (int tx = XToTileX(r.x); tx <= XToTileX(r.x + r.width - 1); tx++) {
				Raster tile = getTile(tx, ty);
				Rectangle part = tile.getBounds().intersection(r);
				if (!part.isEmpty()) {
					Raster child = tile.createChild(part.x, part.y, part.width, part.height, part.x, part.y, null);
					raster.setRect(child);
				}
			}
		}
		return raster;
	}

	public BufferedImage getAsBufferedImage() {
		ColorModel cm = getColorModel();
		if (cm == null) {
			cm = createColorModel(getSampleModel());
		}
		Raster data = getData();
		WritableRaster wr = data.createCompatibleWritableRaster(0, 0, data.getWidth(), data.getHeight());
		wr.setRect(-data.getMinX(), -data.getMinY(), data);
		return new BufferedImage(cm, wr, cm.isAlphaPremultiplied(), null);
	}

	public Vector getSources() {
		return sources;
	}

	protected void setSources(Vector sources) {
		this.sources = sources == null ? new Vector() : new Vector(sources);
	}

	public int getNumSources() {
		return sources.size();
	}

	public PlanarImage getSourceImage(int index) {
		Object s = sources.get(index);
		return s instanceof RenderedImage ? wrapRenderedImage((RenderedImage) s) : null;
	}

	/**
	 * A null name fails with a NullPointerException from toLowerCase, where JAI's PlanarImage
	 * throws IllegalArgumentException.
	 */
	public Object getProperty(String name) {
		Object v = properties.get(name.toLowerCase());
		return v == null ? java.awt.Image.UndefinedProperty : v;
	}

	public String[] getPropertyNames() {
		return properties.isEmpty() ? null : properties.keySet().toArray(new String[0]);
	}

	/** The images fed by this one (the stand-in keeps no sink lists). */
	public Vector getSinks() {
		return null;
	}

	public void removeSinks() {
	}

	public Rectangle getTileRect(int tileX, int tileY) {
		return getBounds().intersection(new Rectangle(tileXToX(tileX), tileYToY(tileY), getTileWidth(), getTileHeight()));
	}

	/** The indices of the tiles that meet the region, or null when none does. */
	public Point[] getTileIndices(Rectangle region) {
		Rectangle r = region.intersection(getBounds());
		if (r.isEmpty()) {
			return null;
		}
		java.util.List<Point> points = new java.util.ArrayList<Point>();
		for (int ty = YToTileY(r.y); ty <= YToTileY(r.y + r.height - 1); ty++) {
			for (int tx = XToTileX(r.x); tx <= XToTileX(r.x + r.width - 1); tx++) {
				points.add(new Point(tx, ty));
			}
		}
		return points.toArray(new Point[0]);
	}

	public void dispose() {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getBounds() + "]";
	}

	/** A plain RenderedImage seen as a PlanarImage. */
	private static final class WrappedImage extends PlanarImage {
		private final RenderedImage image;

		WrappedImage(RenderedImage image) {
			this.image = image;
			minX = image.getMinX();
			minY = image.getMinY();
			width = image.getWidth();
			height = image.getHeight();
			tileGridXOffset = image.getTileGridXOffset();
			tileGridYOffset = image.getTileGridYOffset();
			tileWidth = image.getTileWidth();
			tileHeight = image.getTileHeight();
			sampleModel = image.getSampleModel();
			colorModel = image.getColorModel();
			Vector v = new Vector();
			v.add(image);
			setSources(v);
		}

		@Override
		public Raster getTile(int tileX, int tileY) {
			return image.getTile(tileX, tileY);
		}

		@Override
		public Raster getData(Rectangle region) {
			return region == null ? image.getData() : image.getData(region);
		}

		@Override
		public Object getProperty(String name) {
			return image.getProperty(name);
		}

		@Override
		public String[] getPropertyNames() {
			return image.getPropertyNames();
		}
	}
}
