package onyx.framework.color.colorspace;

import java.awt.color.ColorSpace;

public class RGBColorSpace extends RGBWComplementColorSpace {

	public RGBColorSpace() {
		// Each value v is shown as the CMY colour of 255 - v.
		super(ColorSpace.TYPE_RGB, new CMYColorSpace());
	}

	/**
	 * Inputs are sRGB in 0..1 (as Java2D hands them when drawing); output is in the 0..255
	 * component range, e.g. 1, 0.5, 0 gives 255, 127.5, 0.
	 */
	public float[] fromRGB(float[] colorValues) {
		return new float[] {colorValues[0] * 255, colorValues[1] * 255, colorValues[2] * 255};
	}
}
