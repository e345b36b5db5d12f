package onyx.framework.color.colorspace;

public class CMYKRGBColorSpace extends OnxColorSpace{

    public CMYKRGBColorSpace() {
        super(2005, 7);
    }

    /**
     *
     * @param colorValues cyan, magenta, yellow, key/black, red, green, blue
     * @return red, green, blue
     */
    public float[] toRGB(float[] colorValues) {

        // Inputs 0..255 are inverted; each of the red, green and blue inks blocks the two other
        // channels.
        float c = 255 - colorValues[0];
        float m = 255 - colorValues[1];
        float y = 255 - colorValues[2];
        float k = 255 - colorValues[3];
        float r = 255 - colorValues[4];
        float g = 255 - colorValues[5];
        float b = 255 - colorValues[6];

        float red, green, blue;
        // Product of three 0..255 values over 65025 stays in 0..255.
        red = c*g*b / 65025;
        green = m*r*b / 65025;
        blue = y*r*g / 65025;
        // k/65025 brings each channel into 0..1 while applying black.
        return new float[]{red*(k/65025), green*(k/65025), blue*(k/65025)};
    }

    /**
     * Conversion from RGB is not implemented; returns all zeros.
     */
    public float[] fromRGB(float[] colorValues) {

        return new float[7];
    }

    @Override
    public float[] toCIEXYZ(float[] colorValues) {
        return new float[3];
    }

    @Override
    public float[] fromCIEXYZ(float[] colorValues) {
        return new float[7];
    }
}
