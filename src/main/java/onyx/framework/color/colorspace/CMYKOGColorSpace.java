/*
 * Maps six ink amounts of 0..255 (cyan, magenta, yellow, black, orange, green) to sRGB 0..1. Green
 * ink cuts red fully and blue by half, and orange cuts green by 60% and blue fully.
 */
package onyx.framework.color.colorspace;

public class CMYKOGColorSpace extends OnxColorSpace{

    public CMYKOGColorSpace() {
        super(2001, 6);
    }

    /**
     *
     * @param colorValues cyan, magenta, yellow, key/black, orange, green
     * @return red, green, blue
     */
    public float[] toRGB(float[] colorValues) {

        float c = 255 - colorValues[0];
        float m = 255 - colorValues[1];
        float y = 255 - colorValues[2];
        float k = 255 - colorValues[3];
        float o = 255 - colorValues[4];
        float g = 255 - colorValues[5];

        float red, green, blue;
        red = c*g / 255;
        green = m*(255 - (255 - o)*.6F)/255;
        // Two inks scale blue, so the product of three 0..255 values is divided by 65025. Full
        // green ink gives y*o*127.5/65025, half of y*o/255.
        blue = y*o*(255 - (255 - g)/2) / 65025;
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
