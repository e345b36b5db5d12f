package onyx.framework.color.colorspace;

/**
 * An RGB-family colour space whose values are the complements (255 - value) of those of its
 * CMY-family partner, the space invertColorSpace pairs it with: it shows the colour its partner
 * shows for the complemented values, as RGBW does with CMYK.
 */
public abstract class RGBWComplementColorSpace extends OnxColorSpace {

	private final OnxColorSpace partner;

	protected RGBWComplementColorSpace(int type, OnxColorSpace partner) {
		// This space has exactly as many components as its partner, so values pass through one for
		// one.
		super(type, partner.getNumComponents());
		this.partner = partner;
	}

	public float[] toRGB(float[] colorvalue) {
		float[] complement = new float[colorvalue.length];
		for (int i = 0; i < colorvalue.length; i++) {
			// Values run 0..255, so 255 becomes 0 and 0 becomes 255.
			complement[i] = 255 - colorvalue[i];
		}
		return partner.toRGB(complement);
	}

	public float[] fromRGB(float[] rgbvalue) {
		return new float[getNumComponents()];
	}

	public float[] toCIEXYZ(float[] colorvalue) {
		return new float[3];
	}

	public float[] fromCIEXYZ(float[] colorvalue) {
		return new float[getNumComponents()];
	}
}
