package onyx.framework.controls.table.editableheader;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * A table column whose header can be edited in an {@link EditableHeader} with the given editor.
 */
public class EditableHeaderTableColumn extends TableColumn
{
	private final TableCellEditor headerEditor;

	public EditableHeaderTableColumn(TableCellEditor headerEditor)
	{
		this.headerEditor = headerEditor;
	}

	public TableCellEditor getHeaderEditor()
	{
		return headerEditor;
	}

	/** Takes over the settings of the given column (all but the header editor). */
	public void copyValues(TableColumn base)
	{
		// The fields are set directly, so no property change events fire. Only the preferred width
		// goes through its setter, which clamps it to the minimum copied just above.
		modelIndex = base.getModelIndex();
		identifier = base.getIdentifier();
		width = base.getWidth();
		minWidth = base.getMinWidth();
		setPreferredWidth(base.getPreferredWidth());
		maxWidth = base.getMaxWidth();
		headerRenderer = base.getHeaderRenderer();
		headerValue = base.getHeaderValue();
		cellRenderer = base.getCellRenderer();
		cellEditor = base.getCellEditor();
		isResizable = base.getResizable();
	}
}
