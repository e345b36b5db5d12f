/*
 * Builds a sample page holding a scrollable CheckBoxTable over a twelve-row model. The model keeps
 * its check box states in the inherited boolVals list and its names in its own list, and it
 * computes the third column from the row index.
 */
package onyx.framework.sampleapplication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import onyx.framework.controls.table.BasicCheckBoxTableModel;
import onyx.framework.controls.table.CheckBoxTable;
import onyx.framework.controls.table.OnyxTable;

import unnamed.Listener;

/**
 * The sample application's table page: a check box table (with select-all in its header) whose
 * odd rows are shaded.
 */
public class TableSampler extends JPanel
{
	/**
	 * Column 0 holds the check box, column 1 the name and column 2 the number.
	 */
	private static final String[] COLUMNS = { Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D("") };

	/** Rows of a name, a number and a check box. */
	static class SampleModel extends BasicCheckBoxTableModel
	{
		private final ArrayList<String> names = new ArrayList<String>();

		SampleModel(int rows)
		{
			for (int i = 0; i < rows; i++)
			{
				names.add(Listener.A_B_C_D("") + (i + 1));
				// Every third row from row 0 starts checked; with 12 rows these are rows 0, 3, 6
				// and 9.
				boolVals.add(Boolean.valueOf(i % 3 == 0));
			}
		}

		@Override
		public String getColumnName(int column)
		{
			return COLUMNS[column];
		}

		@Override
		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Only the check box column can be edited, so setValueAt ignores the other columns.
			return columnIndex == 0;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex)
		{
			if (columnIndex == 0)
			{
				boolVals.set(rowIndex, (Boolean) value);
				// Firing the update lets the table repaint the changed cell.
				fireTableCellUpdated(rowIndex, columnIndex);
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			switch (columnIndex)
			{
				case 0:
					return boolVals.get(rowIndex);
				case 1:
					return names.get(rowIndex);
				default:
					// The number is computed rather than stored: row 4 shows 50.
					return Integer.valueOf((rowIndex + 1) * 10);
			}
		}
	}

	public TableSampler()
	{
		super(new BorderLayout());
		setAlignmentX(Component.LEFT_ALIGNMENT);
		CheckBoxTable table = new CheckBoxTable(new SampleModel(12));
		table.setShadePolicy(OnyxTable.ShadePolicy.ODD_ROWS);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(400, 250));
		add(scroll, BorderLayout.CENTER);
	}
}
