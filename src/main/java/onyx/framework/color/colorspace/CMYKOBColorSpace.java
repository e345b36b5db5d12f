/*
 * Maps six ink amounts of 0..255 (cyan, magenta, yellow, black, orange, blue) to sRGB 0..1. The
 * orange and blue inks dim the other channels as well as their own.
 */
package onyx.framework.color.colorspace;

public class CMYKOBColorSpace extends OnxColorSpace{

    public CMYKOBColorSpace() {
        super(2003, 6);
    }

    /**
     *
     * @param colorValues cyan, magenta, yellow, key/black, orange, blue
     * @return red, green, blue
     */
    public float[] toRGB(float[] colorValues) {

        float c = 255 - colorValues[0];
        float m = 255 - colorValues[1];
        float y = 255 - colorValues[2];
        float k = 255 - colorValues[3];
        float o = 255 - colorValues[4];
        float b = 255 - colorValues[5];

        float red, green, blue;
        red = c*b / 255;
        // Full orange ink keeps 40% of green (255-255*.6 = 102) and full blue keeps half (127.5).
        // Both together give 255*102*127.5/65025 = 51.
        green = m*(255 - (255 - o)*.6F)*(255 - (255 - b)*.5F) / 65025;
        blue = y*o / 255;
        // Multiplying by black's remaining light and dividing by 65025 turns the 0..255 channel
        // into 0..1.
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
