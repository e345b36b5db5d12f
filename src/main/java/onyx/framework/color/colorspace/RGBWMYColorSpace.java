/*
 * Converts six components r, g, b, w, m, y on a 0–255 scale to RGB. m and y shade the channels,
 * and w scales all three.
 */
package onyx.framework.color.colorspace;

public class RGBWMYColorSpace extends OnxColorSpace {
	public RGBWMYColorSpace() {
		super(2008, 6);
	}
	
	public float[] toRGB(float[] colorvalue) {
		float r = colorvalue[0];
		float g = colorvalue[1];
		float b = colorvalue[2];
		float w = colorvalue[3];
		float m = colorvalue[4];
		float y = colorvalue[5];
		
		// Red is multiplied by both m and y, and dividing by 65025 keeps it in the 0–255 range.
		float red = (r * m * y) / 65025f;
		
		// y can at most halve green: y=0 gives g*127.5/255 = g/2, and y=255 leaves g. Blue uses m
		// the same way.
		float green = (g * (255f - (255f - y) / 2f)) / 255f;
		
		float blue = (b * (255f - (255f - m) / 2f)) / 255f;
		
		w = w / ((1 * 255) * (1 * 255));
		
		red *= w;
		green *= w;
		blue *= w;
		
		return new float[] {red, green, blue};
	}
	
	public float[] fromRGB(float[] rgbvalue) {
		return new float[6];
	}

	public float[] toCIEXYZ(float[] colorvalue) {
		return new float[3];
	}
	
	public float[] fromCIEXYZ(float[] colorvalue) {
		return new float[6];
	}
}
