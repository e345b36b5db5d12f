// Stand-in for JAI's OpImage: an image computed tile by tile from its sources. The layout defaults to the
// first source's; computeTile gets the source data each tile needs (mapDestRect) and calls computeRect.
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public abstract class OpImage extends PlanarImage {

	/**
	 * Each computed tile stays in this map until dispose, with no size limit and no use of JAI's
	 * TileCache or the KEY_TILE_CACHE hint; JAI's OpImage keeps tiles in a TileCache, which can
	 * evict them and compute them again when they are next asked for.
	 */
	private final Map<Point, Raster> tiles = new HashMap<Point, Raster>();

	/**
	 * cobbleSources is ignored: computeTile always gathers source rasters and calls
	 * computeRect(Raster[], ...), whereas JAI's OpImage, given false, calls
	 * computeRect(PlanarImage[], ...) instead.
	 */
	public OpImage(Vector sources, ImageLayout layout, Map configuration, boolean cobbleSources) {
		super(null, sources, configuration);
		RenderedImage first = sources != null && !sources.isEmpty() && sources.get(0) instanceof RenderedImage
				? (RenderedImage) sources.get(0) : null;
		if (layout == null) {
			layout = configuration != null && configuration.get(JAI.KEY_IMAGE_LAYOUT) instanceof ImageLayout
					? (ImageLayout) configuration.get(JAI.KEY_IMAGE_LAYOUT) : new ImageLayout();
		}
		minX = layout.getMinX(first);
		minY = layout.getMinY(first);
		width = layout.getWidth(first);
		height = layout.getHeight(first);
		tileGridXOffset = layout.isValid(ImageLayout.TILE_GRID_X_OFFSET_MASK) || first != null
				? layout.getTileGridXOffset(first) : minX;
		tileGridYOffset = layout.isValid(ImageLayout.TILE_GRID_Y_OFFSET_MASK) || first != null
				? layout.getTileGridYOffset(first) : minY;
		tileWidth = layout.isValid(ImageLayout.TILE_WIDTH_MASK) || first != null ? layout.getTileWidth(first) : width;
		tileHeight = layout.isValid(ImageLayout.TILE_HEIGHT_MASK) || first != null ? layout.getTileHeight(first) : height;
		if (tileWidth <= 0) {
			tileWidth = Math.max(1, width);
		}
		if (tileHeight <= 0) {
			tileHeight = Math.max(1, height);
		}
		SampleModel sm = layout.getSampleModel(first);
		ColorModel cm = layout.isValid(ImageLayout.COLOR_MODEL_MASK) || layout.isValid(ImageLayout.SAMPLE_MODEL_MASK)
				|| first == null ? layout.getColorModel(null) : first.getColorModel();
		if (cm != null && (sm == null || !cm.isCompatibleSampleModel(sm))
				&& !layout.isValid(ImageLayout.SAMPLE_MODEL_MASK)) {
			sm = cm.createCompatibleSampleModel(tileWidth, tileHeight);
		}
		if (sm != null && (sm.getWidth() != tileWidth || sm.getHeight() != tileHeight)) {
			sm = sm.createCompatibleSampleModel(tileWidth, tileHeight);
		}
		if (cm == null && sm != null) {
			cm = first != null && first.getColorModel() != null && first.getColorModel().isCompatibleSampleModel(sm)
					? first.getColorModel() : createColorModel(sm);
		}
		sampleModel = sm;
		colorModel = cm;
	}

	public abstract Rectangle mapSourceRect(Rectangle destRect, int sourceIndex);

	public abstract Rectangle mapDestRect(Rectangle sourceRect, int sourceIndex);

	/** Works out a tile; subclasses override this or computeRect. */
	protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
		throw new UnsupportedOperationException(getClass().getName() + " computes no rectangles");
	}

	public Raster computeTile(int tileX, int tileY) {
		Point org = new Point(tileXToX(tileX), tileYToY(tileY));
		WritableRaster dest = createWritableRaster(sampleModel, org);
		Rectangle destRect = dest.getBounds().intersection(getBounds());
		if (destRect.isEmpty()) {
			return dest;
		}
		int n = getNumSources();
		Raster[] rasters = new Raster[n];
		for (int i = 0; i < n; i++) {
			PlanarImage src = getSourceImage(i);
			Rectangle srcRect = mapDestRect(destRect, i);
			srcRect = srcRect == null ? null : srcRect.intersection(src.getBounds());
			rasters[i] = srcRect == null || srcRect.isEmpty() ? src.getData() : src.getData(srcRect);
		}
		computeRect(rasters, dest, destRect);
		return dest;
	}

	@Override
	public Raster getTile(int tileX, int tileY) {
		if (tileX < getMinTileX() || tileX > getMaxTileX() || tileY < getMinTileY() || tileY > getMaxTileY()) {
			return null;
		}
		Point key = new Point(tileX, tileY);
		synchronized (tiles) {
			Raster tile = tiles.get(key);
			if (tile == null) {
				tile = computeTile(tileX, tileY);
				tiles.put(key, tile);
			}
			return tile;
		}
	}

	protected final WritableRaster createWritableRaster(SampleModel sm, Point location) {
		return Raster.createWritableRaster(sm, location);
	}

	/** Tags for the sources and (last) this image, as RasterAccessor needs them. */
	protected synchronized RasterFormatTag[] getFormatTags() {
		int n = getNumSources();
		SampleModel[] sms = new SampleModel[n];
		for (int i = 0; i < n; i++) {
			sms[i] = getSourceImage(i).getSampleModel();
		}
		return RasterAccessor.findCompatibleTags(sms, getSampleModel());
	}

	@Override
	public void dispose() {
		synchronized (tiles) {
			tiles.clear();
		}
	}
}
