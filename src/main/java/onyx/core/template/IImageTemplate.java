/*
 * Declares a named, clonable template made up of a size, a fit and rotation rule, a background
 * colour and an indexed set of cells, which can be added and removed by cell or by index.
 */
package onyx.core.template;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Collection;

/**
 * A named layout of cells into which source images are placed.
 */
public interface IImageTemplate extends Cloneable
{
	public enum Fit
	{
		TO_SHORT_SIDE, TO_LONG_SIDE, TO_BOTH_SIDES;

		/**
		 * The hint is just the constant's name, for example TO_LONG_SIDE.
		 */
		public static String getToolTipHint(Fit fit)
		{
			return fit.name();
		}
	}

	public enum Rotation
	{
		ROTATE_AUTO, ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270
	}

	public IImageTemplate clone();

	public String getName();

	public void setName(String name);

	public Dimension getSize();

	public void setSize(Dimension size);

	public Fit getFit();

	public void setFit(Fit fit);

	public Rotation getRotation();

	public void setRotation(Rotation rotation);

	public Color getBackgroundColor();

	public void setBackgroundColor(Color color);

	public boolean addCell(ITemplateCell cell);

	public boolean removeCell(ITemplateCell cell);

	/**
	 * Takes an Integer index, which keeps it apart from the overload that takes a cell.
	 */
	public boolean removeCell(Integer cellIndex);

	public ITemplateCell getCell(Integer index);

	public Collection<ITemplateCell> getCells();

	public int getNumberOfCells();
}
