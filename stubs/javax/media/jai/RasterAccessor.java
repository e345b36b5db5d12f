// Stand-in for JAI's RasterAccessor: gives the samples of a raster's rectangle as pixel-interleaved arrays
// with offsets and strides. A byte raster laid out that way is read in place; any other layout is copied
// (isDataCopy) and copyDataToRaster writes the copy back.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Only byte rasters are given here: for any other raster type or tag type the constructor leaves
 * every array null, whereas JAI's RasterAccessor also gives short, int, float and double data
 * arrays.
 */
public class RasterAccessor {

	private final Raster raster;
	private final Rectangle rect;
	private final int numBands;
	private final int dataType;
	private byte[][] byteData;
	private int[] bandOffsets;
	private int pixelStride;
	private int scanlineStride;
	private boolean copied;

	/** The data type both the sources and the destination can be accessed in: the widest of them. */
	public static int findCompatibleTag(SampleModel[] srcSampleModels, SampleModel dstSampleModel) {
		// In JAI the tag id also carries flags for copied or uncopied access beside the data type;
		// here the id is the bare DataBuffer type, and getDataType returns it unmasked.
		int type = dstSampleModel.getTransferType();
		if (srcSampleModels != null) {
			for (SampleModel sm : srcSampleModels) {
				if (sm != null && sm.getTransferType() > type) {
					type = sm.getTransferType();
				}
			}
		}
		return type;
	}

	public static RasterFormatTag[] findCompatibleTags(SampleModel[] srcSampleModels, SampleModel dstSampleModel) {
		int id = findCompatibleTag(srcSampleModels, dstSampleModel);
		int n = srcSampleModels == null ? 0 : srcSampleModels.length;
		RasterFormatTag[] tags = new RasterFormatTag[n + 1];
		for (int i = 0; i < n; i++) {
			tags[i] = new RasterFormatTag(srcSampleModels[i], id);
		}
		tags[n] = new RasterFormatTag(dstSampleModel, id);
		return tags;
	}

	public RasterAccessor(Raster raster, Rectangle rect, RasterFormatTag rft, ColorModel theColorModel) {
		this.raster = raster;
		this.rect = rect.intersection(raster.getBounds());
		this.numBands = raster.getNumBands();
		this.dataType = rft == null ? raster.getTransferType() : rft.getFormatTagID();
		if (raster.getTransferType() != DataBuffer.TYPE_BYTE || dataType != DataBuffer.TYPE_BYTE) {
			return;
		}
		SampleModel sm = raster.getSampleModel();
		if (sm instanceof ComponentSampleModel && raster.getDataBuffer().getNumBanks() == 1 && interleaved((ComponentSampleModel) sm)) {
			ComponentSampleModel csm = (ComponentSampleModel) sm;
			byte[] bank = ((DataBufferByte) raster.getDataBuffer()).getData();
			pixelStride = csm.getPixelStride();
			scanlineStride = csm.getScanlineStride();
			int[] smOffsets = csm.getBandOffsets();
			int base = raster.getDataBuffer().getOffset()
					+ (this.rect.y - raster.getSampleModelTranslateY()) * scanlineStride
					+ (this.rect.x - raster.getSampleModelTranslateX()) * pixelStride;
			byteData = new byte[numBands][];
			bandOffsets = new int[numBands];
			for (int b = 0; b < numBands; b++) {
				byteData[b] = bank;
				bandOffsets[b] = base + smOffsets[b];
			}
		} else {
			copied = true;
			pixelStride = numBands;
			scanlineStride = numBands * this.rect.width;
			byte[] data = new byte[scanlineStride * this.rect.height];
			int[] samples = raster.getPixels(this.rect.x, this.rect.y, this.rect.width, this.rect.height, (int[]) null);
			for (int i = 0; i < samples.length; i++) {
				data[i] = (byte) samples[i];
			}
			byteData = new byte[numBands][];
			bandOffsets = new int[numBands];
			for (int b = 0; b < numBands; b++) {
				byteData[b] = data;
				bandOffsets[b] = b;
			}
		}
	}

	private static boolean interleaved(ComponentSampleModel csm) {
		int[] offsets = csm.getBandOffsets();
		for (int b = 1; b < offsets.length; b++) {
			if (offsets[b] != offsets[0] + b || csm.getBankIndices()[b] != csm.getBankIndices()[0]) {
				return false;
			}
		}
		return true;
	}

	public int getDataType() {
		return dataType;
	}

	public int getWidth() {
		return rect.width;
	}

	public int getHeight() {
		return rect.height;
	}

	public int getNumBands() {
		return numBands;
	}

	public byte[][] getByteDataArrays() {
		return byteData;
	}

	public int[] getBandOffsets() {
		return bandOffsets;
	}

	public int getPixelStride() {
		return pixelStride;
	}

	public int getScanlineStride() {
		return scanlineStride;
	}

	public boolean isDataCopy() {
		return copied;
	}

	/** Byte samples need no clamping: they can only hold 0..255. */
	public void clampDataArrays() {
	}

	public void copyDataToRaster() {
		if (!copied || !(raster instanceof WritableRaster)) {
			return;
		}
		byte[] data = byteData[0];
		int[] samples = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			samples[i] = data[i] & 0xff;
		}
		((WritableRaster) raster).setPixels(rect.x, rect.y, rect.width, rect.height, samples);
	}
}
