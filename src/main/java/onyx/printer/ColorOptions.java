/*
 * Defines fixed ColorInfo presets for ink channel setups and keeps them in a registry list, in
 * declaration order. getOptions builds a new list of ColorInfo.clone results on each call, so
 * callers never receive the registry list itself.
 */
package onyx.printer;

import java.util.ArrayList;

public abstract class ColorOptions {

    public final static ColorInfo SpotOnly = new ColorInfo("", 0, 0, 0, 0);
    public final static ColorInfo K = new ColorInfo("", 1, 0, 0, 0);
    public final static ColorInfo RGB = new ColorInfo("", 3, 0, 0, 1);
    public final static ColorInfo CMY = new ColorInfo("", 3, 0, 0, 0);
    public final static ColorInfo CMYK = new ColorInfo("", 4, 0, 0, 0);
    public final static ColorInfo CMYKR = new ColorInfo("", 5, 0, 0, 0);
    public final static ColorInfo CMYKO = new ColorInfo("", 5, 0, 1, 0);
    public final static ColorInfo CMYKOG = new ColorInfo("", 6, 0, 0, 0);
    public final static ColorInfo CMYKGB = new ColorInfo("", 6, 0, 1, 0);
    public final static ColorInfo CMYKOB = new ColorInfo("", 6, 0, 2, 0);
    public final static ColorInfo CMYKRB = new ColorInfo("", 6, 0, 3, 0);
    public final static ColorInfo CMYKRGB = new ColorInfo("", 7, 0, 0, 0);
    /**
     * Only this preset's name goes through AbstractCMSFile.decodeString. That call initializes
     * AbstractCMSFile when this class loads, which includes its delete-debug check.
     */
    public final static ColorInfo CMYKOGB = new ColorInfo(AbstractCMSFile.decodeString("DM\\ILCE"), 7, 0, 1, 0);

    /**
     * Filled once by the static block below, and its order is the order getOptions returns.
     */
    private static ArrayList<ColorInfo> options = new ArrayList<ColorInfo>();
    static {
	options.add(SpotOnly);
	options.add(K);
	options.add(RGB);
	options.add(CMY);
	options.add(CMYK);
	options.add(CMYKR);
	options.add(CMYKO);
	options.add(CMYKOG);
	options.add(CMYKGB);
	options.add(CMYKOB);
	options.add(CMYKRB);
	options.add(CMYKRGB);
	options.add(CMYKOGB);
    }

    public static ArrayList<ColorInfo> getOptions() {
	// deep copy
	ArrayList<ColorInfo> result = new ArrayList<ColorInfo>();
	for (ColorInfo info : options) {
	    result.add(info.clone());
	}
	return result;
    }
}
