package onyx.framework.controls.table.editableheader;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * A table column whose header can be edited in an {@link EditableHeader} with the given editor.
 */
public class EditableHeaderTableColumn extends TableColumn
{
	private TableCellEditor headerEditor;
	private boolean headerEditable = true;

	public EditableHeaderTableColumn(TableCellEditor headerEditor)
	{
		this.headerEditor = headerEditor;
	}

	public TableCellEditor getHeaderEditor()
	{
		return headerEditor;
	}

	public void setHeaderEditor(TableCellEditor headerEditor)
	{
		this.headerEditor = headerEditor;
	}

	public boolean isHeaderEditable()
	{
		return headerEditable && headerEditor != null;
	}

	public void setHeaderEditable(boolean editable)
	{
		this.headerEditable = editable;
	}

	/** Takes over the settings of the given column (all but the header editor). */
	public void copyValues(TableColumn base)
	{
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
