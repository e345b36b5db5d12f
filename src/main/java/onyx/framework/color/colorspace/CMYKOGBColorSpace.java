/*
 * Maps seven ink amounts of 0..255 to sRGB 0..1. Each channel starts from its own process ink's
 * remaining light and is scaled down by the orange, green and blue inks that work against it.
 */
package onyx.framework.color.colorspace;

public class CMYKOGBColorSpace extends OnxColorSpace{

    public CMYKOGBColorSpace() {
        super(2006, 7);
    }

    /**
     *
     * @param colorValues cyan, magenta, yellow, key/black, orange, green, blue
     * @return red, green, blue
     */
    public float[] toRGB(float[] colorValues) {

        float c = 255 - colorValues[0];
        float m = 255 - colorValues[1];
        float y = 255 - colorValues[2];
        float k = 255 - colorValues[3];
        float o = 255 - colorValues[4];
        float g = 255 - colorValues[5];
        float b = 255 - colorValues[6];

        float red, green, blue;
        red = c*g*b / 65025;
        // Full orange (o=0) gives 255-153 = 102, keeping 40% of green; full blue halves it
        // further.
        green = m*(255 - (255 - o)*60/100)*(255 - (255 - b)/2) / 65025;
        blue = y*o*(255 - (255 - g)*.5F) / 65025;
        // Three-factor channels divided by 65025 stay within 0..255, and k/65025 then brings them
        // to 0..1, e.g. 1 with no ink.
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
