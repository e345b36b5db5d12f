/*
 * Pairs a display name with an AWT Color and turns that color into pixel components for a target
 * ColorSpace. getPixel takes the color's own components when the spaces match. Otherwise it
 * converts red, green and blue to HSV through ColorUtils, chooses a ColorUtils HSV-to-multichannel
 * routine by the space's type, and copies that routine's output into a fresh array. Depending on
 * the type, each value is either inverted as 255 minus the value or copied unchanged. Equality and
 * hashing use both name and color, while ordering uses the name alone.
 */
package onyx.framework.color.spotcolor;

import java.awt.Color;
import java.awt.color.ColorSpace;

import onyx.framework.color.colorspace.ColorUtils;

import unnamed.Listener;

/**
 * A single spot color.
 * <br/>
 * <h3>SpotColor</h3>
 */

public class SpotColor implements Comparable<SpotColor>, Cloneable{
    //region Fields
    private String name;
    /**
     * Never null once constructed, because a null argument is replaced by new Color(0), which is
     * opaque black.
     */
    private Color color;
    
    /**
     * These scratch outputs receive the ColorUtils conversions and are sized to each routine's
     * channel count, from 3 to 7. getPixel reuses them on every call and copies their contents
     * into a new array, so a returned pixel is never one of these arrays.
     */
    private float rgbs[] = new float[3];
    private float rgbw[] = new float[4];
	private float rgbwc[] = new float[5];
	private float rgbwa[] = new float[5];
	private float rgbwmy[] = new float[6];
	private float rgbway[] = new float[6];
	private float rgbwam[] = new float[6];
	private float rgbwcy[] = new float[6];
	private float rgbwamy[] = new float[7];
	private float rgbwcmy[] = new float[7];
	
    //endregion

    //region Constructors
    public SpotColor(String name, Color color) {
        // A null name is replaced by the result of Listener.A_B_C_D(""), so compareTo, equals and
        // hashCode can use name without null checks.
        this.name = name == null ? Listener.A_B_C_D("") : name;
        this.color = color == null ? new Color(0) : color;
    }

    /**
     * Color(int, int, int) throws IllegalArgumentException for any component outside 0 to 255.
     */
    public SpotColor(String name, int r, int g, int b) {
        this(name, new Color(r, g, b));
    }

    //endregion

    //region Properties
    public Color getColor() {
        return color;
    }
    
    public String getName() {
        return name;
    }

    //endregion

    //region Comparable<SpotColor> Members
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Color takes no part in the ordering. A null argument yields -1, which places this instance
     * before null.
     */
    public int compareTo(SpotColor other) {
        return (other != null) ? name.compareTo(other.getName()) : -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof SpotColor) {
            SpotColor other = (SpotColor)obj;
            // The constructor guarantees that both fields are non-null, so they can be
            // dereferenced directly here.
            return color.equals(other.color) && name.equals(other.name);
        }
        return false;
    }

    //endregion

    //region Object Members
    @Override
    public int hashCode() {
        int res = 17;
        res = 37 * res + (color == null ? 0 : color.hashCode());
        res = 37 * res + (name == null ? 0 : name.hashCode());
        return res;
    }

    /**
     * cs must be non-null, because its component count is read first. When no case below matches,
     * the result has exactly cs.getNumComponents() entries, all zero.
     */
    public float[] getPixel(ColorSpace cs) {
    	float pixel[] = new float[cs.getNumComponents()];

    	// When the color already belongs to cs, its own components are returned, each multiplied
    	// by 255 (0.5 becomes 127.5), and the scratch arrays are not touched. getColorComponents
    	// leaves out alpha.
    	if(color.getColorSpace().equals(cs)) {
    		float srcPixel[] = color.getColorComponents(null);
    		for(int i = 0; i < srcPixel.length; i++) {
    			srcPixel[i] = srcPixel[i] * 255f;
    		}
    		
    		return srcPixel;
    	}
    	
    	// Only red, green and blue feed the conversion, so the color's alpha is ignored. 255 is
    	// passed as the fourth RGBWtoHSV argument.
    	int srcPixel[] = new int[] {color.getRed(), color.getGreen(), color.getBlue()};
    	
		// The HSV result is read at indices 0 to 4. The cast to long for index 0 and to short for
		// indices 1 and 2 drops fractions, so 12.9 becomes 12.
		float hsvPixel[] = ColorUtils.RGBWtoHSV(srcPixel[0], srcPixel[1], srcPixel[2], 255, null);

		// types from 2001 on are custom color space types beyond the ColorSpace constants
		switch(cs.getType()) {
		// For RGB, the three converted values are copied unchanged.
		case ColorSpace.TYPE_RGB:
			ColorUtils.HSVtoRGB(
							(long)hsvPixel[0],
							(short)hsvPixel[1],
							(short)hsvPixel[2],
							hsvPixel[3],
							hsvPixel[4],
							rgbs);
			
			pixel[0] = rgbs[0];
			pixel[1] = rgbs[1];
			pixel[2] = rgbs[2];
			break;
		// For CMYK, each of the four values from HSVtoRGBW is inverted, so 200 becomes 55 and 255
		// becomes 0.
		case ColorSpace.TYPE_CMYK:
			ColorUtils.HSVtoRGBW(
					(long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2], 
					hsvPixel[3],
					hsvPixel[4],
					rgbw);
			
			pixel[0] = 255 - rgbw[0];
			pixel[1] = 255 - rgbw[1];
			pixel[2] = 255 - rgbw[2];
			pixel[3] = 255 - rgbw[3];			
			break;
			
		// CMY uses the same three-channel routine as RGB but inverts each value.
		case ColorSpace.TYPE_CMY:
			ColorUtils.HSVtoRGB(
					(long)hsvPixel[0],
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbs);
			
			pixel[0] = 255 - rgbs[0];
			pixel[1] = 255 - rgbs[1];
			pixel[2] = 255 - rgbs[2];
			break;

		// Most custom routines appear twice with opposite handling. 2001 to 2006 invert their
		// outputs and 2007 to 2013 copy them, so 2002 and 2008 both call HSVtoRGBWMY. 2007 matches
		// CMYK's routine without the inversion. Every case writes as many entries as its scratch
		// array holds, so cs must report at least that many components, or an
		// ArrayIndexOutOfBoundsException follows.
		case 2001:
			ColorUtils.HSVtoRGBWAM(
					(long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwam);
			
			pixel[0] = 255 - rgbwam[0];
			pixel[1] = 255 - rgbwam[1];
			pixel[2] = 255 - rgbwam[2];
			pixel[3] = 255 - rgbwam[3];
			pixel[4] = 255 - rgbwam[4];
			pixel[5] = 255 - rgbwam[5];
			break;
				
		case 2002:
			ColorUtils.HSVtoRGBWMY(
					(long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwmy);
			
			pixel[0] = 255 - rgbwmy[0];
			pixel[1] = 255 - rgbwmy[1];
			pixel[2] = 255 - rgbwmy[2];
			pixel[3] = 255 - rgbwmy[3];
			pixel[4] = 255 - rgbwmy[4];
			pixel[5] = 255 - rgbwmy[5];
			break;
			
		case 2003:
			ColorUtils.HSVtoRGBWAY(
					(long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbway);
			
			pixel[0] = 255 - rgbway[0];
			pixel[1] = 255 - rgbway[1];
			pixel[2] = 255 - rgbway[2];
			pixel[3] = 255 - rgbway[3];
			pixel[4] = 255 - rgbway[4];
			pixel[5] = 255 - rgbway[5];
			break;

		case 2004:
			ColorUtils.HSVtoRGBWCY(
					(long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwcy);
			
			pixel[0] = 255 - rgbwcy[0];
			pixel[1] = 255 - rgbwcy[1];
			pixel[2] = 255 - rgbwcy[2];
			pixel[3] = 255 - rgbwcy[3];
			pixel[4] = 255 - rgbwcy[4];
			pixel[5] = 255 - rgbwcy[5];
			break;
			
		case 2005:
			ColorUtils.HSVtoRGBWCMY(
					(long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwcmy);
			
			pixel[0] = 255 - rgbwcmy[0];
			pixel[1] = 255 - rgbwcmy[1];
			pixel[2] = 255 - rgbwcmy[2];
			pixel[3] = 255 - rgbwcmy[3];
			pixel[4] = 255 - rgbwcmy[4];
			pixel[5] = 255 - rgbwcmy[5];
			pixel[6] = 255 - rgbwcmy[6];
			break;
				
		case 2006:
			ColorUtils.HSVtoRGBWAMY(
					 (long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwamy);
			
			pixel[0] = 255 - rgbwamy[0];
			pixel[1] = 255 - rgbwamy[1];
			pixel[2] = 255 - rgbwamy[2];
			pixel[3] = 255 - rgbwamy[3];
			pixel[4] = 255 - rgbwamy[4];
			pixel[5] = 255 - rgbwamy[5];
			pixel[6] = 255 - rgbwamy[6];
			break;
				
		case 2007:
			ColorUtils.HSVtoRGBW(
					(long)hsvPixel[0],
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbw);
			
			pixel[0] = rgbw[0];
			pixel[1] = rgbw[1];
			pixel[2] = rgbw[2];
			pixel[3] = rgbw[3];
				
			break;

		case 2008:
			ColorUtils.HSVtoRGBWMY(
					(long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwmy);
			
			pixel[0] = rgbwmy[0];
			pixel[1] = rgbwmy[1];
			pixel[2] = rgbwmy[2];
			pixel[3] = rgbwmy[3];
			pixel[4] = rgbwmy[4];
			pixel[5] = rgbwmy[5];
			break;

		case 2009:
			ColorUtils.HSVtoRGBWAY(
					(long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbway);
			
			pixel[0] = rgbway[0];
			pixel[1] = rgbway[1];
			pixel[2] = rgbway[2];
			pixel[3] = rgbway[3];
			pixel[4] = rgbway[4];
			pixel[5] = rgbway[5];
			break;

		case 2010:
			ColorUtils.HSVtoRGBWAMY(
					(long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwamy);
			
			pixel[0] = rgbwamy[0];
			pixel[1] = rgbwamy[1];
			pixel[2] = rgbwamy[2];
			pixel[3] = rgbwamy[3];
			pixel[4] = rgbwamy[4];
			pixel[5] = rgbwamy[5];
			pixel[6] = rgbwamy[6];
			break;

		case 2011:
			ColorUtils.HSVtoRGBWAM(
					(long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwam);
			
			pixel[0] = rgbwam[0];
			pixel[1] = rgbwam[1];
			pixel[2] = rgbwam[2];
			pixel[3] = rgbwam[3];
			pixel[4] = rgbwam[4];
			pixel[5] = rgbwam[5];
			break;

		case 2012:
			ColorUtils.HSVtoRGBWCY(
					(long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwcy);
			
			pixel[0] = rgbwcy[0];
			pixel[1] = rgbwcy[1];
			pixel[2] = rgbwcy[2];
			pixel[3] = rgbwcy[3];
			pixel[4] = rgbwcy[4];
			pixel[5] = rgbwcy[5];
			break;

			
		case 2013:
			ColorUtils.HSVtoRGBWCMY(
					(long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwcmy);
			
			pixel[0] = rgbwcmy[0];
			pixel[1] = rgbwcmy[1];
			pixel[2] = rgbwcmy[2];
			pixel[3] = rgbwcmy[3];
			pixel[4] = rgbwcmy[4];
			pixel[5] = rgbwcmy[5];
			pixel[6] = rgbwcmy[6];
			break;

			
		// The five-channel routines follow the same split: 2015 and 2017 invert, while 2016 and
		// 2018 copy.
		case 2015:
			ColorUtils.HSVtoRGBWC(
					 (long)hsvPixel[0], 
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwc);
				
			pixel[0] = 255 - rgbwc[0];
			pixel[1] = 255 - rgbwc[1];
			pixel[2] = 255 - rgbwc[2];
			pixel[3] = 255 - rgbwc[3];
			pixel[4] = 255 - rgbwc[4];
			break;

		case 2016:
			ColorUtils.HSVtoRGBWC(
					(long)hsvPixel[0],
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwc);
				
			pixel[0] = rgbwc[0];
			pixel[1] = rgbwc[1];
			pixel[2] = rgbwc[2];
			pixel[3] = rgbwc[3];
			pixel[4] = rgbwc[4];
			break;

		case 2017:
			ColorUtils.HSVtoRGBWA(
					(long)hsvPixel[0],
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwa);
			
			pixel[0] = 255 - rgbwa[0];
			pixel[1] = 255 - rgbwa[1];
			pixel[2] = 255 - rgbwa[2];
			pixel[3] = 255 - rgbwa[3];
			pixel[4] = 255 - rgbwa[4];
			break;

		case 2018:
			ColorUtils.HSVtoRGBWA(
					(long)hsvPixel[0],
					(short)hsvPixel[1],
					(short)hsvPixel[2],
					hsvPixel[3],
					hsvPixel[4],
					rgbwa);
			
			pixel[0] = rgbwa[0];
			pixel[1] = rgbwa[1];
			pixel[2] = rgbwa[2];
			pixel[3] = rgbwa[3];
			pixel[4] = rgbwa[4];
			break;

		
		}

    	// For any type not listed, the switch leaves the array zero-filled at cs's component
    	// count.
    	return pixel;
    }
    
    //endregion
    
    @Override
    public SpotColor clone(){
    	try{
    		SpotColor other = (SpotColor) super.clone();
    		// The copy gets its own Color built from this color's packed RGB value.
    		other.color = new Color(color.getRGB());
    		
    		//arraycopy
    		System.arraycopy(rgbs, 0, other.rgbs, 0, rgbs.length);
    		System.arraycopy(rgbw, 0, other.rgbw, 0, rgbw.length);
    		System.arraycopy(rgbwc, 0, other.rgbwc, 0, rgbwc.length);
    		System.arraycopy(rgbwa, 0, other.rgbwa, 0, rgbwa.length);
    		System.arraycopy(rgbwmy, 0, other.rgbwmy, 0, rgbwmy.length);
    		System.arraycopy(rgbway, 0, other.rgbway, 0, rgbway.length);
    		System.arraycopy(rgbwam, 0, other.rgbwam, 0, rgbwam.length);
    		System.arraycopy(rgbwcy, 0, other.rgbwcy, 0, rgbwcy.length);
    		System.arraycopy(rgbwamy, 0, other.rgbwamy, 0, rgbwamy.length);
    		System.arraycopy(rgbwcmy, 0, other.rgbwcmy, 0, rgbwcmy.length);
    		
    		return other;
    	}catch(CloneNotSupportedException e){
    		//should never happen
    		throw new InternalError();
    	}
    	
    }
}
