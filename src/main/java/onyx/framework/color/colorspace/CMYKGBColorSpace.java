/*
 * Turns six ink amounts of 0..255, where 0 means no ink, into sRGB 0..1. Each ink is inverted into
 * remaining light, and the green and blue inks also dim the other channels.
 */
package onyx.framework.color.colorspace;

public class CMYKGBColorSpace extends OnxColorSpace{

    public CMYKGBColorSpace() {
        super(2002, 6);
    }

    /**
     *
     * @param colorValues cyan, magenta, yellow, key/black, green, blue
     * @return red, green, blue
     */
    public float[] toRGB(float[] colorValues) {

        float c = 255 - colorValues[0];
        float m = 255 - colorValues[1];
        float y = 255 - colorValues[2];
        float k = 255 - colorValues[3];
        float g = 255 - colorValues[4];
        float b = 255 - colorValues[5];

        float red, green, blue;
        red = c*g*b / 65025;
        // Full blue ink (b=0) halves green: 255-(255-0)/2 = 127.5, and 255*127.5/255 = 127.5.
        green = m*(255 - (255 - b)/2)/255;
        blue = y*(255 - (255 - g)/2)/255;
        // Each channel is 0..255 and k/65025 is at most 1/255, so results fall in 0..1; with no
        // ink, 255*255/65025 = 1.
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
