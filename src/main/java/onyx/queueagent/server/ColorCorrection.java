package onyx.queueagent.server;

/**
 * The colour correction of a job: cyan, magenta and yellow shifts (percent)
 * and contrast, brightness and saturation changes; all zero changes nothing.
 */
public class ColorCorrection {
    private final int cyan;
    private final int magenta;
    private final int yellow;
    private final int contrast;
    private final int brightness;
    private final int saturation;

    /**
     * Values are stored as given, with no range check.
     */
    public ColorCorrection(int cyan, int magenta, int yellow, int contrast, int brightness, int saturation) {
        this.cyan = cyan;
        this.magenta = magenta;
        this.yellow = yellow;
        this.contrast = contrast;
        this.brightness = brightness;
        this.saturation = saturation;
    }

    /**
     * @return true if the correction changes nothing
     */
    public boolean isDefault() {
        // Every field must be exactly 0. A single nonzero value, negative ones too, makes the
        // correction non-default.
        return cyan == 0 && magenta == 0 && yellow == 0 && contrast == 0 && brightness == 0 && saturation == 0;
    }

    public int getCyan() {
        return cyan;
    }

    public int getMagenta() {
        return magenta;
    }

    public int getYellow() {
        return yellow;
    }

    public int getContrast() {
        return contrast;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getSaturation() {
        return saturation;
    }
}
