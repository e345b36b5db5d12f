/*
 * Draws cut lines on the edges of a tile that adjoin other tiles, in the factory's colour.
 * Positions are worked out in the units of the padding and image size, from the top-left padding
 * inward, and each end is turned into pixels at the image's resolution. Which sides get a line is
 * decided by the overlap flags.
 */
package onyx.core.marks;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collection;

import onyx.core.admin.AboutTab;
import onyx.core.padding.Padding;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.ShapeAnnotation;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * Tile lines: when a page is printed as several tiles, a line on each edge of a tile that adjoins
 * another tile, to cut along. It needs no padding.
 */
public class ZeroLineTileMarkFactory implements ISourceMarkFactory
{
	private Color markColor = Color.BLACK;

	public ZeroLineTileMarkFactory()
	{
	}

	public ZeroLineTileMarkFactory(Color color)
	{
		setMarkColor(color);
	}

	@Override
	public String toString()
	{
		return CustomMarkProvider.getString(AboutTab.A_B_C_D(""));
	}

	@Override
	public ZeroLineTileMarkFactory clone()
	{
		try
		{
			// The shallow copy shares markColor, which is harmless because a Color cannot be
			// changed.
			return (ZeroLineTileMarkFactory) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	public Collection<Annotation> getAnnotations(ImageDimension imageSize, OverlapMarkInfo overlap, Padding padding,
			boolean hasMultipleOutputTiles, double outTileSizemm)
	{
		ArrayList<Annotation> annotations = new ArrayList<Annotation>();
		// A single tile or missing overlap info gives an empty list, never null.
		if (!hasMultipleOutputTiles || overlap == null)
			return annotations;
		Resolution res = imageSize.getResolution();
		// the last pixel inside the image on the right and bottom edges
		int pixel = res.pixels2mmX(1);
		int left = padding.getLeftPad();
		int top = padding.getTopPad();
		int right = left + imageSize.getWidthmm() - pixel;
		int bottom = top + imageSize.getHeightmm() - pixel;
		// Each flagged side gets one line along the full edge, so lines on adjoining sides meet at
		// the shared corner.
		if (overlap.isOverlapTop())
			annotations.add(line(res, new Point(left, top), new Point(right, top)));
		if (overlap.isOverlapBottom())
			annotations.add(line(res, new Point(left, bottom), new Point(right, bottom)));
		if (overlap.isOverlapLeft())
			annotations.add(line(res, new Point(left, top), new Point(left, bottom)));
		if (overlap.isOverlapRight())
			annotations.add(line(res, new Point(right, top), new Point(right, bottom)));
		return annotations;
	}

	private Annotation line(Resolution res, Point from, Point to)
	{
		// Both ends are converted to pixels on their own, and the line is drawn with a 1-pixel
		// stroke.
		return new ShapeAnnotation(new Line2D.Double(res.mm2Pixels(from), res.mm2Pixels(to)), null, markColor,
			new BasicStroke(1.0f), false, null);
	}

	public Padding getPadding(Resolution resolution, boolean multiOutputTile)
	{
		return new Padding(0, 0, 0, 0);
	}

	public void setMarkColor(Color color)
	{
		// A null colour is ignored, so markColor is never null, which equals and hashCode depend
		// on.
		if (color != null)
			markColor = color;
	}

	@Override
	public boolean equals(Object o)
	{
		// Two factories are equal when their colours are equal.
		return o instanceof ZeroLineTileMarkFactory && markColor.equals(((ZeroLineTileMarkFactory) o).markColor);
	}

	@Override
	public int hashCode()
	{
		return markColor.hashCode() + 2;
	}
}
