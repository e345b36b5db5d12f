package onyx.framework.color.colorspace;

public class CMYKOColorSpace extends OnxColorSpace{

    public CMYKOColorSpace() {
        super(2017, 5);
    }

    /**
     *
     * @param colorValues cyan, magenta, yellow, key/black, orange
     * @return red, green, blue
     */
    public float[] toRGB(float[] colorValues) {

        // Inputs 0..255 are inverted; orange ink cuts green by 60 percent and removes blue.
        float c = 255 - colorValues[0];
        float m = 255 - colorValues[1];
        float y = 255 - colorValues[2];
        float k = 255 - colorValues[3];
        float o = 255 - colorValues[4];

        float red, green, blue;
        red = c;
        // Full orange (o=0) leaves 255-153=102, so green keeps 40 percent of m.
        green = m*(255 - (255 - o)*.6F)/255;
        blue = y*o / 255;
        // Red uses c unchanged; k/65025 scales every channel to 0..1 with black applied.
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
