package onyx.core.source.variabledata.ui;

/**
 * Row and column indices are -1 when nothing is selected.
 */
public interface ISelectionChangedListener
{

	/**
	 * Called when a new variable data item is selected.
	 * @param rowIndex row that is selected, or -1 for none
	 * @param columnIndex column that is selected, or -1 for none
	 */
	public void selectionChanged( int rowIndex, int columnIndex );
	
}
