package onyx.framework.color.colorspace;

public class CMYColorSpace extends OnxColorSpace{

    public CMYColorSpace() {
        super(11, 3);
    }

    /**
     * Inputs run 0..255; output is 0..1, e.g. cyan 255, 0, 0 gives red 0, green 1, blue 1.
     */
    public float[] toRGB(float[] colorValues) {

        float r = 255 - colorValues[0];
        float g = 255 - colorValues[1];
        float b = 255 - colorValues[2];
        return new float[] {r/255, g/255, b/255};
    }

    /**
     *
     * @param colorValues Red, Green, Blue
     * @return Cyan, Magenta, Yellow
     */
    public float[] fromRGB(float[] colorValues) {

        // Inputs are sRGB in 0..1; output is inverted into the 0..255 that toRGB reads, e.g. red 1
        // gives cyan 0.
        float c = 255 - colorValues[0] * 255;
        float m = 255 - colorValues[1] * 255;
        float y = 255 - colorValues[2] * 255;
        return new float[] {c, m, y};
    }

    @Override
    public float[] toCIEXYZ(float[] colorValues) {
        // XYZ conversion is not implemented; always returns zeros.
        return new float[3];
    }

    @Override
    public float[] fromCIEXYZ(float[] colorValues) {
        return new float[3];
    }
}
