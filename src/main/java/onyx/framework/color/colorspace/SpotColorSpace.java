package onyx.framework.color.colorspace;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.util.ArrayList;
import java.util.Collection;

import onyx.framework.color.spotcolor.SpotDefinition;

import unnamed.Listener;

/**
 * Object that represents a ColorSpace that handles spot colors
 * 
 */
@SuppressWarnings("serial")
public class SpotColorSpace extends OnxColorSpace {

	private ColorSpace colorSpace;
	private int numSpotColors;
	private SpotDefinition[] spots;
	private boolean rgbBacked;
	
	/**
	 * Creates a new SpotColorSpace object.
	 * 
	 * @param colorspace the underlying colorspace to use for conversions and what-not
	 * @param numberOfSpotColors the number of spot colors to save space for
	 */
	public SpotColorSpace(ColorSpace colorspace, int numberOfSpotColors) {
		super(colorspace.getType(), colorspace.getNumComponents() + Math.max(0, numberOfSpotColors));
		
		this.numSpotColors = Math.max(0, numberOfSpotColors);
		this.colorSpace = colorspace;
		
		// Initialize spots
		if (numSpotColors > 0) {
			spots = new SpotDefinition[numSpotColors];
			
			for (int i = 0; i < numSpotColors; i++)
				spots[i] = new SpotDefinition(Listener.A_B_C_D("") + i);
		}
		
		// Check to see whether we are working off rgb or inverse
		rgbBacked = isRGB();
		
	}

	// Inherit JavaDoc
	public float[] toRGB(float[] colorvalue) {
		if (numSpotColors == 0)
			return colorSpace.toRGB(colorvalue);
		
		// Determine whether to use base colorspace or spot colors:
		// spot colors are only used when every base component is blank
		// and at least one spot component is set
		int base = colorSpace.getNumComponents();
		boolean useBase = false;
		
		// Check base
		float[] base_values = new float[base];
		for (int i = 0; i < base; i++) {
			base_values[i] = colorvalue[i];
			
			if ((rgbBacked && base_values[i] != 255f) || (!rgbBacked && base_values[i] != 0f)) {
				useBase = true;
				break;
			}
		}
		
		// Check spots
		if (!useBase) {
			useBase = true;
			
			for (int i = base; i < colorvalue.length; i++) {
				if ((rgbBacked && colorvalue[i] != 255f) || (!rgbBacked && colorvalue[i] != 0f)) {
					useBase = false;
					break;
				}
			}
		}
		
		// Do conversion
		if (useBase || spots == null || spots.length == 0) {
			float[] values = new float[base];
			
			for (int i = 0; i < base; i++)
				values[i] = colorvalue[i];
			
			return colorSpace.toRGB(values);
		} else {
			for (int i = 0; i < numSpotColors; i++) {
				if ((rgbBacked && colorvalue[i + base] != 255f) || (!rgbBacked && colorvalue[i + base] != 0f)) {
					int index = base;
					float v = colorvalue[i + index] / 255f;
					
					SpotDefinition sd = spots[i];
					Color rgb = null;
					
					if (sd != null)
						rgb = sd.getRGB();
					
					if (rgb == null)
						rgb = Color.white;
					
						
					float r = ((v/255f) * rgb.getRed());
					float g = ((v/255f) * rgb.getGreen());
					float b = ((v/255f) * rgb.getBlue());

					if (rgbBacked)
						return new float[] {r, g, b};
					else
						return new float[] {1 - r, 1 - g, 1 - b};
				}
			}
			
			return new float[] {0, 0, 0};
		}
	}

	// Inherit JavaDoc
	public float[] fromRGB(float[] rgbvalue) {
		float[] r = colorSpace.fromRGB(rgbvalue);

		float[] fl_r = new float[getNumComponents()];
		
		for (int i = 0; i < r.length; i++)
			fl_r[i] = r[i];
		
		return fl_r;
	}
	
	// Inherit JavaDoc
	public float[] toCIEXYZ(float[] colorvalue) {
		return new float[3];
	}
	
	// Inherit JavaDoc
	public float[] fromCIEXYZ(float[] colorvalue) {
		return new float[3];
	}
	
	// Inherit JavaDoc
	public String getName(int idx) {
		int base = colorSpace.getNumComponents();
		
		if (idx < base)
			return colorSpace.getName(idx);
		
		idx = idx - base;
		
		if (idx >= 0 && idx < spots.length)
			return spots[idx].getName();
		else
			return Listener.A_B_C_D("") + idx;
	}
	
	// Inherit JavaDoc
	public String getLongName(int idx) {
		int base = colorSpace.getNumComponents();
		
		if (idx < base)
			return colorSpace instanceof OnxColorSpace ? ((OnxColorSpace)colorSpace).getLongName(idx) : colorSpace.getName(idx);
		
		idx = idx - base;
		
		if (idx >= 0 && idx < spots.length)
			return spots[idx].getName();
		else
			return Listener.A_B_C_D("") + idx;
	}
	
	// Inherit JavaDoc
	public boolean isRGB() {
		if (colorSpace instanceof OnxColorSpace)
			return ((OnxColorSpace)colorSpace).isRGB();
		else
			return colorSpace.isCS_sRGB();
	}

	/**
	 * Sets a spot color for this ColorSpace.
	 * 
	 * @param index the index of the spot color
	 * @param sd the new definition value for the spot color
	 */
	public void setSpot(int index, SpotDefinition sd) {
		if (index >= 0 && index < numSpotColors) {
			if (rgbBacked)
				spots[index] = sd.clone();
			else {
				SpotDefinition clon = sd.clone();
				Color rgb = clon.getRGB();
				
				clon.setValues(new int[] {
					255 - rgb.getRed(),
					255 - rgb.getGreen(),
					255 - rgb.getBlue()
				});
				clon.setBitsPerSample(8);
				
				spots[index] = clon;
			}
		} else
			throw new IllegalArgumentException(Listener.A_B_C_D("") + (numSpotColors - 1) + Listener.A_B_C_D("") + index);
	}
	
	/**
	 * Returns the underlying 'base' colorspace used for this SpotColorSpace.
	 * 
	 * @return the base component of this SpotColorSpace
	 */
	public ColorSpace getBackingColorSpace() {
		return colorSpace;
	}
	
	/**
	 * Returns the number of spot colors defined for this SpotColorSpace.
	 * @return how many spot colors we have available
	 */
	public int getNumSpotColors() {
		return numSpotColors;
	}
	
	/**
	 * Compares the given o against this SpotColorSpace
	 * 
	 * @param o the object to compare
	 * @return true if o referes to the same colorspace
	 */
	public boolean equals(Object o) {
		if (!(o instanceof SpotColorSpace))
			return false;
		
		SpotColorSpace csp = (SpotColorSpace)o;
		
		return csp.getType() == getType() && csp.getNumSpotColors() == getNumSpotColors();
	}
	
	/**
	 * Returns a hash code for this ColorSpace
	 * 
	 * @return the hashcode
	 */
	public int hashCode() {
		return 90000 + colorSpace.getType();
	}
	
	// Inherit JavaDoc
	public int getType() {
		return colorSpace.getType();
	}
	
	// Inherit JavaDoc
	public Collection<Color> getColors() {
		java.util.ArrayList<Color> colors = new java.util.ArrayList<Color>(OnxColorSpace.getColors(colorSpace));
		
		if (spots != null)
			for (SpotDefinition sd : spots) {
				if (sd == null)
					colors.add(OnxColorSpace.defaultColor);
				else {
					if (rgbBacked)
						colors.add(sd.getRGB());
					else
						colors.add(OnxColor.inverse(sd.getRGB()));
				}
			}
				
		return colors;
	}
	
}
