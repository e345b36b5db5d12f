package onyx.framework.color;

import java.awt.color.ColorSpace;

/**
 * Interface for performing color replacements while rendering.
 */
public interface IColorReplacer {
	
	/** Whether this layer does anything. */
	public boolean hasReplacement();
	
	/**
	 * Colors the given pixel by performing color replacements.
	 * @param pixels Has an array of all of the pixels to be replaced.  Must have at least as many values as the number of channels in the colorspace given.
	 * @param sourceColorSpace The colorspace to be used. Can be from 1 (Grayscale) to N (Hi-Fi) channels.
	 * @return True if the color replacement found and correctly colored a specific value.
	 */
	public boolean colorReplacePixel(int[] pixels, ColorSpace sourceColorSpace);
}
