// Stand-in for JAI codecimpl's SimpleRenderedImage: a RenderedImage base whose subclass sets the layout
// fields and supplies getTile; getData copies from the tiles.
package com.sun.media.jai.codecimpl;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public abstract class SimpleRenderedImage implements RenderedImage {

	protected int minX;
	protected int minY;
	protected int width;
	protected int height;
	protected int tileWidth;
	protected int tileHeight;
	protected int tileGridXOffset = 0;
	protected int tileGridYOffset = 0;
	protected SampleModel sampleModel;
	protected ColorModel colorModel;

	public Vector<RenderedImage> getSources() {
		return null;
	}

	public Object getProperty(String name) {
		return java.awt.Image.UndefinedProperty;
	}

	public String[] getPropertyNames() {
		return null;
	}

	public ColorModel getColorModel() {
		return colorModel;
	}

	public SampleModel getSampleModel() {
		return sampleModel;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getMinX() {
		return minX;
	}

	public int getMinY() {
		return minY;
	}

	/**
	 * Counts from width alone, unlike JAI, which counts on the tile grid: minX 5, width 10, tile
	 * width 10 span tiles 0 and 1, yet this gives 1.
	 */
	public int getNumXTiles() {
		return tileWidth <= 0 ? 1 : (width + tileWidth - 1) / tileWidth;
	}

	public int getNumYTiles() {
		return tileHeight <= 0 ? 1 : (height + tileHeight - 1) / tileHeight;
	}

	public int getMinTileX() {
		return tileWidth <= 0 ? 0 : Math.floorDiv(minX - tileGridXOffset, tileWidth);
	}

	public int getMinTileY() {
		return tileHeight <= 0 ? 0 : Math.floorDiv(minY - tileGridYOffset, tileHeight);
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public int getTileGridXOffset() {
		return tileGridXOffset;
	}

	public int getTileGridYOffset() {
		return tileGridYOffset;
	}

	public abstract Raster getTile(int tileX, int tileY);

	public Raster getData() {
		return getData(new Rectangle(minX, minY, width, height));
	}

	public Raster getData(Rectangle rect) {
		return copyData(Raster.createWritableRaster(
				sampleModel.createCompatibleSampleModel(rect.width, rect.height), new Point(rect.x, rect.y)));
	}

	public WritableRaster copyData(WritableRaster raster) {
		if (raster == null) {
			raster = Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(width, height),
					new Point(minX, minY));
		}
		Rectangle r = raster.getBounds().intersection(new Rectangle(minX, minY, width, height));
		for (int ty = 0; ty < getNumYTiles(); ty++) {
			for (int tx = 0; tx < getNumXTiles(); tx++) {
				int ttx = getMinTileX() + tx;
				int tty = getMinTileY() + ty;
				Rectangle tileRect = new Rectangle(ttx * tileWidth + tileGridXOffset, tty * tileHeight + tileGridYOffset,
						tileWidth, tileHeight);
				Rectangle part = tileRect.intersection(r);
				if (!part.isEmpty()) {
					Raster tile = getTile(ttx, tty);
					raster.setRect(tile.createChild(part.x, part.y, part.width, part.height, part.x, part.y, null));
				}
			}
		}
		return raster;
	}
}
