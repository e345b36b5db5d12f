package onyx.framework.color.colorspace;

public class RGBWAYColorSpace extends OnxColorSpace {
	public RGBWAYColorSpace() {
		super(2009, 6);
	}

	public float[] toRGB(float[] colorvalue) {
		float r = colorvalue[0];
		float g = colorvalue[1];
		float b = colorvalue[2];
		float w = colorvalue[3];
		float a = colorvalue[4];
		float y = colorvalue[5];
		
		float red = ((r * y) / 255f);
		
		float green = (g * a * y) / 65025f;
		
		float blue = (b * a) / 255f;
		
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
