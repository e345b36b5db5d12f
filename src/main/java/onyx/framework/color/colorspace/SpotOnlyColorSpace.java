/*
 * toRGB and toCIEXYZ return zero arrays for any input, while fromRGB and fromCIEXYZ return null.
 */
package onyx.framework.color.colorspace;

public class SpotOnlyColorSpace extends OnxColorSpace {
	public SpotOnlyColorSpace() {
		super(2019, 0);
	}

	public float[] toRGB(float[] colorvalue) {
		return new float[3];
	}

	public float[] fromRGB(float[] rgbvalue) {
		return null;
	}

	public float[] toCIEXYZ(float[] colorvalue) {
		return new float[3];
	}

	public float[] fromCIEXYZ(float[] colorvalue) {
		return null;
	}
}
