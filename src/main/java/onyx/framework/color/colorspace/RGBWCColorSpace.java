package onyx.framework.color.colorspace;

public class RGBWCColorSpace extends OnxColorSpace {
	public RGBWCColorSpace() {
		super(2016, 5);
	}

	public float[] toRGB(float[] colorvalue) {
		float r = colorvalue[0];
		float g = colorvalue[1];
		float b = colorvalue[2];
		float w = colorvalue[3];
		float c = colorvalue[4];
		
		float red = r;
		
		float green = (g * c) / 255f;
		
		float blue = (b * c) / 255f;
		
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
