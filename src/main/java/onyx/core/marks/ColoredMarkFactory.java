package onyx.core.marks;

import java.awt.Color;

import onyx.core.admin.AboutTab;

/**
 * What the crop and registration mark factories share: the colour their marks are drawn in
 * (black until one is set), their name and their copy.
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
			return (ColoredMarkFactory) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	public void setMarkColor(Color color)
	{
		if (color != null)
			markColor = color;
	}
}
