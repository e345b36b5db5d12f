/*
 * Adapts an IVariableDataSet to a Swing table model: columns are named by their type, cells are
 * read and written with column and row swapped into the data set's order, and only String edits
 * are stored. Any change the data set reports fires a header-row event, so the table rebuilds its
 * columns.
 */
package onyx.core.source.variabledata;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import onyx.core.admin.AboutTab;

public class VariableDataSetTableModel extends AbstractTableModel implements IVariableDataSet.ChangeListener
{
	private IVariableDataSet dataSet;
	
	public VariableDataSetTableModel(IVariableDataSet dataSet)
	{
		this.dataSet = dataSet;
		this.dataSet.addChangeListener(this);
	}
	
	public String getColumnName(int column)
	{ 
		IVariableDataFactory.Type t = dataSet.getType(column);
		if(t != null)
		{
			return t.toString();
		}
		else
		{
			return AboutTab.A_B_C_D("") + column; 
		}
	}

	/**
	 * Always shows at least 10 rows, otherwise one spare row for new input: 3 data rows show 10, 9
	 * show 10, 20 show 21.
	 */
	public int getRowCount()
	{
		if(dataSet.getRowCount() < 9) 
		{
			return (10);
		}
		else
		{
			return(dataSet.getRowCount() + 1);
		}
	}

	public int getColumnCount()
	{
		return dataSet.getColumnCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return dataSet.getValue(columnIndex, rowIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if(aValue instanceof String)
		{
			dataSet.setValue(columnIndex, rowIndex, (String)aValue, true);
			fireTableDataChanged();			
		}
	}

	public void dataSetChanged(IVariableDataSet dataSet)
	{
		super.fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
	}		
}
