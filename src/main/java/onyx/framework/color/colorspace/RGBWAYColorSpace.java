/*
 * Shows each colour as CMYKOB shows its complemented (255 - value) components.
 */
package onyx.framework.color.colorspace;

public class RGBWAYColorSpace extends RGBWComplementColorSpace {
	public RGBWAYColorSpace() {
		super(2009, new CMYKOBColorSpace());
	}
}
