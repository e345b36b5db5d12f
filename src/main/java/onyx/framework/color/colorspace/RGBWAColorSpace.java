/*
 * Shows each colour as CMYKO shows its complemented (255 - value) components.
 */
package onyx.framework.color.colorspace;

public class RGBWAColorSpace extends RGBWComplementColorSpace {
	public RGBWAColorSpace() {
		super(2018, new CMYKOColorSpace());
	}
}
