// Stand-in for JAI's RasterFactory: makes rasters and colour models through java.awt.image.
package javax.media.jai;

import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class RasterFactory {

	public static WritableRaster createWritableRaster(SampleModel sampleModel, Point location) {
		return Raster.createWritableRaster(sampleModel, location == null ? new Point(0, 0) : location);
	}

	public static WritableRaster createWritableRaster(SampleModel sampleModel, DataBuffer dataBuffer, Point location) {
		return Raster.createWritableRaster(sampleModel, dataBuffer, location == null ? new Point(0, 0) : location);
	}

	public static Raster createRaster(SampleModel sampleModel, DataBuffer dataBuffer, Point location) {
		return Raster.createRaster(sampleModel, dataBuffer, location == null ? new Point(0, 0) : location);
	}

	public static WritableRaster createInterleavedRaster(int dataType, int width, int height, int numBands,
			Point location) {
		return Raster.createInterleavedRaster(dataType, width, height, numBands, location);
	}

	/**
	 * For float and double data JAI makes a FloatDoubleColorModel, while this stub always makes a
	 * plain java.awt ComponentColorModel.
	 */
	public static ComponentColorModel createComponentColorModel(int dataType, ColorSpace colorSpace,
			boolean useAlpha, boolean premultiplied, int transparency) {
		return new ComponentColorModel(colorSpace, useAlpha, premultiplied, transparency, dataType);
	}
}
