package onyx.framework.color;

import java.awt.color.ColorSpace;

/**
 * Interface for performing color adjustments while rendering.
 */
public interface IColorCorrection {
	
	/**
	 * Initializes a color adjustment layer
	 * @param numSources The number of channels in the source image.
	 * @return Whether the initialization was successful.
	 */
	public boolean initColorAdjust(int numSources);
	
	/**
	 * Adjusts the given pixel by performing color replacements and adjustments such as shifting RGB to CMYK
	 * @param pixels The pixels to be adjusted.
	 * @param sourceColorSpace What colorspace the pixels are currently in.
	 * @return The adjusted pixels, or null if it's not able to be adjusted.
	 */
	public int[] colorAdjustPixel(int[] pixels, ColorSpace sourceColorSpace);
	
	/** Whether this layer does anything. */
	public boolean hasCorrection();
}
