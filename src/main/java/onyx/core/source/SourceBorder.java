package onyx.core.source;

import java.awt.Color;

import javax.media.jai.BorderExtender;
import javax.media.jai.BorderExtenderConstant;
import javax.media.jai.PlanarImage;

import onyx.core.padding.Padding;

/**
 * The bleed of a source: the padding added around its images and how that padding is filled.
 */
public class SourceBorder
{
	/**
	 * How the padding around the image is filled: not at all, with one colour, with the image's edge
	 * pixels repeated, or with the image mirrored at its edges.
	 */
	public enum BorderType
	{
		BORDER_NONE, BORDER_COLORED
	}

	private BorderType type;
	private Padding padding;
	private Color color;
	private boolean uniformPadding = true;
	private boolean overlapMarks = true;

	/**
	 * @param type the border type; null means BORDER_NONE
	 * @param padding the padding in mm; null means no padding
	 * @param color the fill of a coloured border; null means white
	 */
	public SourceBorder(BorderType type, Padding padding, Color color)
	{
		this.type = type == null ? BorderType.BORDER_NONE : type;
		// This stores its own Padding object. A null padding becomes zero on every side.
		this.padding = padding == null ? new Padding(0, 0, 0, 0) : new Padding(padding);
		this.color = color == null ? Color.WHITE : color;
	}

	public SourceBorder(SourceBorder border)
	{
		this(border.type, border.padding, border.color);
		this.uniformPadding = border.uniformPadding;
		this.overlapMarks = border.overlapMarks;
	}

	public static BorderType[] getAllBorders()
	{
		return BorderType.values();
	}

	public BorderType getType()
	{
		return type;
	}

	public void setType(BorderType type)
	{
		this.type = type == null ? BorderType.BORDER_NONE : type;
	}

	/**
	 * @return the padding in mm; no padding when the type is BORDER_NONE
	 */
	public Padding getPadding()
	{
		// The stored padding is kept while the type is BORDER_NONE, so switching back to
		// BORDER_COLORED brings it back.
		if (type == BorderType.BORDER_NONE)
			return new Padding(0, 0, 0, 0);
		// This returns the stored object, so changing it changes this border.
		return padding;
	}

	public void setPadding(Padding padding)
	{
		this.padding = padding == null ? new Padding(0, 0, 0, 0) : new Padding(padding);
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color == null ? Color.WHITE : color;
	}

	public boolean getUniformPadding()
	{
		return uniformPadding;
	}

	public void setUniformPadding(boolean uniformPadding)
	{
		this.uniformPadding = uniformPadding;
	}

	/**
	 * @return true if marks are drawn over the border, false if they are placed outside it
	 */
	public boolean getOverlapMarks()
	{
		return overlapMarks;
	}

	public void setOverlapMarks(boolean overlapMarks)
	{
		this.overlapMarks = overlapMarks;
	}

	/**
	 * @return the extender that fills the padding of the given image, or null if the border adds nothing
	 */
	public BorderExtender getBorderExtender(PlanarImage image)
	{
		Padding pad = getPadding();
		if (pad.getXPad() == 0 && pad.getYPad() == 0)
			return null;
		switch (type)
		{
		case BORDER_COLORED:
			// Without an image, three bands are assumed.
			int bands = image == null ? 3 : image.getSampleModel().getNumBands();
			float[] comps = color.getRGBComponents(null);
			double[] values = new double[bands];
			for (int i = 0; i < bands; i++)
			{
				// With one or two bands, every band gets the luma of the colour; pure red gives
				// round(0.299 × 255) = 76. With three or more, the first three bands get red,
				// green and blue, and the rest get the colour's alpha, which is 255 for an opaque
				// colour.
				if (bands < 3)
					values[i] = Math.round((0.299 * comps[0] + 0.587 * comps[1] + 0.114 * comps[2]) * 255);
				else if (i < 3)
					values[i] = Math.round(comps[i] * 255);
				else
					values[i] = Math.round(comps[3] * 255);
			}
			return new BorderExtenderConstant(values);
		default:
			return null;
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof SourceBorder))
			return false;
		SourceBorder o = (SourceBorder) obj;
		// This compares the stored padding, not getPadding, so two BORDER_NONE borders with
		// different stored padding are not equal.
		return type == o.type && padding.getTopPad() == o.padding.getTopPad() && padding.getBottomPad() == o.padding.getBottomPad()
			&& padding.getLeftPad() == o.padding.getLeftPad() && padding.getRightPad() == o.padding.getRightPad()
			&& color.equals(o.color) && uniformPadding == o.uniformPadding && overlapMarks == o.overlapMarks;
	}

	@Override
	public int hashCode()
	{
		return type.hashCode() * 31 + padding.getXPad() * 7 + padding.getYPad();
	}
}
