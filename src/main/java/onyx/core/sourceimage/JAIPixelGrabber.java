package onyx.core.sourceimage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.Raster;
import java.util.Vector;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.TileScheduler;

/**
 * A class to retrieve pixel information from a planar image one line at a time.
 * This will also automatically prefetch the next row of tiles.
 */
public class JAIPixelGrabber {
	/** Image we are reading from. */
	private PlanarImage image;

	/** The bottom-most scanline of the image. */
	private int imageMaxY;

	/** Tile scheduler used for prefetching tiles */
	private static final TileScheduler scheduler = JAI.getDefaultInstance().getTileScheduler();

	/** Last scanline of the current set of tiles. */
	private int currentTileRowEnd;

	/** Tile height. */
	private int tileHeight;

	/** True if 0 is white. */
	private boolean minIsWhite;

	/** Where the next row of tiles will be located. */
	private Point[] nextRow;

	/** Bounds of the image. */
	private Rectangle bounds;

	/**
	 * Scanlines must be read in increasing order, because tiles are fetched one row at a time as
	 * reading moves downward.
	 */
	public JAIPixelGrabber(PlanarImage image) {
		this.imageMaxY = image.getMaxY();
		this.tileHeight = image.getTileHeight();
		this.nextRow = null;
		// Determine which raster color is 0
		switch (image.getColorModel().getColorSpace().getType()) {
		// The listed types are treated as having 0 as white.
		case ColorSpace.TYPE_CMYK:
		case ColorSpace.TYPE_CMY:
		case 2001:
		case 2002:
		case 2003:
		case 2004:
		case 2005:
		case 2006:
		case 2015:
		case 2017:
			minIsWhite = true;
			break;
		default:
			minIsWhite = false;
			break;
		}

		// set members
		this.bounds = image.getBounds();
		this.currentTileRowEnd = bounds.y;
		this.image = image;
	}

	/**
	 * Reads one scanline of pixel data, inverted when 0 is not white.
	 * 
	 * @param x
	 *            start column relative to the image bounds.
	 * @param y
	 *            scanline relative to the image bounds.
	 * @param width
	 *            number of pixels to read.
	 * @param buffer
	 *            buffer to fill, or null to allocate one.
	 * @return the filled buffer, or null if no data was read.
	 */
	public byte[] getScanLine(int x, int y, int width, byte[] buffer) {
		// Allocate a new buffer of the correct size if necessary.
		if (buffer == null) {
			// Get number of data elements per pixel
			int numDataElements = image.getSampleModel().getNumDataElements();
			// The allocated buffer covers a full image row even when a narrower width is asked
			// for.
			buffer = new byte[image.getWidth() * numDataElements];
		}

		// Get the actual offset in the image.
		x += bounds.x;
		y += bounds.y;

		// Get the tile y index of the requested scanline
		int tileY = image.YToTileY(y);

		// Return null if we are out of bounds.
		if (y >= imageMaxY) {
			return null;
		}

		// Find the scanline at the bottom of the current tile.
		int tileEnd = (tileY + 1) * tileHeight - 1;
		// The last tile row is cut off at the image's bottom scanline.
		if (tileEnd > imageMaxY - 1) {
			tileEnd = imageMaxY - 1;
		}

		// Get another set of tiles if the requested scanline is
		// below the end of the current tile(s)
		Raster raster = null;
		// A new row of tiles is fetched only when the scanline passes the last tile row already
		// read. Otherwise the requested scanline is read from the tiles already fetched.
		if (currentTileRowEnd < tileEnd) {
			// Get tile indices
			int startTileX = image.XToTileX(x);
			// Counts the tile columns the request spans, including the one holding its last pixel.
			int width2 = image.XToTileX(x + width) - startTileX + 1;

			// If this is the first time we're getting tiles, or the span
			// covers a different number of tile columns, set up the
			// row of tile point indices
			if (nextRow == null || nextRow.length != width2) {
				nextRow = new Point[width2];
				for (int i = 0; i < width2; i++) {
					// Prefetching targets the row after the current one, ready for the next call.
					nextRow[i] = new Point(startTileX + i, tileY + 1);
				}
			}
			// If we have already gotten tiles just increment the tile y
			// indices to get to the next row of tiles
			else {
				for (int i = 0; i < width2; i++) {
					nextRow[i].y++;
				}
			}

			// Prefetch the next row of tiles.
			scheduler.prefetchTiles(image, nextRow);

			// Set the new tile end scanline and update the tiles
			currentTileRowEnd = tileEnd;

			// Read the data from the requested scanline to the end of
			// the current tile row.
			int h = currentTileRowEnd - y + 1;
			// The height is never below 1.
			if (h <= 0)
				h = 1;
			Rectangle r = new Rectangle(x, y, width, h);
			raster = image.getData(r);
		} else {
			raster = image.getData(new Rectangle(x, y, width, 1));
		}

		// Bail if we failed to get the data.
		if (raster == null) {
			return null;
		}

		// Get the row of pixels
		raster.getDataElements(x, y, width, 1, buffer);

		// Invert the row if 0 is not white
		if (minIsWhite == false) {
			for (int i = 0; i < buffer.length; i++) {
				// The inversion runs over the whole buffer, not just the width that was read.
				buffer[i] = (byte) (255 - buffer[i]);
			}
		}

		// Return the buffer
		return buffer;
	}

	public byte[] getScanLine(int y, byte[] buffer) {
		return getScanLine(0, y, image.getWidth(), buffer);
	}

	@Override
	public void finalize() throws Throwable {
		// get the sink count
		Vector v = image.getSinks();
		// Sinks are removed before dispose.
		if (v != null && v.size() > 0) {
			// clear the sinks
			image.removeSinks();
		}
		image.dispose();
		super.finalize();
	}

}
