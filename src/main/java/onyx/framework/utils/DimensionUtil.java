package onyx.framework.utils;

import java.awt.Dimension;

/**
 * Utility for misc function dealing with Dimensions
 *
 */
public class DimensionUtil {

	/**
	 * Returns a Dimension that is larger by the Height and Width
	 * of the two input Dimension
	 * @param one
	 * @param two
	 * @return the larger width and height, or the non-null input
	 */
	public static Dimension getMax(Dimension one, Dimension two){
		if(one == null){
			if(two == null)
				return new Dimension();
			else
				return two;
		}
		if(two == null)
			return one;
		return new Dimension(Math.max(one.width, two.width),Math.max(one.height, two.height));
	}

	/**
	 * Returns a Dimension that is smaller by the Height and Width
	 * of the two input Dimension
	 * @param one
	 * @param two
	 * @return the smaller width and height, or the non-null input
	 */
	public static Dimension getMin(Dimension one, Dimension two){
		if(one == null){
			if(two == null)
				return new Dimension();
			else
				return two;
		}
		if(two == null)
			return one;
		return new Dimension(Math.min(one.width, two.width),Math.min(one.height, two.height));
	}
}
