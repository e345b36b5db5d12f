package onyx.framework.controls.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

public class TableTest
{
	/**
	 * A one-column model over the inherited boolVals list, with one value per row. Every cell is
	 * editable.
	 */
	static class Model extends BasicCheckBoxTableModel
	{
		Model(boolean... values)
		{
			for (boolean v : values)
				boolVals.add(v);
		}

		public String getColumnName(int column) { return "c" + column; }

		public int getColumnCount() { return 1; }

		public boolean isCellEditable(int row, int column) { return true; }

		public void setValueAt(Object value, int row, int column) { boolVals.set(row, (Boolean) value); }

		public Object getValueAt(int row, int column) { return boolVals.get(row); }
	}

	/** The header check box selects all rows unless all are selected, then clears them. */
	@Test
	public void globalSelection()
	{
		Model model = new Model(true, false, true);
		// A mix of true and false is SOME_SELECTED. The first global selection sets all rows; the
		// second clears them all.
		assertEquals(CheckBoxTableModel.GlobalSelectState.SOME_SELECTED, model.getGlobalSelectionState(0));
		model.doGlobalSelection(0);
		assertEquals(CheckBoxTableModel.GlobalSelectState.ALL_SELECTED, model.getGlobalSelectionState(0));
		model.doGlobalSelection(0);
		assertEquals(CheckBoxTableModel.GlobalSelectState.NONE_SELECTED, model.getGlobalSelectionState(0));
		assertFalse((Boolean) model.getValueAt(2, 0));
	}

	/** Odd rows are shaded; other rows take the row colour. */
	@Test
	public void shading()
	{
		OnyxTable table = new CheckBoxTable(new Model(false, false, false));
		table.setShadePolicy(OnyxTable.ShadePolicy.ODD_ROWS);
		table.setRowColor(Color.YELLOW);
		// Rows 0 and 2 take the row colour; row 1, being odd, gets a different colour.
		assertEquals(Color.YELLOW, table.getCellBackgroundColor(0, 0));
		assertEquals(Color.YELLOW, table.getCellBackgroundColor(2, 0));
		assertFalse(Color.YELLOW.equals(table.getCellBackgroundColor(1, 0)));
	}

	/** A table on an empty model can still be sorted by its check box column. */
	@Test
	public void sortEmptyModel()
	{
		OnyxTable table = new CheckBoxTable(new Model());
		table.setAutoCreateRowSorter(true);
		// Sorting by the check box column must work even with no rows.
		table.getRowSorter().toggleSortOrder(0);
		assertEquals(0, table.getRowCount());
	}
}
