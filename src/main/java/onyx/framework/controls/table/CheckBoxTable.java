package onyx.framework.controls.table;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import onyx.framework.controls.checkboxes.TristateCheckBox;

import unnamed.Listener;

/**
 * A Table that has customized table headers which have a check box in
 * selectable columns which allows for the user to select/de-select all check
 * boxes in the selectable columns with a single click, as well as an ability to
 * determine if some of the check boxes are selected.
 */
public class CheckBoxTable extends OnyxTable
{
    /**
     * @see javax.swing.JTable#JTable()
     */
    public CheckBoxTable()
    {
        // Every constructor and model or column model change rebuilds the header, because a new
        // column model needs a header bound to it.
        super();
        setup();
    }

    /**
     * @see javax.swing.JTable#JTable(javax.swing.table.TableModel)
     */
    public CheckBoxTable(TableModel dm)
    {
        super(dm);
        setup();
    }

    /**
     * @see javax.swing.JTable#setColumnModel(javax.swing.table.TableColumnModel)
     */
    @Override
    public void setColumnModel(TableColumnModel columnModel)
    {
        super.setColumnModel(columnModel);
        setup();
    }

    /**
     * @see javax.swing.JTable#setModel(javax.swing.table.TableModel)
     */
    @Override
    public void setModel(TableModel dataModel)
    {
        super.setModel(dataModel);
        setup();
    }

    /**
     * Sets up the mouse listeners for the check box table.
     */
    private void setup()
    {
        // A fresh header and listener are made on each call; the old header is replaced, not
        // reused.
        CustomHeader header = new CustomHeader(getColumnModel());
        header.addMouseListener(new CheckHeaderMouseListener());
        setTableHeader(header);
    }
    
    /**
     * Updates the check boxes when the table data changes.
     */
    @Override
    public void tableChanged(TableModelEvent e)
    {
        super.tableChanged(e);

        JTableHeader header = getTableHeader();
        if (header != null)
        {
            // The header check boxes draw from model state, so any data change has to repaint them
            // too.
            header.repaint();
        }
    }

    /**
     * Repaints the check boxes
     */
    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
        // Repainting the header after each table paint keeps the check boxes in step with edits
        // made through cell editors.
        JTableHeader header = getTableHeader();
        if (header != null)
        {
            header.repaint();
        }
    }

    /**
     * Used to test and demo the CheckBoxTable. Sets up a test table model and
     * displays it in a CheckBoxTable.
     * 
     * @param args
     */
    public static void main(String[] args)
    {
        CheckBoxTableModel tm = new CheckBoxTableModel()
        {
            private ArrayList<Boolean> boolVals = new ArrayList<Boolean>();

            {
                for (int i = 0; i < 10; i++)
                {
                    // Ten unchecked rows, so the first header click selects all.
                    this.boolVals.add(false);
                }
            }

            @Override
            public boolean isCellEditable(int row, int col)
            {
                return col == 1;
            }

            @Override
            public Class<?> getColumnClass(int col)
            {
                return col == 1 ? Boolean.class : String.class;
            }
            
            @Override
            public void doGlobalSelection(int modelColumn)
            {
                if(modelColumn == 1)
                {
                    boolean isChecked = false;
                    boolean isUnchecked = false;

                    for (Boolean b : boolVals)
                    {
                        if (b)
                            isChecked = true;
                        else
                            isUnchecked = true;
                    }

                    // True when none or some are checked; false only when all are checked, so the
                    // click clears them.
                    boolean select = (!isChecked && isUnchecked) || (isChecked && isUnchecked);

                    // This condition is false only for an empty list, where there is nothing to
                    // change or fire.
                    if (select || (isChecked && !isUnchecked))
                    {
                        //Select or de-select all
                        for (int i = 0; i < boolVals.size(); i++)
                        {
                            boolVals.set(i, select);
                        }

                        // One data-changed event for the whole batch instead of one per row.
                        this.fireTableDataChanged();
                    }
                }
            }

            @Override
            public GlobalSelectState getGlobalSelectionState(int modelColumn)
            {
                // Columns other than 1 have no check box, so they report NONE_SELECTED.
                if(modelColumn == 1)
                {
                    boolean isChecked = false;
                    boolean isUnchecked = false;

                    for (Boolean b : boolVals)
                    {
                        if (b)
                            isChecked = true;
                        else
                            isUnchecked = true;
                    }

                    if (!isChecked && isUnchecked)
                    {
                        return CheckBoxTableModel.GlobalSelectState.NONE_SELECTED;
                    }
                    else if(isChecked && !isUnchecked)
                    {
                        return CheckBoxTableModel.GlobalSelectState.ALL_SELECTED;
                    }
                    else
                    {
                        //If we got here, either they are both, checked and unchecked,
                        //because there is some == selected and some != selected, or the boolVals
                        //array was empty, and thus there are no rows, and no need for checked, or unchecked
                        return CheckBoxTableModel.GlobalSelectState.SOME_SELECTED;
                    }
                }
                else
                    return CheckBoxTableModel.GlobalSelectState.NONE_SELECTED;
            }

            @Override
            public Collection<Integer> getGlobalSelectionColumns()
            {
                LinkedList<Integer> columns = new LinkedList<Integer>();
                columns.add(1);
                return columns;
            }

            @Override
            public int getRowCount()
            {
                return this.boolVals.size();
            }

            @Override
            public int getColumnCount()
            {
                return 3;
            }

            @Override
            public Object getValueAt(int row, int col)
            {
                return (col == 1) ? this.boolVals.get(row) : Listener.A_B_C_D("Sov$") + row + Listener.A_B_C_D("-\"Bmi&") + col;
            }

            @Override
            public void setValueAt(Object val, int row, int col)
            {
                if (col != 1)
                    return;

                if (val instanceof Boolean)
                {
                    // Accepts both a Boolean and a String, so a text editor value can also set the
                    // check box.
                    this.boolVals.set(row, ((Boolean) val).booleanValue());
                }
                else if (val instanceof String)
                {
                    this.boolVals.set(row, Boolean.valueOf((String) val));
                }

                // Fires for any accepted value, even if the value was neither type and nothing
                // changed.
                this.fireTableDataChanged();
            }
        };
        CheckBoxTable table = new CheckBoxTable();
        table.setModel(tm);
        table.setShadePolicy(ShadePolicy.ODD_ROWS);
        JFrame win = new JFrame();
        win.setSize(500, 500);
        win.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        win.add(new JScrollPane(table));
        win.setVisible(true);
    }

    /**
     * A JTableHeader replacement for the normal table headers for the check box
     * table header. This will place a tri-state check box in each column that is a
     * selectable column in the model.
     */
    private static class CustomHeader extends JTableHeader
    {
        /**
         * This is the tri-state check box that is going to be displayed in the header.
         */
        private TristateCheckBox checkbox;
        
        /**
         * This is the size of the {link checkbox}
         */
        private Dimension checkSize;

        /**
         * Creates a new CustomHeader. Initializes the {TristateCheckBox}
         * 
         * @param model
         * @see javax.swing.table.JTableHeader#JTableHeader(javax.swing.table.TableColumnModel)
         */
        public CustomHeader(TableColumnModel model)
        {
            super(model);
            
            //Create a dummy table.
            JTable table = new JTable();
            table.addColumn(new TableColumn(0, 1));

            //Set up the tristate check box at its preferred size for painting.
            this.checkbox = new TristateCheckBox();
            // No border, so the preferred size is the bare box and the painted position matches
            // the computed one.
            this.checkbox.setBorder(null);
            this.checkSize = this.checkbox.getPreferredSize();
            this.checkbox.setSize(this.checkSize);
            this.checkbox.setMaximumSize(this.checkSize);
            this.checkbox.setMinimumSize(this.checkSize);

            // The header is at least 3 pixels taller than the check box, matching the 3 pixel
            // offset of the second print below.
            int h = Math.max(this.checkSize.height + 3, table.getTableHeader().getPreferredSize().height);
            // Width 1 is a placeholder; the header's width comes from its table's column layout.
            setPreferredSize(new Dimension(1, h));
        }

        /**
         * Paint the table header column over top of the subclass's column.
         */
        @Override
        public void paintComponent(Graphics graphics)
        {
            super.paintComponent(graphics);

            // The header can paint before it is attached to a table; then there is no model to
            // read.
            if (this.getTable() == null)
                return;

            Graphics2D g = (Graphics2D) graphics;
            TableColumnModel columnModel = getColumnModel();

            //We only support this if the CheckBoxTableModel is used
            if (!(this.table.getModel() instanceof CheckBoxTableModel))
                return;

            //Get the check box table model from the OnyxTable model we set it as
            CheckBoxTableModel model = (CheckBoxTableModel) this.table.getModel();
            
            Collection<Integer> globalSelectionColumns = model.getGlobalSelectionColumns();
            AffineTransform oldTransform = g.getTransform();
            // One transform is reset and translated per column and restored at the end, so each
            // column's offset starts from the caller's transform.
            AffineTransform translatedTransform = new AffineTransform(oldTransform);

            if (globalSelectionColumns != null)
            {
                //Draw the check box of each selectable column, first unselected, then in its state.
                for (int c = 0; c < columnModel.getColumnCount(); c++)
                {
                    TableColumn tc = columnModel.getColumn(c);

                    //Don't draw the tri-state check box if it isn't one of the columns to select
                    if (!globalSelectionColumns.contains(tc.getModelIndex()))
                        continue;

                    Rectangle rect = getHeaderRect(c);
                    // Centers the box in the column header rect, shifted 2 pixels left and up;
                    // e.g. x 100, width 80, box 20 gives 100 + 40 - 10 - 2 = 128.
                    int x = rect.x + (rect.width / 2) - this.checkbox.getPreferredSize().width / 2 - 2;
                    int y = (rect.height / 2) - this.checkbox.getPreferredSize().height / 2 - 2;

                    // Applied to translatedTransform after resetting it to oldTransform.
                    translatedTransform.setTransform(oldTransform);
                    translatedTransform.translate(x, y);

                    //If this column is being dragged, then draw it at the new location
                    if (tc.equals(draggedColumn))
                        translatedTransform.translate(draggedDistance, 0);

                    g.setTransform(translatedTransform);

                    //Clip the check boxes of other columns where the dragged column covers them
                    Shape oldClipping = g.getClip();
                    // When another column is dragged over this one, the clip leaves out the part
                    // of this box the dragged header now covers.
                    if ((draggedColumn != null) && (!tc.equals(draggedColumn)))
                    {
                        Rectangle clipRect = new Rectangle(x, y, this.checkSize.width + 3, this.checkSize.height + 3);

                        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
                        {
                            if (this.draggedColumn.equals(getColumnModel().getColumn(i)))
                            {
                                Rectangle r2 = getHeaderRect(i);
                                r2.x += draggedDistance;
                                if (r2.intersects(clipRect))
                                {
                                    // If the dragged header starts right of the box, keep only the
                                    // part to its left; otherwise keep the part past its right
                                    // edge.
                                    if (clipRect.x < r2.x)
                                    {
                                        g.setClip(0, 0, r2.x - clipRect.x, clipRect.height);
                                    }
                                    else
                                    {
                                        int end = r2.x + r2.width - clipRect.x;
                                        g.setClip(end, 0, clipRect.width - end, clipRect.height);
                                    }
                                }
                                break;
                            }
                        }
                    }

                    // The box is first printed unselected as a base, then printed again below in
                    // the column's real state.
                    this.checkbox.setState(TristateCheckBox.NOT_SELECTED);
                    this.checkbox.print(g);

                    //Now select the state of the checkbox based on the model selection state of this column, and print over to draw the correct state.
                    switch (model.getGlobalSelectionState(tc.getModelIndex()))
                    {
                        case NONE_SELECTED:
                            this.checkbox.setState(TristateCheckBox.NOT_SELECTED);
                            break;
                        case ALL_SELECTED:
                            this.checkbox.setState(TristateCheckBox.SELECTED);
                            break;
                        case SOME_SELECTED:
                        // An unknown state is drawn as the partial state.
                        default:
                            this.checkbox.setState(TristateCheckBox.DONT_CARE);
                    }

                    // The state print is offset 3 pixels from the base print.
                    g.translate(3, 3);
                    this.checkbox.print(g);
                    g.setClip(oldClipping);
                }
            }
            // Restores the caller's transform; other header painting relies on it.
            g.setTransform(oldTransform);
        }
    }

    /**
     * A mouse listener that checks for events that occur on table headers, and process
     * to all or de-select all when a tri-state check box is clicked in the header.
     */
    private class CheckHeaderMouseListener extends MouseAdapter
    {
        @Override
        public void mouseClicked(MouseEvent e)
        {
            //Only look at left clicks
            if (e.getButton() != MouseEvent.BUTTON1)
                return;

            JTableHeader h = (JTableHeader) e.getSource();
            TableColumnModel columnModel = h.getColumnModel();

            //Find what table column header index this event occurred at
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());

            //Lookup the model column.
            int modelColumn = columnModel.getColumn(viewColumn).getModelIndex();
            
            //Only manage the model if it is the CheckBoxTableModel, and the column selected
            //was a tristate checkbox column
            TableModel modeli = getModel();

            if (modeli instanceof CheckBoxTableModel)
            {
                //If the column that was selected was a tri-state check box column...
                if(((CheckBoxTableModel)modeli).getGlobalSelectionColumns().contains(modelColumn))
                {
                    //Tell the model to manage the selection
                    ((CheckBoxTableModel) modeli).doGlobalSelection(modelColumn);

                    //...And repaint, so at the very least the check box cell that has been physically clicked on, is shown as selected.
                    if (h.getTable() != null)
                        h.getTable().repaint();
                }
            }
        }
    }
}
