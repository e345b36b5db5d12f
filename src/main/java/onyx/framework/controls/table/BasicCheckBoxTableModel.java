package onyx.framework.controls.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * The default implementation of a CheckBoxTableModel. It has an array list of
 * booleans that represents the column where the check boxes are located in the
 * table.
 */
public abstract class BasicCheckBoxTableModel extends CheckBoxTableModel
{
    /**
     * One entry per row; the row count is the size of this list, so subclasses must add and remove
     * entries here in step with their data.
     */
    protected ArrayList<Boolean> boolVals = new ArrayList<Boolean>();

    @Override
    public void doGlobalSelection(int modelColumn)
    {
        // The click cycles the header: none or some checked becomes all checked, and all checked
        // becomes none checked.
        GlobalSelectState gss = getGlobalSelectionState(modelColumn);
        boolean select = (gss == CheckBoxTableModel.GlobalSelectState.NONE_SELECTED) || (gss == CheckBoxTableModel.GlobalSelectState.SOME_SELECTED);

        //Select or de-select all
        for (int i = 0; i < boolVals.size(); i++)
        {
            // The list is updated before setValueAt so a subclass reading boolVals while handling
            // the set already sees the new value.
            boolVals.set(i, select);
            setValueAt(select, i, modelColumn);
        }
    }

    @Override
    public CheckBoxTableModel.GlobalSelectState getGlobalSelectionState(int modelColumn)
    {
        boolean isChecked = false;
        boolean isUnchecked = false;

        // An empty list leaves both flags false, which falls through to SOME_SELECTED below.
        for (Boolean b : boolVals)
        {
            if (b)
                isChecked = true;
            else
                isUnchecked = true;
        }

        if (isChecked && !isUnchecked)
            return CheckBoxTableModel.GlobalSelectState.ALL_SELECTED;
        else if (!isChecked && isUnchecked)
            return CheckBoxTableModel.GlobalSelectState.NONE_SELECTED;
        else
        {
            //If we got here, either they are both, checked and unchecked,
            //because there is some == selected and some != selected, or the boolVals
            //array was empty, and thus there are no rows, and no need for checked, or unchecked
            return CheckBoxTableModel.GlobalSelectState.SOME_SELECTED;
        }
    }

    @Override
    public Collection<Integer> getGlobalSelectionColumns()
    {
        LinkedList<Integer> columns = new LinkedList<Integer>();
        // Only model column 0 gets a header check box, so the check box column must be first in
        // the model.
        columns.add(0);
        return columns;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        // Reads row 0; an empty model or a null value there gives Object.
        Object value = getRowCount() > 0 ? getValueAt(0, columnIndex) : null;
        return value != null ? value.getClass() : Object.class;
    }

    @Override
    public int getRowCount()
    {
        return boolVals.size();
    }

    @Override
    public abstract String getColumnName(int column);

    @Override
    public abstract int getColumnCount();

    @Override
    public abstract boolean isCellEditable(int rowIndex, int columnIndex);

    @Override
    public abstract void setValueAt(Object aValue, int rowIndex, int columnIndex);

    @Override
    public abstract Object getValueAt(int rowIndex, int columnIndex);
}
