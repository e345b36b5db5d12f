package onyx.cutters.summa;

import java.io.File;
import java.util.Hashtable;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;
import onyx.cutters.icut.XMLCutter;

/**
* AristoCutterType is a flatbed cutter type whose cutters are XML based.
*/
public class AristoCutterType extends AbstractCutterType {
    private static final Hashtable<String, CutterConstraints> hashTable = new Hashtable<String, CutterConstraints>();

    /**
    * Decodes an encoded string literal: each character is decremented by one
    * and xor-ed with its position.
    */
    public static String decodeString(String s) {
        char[] chars = new char[s.length()];
        s.getChars(0, s.length(), chars, 0);

        for (int c = 0, k = 0; c < chars.length; c++, k++) {
            chars[c] = (char) ((chars[c] - 1) ^ k);
        }

        return new String(chars);
    }

    /**
    * default constructor
    */
    public AristoCutterType() {
        super(decodeString(""));
    }

    @Override
    public String getModelName() {
    	return decodeString("");
    }
    
    /**
    * Returns an appropriate cutter constraint model for this cutter, cached
    * per print resolution
    */
    @Override
    public CutterConstraints createCutterConstraints(String userPrintResolution) {
        if (hashTable.containsKey(userPrintResolution))
            return hashTable.get(userPrintResolution);

        SummaCutterConstraints returnVal = new SummaCutterConstraints();
        hashTable.put(userPrintResolution, returnVal);

        return returnVal;
    }

    /**
     * @see onyx.core.cutter.ICutterType#getPShopID()
     */
    @Override
	public String getPShopID() { return decodeString(""); }
    
    /**
     * Creates a cutter instance for this type
     * @return an instance of XMLCutter
     */
    protected ICutter createNewCutter(String name, File root)
    {
        return new XMLCutter(name, root, this);
    }


    @Override
	public boolean isFlatbed() { return true; }

    public static String A_B_C_D(String s) {
	return s;
    }
}
