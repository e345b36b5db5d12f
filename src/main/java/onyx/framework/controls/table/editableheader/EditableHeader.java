package onyx.framework.controls.table.editableheader;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header whose column titles can be edited: a click on a column puts the column's
 * header editor (or the given default editor) over the title; a finished edit sets the
 * header value.
 */
public class EditableHeader extends JTableHeader implements CellEditorListener
{
	private final TableCellEditor defaultEditor;
	private TableCellEditor editor;
	private Component editorComponent;
	private int editingColumn = -1;

	public EditableHeader(TableColumnModel columnModel, TableCellEditor defaultEditor)
	{
		super(columnModel);
		this.defaultEditor = defaultEditor;
		// A press on a title starts an edit, which would clash with dragging the column.
		setReorderingAllowed(false);
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				// Right and middle clicks are ignored, and so is a press that starts a column
				// resize on a border.
				if (!SwingUtilities.isLeftMouseButton(e) || getResizingColumn() != null) return;
				int column = columnAtPoint(e.getPoint());
				if (column >= 0) editCellAt(column);
			}
		});
	}

	private TableCellEditor editorFor(int column)
	{
		TableColumn tc = getColumnModel().getColumn(column);
		if (tc instanceof EditableHeaderTableColumn)
		{
			return ((EditableHeaderTableColumn) tc).getHeaderEditor();
		}
		return defaultEditor;
	}

	/** Starts editing the title of the (view) column; false if it can't be edited. */
	private boolean editCellAt(int column)
	{
		// An edit already open is dropped without taking its value.
		removeEditor();
		TableCellEditor cellEditor = editorFor(column);
		if (cellEditor == null || getTable() == null) return false;
		TableColumn tc = getColumnModel().getColumn(column);
		// Row -1 stands for the header, and the title is passed as not selected.
		editorComponent = cellEditor.getTableCellEditorComponent(getTable(), tc.getHeaderValue(), false, -1, column);
		// An editor that gives no component leaves no edit open; editingColumn stays -1.
		if (editorComponent == null) return false;
		editor = cellEditor;
		editingColumn = column;
		// The listener is removed again in removeEditor, so an editor is never listened to twice.
		editor.addCellEditorListener(this);
		Rectangle r = getHeaderRect(column);
		// The component is laid exactly over the title's cell as a child of the header.
		editorComponent.setBounds(r);
		add(editorComponent);
		editorComponent.validate();
		editorComponent.requestFocusInWindow();
		repaint();
		return true;
	}

	/** The (view) column whose title is being edited, or -1. */
	public int getEditingColumn()
	{
		return editingColumn;
	}

	/** Ends editing without taking the value. */
	public void removeEditor()
	{
		if (editor != null) editor.removeCellEditorListener(this);
		if (editorComponent != null) remove(editorComponent);
		// Taken before editingColumn is reset. The bound check covers columns removed while
		// editing, which get a full repaint instead.
		Rectangle r = (editingColumn >= 0 && editingColumn < getColumnModel().getColumnCount())
				? getHeaderRect(editingColumn) : null;
		editor = null;
		editorComponent = null;
		editingColumn = -1;
		if (r != null) repaint(r);
		else repaint();
	}

	public void editingStopped(ChangeEvent e)
	{
		if (editor != null && editingColumn >= 0)
		{
			Object value = editor.getCellEditorValue();
			// The editing column is a view index into the column model.
			getColumnModel().getColumn(editingColumn).setHeaderValue(value);
		}
		// Called after the value is read, since it clears the editor.
		removeEditor();
	}

	public void editingCanceled(ChangeEvent e)
	{
		removeEditor();
	}
}
