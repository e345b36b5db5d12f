package onyx.framework.color.colorspace;

public class CMYKRBColorSpace extends OnxColorSpace{

    public CMYKRBColorSpace() {
        super(2004, 6);
    }

    /**
     *
     * @param colorValues cyan, magenta, yellow, key/black, red, blue
     * @return red, green, blue
     */
    public float[] toRGB(float[] colorValues) {

        // Inputs 0..255 are inverted; blue ink removes red, red ink removes blue, and both remove
        // green.
        float c = 255 - colorValues[0];
        float m = 255 - colorValues[1];
        float y = 255 - colorValues[2];
        float k = 255 - colorValues[3];
        float r = 255 - colorValues[4];
        float b = 255 - colorValues[5];

        float red, green, blue;
        red = c*b / 255;
        // Product of three 0..255 values over 65025 stays in 0..255.
        green = m*r*b / 65025;
        blue = y*r / 255;
        // k/65025 brings each channel into 0..1 while applying black.
        return new float[]{red*(k/65025), green*(k/65025), blue*(k/65025)};
    }

    /**
     * Conversion from RGB is not implemented; returns all zeros.
     */
    public float[] fromRGB(float[] colorValues) {

        return new float[6];
    }

    @Override
    public float[] toCIEXYZ(float[] colorValues) {
        return new float[3];
    }

    @Override
    public float[] fromCIEXYZ(float[] colorValues) {
        return new float[6];
    }
}
