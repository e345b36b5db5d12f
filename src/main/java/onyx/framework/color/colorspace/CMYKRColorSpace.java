package onyx.framework.color.colorspace;

public class CMYKRColorSpace extends OnxColorSpace{

    public CMYKRColorSpace() {
        super(2015, 5);
    }

    /**
     *
     * @param colorValues cyan, magenta, yellow, key/black, red
     * @return red, green, blue
     */
    public float[] toRGB(float[] colorValues) {

        // Inputs 0..255 are inverted; red ink removes green and blue, leaving red as c.
        float c = 255 - colorValues[0];
        float m = 255 - colorValues[1];
        float y = 255 - colorValues[2];
        float k = 255 - colorValues[3];
        float r = 255 - colorValues[4];

        float red, green, blue;
        red = c;
        // With full red ink (r=0) green and blue drop to 0.
        green = m*r / 255;
        blue = y*r / 255;
        // k/65025 brings each channel into 0..1; with no ink at all the result is 1, 1, 1.
        return new float[]{red*(k/65025), green*(k/65025), blue*(k/65025)};
    }

    /**
     * Conversion from RGB is not implemented; returns all zeros.
     */
    public float[] fromRGB(float[] colorValues) {

        return new float[5];
    }

    @Override
    public float[] toCIEXYZ(float[] colorValues) {
        return new float[3];
    }

    @Override
    public float[] fromCIEXYZ(float[] colorValues) {
        return new float[5];
    }
}
