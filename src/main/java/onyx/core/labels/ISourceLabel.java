package onyx.core.labels;

import onyx.framework.utils.ImageDimension;

/**
 * A text label printed beside a source image.
 */
public interface ISourceLabel
{
	/**
	 * The side of the image the label is printed on.
	 */
	public enum Location
	{
		TOP, BOTTOM, LEFT, RIGHT
	}

	/**
	 * Together with getLabelDistance, this places the label: BOTTOM and 5 put it 5 mm below the
	 * image.
	 */
	public Location getLabelLocation();

	/**
	 * @return the distance between the image and the label, in mm
	 */
	public double getLabelDistance();

	public int getFontSize();

	/**
	 * @return the text of the label of an image of the given size
	 */
	public String getLabelText(ImageDimension imageSize);
}
