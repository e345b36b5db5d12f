// Stand-in for PackedBandedColorModel (of the JAI Image I/O tools, not in jai-imageio-core): a colour model
// for a PackedBandedSampleModel, one band per colour space component, each of the given bit depth.
package com.sun.media.imageioimpl.common;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;

public class PackedBandedColorModel extends ColorModel {

	private final int bitsPerSample;

	public PackedBandedColorModel(ColorSpace colorSpace, int bitsPerSample) {
		super(colorSpace.getNumComponents() * bitsPerSample, bits(colorSpace, bitsPerSample), colorSpace, false,
				false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		this.bitsPerSample = bitsPerSample;
	}

	private static int[] bits(ColorSpace cs, int bitsPerSample) {
		int[] bits = new int[cs.getNumComponents()];
		java.util.Arrays.fill(bits, bitsPerSample);
		return bits;
	}

	@Override
	public boolean isCompatibleSampleModel(SampleModel sm) {
		return sm instanceof PackedBandedSampleModel && sm.getNumBands() == getNumComponents()
				&& ((PackedBandedSampleModel) sm).getNumberOfBits() == bitsPerSample;
	}

	@Override
	public boolean isCompatibleRaster(java.awt.image.Raster raster) {
		return isCompatibleSampleModel(raster.getSampleModel());
	}

	@Override
	public SampleModel createCompatibleSampleModel(int w, int h) {
		int[] banks = new int[getNumComponents()];
		for (int i = 0; i < banks.length; i++) {
			banks[i] = i;
		}
		return new PackedBandedSampleModel(w, h, bitsPerSample, 0, banks);
	}

	/** The sRGB value of a pixel given as one byte per band. */
	private float[] rgb(Object inData) {
		byte[] pixel = (byte[]) inData;
		float max = (1 << bitsPerSample) - 1;
		ColorSpace cs = getColorSpace();
		float[] comps = new float[getNumComponents()];
		for (int i = 0; i < comps.length; i++) {
			float min = cs.getMinValue(i);
			comps[i] = min + (pixel[i] & 0xff) / max * (cs.getMaxValue(i) - min);
		}
		return cs.toRGB(comps);
	}

	@Override
	public int getRed(Object inData) {
		return Math.round(rgb(inData)[0] * 255);
	}

	@Override
	public int getGreen(Object inData) {
		return Math.round(rgb(inData)[1] * 255);
	}

	@Override
	public int getBlue(Object inData) {
		return Math.round(rgb(inData)[2] * 255);
	}

	@Override
	public int getAlpha(Object inData) {
		return 255;
	}

	@Override
	public int getRed(int pixel) {
		throw new IllegalArgumentException("a packed banded pixel is not one int");
	}

	@Override
	public int getGreen(int pixel) {
		throw new IllegalArgumentException("a packed banded pixel is not one int");
	}

	@Override
	public int getBlue(int pixel) {
		throw new IllegalArgumentException("a packed banded pixel is not one int");
	}

	@Override
	public int getAlpha(int pixel) {
		return 255;
	}
}
