// Stand-in for PackedBandedSampleModel (of the JAI Image I/O tools, not in jai-imageio-core): each band
// lies in its own byte bank, its samples packed numberOfBits to a sample, most significant bits first,
// each scanline starting dataBitOffset bits into its bytes.
package com.sun.media.imageioimpl.common;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.SampleModel;

public class PackedBandedSampleModel extends SampleModel {

	private final int numberOfBits;
	private final int dataBitOffset;
	private final int[] bankIndices;
	private final int scanlineStride;

	public PackedBandedSampleModel(int w, int h, int numberOfBits, int dataBitOffset, int[] bankIndices) {
		super(DataBuffer.TYPE_BYTE, w, h, bankIndices.length);
		this.numberOfBits = numberOfBits;
		this.dataBitOffset = dataBitOffset;
		this.bankIndices = bankIndices.clone();
		this.scanlineStride = (dataBitOffset + w * numberOfBits + 7) / 8;
	}

	public int getNumberOfBits() {
		return numberOfBits;
	}

	@Override
	public int getNumDataElements() {
		return numBands;
	}

	@Override
	public int[] getSampleSize() {
		int[] sizes = new int[numBands];
		java.util.Arrays.fill(sizes, numberOfBits);
		return sizes;
	}

	@Override
	public int getSampleSize(int band) {
		return numberOfBits;
	}

	@Override
	public int getSample(int x, int y, int b, DataBuffer data) {
		int bit = dataBitOffset + x * numberOfBits;
		int element = data.getElem(bankIndices[b], y * scanlineStride + bit / 8);
		int shift = 8 - numberOfBits - bit % 8;
		return (element >> shift) & ((1 << numberOfBits) - 1);
	}

	@Override
	public void setSample(int x, int y, int b, int s, DataBuffer data) {
		int bit = dataBitOffset + x * numberOfBits;
		int index = y * scanlineStride + bit / 8;
		int shift = 8 - numberOfBits - bit % 8;
		int mask = ((1 << numberOfBits) - 1) << shift;
		int element = data.getElem(bankIndices[b], index);
		data.setElem(bankIndices[b], index, (element & ~mask) | ((s << shift) & mask));
	}

	@Override
	public Object getDataElements(int x, int y, Object obj, DataBuffer data) {
		byte[] pixel = obj == null ? new byte[numBands] : (byte[]) obj;
		for (int b = 0; b < numBands; b++) {
			pixel[b] = (byte) getSample(x, y, b, data);
		}
		return pixel;
	}

	@Override
	public void setDataElements(int x, int y, Object obj, DataBuffer data) {
		byte[] pixel = (byte[]) obj;
		for (int b = 0; b < numBands; b++) {
			setSample(x, y, b, pixel[b] & 0xff, data);
		}
	}

	@Override
	public SampleModel createCompatibleSampleModel(int w, int h) {
		return new PackedBandedSampleModel(w, h, numberOfBits, dataBitOffset, bankIndices);
	}

	@Override
	public SampleModel createSubsetSampleModel(int[] bands) {
		int[] banks = new int[bands.length];
		for (int i = 0; i < bands.length; i++) {
			banks[i] = bankIndices[bands[i]];
		}
		return new PackedBandedSampleModel(width, height, numberOfBits, dataBitOffset, banks);
	}

	@Override
	public DataBuffer createDataBuffer() {
		int banks = 0;
		for (int b : bankIndices) {
			banks = Math.max(banks, b + 1);
		}
		return new DataBufferByte(scanlineStride * height, banks);
	}
}
