package onyx.framework.color.colorspace;

public class CMYKColorSpace extends OnxColorSpace{

    public CMYKColorSpace() {
        super(9, 4);
    }

    /**
     *
     * @param colorValues cyan, magenta, yellow, black/key
     * @return red, green, blue
     */
    public float[] toRGB(float[] colorValues) {

        float c = 255 - colorValues[0];
        float m = 255 - colorValues[1];
        float y = 255 - colorValues[2];
        // Divides by 255 squared so c*k scales to 0..1; e.g. c=255, k=255 gives 1.
        float k = (255 - colorValues[3]) / 65025;
        return new float[]{c*k, m*k, y*k};
    }

    /**
     *
     * @param colorValues Red, Green, Blue
     * @return Cyan, Magenta, Yellow, Black/Key
     */
    public float[] fromRGB(float[] colorValues) {

        float c = 255 - colorValues[0] * 255;
        float m = 255 - colorValues[1] * 255;
        float y = 255 - colorValues[2] * 255;
        // Key is the smallest of the inverted channels, e.g. sRGB 1,0.5,0 gives c=0, m=127.5,
        // y=255, so k=0.
        float k = Math.min(c, Math.min(m, y));
        // pure black: avoid dividing by zero
        if (k == 255)
            return new float[]{0, 0, 0, 255};
        // Leftover ink is scaled by 255-k back to 0..255; with k=0, yellow 255 stays 255.
        return new float[]{(c-k)*255/(255-k), (m-k)*255/(255-k),(y-k)*255/(255-k), k};
    }

    @Override
    public float[] toCIEXYZ(float[] colorValues) {
        // XYZ conversion is not implemented; always returns zeros.
        return new float[3];
    }

    @Override
    public float[] fromCIEXYZ(float[] colorValues) {
        return new float[4];
    }

}
