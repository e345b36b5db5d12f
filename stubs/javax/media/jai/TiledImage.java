// Stand-in for JAI's TiledImage: a writable image held in memory, tiled after its sample model's size.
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

public class TiledImage extends PlanarImage {

	private final Map<Point, WritableRaster> tiles = new HashMap<Point, WritableRaster>();

	public TiledImage(int minX, int minY, int width, int height, int tileGridXOffset, int tileGridYOffset,
			SampleModel tileSampleModel, ColorModel colorModel) {
		this.minX = minX;
		this.minY = minY;
		this.width = width;
		this.height = height;
		this.tileGridXOffset = tileGridXOffset;
		this.tileGridYOffset = tileGridYOffset;
		this.tileWidth = tileSampleModel.getWidth();
		this.tileHeight = tileSampleModel.getHeight();
		this.sampleModel = tileSampleModel;
		this.colorModel = colorModel;
	}

	/**
	 * Tiles are made with zero data on first request, and no writer count is kept and no tile
	 * observers are told, unlike JAI's TiledImage, which counts each checkout until
	 * releaseWritableTile.
	 */
	public synchronized WritableRaster getWritableTile(int tileX, int tileY) {
		Point key = new Point(tileX, tileY);
		WritableRaster tile = tiles.get(key);
		if (tile == null) {
			tile = Raster.createWritableRaster(sampleModel, new Point(tileXToX(tileX), tileYToY(tileY)));
			tiles.put(key, tile);
		}
		return tile;
	}

	@Override
	public Raster getTile(int tileX, int tileY) {
		return getWritableTile(tileX, tileY);
	}

	/** Copies the overlapping part of the image into this one. */
	public void set(RenderedImage im) {
		Rectangle r = getBounds().intersection(new Rectangle(im.getMinX(), im.getMinY(), im.getWidth(), im.getHeight()));
		if (r.isEmpty()) {
			return;
		}
		for (int ty = YToTileY(r.y); ty <= YToTileY(r.y + r.height - 1); ty++) {
			for (int tx = XToTileX(r.x); tx <= XToTileX(r.x + r.width - 1); tx++) {
				WritableRaster tile = getWritableTile(tx, ty);
				Rectangle part = tile.getBounds().intersection(r);
				if (!part.isEmpty()) {
					tile.setRect(im.getData(part));
				}
			}
		}
	}

	public void setData(Raster r) {
		Rectangle area = getBounds().intersection(r.getBounds());
		if (area.isEmpty()) {
			return;
		}
		for (int ty = YToTileY(area.y); ty <= YToTileY(area.y + area.height - 1); ty++) {
			for (int tx = XToTileX(area.x); tx <= XToTileX(area.x + area.width - 1); tx++) {
				getWritableTile(tx, ty).setRect(r);
			}
		}
	}
}
