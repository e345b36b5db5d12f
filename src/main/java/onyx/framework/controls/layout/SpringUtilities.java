package onyx.framework.controls.layout;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays out the children of a container that uses a {@link SpringLayout} as a grid whose
 * columns are as wide as their widest cell and rows as tall as their tallest cell.
 */
public class SpringUtilities
{
	private SpringUtilities()
	{
	}

	/**
	 * Arranges the first rows * cols children of the container in a compact grid (row by row).
	 * The container must use a SpringLayout.
	 *
	 * @param initialX x of the grid's left edge
	 * @param initialY y of the grid's top edge
	 * @param xPad space between columns
	 * @param yPad space between rows
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad,
			int yPad)
	{
		if (!(parent.getLayout() instanceof SpringLayout))
			throw new IllegalArgumentException("makeCompactGrid needs a SpringLayout");
		SpringLayout layout = (SpringLayout) parent.getLayout();

		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++)
		{
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++)
				width = Spring.max(width, layout.getConstraints(cell(parent, r, c, cols)).getWidth());
			for (int r = 0; r < rows; r++)
			{
				SpringLayout.Constraints constraints = layout.getConstraints(cell(parent, r, c, cols));
				constraints.setX(x);
				constraints.setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++)
		{
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++)
				height = Spring.max(height, layout.getConstraints(cell(parent, r, c, cols)).getHeight());
			for (int c = 0; c < cols; c++)
			{
				SpringLayout.Constraints constraints = layout.getConstraints(cell(parent, r, c, cols));
				constraints.setY(y);
				constraints.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
		parentConstraints.setConstraint(SpringLayout.EAST, x);
	}

	private static Component cell(Container parent, int row, int col, int cols)
	{
		return parent.getComponent(row * cols + col);
	}
}
