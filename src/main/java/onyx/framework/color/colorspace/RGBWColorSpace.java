/*
 * Converts four components r, g, b, w to and from RGB, with w scaling all three channels.
 */
package onyx.framework.color.colorspace;

public class RGBWColorSpace extends OnxColorSpace {
	public RGBWColorSpace() {
		super(2007, 4);
	}
	
	public float[] toRGB(float[] colorvalue) {
		float r = colorvalue[0];
		float g = colorvalue[1];
		float b = colorvalue[2];
		float w = colorvalue[3];
		
		// For r=255 and w=255: 255*255/65025 = 1.0, so 0–255 inputs give 0–1 RGB.
		w = w / ((1 * 255) * (1 * 255));
		
		r *= w;
		g *= w;
		b *= w;
		
		return new float[] {r, g, b};
	}

	public float[] fromRGB(float[] rgbvalue) {
		float r = rgbvalue[0] * 255;
		float g = rgbvalue[1] * 255;
		float b = rgbvalue[2] * 255;
		
		// Scales to 0–255 and fixes w at 255, so toRGB gives back the input.
		return new float[] {r, g, b, 255};
	}

	public float[] toCIEXYZ(float[] colorvalue) {
		return new float[3];
	}

	public float[] fromCIEXYZ(float[] colorvalue) {
		return new float[4];
	}
	
}
