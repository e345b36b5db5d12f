package onyx.framework.controls.chartcontrol;

import java.awt.Rectangle;

/**
 * A rectangle given by its edges (left, top, right, bottom), as the chart lays out its parts.
 */
public class CustomRect implements Cloneable
{
	/**
	 * right and bottom are edges, not sizes. For example, left 10 and right 30 give a width of 20.
	 */
	public int left, top, right, bottom;

	public void setRect(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getWidth()
	{
		return right - left;
	}

	public int getHeight()
	{
		return bottom - top;
	}

	public Rectangle getBounds()
	{
		return new Rectangle(left, top, right - left, bottom - top);
	}

	@Override
	public CustomRect clone()
	{
		try
		{
			// All fields are ints, so the shallow copy is independent of the original.
			return (CustomRect) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot happen, since the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
