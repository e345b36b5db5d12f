package onyx.framework.controls.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import unnamed.Listener;

/**
 * The table the screens use: rows may be shaded alternately for reading.
 */
public class OnyxTable extends JTable
{
	/** Which rows are drawn shaded. */
	public enum ShadePolicy
	{
		NONE, ODD_ROWS
	}

	private ShadePolicy shadePolicy = ShadePolicy.NONE;
	/**
	 * A fixed colour, the same under every look and feel.
	 */
	private final Color shadeColor = new Color(237, 243, 254);
	private Color rowColor;

	public OnyxTable()
	{
		super();
	}

	public OnyxTable(TableModel model)
	{
		super(model);
	}

	public void setShadePolicy(ShadePolicy policy)
	{
		this.shadePolicy = (policy == null) ? ShadePolicy.NONE : policy;
		repaint();
	}

	/** The colour of the rows that are not shaded (null: the table's background). */
	public void setRowColor(Color color)
	{
		this.rowColor = color;
		repaint();
	}

	/** The background of a cell: selection, shade or row colour. */
	public Color getCellBackgroundColor(int row, int column)
	{
		// Order of precedence: selection, then shading, then the row colour, then the table
		// background.
		if (isCellSelected(row, column)) return getSelectionBackground();
		if (isShaded(row)) return shadeColor;
		if (rowColor != null) return rowColor;
		return (getBackground() != null) ? getBackground() : UIManager.getColor(Listener.A_B_C_D(""));
	}

	/** The foreground of a cell: the selection's or the table's. */
	public Color getCellForegroundColor(int row, int column)
	{
		return isCellSelected(row, column) ? getSelectionForeground() : getForeground();
	}

	/** True when the (view) row is drawn shaded. */
	private boolean isShaded(int row)
	{
		switch (shadePolicy)
		{
			case ODD_ROWS:
				// This is the view row, so view rows 1, 3, 5 are shaded and the stripes stay
				// regular after sorting.
				return row % 2 == 1;
			default:
				return false;
		}
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		// Renderers are shared between cells, so every unselected cell's background is set each
		// time. Otherwise a cell would keep the colour of the last cell drawn. Selected cells keep
		// the renderer's selection colours.
		if (!isCellSelected(row, column))
			c.setBackground(getCellBackgroundColor(row, column));
		return c;
	}
}
