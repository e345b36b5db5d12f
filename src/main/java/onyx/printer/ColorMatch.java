/*
 * Holds one named color match: a process color, the standard color it is matched against, and
 * their CIEDE2000 difference. equals, hashCode and clone all cover the same four fields, so a
 * clone equals its source and hashes the same. Both clone and the copy constructor share the Color
 * references rather than copying them.
 */
package onyx.printer;

import java.awt.Color;

public class ColorMatch implements Cloneable {

	private String colorName;

	private Color processColor;

	private Color matchColor;

	private double ciede2000;

	/**
	 * The delta is stored exactly as given, with no range check.
	 */
	public ColorMatch(String name, Color process, Color standard, double delta) {

		this.colorName = name;
		this.processColor = process;
		this.matchColor = standard;
		this.ciede2000 = delta;
	}

	protected ColorMatch(ColorMatch from) {
		this.colorName = from.colorName;
		this.processColor = from.processColor;
		this.matchColor = from.matchColor;
		this.ciede2000 = from.ciede2000;
	}

	/**
	 * @return The color name.
	 */
	public String getName() {
		return colorName;
	}

	/**
	 * @return The process color.
	 */
	public Color getProcessColor() {
		return processColor;
	}

	/**
	 * @return The match color.
	 */
	public Color getMatchColor() {
		return matchColor;
	}

	/**
	 * @return The CIEDE2000 color difference.
	 */
	public double getCIEDE2000() {
		return ciede2000;
	}

	/**
	 * @return The color name.
	 */
	public String toString() {
		return colorName;
	}

	/**
	 * The double is compared with ==, and equals is called directly on this object's name and
	 * colors, so those fields are expected to be non-null here.
	 */
	public boolean equals(Object o) {
		if( o == this ) {
			return true;
		}
		
		else if( !(o instanceof ColorMatch) ) {
			return false;
		}
		
		ColorMatch other = (ColorMatch)o;
		return this.ciede2000 == other.ciede2000 &&
			   this.colorName.equals(other.colorName) &&
			   this.processColor.equals(other.processColor) &&
			   this.matchColor.equals(other.matchColor);
	}

	/**
	 * Folds the 64 bits of the double into an int, then mixes in each field with multiplier 37; a
	 * null field adds 0.
	 */
	public int hashCode( ) {
		int result = 17;
		long tempD = Double.doubleToLongBits(ciede2000);
		result = 37 * result + (int) (tempD ^ (tempD >>> 32) );
		result = 37 * result + (colorName == null ? 0 : colorName.hashCode());
		result = 37 * result + (processColor == null ? 0 : processColor.hashCode());
		result = 37 * result + (matchColor == null ? 0 : matchColor.hashCode());
		return result;
	}
	
	/**
	 * The CloneNotSupportedException branch cannot be reached, because the class implements
	 * Cloneable.
	 */
	public ColorMatch clone( ) {
		try {
			ColorMatch result = (ColorMatch) super.clone( );
			result.colorName = colorName;
			result.processColor = processColor;
			result.matchColor = matchColor;
			result.ciede2000 = ciede2000;
			return result;
		}
		catch( CloneNotSupportedException cantHappen ) {
			throw new InternalError();
		}
	}
	
}
