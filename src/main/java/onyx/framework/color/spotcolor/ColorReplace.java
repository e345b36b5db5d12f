package onyx.framework.color.spotcolor;

import java.awt.color.ColorSpace;
import java.util.Arrays;

public class ColorReplace implements Cloneable {

	//the color space of the srcPixel
	private ColorSpace cs;
	
	//the origin Pixel color value should be replaced to other color
	private float srcPixel[];
	
	//the replaced color, which not only has the color values but also has a name
	private SpotColor dest;
	
	/**
	 * The source pixel is copied, so later changes to the caller's array do not reach this object;
	 * a null or empty array leaves the pixel null.
	 */
	public ColorReplace(ColorSpace cs, float[] srcPixel, SpotColor dest){
		this.cs = cs;
		this.dest = dest;
		if(srcPixel != null && srcPixel.length > 0){
			this.srcPixel = new float[srcPixel.length];
			System.arraycopy(srcPixel, 0, this.srcPixel, 0, srcPixel.length);
		}
	}
	
	/**
	 * Returns the internal array itself, so writes through it change this object and its hash
	 * code.
	 */
	public float[] getPixel(){
		return srcPixel;
	}
	
	public ColorSpace getColorSpace(){
		return cs;
	}
	
	public SpotColor getReplacementColor(){
		return dest;
	}
	
	/**
	 * The existing array is reused when the length matches, so an array earlier returned by
	 * getPixel sees the new values.
	 */
	public void setPixel(float[] values){
		if(values == null)
			srcPixel = null;
		else{
			if(srcPixel == null || srcPixel.length != values.length)
				srcPixel = new float[values.length];
				
				System.arraycopy(values, 0, srcPixel, 0, values.length);
		}
	}
	
	public void setReplacementColor(SpotColor color){
		dest = color == null ? null : color.clone();
	}
	
	//if srcPixel not defined or replacement color is not specified
	public boolean isValid(){
		return getPixel() != null && getReplacementColor() != null;
	}
	
	//generate the new colors
	public float[] replace(){
		// dest must be non-null here; call isValid first. If the spot color yields null the
		// original pixel is returned unchanged.
		float newColor[] = dest.getPixel(cs);
		return newColor == null ? srcPixel : newColor;
	}
	
	@Override
	public ColorReplace clone(){
		try{
			// The shallow copy shares cs, which is kept as is; only the pixel array and the spot
			// color are duplicated.
			ColorReplace other = (ColorReplace) super.clone();
			
			if(this.srcPixel != null)
				other.srcPixel = Arrays.copyOf(srcPixel, srcPixel.length);
				
			if(this.dest != null)
				other.dest = dest.clone();
				
			return other;
		}catch(CloneNotSupportedException e){
			throw new InternalError();
		}
	}
	
	@Override
	public boolean equals(Object o){
		if(this == o)
			return true;

		if(!(o instanceof ColorReplace))
			return false;

		ColorReplace other = (ColorReplace)o;
		
		if(cs != null ? !cs.equals(other.cs) : other.cs != null)
			return false;
		
		if(dest != null ? !dest.equals(other.dest) : other.dest != null)
			return false;
			
		if(!Arrays.equals(srcPixel, other.srcPixel))
			return false;
			
		return true;
	}
	
	@Override
	public int hashCode(){
		// Combines cs, pixel and dest with factor 31 so that it matches the three fields compared
		// in equals.
		int result = 31 * (31 * (cs != null ? cs.hashCode() : 0) +
				 	 (srcPixel != null ? Arrays.hashCode(srcPixel) : 0)) +
				 	 (dest != null ? dest.hashCode() : 0);
				 	 
		return result;
	}
}
