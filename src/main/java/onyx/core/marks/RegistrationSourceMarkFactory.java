package onyx.core.marks;

import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collection;

import onyx.core.padding.Padding;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * Registration marks: a circle with a cross through its centre, outside the middle of each side of the
 * image, to line up the prints of several passes.
 */
public class RegistrationSourceMarkFactory extends ColoredMarkFactory
{
	/** Radius of a mark's circle, in hundredths of a mm. */
	static final int RADIUS = 300;

	public Collection<Annotation> getAnnotations(ImageDimension imageSize, OverlapMarkInfo overlap, Padding padding,
			boolean hasMultipleOutputTiles, double outTileSizemm)
	{
		ArrayList<Annotation> annotations = new ArrayList<Annotation>();
		Resolution res = imageSize.getResolution();
		int left = padding.getLeftPad();
		int top = padding.getTopPad();
		int width = imageSize.getWidthmm();
		int height = imageSize.getHeightmm();
		// The centre sits GAP plus one radius outside the edge, so the circle's near side clears
		// the image by GAP. With RADIUS 300, that is GAP + 3 mm.
		int off = GAP + RADIUS;
		// The marks run top, right, bottom, left. Y grows downward, so "top - off" lies above the
		// image.
		Point[] centres = { new Point(left + width / 2, top - off), new Point(left + width + off, top + height / 2),
			new Point(left + width / 2, top + height + off), new Point(left - off, top + height / 2) };
		for (Point c : centres)
		{
			// Both corners are converted separately, so the ellipse's width and height are in
			// pixels at the image's resolution.
			Point ul = res.mm2Pixels(new Point(c.x - RADIUS, c.y - RADIUS));
			Point lr = res.mm2Pixels(new Point(c.x + RADIUS, c.y + RADIUS));
			annotations.add(shape(new Ellipse2D.Double(ul.x, ul.y, lr.x - ul.x, lr.y - ul.y)));
			annotations.add(shape(new Line2D.Double(res.mm2Pixels(new Point(c.x - RADIUS, c.y)),
				res.mm2Pixels(new Point(c.x + RADIUS, c.y)))));
			annotations.add(shape(new Line2D.Double(res.mm2Pixels(new Point(c.x, c.y - RADIUS)),
				res.mm2Pixels(new Point(c.x, c.y + RADIUS)))));
		}
		return annotations;
	}

	public Padding getPadding(Resolution resolution, boolean multiOutputTile)
	{
		// GAP plus the full diameter (600, so 6 mm) holds the whole circle beyond the image on
		// every side.
		int pad = GAP + 2 * RADIUS;
		return new Padding(pad, pad, pad, pad);
	}
}
