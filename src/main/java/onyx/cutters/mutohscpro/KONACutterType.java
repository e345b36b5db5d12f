package onyx.cutters.mutohscpro;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

/**
 * Cutter type whose model, display name and shop ID all come from strings run through
 * decodeString.
 */
public class KONACutterType extends AbstractCutterType
{
    private static final String MODEL = decodeString("NUWMM[NIGI");

    public KONACutterType() {
        super(MODEL);
    }

    public String getModelName() { return decodeString("Nuwmm&NIGI"); }

    public CutterConstraints createCutterConstraints(String machine) { return new MutohKONACutterConstraints(); }

    public String getPShopID() {
        return decodeString("Nuwmm&NIGI");
    }

    protected ICutter createNewCutter(String machine, File pspec) {
        return new SCPROCutter(machine, pspec, this);
    }

    // Each char is decremented by one and XORed with its index.
    public static String decodeString(String s)
    {
        char[] chars = new char[s.length()];
        s.getChars(0,s.length(),chars,0);
        char toXOR = 0;
        for (int i=0; i<chars.length; i++)
        {
            int b = chars[i]-1 ^ toXOR++;
            chars[i] = (char)b;
        }
        return new String(chars);
    }

    public static String A_B_C_D(String s) {
	return s;
    }

    /** Pass-through for the strings that the SC Pro classes hide: gives its argument back unchanged. */
    public static String getString(String s) {
        return s;
    }
}
