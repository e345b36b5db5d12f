// Stand-in for JAI's RectIterFactory: iterators over a raster's rectangle, reading and writing through the
// raster itself.
package javax.media.jai.iterator;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class RectIterFactory {

	/**
	 * Only rasters are taken here, whereas JAI's RectIterFactory also makes iterators over a
	 * RenderedImage.
	 */
	public static RectIter create(Raster src, Rectangle bounds) {
		return new Iter(src, bounds);
	}

	public static WritableRectIter createWritable(WritableRaster dst, Rectangle bounds) {
		return new Iter(dst, bounds);
	}

	/**
	 * Access is by whole pixel only, whereas JAI's iterators also step through bands and read or
	 * write single samples.
	 */
	private static final class Iter implements WritableRectIter {
		private final Raster raster;
		private final Rectangle r;
		private int x;
		private int y;

		Iter(Raster raster, Rectangle bounds) {
			this.raster = raster;
			this.r = bounds == null ? raster.getBounds() : bounds.intersection(raster.getBounds());
			startLines();
		}

		public void startLines() {
			y = r.y;
			x = r.x;
		}

		public boolean finishedLines() {
			return r.isEmpty() || y >= r.y + r.height;
		}

		public boolean nextLineDone() {
			y++;
			return finishedLines();
		}

		public void startPixels() {
			x = r.x;
		}

		public boolean finishedPixels() {
			return r.isEmpty() || x >= r.x + r.width;
		}

		public boolean nextPixelDone() {
			x++;
			return finishedPixels();
		}

		/** Fills as many bands as both the array and the raster hold. */
		public int[] getPixel(int[] array) {
			int n = raster.getNumBands();
			if (array == null) {
				array = new int[n];
			}
			for (int b = 0; b < Math.min(n, array.length); b++) {
				array[b] = raster.getSample(x, y, b);
			}
			return array;
		}

		public float[] getPixel(float[] array) {
			int n = raster.getNumBands();
			if (array == null) {
				array = new float[n];
			}
			for (int b = 0; b < Math.min(n, array.length); b++) {
				array[b] = raster.getSampleFloat(x, y, b);
			}
			return array;
		}

		public void setPixel(float[] array) {
			WritableRaster w = (WritableRaster) raster;
			for (int b = 0; b < Math.min(w.getNumBands(), array.length); b++) {
				w.setSample(x, y, b, array[b]);
			}
		}

		public void setPixel(int[] array) {
			WritableRaster w = (WritableRaster) raster;
			for (int b = 0; b < Math.min(w.getNumBands(), array.length); b++) {
				w.setSample(x, y, b, array[b]);
			}
		}
	}
}
