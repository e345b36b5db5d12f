/*
 * Shows each colour as CMYKR shows its complemented (255 - value) components.
 */
package onyx.framework.color.colorspace;

public class RGBWCColorSpace extends RGBWComplementColorSpace {
	public RGBWCColorSpace() {
		super(2016, new CMYKRColorSpace());
	}
}
