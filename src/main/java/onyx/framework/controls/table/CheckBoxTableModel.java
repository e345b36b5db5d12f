package onyx.framework.controls.table;

import java.util.Collection;

import javax.swing.table.AbstractTableModel;

/**
 * A table model with columns of check boxes that a {@link CheckBoxTable} can select or clear
 * all at once from the column header.
 */
public abstract class CheckBoxTableModel extends AbstractTableModel
{
	/** How many check boxes of a column are selected. */
	public enum GlobalSelectState
	{
		/**
		 * The column arguments below are model indices, so a view column must be converted first
		 * when columns are moved or hidden.
		 */
		NONE_SELECTED, SOME_SELECTED, ALL_SELECTED
	}

	/** Selects all check boxes of the model column, or clears them all if all are selected. */
	public abstract void doGlobalSelection(int modelColumn);

	/** How many check boxes of the model column are selected. */
	public abstract GlobalSelectState getGlobalSelectionState(int modelColumn);

	/** The model columns that hold check boxes. */
	public abstract Collection<Integer> getGlobalSelectionColumns();
}
