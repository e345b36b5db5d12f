/*
 * Shows a list of files as a sortable, read-only table of four columns: name, size, type and
 * last-modified date. The table keeps its own copy of the files in filesToRead, and the inner
 * DetailsTableModel copies that list into a list model, both when it is built and on each
 * setFiles. Cell values are worked out on every getValueAt call from the File and the platform
 * FileSystemView. One shared DetailsTableCellRenderer turns File, Date and FileSize values into
 * text and icons. Sorting and selection work on view rows, which getSelectedFiles maps back to
 * model rows.
 */
package onyx.framework.controls.table;

import java.awt.Component;
import java.awt.Insets;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.SystemUtils;

import unnamed.Listener;

/**
 * A table that replicates a file list
 */
@LanguageResourceKey("framework/controls/table")
public class FileTable extends JTable
{
    /**
     * The table's own copy of the files, so later changes to the caller's collection show only
     * after setFiles is called again.
     */
    private ArrayList<File> filesToRead;
    private FileSystemView fsv;
    /**
     * Built once in initializeTable; setFiles tells it to reload from filesToRead.
     */
    DetailsTableModel detailsTableModel;

    /**
     * Model column indexes used by getColumnClass, getValueAt and prepareRenderer; COLUMN_COLCOUNT
     * must match the four entries in COLUMN_WIDTHS and the model's column count.
     */
    private static final int COLUMN_FILENAME = 0;
    private static final int COLUMN_FILESIZE = 1;
    private static final int COLUMN_FILETYPE = 2;
    private static final int COLUMN_FILEDATE = 3;
    private static final int COLUMN_COLCOUNT = 4;

    /**
     * Preferred pixel widths, applied while view order still equals model order.
     */
    private int[] COLUMN_WIDTHS = { 350, 75, 120, 120 };

    /**
     * Set once in initializeTable and read by FileSize.toString and the renderer's setBounds.
     */
    private boolean listViewWindowsStyle; // Win style display of size column

    /**
     * Create FileTable with pre-populated collection. If no files are present in the collection, the list will simply
     * be empty.
     *
     * @param files A collection of Files.
     */
    public FileTable(Collection<File> files)
    {
        // Must be assigned before initializeTable, because the model's constructor reads it; a
        // null collection fails here in the ArrayList copy.
        this.filesToRead = new ArrayList<File>(files);
        this.fsv = FileSystemView.getFileSystemView();

        // Set up the table
        this.initializeTable();
    }

    /**
     * Default control initializer
     */
    private void initializeTable()
    {
        this.listViewWindowsStyle = SystemUtils.isWindows();

        // Building the model reads filesToRead, which the constructor has already set.
        this.detailsTableModel = new DetailsTableModel();
        this.setModel(this.detailsTableModel);

        // With a row sorter, view row indexes differ from model indexes, which is why
        // getSelectedFiles converts them.
        this.setAutoCreateRowSorter(true);
        this.setShowGrid(false);

        this.setRowHeight(this.getRowHeight() + 1);
        TableColumnModel tcm = this.getColumnModel();
        // Column i here is model column i, because the columns were just created from the model.
        for (int i = 0; i < COLUMN_COLCOUNT; i++)
            tcm.getColumn(i).setPreferredWidth(this.COLUMN_WIDTHS[i]);

        this.putClientProperty(Listener.A_B_C_D("Uaapb,puOagoAe~|"), Boolean.TRUE);

        // One renderer serves all column classes; Object.class covers the type column, whose class
        // falls back to the AbstractTableModel default.
        DetailsTableCellRenderer r = new DetailsTableCellRenderer();
        setDefaultRenderer(File.class, r);
        setDefaultRenderer(Date.class, r);
        setDefaultRenderer(FileSize.class, r);
        setDefaultRenderer(Object.class, r);
    }

    /**
     * Set the files to be displayed
     *
     * @param files Collection of files
     */
    public void setFiles(Collection<File> files)
    {
        // Clearing first stops old selected row indexes from pointing at rows of the new list.
        clearSelection();
        this.filesToRead = new ArrayList<File>(files);
        this.detailsTableModel.setFiles();
        // The model's setFiles fires the event that gives the table and its sorter the new rows;
        // updateUI then refreshes the table.
        updateUI();
    }

    /**
     * Get the selected files
     *
     * @return Collection of files
     */
    public Collection<File> getSelectedFiles()
    {
        ArrayList<File> files = new ArrayList<File>();
        // These are view indexes; after sorting, view row 0 may be model row 5, so each one is
        // converted.
        int[] rows = this.getSelectedRows();
        for (int row : rows)
        {
            int index = this.convertRowIndexToModel(row);
            // Only regular files are returned; directories and missing paths are skipped, so the
            // result can be shorter than the selection.
            if (this.filesToRead.get(index).isFile())
                files.add(this.filesToRead.get(index));
        }
        return files;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        // The alignment is set again for every cell because one renderer component is reused: the
        // size column is right-aligned and every other column is leading.
        Component jc = super.prepareRenderer(renderer, row, column);

        if (jc instanceof JLabel)
            if (this.convertColumnIndexToModel(column) == COLUMN_FILESIZE)
                ((JLabel) jc).setHorizontalAlignment(SwingConstants.RIGHT);
            else
                ((JLabel) jc).setHorizontalAlignment(SwingConstants.LEADING);
        return jc;
    }

    private String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(getClass(), key);
    }

    /**
     * Wraps file size in a comparable object so that filesize's format can be handled by the renderer
     */
    private class FileSize implements Comparable<FileSize>
    {
        /**
         * Size in bytes, as File.length gives it.
         */
        private long fileSize;

        public FileSize(long fileSize)
        {
            this.fileSize = fileSize;
        }

        public long getFileSize()
        {
            return fileSize;
        }

        /**
         * Sorting compares byte counts, not the shown text, so a file shown in a larger unit still
         * sorts after one shown with a bigger number in a smaller unit.
         */
        public int compareTo(FileSize o)
        {
            long other = o.getFileSize();
            if (this.fileSize < other)
                return -1;
            else if (this.fileSize == other)
                return 0;

            return 1;
        }

        @Override
        public String toString()
        {
            // Windows style always uses the first suffix and adds one to the truncated kilobytes
            // before the text is appended: 0 bytes gives 1, 1024 gives 2, 5000 gives 5.
            if (listViewWindowsStyle)
            {
                long fileSizeKb = fileSize / 1024;
                return fileSizeKb + 1 + Listener.A_B_C_D("!KA");
            }

            // Determine the file size display.
            long fileSizeKb = fileSize / 1024;
            // Otherwise the unit steps up at each 1024 with truncation, and anything under 1024
            // bytes shows as 1: 3,000,000 bytes gives 2929 kilobytes, then 2 with the second
            // suffix.
            if (fileSizeKb < 1024)
                return ((fileSizeKb == 0) ? 1 : fileSizeKb) + Listener.A_B_C_D("!KA");
            else
            {
                long fileSizeMb = fileSizeKb / 1024;
                if (fileSizeMb < 1024)
                    return fileSizeMb + Listener.A_B_C_D("!MA");
                else
                {
                    long fileSizeGb = fileSizeMb / 1024;
                    return fileSizeGb + Listener.A_B_C_D("!GA");
                }
            }
        }
    }

    class DetailsTableCellRenderer extends DefaultTableCellRenderer
    {
        /**
         * Short date and time, in the locale the table has when the renderer is created.
         */
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, getLocale());

        @Override
        public void setBounds(int x, int y, int width, int height)
        {
            // In Windows style, leading-aligned cells shrink to their preferred width plus 4;
            // every other cell is shifted 4 pixels left.
            if (listViewWindowsStyle && getHorizontalAlignment() == LEADING)
                width = Math.min(width, getPreferredSize().width + 4);
            else
                x -= 4;
            super.setBounds(x, y, width, height);
        }

        @Override
        public Insets getInsets(Insets i)
        {
            // Adds 4 pixels of padding on each side of the cell text.
            Insets insets = super.getInsets(i);
            insets.left += 4;
            insets.right += 4;
            return insets;
        }

        @Override
        public Component getTableCellRendererComponent(JTable list, Object value, boolean isSelected, boolean cellHasFocus, int index, int column)
        {
            // Only the name column shows the selection highlight; the other columns always render
            // as unselected.
            if (list.convertColumnIndexToModel(column) != 0)
                isSelected = false;
            return super.getTableCellRendererComponent(list, value, isSelected, cellHasFocus, index, column);
        }

        @Override
        public void setValue(Object value)
        {
            // The icon is cleared first because the component is reused; only File values set a
            // new one.
            setIcon(null);

            if (value instanceof File)
            {
                File f = (File) value;
                setText(fsv.getSystemDisplayName(f));
                setIcon(fsv.getSystemIcon(f));
            }
            else if (value instanceof Date)
            {
                setText(df.format((Date) value));
            }
            else if (value instanceof FileSize)
            {
                setText(value.toString());
            }
            else
            {
                super.setValue(value);
            }
        }
    }

    class DetailsTableModel extends AbstractTableModel
    {

        /**
         * Localized header names, in the order of the COLUMN_ constants.
         */
        String[] columnNames = { getString(Listener.A_B_C_D("giog")), getString(Listener.A_B_C_D("tiyg")), getString(Listener.A_B_C_D("uysg")), getString(Listener.A_B_C_D("eawg")) };

        /**
         * Holds File objects; getValueAt casts them back.
         */
        DefaultListModel listModel = new DefaultListModel();

        DetailsTableModel()
        {
            // Reads the outer table's filesToRead, so that list must exist before this model is
            // built.
            for (File f : filesToRead)
                listModel.addElement(f);
        }

        public void setFiles()
        {
            // Empties the list model, refills it from filesToRead and tells the table and its sorter.
            if (this.listModel.size() > 0)
                this.listModel.removeAllElements();

            for (File f : filesToRead)
                this.listModel.addElement(f);
            fireTableDataChanged();
        }

        public int getRowCount()
        {
            return listModel.getSize();
        }

        public int getColumnCount()
        {
            // Matches COLUMN_COLCOUNT and the four header names.
            return 4;
        }

        @Override
        public String getColumnName(int col)
        {
            return columnNames[col];
        }

        @Override
        public Class<?> getColumnClass(int column)
        {

            // The type column falls to the default, so its text goes through the Object renderer.
            switch (column)
            {
            case COLUMN_FILENAME:
                return File.class;
            case COLUMN_FILESIZE:
                return FileSize.class;
            case COLUMN_FILEDATE:
                return Date.class;
            default:
                return super.getColumnClass(column);
            }
        }

        public Object getValueAt(int row, int col)
        {
            File file;
            try
            {
                // A row out of range gives null in every column instead of throwing.
                file = (File) listModel.getElementAt(row);
            }
            catch (IndexOutOfBoundsException e)
            {
                return null;
            }

            switch (col)
            {
            case COLUMN_FILENAME:
                return file;
            case COLUMN_FILESIZE:
                // Only existing non-directories get a size, so directories and missing files show
                // an empty cell.
                if (file.exists() && !file.isDirectory())
                {
                    return new FileSize(file.length());
                }
                return null;
            case COLUMN_FILETYPE:
                if (!file.exists())
                    return null;
                return fsv.getSystemTypeDescription(file);
            case COLUMN_FILEDATE:
                // Missing files, file system roots, and files whose lastModified is 0 get no date.
                if (!file.exists() || fsv.isFileSystemRoot(file))
                    return null;
                long d = file.lastModified();
                return d == 0 ? null : new Date(d);
            }
            return null;
        }

        @Override
        public boolean isCellEditable(int row, int col)
        {
            return false;
        }
    }
}
