package onyx.core.source.colormanagement;

/** Set of pure hue flags. */
public class PureHues {

    /** Red */
    public boolean red = false;

    /** Green */
    public boolean green = false;

    /** Blue */
    public boolean blue = false;

    /** Cyan */
    public boolean cyan = false;

    /** Magenta */
    public boolean magenta = false;

    /** Yellow */
    public boolean yellow = false;

    /** White */
    public boolean white = false;

    /** Black/Gray */
    public boolean blackGray = false;

    /** Black only */
    public boolean blackOnly = false;

    /** Hi-Fi Orange */
    public boolean hifiOrange = false;

    /** Hi-Fi Red */
    public boolean hifiRed = false;

    /** Hi-Fi Green */
    public boolean hifiGreen = false;

    /** Hi-Fi Blue */
    public boolean hifiBlue = false;

    public PureHues() {

    }

    /**
     * make a copy of myself
     *
     * @return a copy of myself
     */
    public PureHues copy() {

        PureHues hues = new PureHues();

        hues.red = this.red;
        hues.green = this.green;
        hues.blue = this.blue;
        hues.cyan = this.cyan;
        hues.magenta = this.magenta;
        hues.yellow = this.yellow;
        hues.white = this.white;
        hues.blackGray = this.blackGray;
        hues.blackOnly = this.blackOnly;
        hues.hifiOrange = this.hifiOrange;
        hues.hifiRed = this.hifiRed;
        hues.hifiGreen = this.hifiGreen;
        hues.hifiBlue = this.hifiBlue;

        return hues;
    }
}
