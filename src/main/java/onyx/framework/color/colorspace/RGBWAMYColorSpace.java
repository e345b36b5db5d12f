package onyx.framework.color.colorspace;

public class RGBWAMYColorSpace extends OnxColorSpace {
	public RGBWAMYColorSpace() {
		super(2010, 7);
	}

	public float[] toRGB(float[] colorvalue) {
		float r = colorvalue[0];
		float g = colorvalue[1];
		float b = colorvalue[2];
		float w = colorvalue[3];
		float a = colorvalue[4];
		float m = colorvalue[5];
		float y = colorvalue[6];
		
		float red = (r * m * y) / 65025f;
		
		float green = (g * a * (255f - (255f - y) / 2f)) / 65025f;
		
		float blue = (b * a * (255f - (255f - m) / 2f)) / 65025f;
		
		w = w / 65025f;
		
		red *= w;
		green *= w;
		blue *= w;
		
		return new float[] {red, green, blue};
	}
	
	public float[] fromRGB(float[] rgbvalue) {
		return new float[7];
	}

	public float[] toCIEXYZ(float[] colorvalue) {
		return new float[3];
	}
	
	public float[] fromCIEXYZ(float[] colorvalue) {
		return new float[7];
	}
}
