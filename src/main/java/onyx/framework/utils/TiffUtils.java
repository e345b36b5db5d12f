/*
 * Reads TIFF tag values through a TiffInfoProvider and turns them into two results: an
 * ImageDimension that pairs pixel size with a resolution, and a ColorSpace. Resolution comes from
 * the rational X and Y resolution tags scaled by the resolution-unit tag, with 72 as the fallback.
 * The color space type is chosen in stages: first the ink-set and ink-name tags, then samples per
 * pixel with photometric interpretation if the type is still unresolved. A final table maps the
 * type to an OnxColorSpace instance or builds an NWayColorSpace. Spot inks wrap whatever results
 * in a SpotColorSpace.
 */
package onyx.framework.utils;

import java.awt.Dimension;
import java.awt.color.ColorSpace;

import onyx.framework.color.colorspace.NWayColorSpace;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.colorspace.SpotColorSpace;

import unnamed.Listener;

/**
 * Utility class for obtaining information from a TIFF.
 */
public class TiffUtils {

	/**
	 *  If the resolution tag is empty the dpi is set to 72 dpi.
	 * 
	 * @param infoProvider - source of the TIFF tag values.
	 * @return the dimension of the image.
	 */
	public static ImageDimension getImageDimension(TiffInfoProvider infoProvider) {

		// Width and height are read as long here but cast back to int when the Dimension is built.
		long width = infoProvider.getImageWidth();
		long height = infoProvider.getImageHeight();
		
		// Each resolution tag is a rational: element 0 is the numerator and element 1 the
		// denominator, so {300, 1} gives 300.
		int[] res_x = infoProvider.getResolutionX();
		int[] res_y = infoProvider.getResolutionY();
		
		// 72 is used for each axis whose tag is null; the two axes fall back independently.
		double dpi_x = 72;
		if (res_x != null)
			dpi_x = Math.abs((double)res_x[0]/(double)res_x[1]);

		double dpi_y = 72;
		if (res_y != null)
			dpi_y = Math.abs((double)res_y[0]/(double)res_y[1]);

		Resolution res;
		
		// The unit tag decides how the ratios are read: 1 ignores the tags and gives 72 by 72, 3
		// scales them by 2.54, and 2 or any other value keeps them as they are.
		switch(infoProvider.getTIFFUnits()) {
		case 1: // No units
			res = new Resolution(72, 72);
			break;
			
		// Multiplies the per-centimetre ratio by 2.54, for example 118/1 gives about 300.
		case 3: //dots per cm
			if (dpi_x != -1 && dpi_y != -1)
				res = new Resolution(dpi_x*2.54, dpi_y*2.54);
			else
				res = new Resolution(72, 72);
			break;
			
		case 2: //dots per inch
		    if (dpi_x != -1 && dpi_y != -1)
		    	res = new Resolution(dpi_x, dpi_y);
		    else
				res = new Resolution(72, 72);
		    break;
	
		// Unit values the switch does not list, including 0, are treated as dots per inch, the
		// same as case 2.
		default:
		    if (dpi_x != -1 && dpi_y != -1)
		    	res = new Resolution(dpi_x, dpi_y);
		    else
				res = new Resolution(72, 72);
		}
	
		return new ImageDimension(res, new Dimension((int)width, (int)height));
	}

	/**
	 * Determine the ColorSpace of the TIFF from its ink set, ink names, samples per pixel
	 * and photometric interpretation tags.
	 * 
	 * @param infoProvider - source of the TIFF tag values.
	 * @return the ColorSpace of the TIFF, or null if the provider is null
	 */
	public static ColorSpace getTIFFColorSpace(TiffInfoProvider infoProvider) {
		if (infoProvider == null) return null;

		ColorSpace colorSpace = null;
		String[] inkNames = null;
		// inkCount stays 0 unless the ink-set 2 branch runs, and that later decides whether an
		// NWayColorSpace can be built.
		int inkCount = 0, spot_count = 0;
		// 2000 marks a color space type that is not resolved yet
		int colorSpaceType = 2000;

		// Query the ink set and ink names tags.
		int inkSet = infoProvider.getTIFFInkSet();
		// Each recognised ink name sets one bit in inkMask, and the sum of the bits then selects a
		// specific type below.
		int inkMask = 0;

		// Ink set 1 resolves straight to CMYK, so both the ink-name stage and the photometric
		// stage are skipped.
		if (inkSet == 1)
			colorSpaceType = ColorSpace.TYPE_CMYK;
		
		inkNames = infoProvider.getTIFFInkNames();
		// Ink set 2 starts from TYPE_RGB, so if the process-ink count falls outside 3 to 15 the
		// type stays RGB rather than unresolved.
		if(inkSet == 2 && inkNames != null) {
			colorSpaceType = ColorSpace.TYPE_RGB;
			for(int x =0; x < inkNames.length; x++) {
				String ink = inkNames[x];
				
				if(ink != null) {
					
					// Names are compared after lowercasing, so matching ignores case; null entries
					// are skipped but still counted in inkNames.length.
					ink = ink.toLowerCase();
					// The else-if chain gives each name at most one bit. A name that matches none
					// of the fixed names but starts with the prefix is counted as a spot ink. Any
					// other name adds nothing to the mask but still counts toward inkCount.
					if (ink.equals(Listener.A_B_C_D("dydn")))
						inkMask = (inkMask | 0x08);
					else if (ink.equals(Listener.A_B_C_D("nafgkrh")))
						inkMask = (inkMask | 0x10);
					else if (ink.equals(Listener.A_B_C_D("zeopls")))
						inkMask = (inkMask | 0x20);
					else if (ink.equals(Listener.A_B_C_D("cndap")))
						inkMask = (inkMask | 0x40);
					else if (ink.equals(Listener.A_B_C_D("seg")))
						inkMask = (inkMask | 0x01);
					else if (ink.equals(Listener.A_B_C_D("hthgk")))
						inkMask = (inkMask | 0x02);
					else if (ink.equals(Listener.A_B_C_D("cnxg")))
						inkMask = (inkMask | 0x04);
					else if (ink.equals(Listener.A_B_C_D("ptdnda")))
						inkMask = (inkMask | 0x80);
					else if (ink.equals(Listener.A_B_C_D("xjlxb")))
						inkMask = (inkMask | 0x100);
					else if (ink.equals(Listener.A_B_C_D("bqxc")))
						inkMask = (inkMask | 0x200);
					else if (ink.startsWith(Listener.A_B_C_D("trnx")))
						spot_count++;
				}
			}
			inkCount = inkNames.length;
			// Spot inks are subtracted before the choice, so five names with one spot select from
			// the four-ink table. A repeated name sets its bit only once, which leaves the mask
			// short of every listed value and gives the generic TYPE_nCLR.
			switch(inkCount-spot_count) {
			case 3:
				switch(inkMask) {
				case 7:
					colorSpaceType = ColorSpace.TYPE_RGB;
					break;
				case 56:
					colorSpaceType = ColorSpace.TYPE_CMY;
					break;
				default:
					colorSpaceType = ColorSpace.TYPE_3CLR;
				}
				break;
				
			case 4:
				// For example, bits 0x08, 0x10, 0x20 and 0x40 sum to 120 and give TYPE_CMYK, while
				// 0x100, 0x04, 0x02 and 0x01 sum to 263 and give 2007.
				switch(inkMask) {
				case 120:
					colorSpaceType = ColorSpace.TYPE_CMYK;
					break;
				case 263:
					colorSpaceType = 2007;
					break;
				default:
					colorSpaceType = ColorSpace.TYPE_4CLR;
				}
				break;
				
			case 5:
				switch(inkMask) {
				case 121:
					colorSpaceType = 2015;
					break;
				case 248:
					colorSpaceType = 2017;
					break;
				case 271:
					colorSpaceType = 2016;
					break;
				case 775:
					colorSpaceType = 2018;
					break;
				default:
					colorSpaceType = ColorSpace.TYPE_5CLR;
				}
				break;
				
			case 6:
				switch(inkMask) {
				case 125:
					colorSpaceType = 2004;
					break;
				case 126:
					colorSpaceType = 2002;
					break;
				case 250:
					colorSpaceType = 2001;
					break;
				case 252:
					colorSpaceType = 2003;
					break;
				case 303:
					colorSpaceType = 2012;
					break;
				case 311:
					colorSpaceType = 2008;
					break;
				case 791:
					colorSpaceType = 2011;
					break;
				case 807:
					colorSpaceType = 2009;
					break;
				default:
					colorSpaceType = ColorSpace.TYPE_6CLR;
				}
				break;
				
			case 7:
				switch(inkMask) {
				case 127:
					colorSpaceType = 2005;
					break;
				case 254:
					colorSpaceType = 2006;
					break;
				case 319:
					colorSpaceType = 2013;
					break;
				case 823:
					colorSpaceType = 2010;
					break;
				default:
					colorSpaceType = ColorSpace.TYPE_7CLR;
				}
				break;
				
			// From eight process inks upward only the count matters and the mask is ignored.
			case 8: colorSpaceType = ColorSpace.TYPE_8CLR;break;
			case 9: colorSpaceType = ColorSpace.TYPE_9CLR;break;
			case 10: colorSpaceType = ColorSpace.TYPE_ACLR;break;
			case 11: colorSpaceType = ColorSpace.TYPE_BCLR;break;
			case 12: colorSpaceType = ColorSpace.TYPE_CCLR;break;
			case 13: colorSpaceType = ColorSpace.TYPE_DCLR;break;
			case 14: colorSpaceType = ColorSpace.TYPE_ECLR;break;
			case 15: colorSpaceType = ColorSpace.TYPE_FCLR;break;
			}
		}
		
		// If colorspace is not resolved then we try to resolve with TIFF photometric
		// and samplesperpixel
		if(colorSpaceType == 2000) {
			// Each band count from 3 to 7 maps photometric 1 or 2 to one type and 0 or 5 to
			// another. Any other band count or photometric value leaves 2000 in place, which ends
			// in the default branch below.
			int tiffBands = infoProvider.getTIFFSamplesPerPixel();
			int tiffPhotometric = infoProvider.getTIFFPhotometric();

			switch(tiffBands) {
			case 3:
				switch(tiffPhotometric) {
				case 1:
				case 2:
					colorSpaceType = ColorSpace.TYPE_RGB;
					break;
				case 0:
				case 5:
					colorSpaceType = ColorSpace.TYPE_CMY;
					break;
				}
				break;
				
			case 4:
				switch(tiffPhotometric) {
				case 1:
				case 2:
					colorSpaceType = 2007;
					break;
				case 0:
				case 5:
					colorSpaceType = ColorSpace.TYPE_CMYK;
					break;
				}
				break;
				
			case 5:
				switch(tiffPhotometric) {
				case 1:
				case 2:
					colorSpaceType = 2016;
					break;
				case 0:
				case 5:
					colorSpaceType = 2015;
					break;
				}
				break;
				
			case 6:
				switch(tiffPhotometric) {
				case 1:
				case 2:
					colorSpaceType = 2011;
					break;
				case 0:
				case 5:
					colorSpaceType = 2001;
					break;
				}
				break;
				
			case 7:
				switch(tiffPhotometric) {
				case 1:
				case 2:
					colorSpaceType = 2013;
					break;
				case 0:
				case 5:
					colorSpaceType = 2005;
					break;
				}
				break;
			}
		}

		//Create a ColorSpace reference the type of the TIFF
		switch (colorSpaceType) {
		// Each resolved type maps to a fixed OnxColorSpace instance id. Types not listed here,
		// such as the generic TYPE_nCLR values or an unresolved 2000, fall through to the default
		// branch.
		case ColorSpace.TYPE_RGB: 
			colorSpace = OnxColorSpace.getInstance(3014);
			break;
		case ColorSpace.TYPE_CMYK:
			colorSpace = OnxColorSpace.getInstance(3000);
			break;
		case ColorSpace.TYPE_CMY:
			colorSpace = OnxColorSpace.getInstance(3015);
			break;
		case 2001:
			colorSpace = OnxColorSpace.getInstance(3001);
			break;
		case 2002:
			colorSpace = OnxColorSpace.getInstance(3002);
			break;
		case 2003:
			colorSpace = OnxColorSpace.getInstance(3003);
			break;
		case 2004:
			colorSpace = OnxColorSpace.getInstance(3004);
			break;
		case 2005:
			colorSpace = OnxColorSpace.getInstance(3005);
			break;
		case 2006:
			colorSpace = OnxColorSpace.getInstance(3006);
			break;
		case 2007:
			colorSpace = OnxColorSpace.getInstance(3007);
			break;
		case 2008:
			colorSpace = OnxColorSpace.getInstance(3008);
			break;
		case 2009:
			colorSpace = OnxColorSpace.getInstance(3009);
			break;
		case 2010:
			colorSpace = OnxColorSpace.getInstance(3010);
			break;
		case 2011:
			colorSpace = OnxColorSpace.getInstance(3011);
			break;
		case 2012:
			colorSpace = OnxColorSpace.getInstance(3012);
			break;
		case 2013:
			colorSpace = OnxColorSpace.getInstance(3013);
			break;
		case 2015:
			colorSpace = OnxColorSpace.getInstance(3017);
			break;
		case 2016:
			colorSpace = OnxColorSpace.getInstance(3018);
			break;
		case 2017:
			colorSpace = OnxColorSpace.getInstance(3019);
			break;
		case 2018:
			colorSpace = OnxColorSpace.getInstance(3020);
			break;
			
		default:
			// inkCount is positive only after the ink-set 2 branch, so any other path that reaches
			// here, for example an unresolved 2000, falls back to sRGB.
			if(inkNames != null && inkCount > 0)
				colorSpace = new NWayColorSpace(colorSpaceType, inkCount, infoProvider.getTIFFBitsPerSample(), 
						inkNames);
			else
				colorSpace = OnxColorSpace.getInstance(ColorSpace.CS_sRGB);
		}
	
		// The spot wrapper is applied to whichever color space was chosen, including the sRGB
		// fallback.
		if (spot_count > 0)
			colorSpace = new SpotColorSpace(colorSpace, spot_count);
		
		return colorSpace;
	}
}
