package onyx.framework.color;

/**
 * Constants used in color classes.
 */

public abstract class ColorConstants {

	/** Smallest value is White. */
	public static final int PHOTO_MINISWHITE = 0;

	/** Smallest value is Black. */
	public static final int PHOTO_MINISBLACK = 1;

	/** Color Map. */
	public static final int PHOTO_COLORMAP = 2;

	/** CIE LAB Color Space. */
	public static final int PHOTO_CIELAB = 3;

	 /** Color Order defaults of No Change from the Source TIFF data. */
	public static final int COLOR_ORDER_RGBW = 0;
	/**
	 * Every RGBW-family name shares value 0, so they cannot be told apart by value, and only one
	 * of them may appear as a case label in a switch.
	 */
	public static final int COLOR_ORDER_RGBWAM = COLOR_ORDER_RGBW;
	public static final int COLOR_ORDER_RGBWMY = COLOR_ORDER_RGBW;
	public static final int COLOR_ORDER_RGBWAY = COLOR_ORDER_RGBW;
	public static final int COLOR_ORDER_RGBWCY = COLOR_ORDER_RGBW;
	public static final int COLOR_ORDER_RGBWC = COLOR_ORDER_RGBW;
	public static final int COLOR_ORDER_RGBWA = COLOR_ORDER_RGBW;

	/** Color Order defaults of White First order with No Change from the Source TIFF data. */
	public static final int COLOR_ORDER_WRGB = 1;
	/**
	 * All White-first names share value 1, with the same limits as the RGBW group.
	 */
	public static final int COLOR_ORDER_WRGBAM = COLOR_ORDER_WRGB;
	public static final int COLOR_ORDER_WRGBMY = COLOR_ORDER_WRGB;
	public static final int COLOR_ORDER_WRGBAY = COLOR_ORDER_WRGB;
	public static final int COLOR_ORDER_WRGBCY = COLOR_ORDER_WRGB;

	/** Color Order defaults of No Change from the Special TIFF data.
	 *  Note the exceptions to the White-First category. */
	public static final int COLOR_ORDER_WRMGBA = 2;
	/**
	 * These exceptions share value 2 with COLOR_ORDER_WRMGBA.
	 */
	public static final int COLOR_ORDER_WRYGBM = COLOR_ORDER_WRMGBA;
	public static final int COLOR_ORDER_WRYGBA = COLOR_ORDER_WRMGBA;
	public static final int COLOR_ORDER_WRYGBC = COLOR_ORDER_WRMGBA;
	
	/** Color Order defaults of Reverse from the Source TIFF data. */
	public static final int COLOR_ORDER_BAGRMW = 3;
	/**
	 * These reverse orders share value 3 with COLOR_ORDER_BAGRMW.
	 */
	public static final int COLOR_ORDER_BMGRYW = COLOR_ORDER_BAGRMW;
	public static final int COLOR_ORDER_BCGRMW = COLOR_ORDER_BAGRMW;

	/** Used as a placeholder for a CUSTOM color order. */
	public static final int COLOR_ORDER_CUSTOM = 4;
	
	/**Hi-Fi Mode Constants To Be Used For Page List Menu*/
	public static final int HIFI_MODE_CMYKR = 0;
	/**
	 * Menu and labeling sets reuse 0 and 1, so a mode number only means something together with
	 * the set it came from.
	 */
	public static final int HIFI_MODE_CMYKO = 1;
	
	/**Hi-Fi Mode Constants To Be Used For Page List Labeling*/
	public static final int HIFI_MODE_CMYKOG = 0;
	public static final int HIFI_MODE_CMYKGB = 1;
	public static final int HIFI_MODE_CMYKOB = 2;
	public static final int HIFI_MODE_CMYKRB = 3;
	/**
	 * Labeling values jump from 3 to 10; code that counts modes up from zero will not reach these.
	 */
	public static final int HIFI_MODE_CMYKRS = 10;
	public static final int HIFI_MODE_CMYKOS = 11;
	
	/** Hi-Fi modes for CMYKRGB. */
	public static final int HIFI_MODE_CMYKRGB = 0;
	/**
	 * Values here collide with the sets above, including HIFI_MODE_CMYKRGB at 0.
	 */
	public static final int HIFI_MODE_CMYKOGB = 1;
	public static final int HIFI_MODE_CMYKOGS = 10;
	public static final int HIFI_MODE_CMYKGBS = 11;
	
	/** Used for Five color labeling, supports both mode sets */
	public static final int HIFI_MODE_CMYKRSS = 20;
	public static final int HIFI_MODE_CMYKOSS = 21;
	/**
	 * Equals 0 while its neighbours are 20 and 21, and HIFI_MODE_RGB takes 1.
	 */
	public static final int HIFI_MODE_CMYKROGB = 0;
	
	/** A mode for DeviceRGB(not Multi-Channel or CMYK) */
	public static final int HIFI_MODE_RGB = 1;
	
}
