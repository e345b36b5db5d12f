/*
 * Converts inches to whole units at 2540 per inch and back, either singly or for all four fields
 * of a rectangle.
 */
package onyx.framework.utils;

import java.awt.Rectangle;

public class UnitConvert {
	
	public static int inches2mm(double s) {
		if (s == 0)
			return 0;
		// The result is rounded to the nearest unit, so 1.5 inches gives 3810.
		return (int)Math.round(s*2540);
	}
	
	public static double mm2inches(int s) {
		if (s == 0)
			return 0;
		return (double)s/2540;
	}
	
	public static Rectangle inches2mm(double x, double y, double width, double height) {
		return new Rectangle(UnitConvert.inches2mm(x), UnitConvert.inches2mm(y), UnitConvert.inches2mm(width), UnitConvert.inches2mm(height));
	}
	
}
