/*
 * Describes one axis thumb marker: its colour, its position in chart units, its position in window
 * pixels and its bounding rectangle. clone also clones rectThumb, so copies do not share the
 * rectangle.
 */
package onyx.framework.controls.chartcontrol;

import java.awt.Color;

public final class ThumbInfo implements Cloneable {
   
   public Color				crColor;     // colour of the thumb
   public double      		dPosition;   // thumb's position
   public int         		posThumb;    // thumb's position on the drawing window
   public CustomRect	rectThumb;

   public ThumbInfo(Color color, double dPos)
   {
      crColor     = color;
      dPosition   = dPos;
      rectThumb   = new CustomRect();
   }

	@Override
	public ThumbInfo clone() {
		try {
			ThumbInfo clone = (ThumbInfo)super.clone();
			clone.rectThumb = this.rectThumb.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
   
}
