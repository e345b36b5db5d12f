package onyx.framework.color.colorspace;

public class RGBWAMColorSpace extends OnxColorSpace {
	public RGBWAMColorSpace() {
		super(2011, 6);
	}

	public float[] toRGB(float[] colorvalue) {
		float r = colorvalue[0];
		float g = colorvalue[1];
		float b = colorvalue[2];
		float w = colorvalue[3];
		float a = colorvalue[4];
		float m = colorvalue[5];
		
		float red = (r * m) / 255f;
		
		float green = (g * a) / 255f;
		
		float blue = (b * a * (255f - (255f - m) / 2f)) / 65025f;
		
		w = w / 65025f;
		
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
