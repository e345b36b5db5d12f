/*
 * Defines a registration mark by passing its superclass a decoded name, a 1134 by 1134 image
 * dimension at a 2880 by 2880 resolution and a false flag. getCutData returns a cut file holding
 * one mark at (500, 500). The static decode helper supplies the string constants of the other
 * Roland classes.
 */
package onyx.cutters.roland;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * Registration Mark for the Roland 10mm square Registration Mark.
 */
public class Roland10mmRegistrationMark extends CutterRegistrationMark
{
	/**
	 * Construct a RolandRegistrationMark
	 */
	public Roland10mmRegistrationMark()
	{
		super(decode(""), new ImageDimension(new Resolution(2880, 2880), new Dimension(1134, 1134)), false);
	}

	/** Return the cut data */
	@Override
	public CutFile getCutData()
	{
		CutFile cutData = new CutFile();
		cutData.addRegistrationMark(new CutRegMark(500, 500, decode("")));
		return cutData;
	}

	/**
	 * Decode the specified string.
	 */
	public static String decode(String coded)
	{
		char[] string = new char[coded.length()];
		coded.getChars(0, coded.length(), string, 0);
		for (int i = 0, p = 0; i < string.length; ++i, ++p)
		{
			// Subtraction binds tighter than XOR, so each char c becomes (c - 1) ^ p. For the
			// input "bc", 'b' (98) gives 97 ^ 0 = 'a' and 'c' (99) gives 98 ^ 1 = 'c'.
			string[i] = (char) (string[i] - 1 ^ p);
		}
		return new String(string);
	}

    public static String A_B_C_D(String s) {
	return s;
    }
}
