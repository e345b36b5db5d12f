/*
 * Shows each colour as CMYKOGB shows its complemented (255 - value) components.
 */
package onyx.framework.color.colorspace;

public class RGBWAMYColorSpace extends RGBWComplementColorSpace {
	public RGBWAMYColorSpace() {
		super(2010, new CMYKOGBColorSpace());
	}
}
