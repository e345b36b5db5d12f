/*
 * Defines one cutter type. Its constructor and getModelName supply names that are stored as
 * scrambled constants and unscrambled by decode. Its two factory methods hand out SC series
 * constraints and cutters tied to this type. The static decode helper is also used by the other
 * cutter types and by the job setting class.
 */
package onyx.cutters.mutoh.sc;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

public class GerberFasTrack1000CutterType extends AbstractCutterType {

    public GerberFasTrack1000CutterType() {
        super(decode("HEQBBXZBJ[_ZNOFQ\"\"#$"));
    }

    public String getModelName() {
        return decode("Heqbbx'Bj{_znof0\"\"#$");
    }

    /**
     * cutterName is ignored, and each call returns a new constraints object.
     */
    public CutterConstraints createCutterConstraints(String cutterName) {
        return new SCSeriesCutterConstraints();
    }

    public String getPShopID() {
        return decode("Nuwmm&VE)[pzfi~0Teghrh");
    }

    protected ICutter createNewCutter(String cutterName, File cutterURL) {
        return new SCSeriesCutter(cutterName, cutterURL, this);
    }

    // Reverses the character scrambling applied to the string constants
    public static String decode(String value) {
        char aValue[] = new char[value.length()];
        value.getChars(0, value.length(), aValue, 0);
        char c = '\0';
        for(int i = 0; i < aValue.length; i++) {
            // The post-increment makes the first char XOR with 0, the next with 1, and so on. Char
            // code 100 at index 2 gives 99 ^ 2 = 97, the length never changes, and an empty input
            // gives an empty string.
            aValue[i] = (char)((aValue[i] - 1) ^ c++);
        }
    
        return new String(aValue);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String A_B_C_D(String s) {
	return s;
    }
}
