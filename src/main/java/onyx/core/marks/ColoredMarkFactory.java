package onyx.core.marks;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;

import onyx.core.admin.AboutTab;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.ShapeAnnotation;

/**
 * What the crop and registration mark factories share: the colour their marks are drawn in
 * (black until one is set), the outline a mark is drawn as, their name and their copy.
 */
abstract class ColoredMarkFactory implements ISourceMarkFactory
{
	/** Gap between the image and the marks, in hundredths of a mm. */
	static final int GAP = 300;

	protected Color markColor = Color.BLACK;

	@Override
	public String toString()
	{
		return CustomMarkProvider.getString(AboutTab.A_B_C_D(""));
	}

	@Override
	public ColoredMarkFactory clone()
	{
		try
		{
			// Shallow copy. The copy shares the Color, which cannot be changed.
			return (ColoredMarkFactory) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	/** The outline of a shape, drawn in the mark colour. */
	protected Annotation shape(Shape s)
	{
		// Outline only, stroked 1 wide in the mark colour.
		return new ShapeAnnotation(s, null, markColor, new BasicStroke(1.0f), false, null);
	}

	public void setMarkColor(Color color)
	{
		// null leaves the colour as it was.
		if (color != null)
			markColor = color;
	}
}
