/*
 * Shows each colour as CMYKRGB shows its complemented (255 - value) components.
 */
package onyx.framework.color.colorspace;

public class RGBWCMYColorSpace extends RGBWComplementColorSpace {
	public RGBWCMYColorSpace() {
		super(2013, new CMYKRGBColorSpace());
	}
}
