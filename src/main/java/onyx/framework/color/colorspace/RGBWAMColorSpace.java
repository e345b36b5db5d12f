/*
 * Shows each colour as CMYKOG shows its complemented (255 - value) components.
 */
package onyx.framework.color.colorspace;

public class RGBWAMColorSpace extends RGBWComplementColorSpace {
	public RGBWAMColorSpace() {
		super(2011, new CMYKOGColorSpace());
	}
}
