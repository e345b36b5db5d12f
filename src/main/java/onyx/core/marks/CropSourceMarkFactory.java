package onyx.core.marks;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collection;

import onyx.core.padding.Padding;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * Crop marks: at each corner of the image two short lines, in line with the image's edges, outside
 * the image and a small gap away from it.
 */
public class CropSourceMarkFactory extends ColoredMarkFactory
{
	/** Length of a mark, in hundredths of a mm. */
	static final int LENGTH = 1000;

	public Collection<Annotation> getAnnotations(ImageDimension imageSize, OverlapMarkInfo overlap, Padding padding,
			boolean hasMultipleOutputTiles, double outTileSizemm)
	{
		ArrayList<Annotation> annotations = new ArrayList<Annotation>();
		Resolution res = imageSize.getResolution();
		int left = padding.getLeftPad();
		int top = padding.getTopPad();
		int right = left + imageSize.getWidthmm();
		int bottom = top + imageSize.getHeightmm();
		// Each corner's x and y, then its outward direction: -1 is left or up, 1 is right or down.
		int[][] corners = { { left, top, -1, -1 }, { right, top, 1, -1 }, { right, bottom, 1, 1 }, { left, bottom, -1, 1 } };
		for (int[] c : corners)
		{
			// With left padding 1300, the top-left horizontal mark runs from x 1000 to 0 and ends
			// at the padding's edge.
			int x = c[0], y = c[1], dx = c[2], dy = c[3];
			// horizontal mark, in line with the top or bottom edge
			annotations.add(line(res, new Point(x + dx * GAP, y), new Point(x + dx * (GAP + LENGTH), y)));
			// vertical mark, in line with the left or right edge
			annotations.add(line(res, new Point(x, y + dy * GAP), new Point(x, y + dy * (GAP + LENGTH))));
		}
		return annotations;
	}

	private Annotation line(Resolution res, Point from, Point to)
	{
		return shape(new Line2D.Double(res.mm2Pixels(from), res.mm2Pixels(to)));
	}

	public Padding getPadding(Resolution resolution, boolean multiOutputTile)
	{
		// GAP + LENGTH = 1300 on each side, just enough to hold the marks.
		return new Padding(GAP + LENGTH, GAP + LENGTH, GAP + LENGTH, GAP + LENGTH);
	}
}
