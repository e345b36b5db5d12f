/*
 * Shows an IVariableDataSet as a grid whose column headers are combo boxes for picking each
 * column's Type, and fills cells from dropped files. A column's type can be changed from two
 * places: the right-click header menu (TypeMenuItem) or the header combo editor, whose box reports
 * to this table's actionPerformed. Both keep the column's placement rectangle across the change,
 * fire a header-row event and restore the selection afterwards. The updating flag is shared by the
 * editor and actionPerformed. Drops are screened in dragEnter and then written as file paths into
 * consecutive rows of one column.
 */
package onyx.core.source.variabledata;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import onyx.core.source.variabledata.IVariableDataFactory.Type;
import onyx.framework.controls.comboboxes.WideComboBox;
import onyx.framework.controls.table.OnyxTable;
import onyx.framework.controls.table.editableheader.EditableHeader;
import onyx.framework.controls.table.editableheader.EditableHeaderTableColumn;
import onyx.framework.utils.FileType;

@SuppressWarnings(value = { "serial" })
public class VariableDataSetTable extends OnyxTable
        implements 
            DropTargetListener,
            ActionListener,
            PopupMenuListener
{
    // Set only while the editor selects an item itself, so actionPerformed ignores the event that
    // selection fires and does not re-apply the type.
    private boolean updating = false;

    private IVariableDataSet dataSet;
    // One editor is shared by every header column: addColumn hands it to each
    // EditableHeaderTableColumn, and the EditableHeader gets it too.
    private ComboCellEditor editor;
    // Only the copy action is offered to drag sources and accepted from them.
    private int acceptableActions = DnDConstants.ACTION_COPY;
    // Flavors are tried in array order by dragEnter and drop; the slot at LIST_FLAVOR is filled
    // with the file-list flavor in the constructor.
    private DataFlavor[] flavor;
    private static final int LIST_FLAVOR = 0;
    
    // A right-button press on the header opens a menu of all types, with the pressed column's
    // current type checked.
    private class HeaderMouseListener extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent e)
        {
            if(e.getButton() == MouseEvent.BUTTON3)
            {
                // The column is found from the x coordinate alone, and the same point places the
                // menu relative to the header.
                showHeaderMenu(VariableDataSetTable.this.getColumnModel().getColumnIndexAtX(e.getPoint().x), e.getPoint());
            }
            
            super.mousePressed(e);
        }
        
        private void showHeaderMenu(int mousePressedColumnIndex, Point p)
        {
            // A new menu is built on each press, so its check marks always come from the data
            // set's type for that column at that moment.
            JPopupMenu m = new JPopupMenu();
            
            Iterator<Type> i = Type.getAllTypes().iterator();
            while(i.hasNext())
            {
                TypeMenuItem mi = new TypeMenuItem(i.next(), mousePressedColumnIndex);
                if(mi.type.equals(dataSet.getType(mousePressedColumnIndex)))
                {
                    mi.setSelected(true);
                }
                else
                {
                    mi.setSelected(false);
                }
                m.add(mi);
            }
            
            m.show(VariableDataSetTable.this.getTableHeader(), p.x, p.y);
        }
        
        /**
         * Each item stores its type and the column it was built for, so choosing it changes that
         * column even if the table selection has moved since.
         */
        private class TypeMenuItem extends JCheckBoxMenuItem implements ActionListener
        {
            Type type;
            int columnIndex;
            
            public TypeMenuItem(Type type, int coumn)
            {
                super(type.toString());
                this.type = type;
                this.columnIndex = coumn;
                this.addActionListener(this);
            }

            public void actionPerformed(ActionEvent e)
            {
                // Selection is captured first because, in JTable, the header-row event below
                // rebuilds the columns and clears the selection; it is restored at the end.
                int selectedColumnIndex = getSelectedColumn();
                int selectedRowIndex = getSelectedRow();
                
                // The placement is read before setType and written back after it, so the column
                // keeps its rectangle across the type change.
                Rectangle r = dataSet.getPlacement(columnIndex);
                dataSet.setType(columnIndex, this.type);
                dataSet.setPlacement(columnIndex, r, true);
                
                tableChanged(new TableModelEvent(VariableDataSetTable.this.getModel(), TableModelEvent.HEADER_ROW));
                
                changeSelection(selectedRowIndex, selectedColumnIndex, false, false);
            }
            
        }
    }
    
    // A combo box used only to paint one header; addColumn gives every column its own instance,
    // and its tooltip shows the selected type's text.
    private class ComboTableHeaderRenderer extends JComboBox implements TableCellRenderer {


        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            IVariableDataFactory.Type itemType = null;
            // On the first paint the box is filled with all types and the column's current type is
            // selected as it is added.
            if(this.getItemCount() < 1)
            {
                
                for(IVariableDataFactory.Type t : Type.getAllTypes())
                {
                    addItem(t);
                    if(t.equals(dataSet.getType(column)))
                    { 
                        setSelectedItem(t);
                    }  
                }
            }
            else
            {
                // Later paints search the filled items for the column's current type; when none
                // matches, the selection from the previous paint stays.
                for(int x = 0;x < getItemCount();x++)
                {
                    itemType = (Type)getItemAt(x);
                    if(itemType.equals(dataSet.getType(column)))
                    { 
                        setSelectedItem(itemType);
                        break;
                    }
                }
            }
            setToolTipText(getSelectedItem().toString());
            return this;
        }
 
    }
    
    
    // Header editor whose box lists all types; the box's choices go to the table's actionPerformed
    // and its popup events to the table's popup handlers.
    private class ComboCellEditor extends AbstractCellEditor implements TableCellEditor
    {
        private WideComboBox box;
        DefaultCellEditor editor;

        public ComboCellEditor()
        {
            super();
            box = new WideComboBox(IVariableDataFactory.Type.getAllTypes().toArray());
            box.setFocusable(false);
            box.addActionListener(VariableDataSetTable.this);
            // Closing the popup, by choice or cancel, reaches popupMenuWillBecomeInvisible or
            // popupMenuCanceled, which remove the header editor.
            box.addPopupMenuListener(VariableDataSetTable.this);
        }

        /**
         * The value argument is ignored; the box is synced to the data set's type for the column,
         * with updating raised around setSelectedIndex so the resulting action event is skipped.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            for(int x = 0;x < box.getItemCount();x++)
            {
                if(box.getItemAt(x).equals(dataSet.getType(column)))
                { 
                    updating = true;
                    box.setSelectedIndex(x);
                    updating = false;
                    break;
                }
            }
            return box;
        }

        /**
         * Returns the selected Type object, since the box holds only Type items.
         */
        public Object getCellEditorValue()
        {
            return box.getSelectedItem();
        }


    }

    
    public VariableDataSetTable(IVariableDataSet dataSet)
    {
        super();
        this.dataSet = dataSet;
        
        // Registers this table as the drop listener, active from the start and limited to the copy
        // action.
        DropTarget dt = new DropTarget(this, acceptableActions, this, true);
        dt.setDefaultActions(DnDConstants.ACTION_COPY);
        
        flavor = new DataFlavor[1];
        flavor[LIST_FLAVOR] = DataFlavor.javaFileListFlavor;

        setShadePolicy(ShadePolicy.ODD_ROWS);
        setRowColor(new Color(245, 245, 245));
        
        // Column creation from this model goes through the overridden addColumn, which wraps each
        // column for the editable header.
        TableModel t = new VariableDataSetTableModel(this.dataSet);
        t.addTableModelListener(this);
        this.setModel(t);
        
        // The editor reports stop and cancel to this table, and the EditableHeader uses it for
        // header cells of the current column model.
        editor = new ComboCellEditor();
        editor.addCellEditorListener(this);
        this.setTableHeader(new EditableHeader(getColumnModel(), editor));
        this.getTableHeader().addMouseListener(new HeaderMouseListener());
    }

    // Every column added, including those built from the model, is replaced by an
    // EditableHeaderTableColumn that copies its values and gets the shared editor and a new combo
    // renderer.
    @Override
    public void addColumn(TableColumn aColumn)
    {
        EditableHeaderTableColumn col =  new EditableHeaderTableColumn(editor);
        col.copyValues(aColumn);
        col.setHeaderRenderer(new ComboTableHeaderRenderer());

        super.addColumn(col);
    }

    // Handles only combo box events from the header editor; the column is taken from the
    // EditableHeader's editing column, or from the table's editing column when another header is
    // installed.
    public void actionPerformed(ActionEvent e)
    {
        if(updating)
        {
            return;
        }
        
        if(e.getSource() instanceof JComboBox)
        {
            int selectedColumn = getSelectedColumn();
            int selectedRow = getSelectedRow();
            
            int editingColumn;
            if(getTableHeader() instanceof EditableHeader)
            {
                editingColumn = ((EditableHeader)this.getTableHeader()).getEditingColumn();
            }
            else
            {
                editingColumn = getEditingColumn();
            }
            
            // The box holds only Type items, so the cast holds.
            Type t = (Type)((JComboBox)e.getSource()).getSelectedItem();
            Rectangle r = dataSet.getPlacement(editingColumn);
            dataSet.setType(editingColumn, t);
            dataSet.setPlacement(editingColumn, r, true);

            // Same sequence as TypeMenuItem: selection read above, placement kept around setType,
            // header-row event fired, then the selection restored.
            tableChanged(new TableModelEvent(getModel(), TableModelEvent.HEADER_ROW));
            changeSelection(selectedRow, selectedColumn, false, false);
        } 
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
    }

    // Ending header editing here lets the header paint with the column's renderer again once the
    // combo popup closes.
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        if(this.getTableHeader() instanceof EditableHeader)
        {
            ((EditableHeader)this.getTableHeader()).removeEditor();
        }
    }

    public void popupMenuCanceled(PopupMenuEvent e)
    {
        if(this.getTableHeader() instanceof EditableHeader)
        {
            ((EditableHeader)this.getTableHeader()).removeEditor();
        }
    }

    // The first supported flavor with non-null data decides. A file list is accepted when its
    // first entry is a File and at least one entry is a directory or a path FileType supports; for
    // example, an unsupported file plus a folder is accepted because of the folder.
    public void dragEnter(DropTargetDragEvent dtde)
    {
        Object o = null;
        try
        { 
            for(int x = 0;x < flavor.length;x++)
            { 
                if(dtde.isDataFlavorSupported(flavor[x]))
                {                        
                    o = dtde.getTransferable().getTransferData(flavor[x]);
        
                    if(o != null)
                    { 
                        if(x == LIST_FLAVOR)
                        { 
                            List<?> l = (List<?>)o;
                            Object property = l.get(0);
                            
                            if(property instanceof File)
                            {
                                boolean supported = false;
                                for(int y = 0;y < l.size();y++)
                                {
                                    File f = (File)l.get(y);
                                    String fileName = f.getAbsolutePath();
                                    if(f.isDirectory() || FileType.isSupported(fileName))
                                    { 
                                        supported = true;
                                        break;
                                    }
                                }
                                
                                if(supported)
                                {
                                    dtde.acceptDrag(acceptableActions); 
                                }
                                else
                                {
                                    dtde.rejectDrag();
                                }
                            }
                            else
                            {
                                dtde.rejectDrag();
                            }           
                        }
                        else
                        {
                            dtde.rejectDrag(); 
                        }
                        
                        // Returning here keeps the final rejectDrag from overriding the decision
                        // just made.
                        return;
                    }
                }
            }
        }
        catch (UnsupportedFlavorException e)   
        {
            e.printStackTrace();
        }       
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        // Reached when no flavor matched, the data was null, or reading it threw.
        dtde.rejectDrag();
    }

    // Acceptance is decided only in dragEnter; this and the next two callbacks leave it unchanged.
    public void dragOver(DropTargetDragEvent dtde)
    {
    }

    public void dropActionChanged(DropTargetDragEvent dtde)
    {
    }

    public void dragExit(DropTargetEvent dte)
    {
    }

    // Repeats the dragEnter check and rejects when no entry qualifies, then writes the path of
    // each supported file, one per row, into the column under the drop point. A directory adds its
    // supported direct children; for example, a drop on row 2 with three supported files fills
    // rows 2, 3 and 4.
    public void drop(DropTargetDropEvent dtde)
    {
        Object o = null;
        try
        { 
            for(int x = 0;x < flavor.length;x++)
            { 
                if(dtde.isDataFlavorSupported(flavor[x]))
                {                        
                    // The drop is accepted before the data is read, as the drag-and-drop API
                    // requires before getTransferData.
                    dtde.acceptDrop(acceptableActions);  
                    o = dtde.getTransferable().getTransferData(flavor[x]);
        
                    if(o != null)
                    { 
                        if(x == LIST_FLAVOR)
                        { 
                            List<?> l = (List<?>)o;
                            Object property = l.get(0);
                            
                            if(property instanceof File)
                            {
                                boolean supported = false;
                                for(int y = 0;y < l.size();y++)
                                {
                                    File f = (File)l.get(y);
                                    String fileName = f.getAbsolutePath();
                                    if(f.isDirectory() || FileType.isSupported(fileName))
                                    { 
                                        supported = true;
                                        break;
                                    }
                                }
                                
                                if(!supported)
                                {
                                    dtde.rejectDrop();
                                    return;
                                }
                            }
                        }
                        
                        // Stops at the first flavor that yielded data; o holds that data for the
                        // code below.
                        break;
                    }
                }
            }
        }
        catch (UnsupportedFlavorException e)   
        {
            e.printStackTrace();
        }       
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // When nothing was read, list is null and no cells are written.
        List<?> list = (List<?>)o;
        if(list != null)
        {
        	Collection<File> loadFiles = new LinkedList<File>();
            for(int x = 0;x < list.size();x++)
            { 
                File f = (File)list.get(x);
                if(f != null)
                {
                    String fileName = f.getAbsolutePath();
                    
                    if(f.isDirectory())
                    {
                        // Only direct children are listed; a subdirectory is added only if
                        // FileType accepts its path.
                        File[] files = f.listFiles();
                        for(File aFile : files)
                        {
                            if(FileType.isSupported(aFile.getAbsolutePath()))
                            {
                                loadFiles.add(aFile);
                            }
                        }
                    }
                    else     
                    { 
                        if(FileType.isSupported(fileName))
                        {
                            loadFiles.add(f);
                        }
                    }
                }
            }
            
            if(!loadFiles.isEmpty())
            {
	            Point loc = dtde.getLocation();
	            // The drop point gives the starting cell in view coordinates; the table's
	            // setValueAt maps them to the model, which stores String values in the data set.
	            int column = columnAtPoint(loc);
	            int row = rowAtPoint(loc);
	            
	            for(File aFile : loadFiles)
	            {
	            	setValueAt(aFile.getPath(), row, column);
	            	// Each file goes one row further down, so the paths fill consecutive rows of
	            	// the same column.
	            	row++;
	            }
            }
            // The drop is reported complete once the list was read, even when no file survived the
            // filtering.
            dtde.dropComplete(true);
        }
    }      
}
