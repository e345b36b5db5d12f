package onyx.framework.color.colorspace;

public class KColorSpace extends OnxColorSpace{

    public KColorSpace() {
        super(2014, 1);
    }

    public float[] toRGB(float[] colorValues) {

        // Input is key ink 0..255; 0 gives white 1,1,1 and 255 gives black.
        float rgb = 1 - colorValues[0]/255;
        return new float[]{rgb, rgb, rgb};
    }

    public float[] fromRGB(float[] colorValues) {

        float red = colorValues[0] * 255;
        float green = colorValues[1] * 255;
        float blue = colorValues[2] * 255;

        // Luminance of sRGB 0..1 on a 0..255 scale, weights summing to 1, e.g. white 1,1,1 gives Y=255.
        float Y = 0.2125F * red + 0.7154F * green + 0.0721F * blue;

        // Like toRGB's input, the result is key ink 0..255, so white gives 0 and black 255.
        float key = 255 - Y;
        return new float[]{key};
    }

    @Override
    public float[] toCIEXYZ(float[] colorValues) {
        return new float[3];
    }

    @Override
    public float[] fromCIEXYZ(float[] colorValues) {
        return new float[1];
    }
}
