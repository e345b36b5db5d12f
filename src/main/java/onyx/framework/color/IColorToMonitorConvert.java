package onyx.framework.color;

import java.awt.color.ColorSpace;

/**
 * Interface for individual color conversion layers in a multiple-layered
 * conversion effect.
 */
public interface IColorToMonitorConvert {

	/**
	 * Gets the source colorspace that this convert layer connects to. The
	 * output is always the monitor colorspace (the one this convert is built to
	 * send the data to).
	 * 
	 * @return Colorspace for the input of this color conversion.
	 */
	public ColorSpace getSourceColorSpace();

	/**
	 * Gets the monitor colorspace that this convert layer connects to.
	 * 
	 * @return Colorspace for the output of this color conversion.
	 */
	public ColorSpace getOutputColorSpace();

	/**
	 * Convert pixel datas.
	 * 
	 * @param srcDatas source pixel data.
	 * @param destDatas buffer receiving the converted pixel data.
	 * @param blockSize size of the block to convert.
	 */
	public void convert(byte[] srcDatas, byte[] destDatas, int blockSize);

}
