package onyx.core.marks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;

import javax.media.jai.PlanarImage;

import onyx.core.padding.Padding;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.ImageAnnotation;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * A crop mark made from an image the user chose: the image is put at each corner of the image, either
 * outside the corner or centred on it, and mirrored for each corner if asked.
 */
public class CustomCropMarkFactory implements ISourceMarkFactory
{
	private String description;
	/**
	 * transient: left out when serialised. A copy read back has no image and draws nothing until
	 * setImage.
	 */
	private transient PlanarImage image;
	private final String path;
	/** The size of the mark, in hundredths of a mm. */
	private final Dimension markSize;
	private final Resolution resolution;
	private boolean centered;
	private boolean mirrored;
	private final boolean resized;
	private transient Resolution printResolution;

	/**
	 * @param description the name of the mark
	 * @param image the mark
	 * @param path the file of the mark
	 * @param markSize the size of the mark, in hundredths of a mm
	 * @param resolution the resolution of the mark's image
	 * @param centered true to centre the mark on the corners, false to put it outside them
	 * @param mirrored true to mirror the mark for each corner
	 * @param resized true if the mark is printed at another size than its file's
	 */
	public CustomCropMarkFactory(String description, PlanarImage image, String path, Dimension markSize,
			Resolution resolution, boolean centered, boolean mirrored, boolean resized)
	{
		this.description = description;
		this.image = image;
		this.path = path;
		// Copied here and in getMarkSize, so the size can't be changed from outside.
		this.markSize = new Dimension(markSize);
		this.resolution = resolution;
		this.centered = centered;
		this.mirrored = mirrored;
		this.resized = resized;
	}

	@Override
	public String toString()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public PlanarImage getImage()
	{
		return image;
	}

	public void setImage(PlanarImage image)
	{
		this.image = image;
	}

	public String getPath()
	{
		return path;
	}

	public Dimension getMarkSize()
	{
		return new Dimension(markSize);
	}

	public Resolution getResolution()
	{
		return resolution;
	}

	public boolean getResized()
	{
		return resized;
	}

	public boolean isCentered()
	{
		return centered;
	}

	public void setIsCentered(boolean centered)
	{
		this.centered = centered;
	}

	public boolean isMirrored()
	{
		return mirrored;
	}

	public void setIsMirrored(boolean mirrored)
	{
		this.mirrored = mirrored;
	}

	/**
	 * Sets the resolution the marks are printed at; the marks of a preview use the image's resolution.
	 */
	public void setPrintResolution(Resolution printResolution)
	{
		this.printResolution = printResolution;
	}

	@Override
	public CustomCropMarkFactory clone()
	{
		try
		{
			// Shallow copy: the image and the mark size object are shared with the original.
			return (CustomCropMarkFactory) super.clone();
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
		if (image == null)
			return annotations;
		// A print resolution, once set, wins over the image's own.
		Resolution res = printResolution != null ? printResolution : imageSize.getResolution();
		Dimension px = res.mm2Pixels(markSize);
		int left = padding.getLeftPad();
		int top = padding.getTopPad();
		int right = left + imageSize.getWidthmm();
		int bottom = top + imageSize.getHeightmm();
		// corner, and whether the mark there is mirrored across x and y
		int[][] corners = { { left, top, 0, 0 }, { right, top, 1, 0 }, { right, bottom, 1, 1 }, { left, bottom, 0, 1 } };
		for (int[] c : corners)
		{
			// Mirroring flips right corners across x and bottom corners across y. The top-left
			// mark is the image as given, and the bottom-right one is flipped both ways.
			boolean flipX = mirrored && c[2] == 1;
			boolean flipY = mirrored && c[3] == 1;
			Point corner = res.mm2Pixels(new Point(c[0], c[1]));
			int x, y;
			if (centered)
			{
				// Integer halves: a mark 101 px wide starts 50 px left of the corner.
				x = corner.x - px.width / 2;
				y = corner.y - px.height / 2;
			}
			else
			{
				// Outside the image, marks at left and top corners are shifted back by their size
				// so they end at the corner. E.g. a mark 100 px wide at x 500 starts at 400.
				x = c[2] == 1 ? corner.x : corner.x - px.width;
				y = c[3] == 1 ? corner.y : corner.y - px.height;
			}
			annotations.add(new ImageAnnotation(scaled(px, flipX, flipY), x, y));
		}
		return annotations;
	}

	private PlanarImage scaled(Dimension px, boolean flipX, boolean flipY)
	{
		// At least 1 by 1, as BufferedImage rejects zero sizes. TYPE_INT_RGB has no alpha, so the
		// white fill shows where the mark image has no pixels or is transparent.
		BufferedImage out = new BufferedImage(Math.max(1, px.width), Math.max(1, px.height), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, out.getWidth(), out.getHeight());
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		AffineTransform at = new AffineTransform();
		// Translating, then scaling by a negative factor, maps 0..width onto width..0. E.g. a 200
		// px image drawn into 100 px scales by 0.5, or by -0.5 with a shift of 100 when flipped.
		at.translate(flipX ? out.getWidth() : 0, flipY ? out.getHeight() : 0);
		at.scale((flipX ? -1.0 : 1.0) * out.getWidth() / image.getWidth(), (flipY ? -1.0 : 1.0) * out.getHeight() / image.getHeight());
		g.drawRenderedImage(image, at);
		g.dispose();
		return PlanarImage.wrapRenderedImage(out);
	}

	public Padding getPadding(Resolution res, boolean multiOutputTile)
	{
		// Centred marks reach only half their size beyond the corner, e.g. a mark 1000 wide needs
		// 500.
		int w = centered ? markSize.width / 2 : markSize.width;
		int h = centered ? markSize.height / 2 : markSize.height;
		return new Padding(h, h, w, w);
	}

	/**
	 * The marks keep the colours of their image.
	 */
	public void setMarkColor(Color color)
	{
	}
}
