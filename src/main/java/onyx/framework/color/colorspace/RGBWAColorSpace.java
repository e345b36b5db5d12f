package onyx.framework.color.colorspace;

public class RGBWAColorSpace extends OnxColorSpace {
	public RGBWAColorSpace() {
		super(2018, 5);
	}

	public float[] toRGB(float[] colorvalue) {
		float r = colorvalue[0];
		float g = colorvalue[1];
		float b = colorvalue[2];
		float w = colorvalue[3];
		float a = colorvalue[4];
		
		float red = r;
		
		float green = (g * a) / 255f;
		
		float blue = (b * a) / 255f;
		
		w = w / 65025f;
		
		red *= w;
		green *= w;
		blue *= w;
		
		return new float[] {red, green, blue};
	}
	
	public float[] fromRGB(float[] rgbvalue) {
		return new float[5];
	}

	public float[] toCIEXYZ(float[] colorvalue) {
		return new float[3];
	}
	
	public float[] fromCIEXYZ(float[] colorvalue) {
		return new float[5];
	}
}
