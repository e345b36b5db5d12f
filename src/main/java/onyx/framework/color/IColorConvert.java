package onyx.framework.color;

import java.awt.color.ColorSpace;

/**
 * Interface for individual color conversion layers in a multiple-layered conversion effect. Maximum 4 input channels (CMYK) are accepted.
 */
public interface IColorConvert{
	
	/**
	 * Called when a color should be transformed using the current conversion layer. Every layer should return 3 short values indicating an RGB value.
	 * Color depth MUST equal 16 bits per channel for each color, or depending on the content of the color array given as a parameter.
	 * @param color Short array giving the color in the appropriate colorspace. Can be from 1 (Grayscale) to 4 (CMYK) channels. Depth MUST be 16 bits per channel.
	 * @param colorSpace Colorspace of the color array.
	 * @return A short array of 3 values with an RGB conversion of the input parameter.
	 */
	public short[] convert(short[] color, ColorSpace colorSpace);
	
	/**
	 * Takes three channel values and a map path instead of an array and a colorspace. Java shorts
	 * are signed, so 16-bit values above 32767 arrive negative and must be masked with 0xFFFF to
	 * be read unsigned.
	 */
	public short[] convert(String mapPath, short val1, short val2, short val3);
	
	/**
	 * Called after a convert call is made, in order to prepare for the next color set.
	 */
	public void release();
	
	/**
	 * Gets the output colorspace that this convert layer is built on.
	 * @return Colorspace for the output of this color conversion.
	 */
	public ColorSpace getOutputColorSpace();
}
