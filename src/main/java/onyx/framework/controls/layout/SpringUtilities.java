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
		// Throws ClassCastException if the parent does not use a SpringLayout.
		SpringLayout layout = (SpringLayout) parent.getLayout();

		// Columns first, then rows. Each pass sets one axis of every cell's constraints.
		Spring x = arrange(layout, parent, rows, cols, initialX, xPad, true);
		Spring y = arrange(layout, parent, rows, cols, initialY, yPad, false);

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		// The parent's south and east edges follow the last row and column plus padding, so its
		// preferred size holds the whole grid.
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
		parentConstraints.setConstraint(SpringLayout.EAST, x);
	}

	/**
	 * Places the columns (or rows) one after the other from start, each as wide (tall) as its
	 * widest (tallest) cell; returns where the last one ends plus the padding.
	 */
	private static Spring arrange(SpringLayout layout, Container parent, int rows, int cols, int start, int pad,
			boolean columns)
	{
		Spring position = Spring.constant(start);
		// For columns, each line is a column of rows cells. For rows, each line is a row of cols
		// cells.
		int lines = columns ? cols : rows, cells = columns ? rows : cols;
		for (int line = 0; line < lines; line++)
		{
			// The first pass finds the widest or tallest cell of the line. The second pass gives
			// that size to every cell in the line.
			Spring size = Spring.constant(0);
			for (int c = 0; c < cells; c++)
			{
				SpringLayout.Constraints constraints = layout.getConstraints(columns ? cell(parent, c, line, cols)
						: cell(parent, line, c, cols));
				size = Spring.max(size, columns ? constraints.getWidth() : constraints.getHeight());
			}
			for (int c = 0; c < cells; c++)
			{
				SpringLayout.Constraints constraints = layout.getConstraints(columns ? cell(parent, c, line, cols)
						: cell(parent, line, c, cols));
				if (columns)
				{
					constraints.setX(position);
					constraints.setWidth(size);
				}
				else
				{
					constraints.setY(position);
					constraints.setHeight(size);
				}
			}
			// The next line starts after this one plus pad. For example, start 6, widths 50 and 80
			// and pad 6 put the columns at 6 and 62 and return 148.
			position = Spring.sum(position, Spring.sum(size, Spring.constant(pad)));
		}
		return position;
	}

	private static Component cell(Container parent, int row, int col, int cols)
	{
		// Children are taken row by row. Fewer than rows * cols children throws
		// ArrayIndexOutOfBoundsException.
		return parent.getComponent(row * cols + col);
	}
}
