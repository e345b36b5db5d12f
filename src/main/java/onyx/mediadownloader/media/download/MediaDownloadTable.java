/*
 * Shows a printer's media configurations as a collapsible, filterable Swing table in which the
 * user ticks the media to download. The nested table model flattens the printer into one row-data
 * object per (config, media) pair, and getRowCount and getValueAt map table rows onto that list,
 * skipping entries hidden by filters and non-first entries of collapsed configs. One shared method
 * builds both the rendered and the editing components for the config and media columns. The
 * editing ones carry listeners that change selection or collapse state directly on the shared data
 * and then notify registered ActionListeners. Filter setters only store criteria; filter() must
 * run before they affect visibility.
 */
package onyx.mediadownloader.media.download;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import onyx.framework.controls.checkboxes.TristateCheckBox;
import onyx.framework.controls.table.OnyxTable;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.LookAndFeelManager;
import onyx.web.media.data.MediaConfigInfo;
import onyx.web.media.data.MediaInfo;
import onyx.web.media.data.ModeInfo;
import onyx.web.media.data.OEMInfo;
import onyx.web.media.data.PrinterInfo;

import unnamed.Listener;

@LanguageResourceKey("mediadownloader")
public class MediaDownloadTable extends OnyxTable {
    /*
     * tooltip location is a line at top-left of tool-tip text that we need to
     * shift a little toward the right so the tooltip seems to be pointing at
     * the column.
     */
    private int tooltipOffset = 0;
    /**
     * The table model; the constructor's local column model shadows this name, so there it is
     * reached as this.model.
     */
    private final MediaDownloadTableModel model;
    /**
     * Loaded from UIManager by the first table constructed and shared by every later instance; the
     * config column's expand/collapse button shows one of these two.
     */
    private static Icon collapsedIcon;
    private static Icon expandedIcon;

    /**
     * Notified, with this table as source, whenever an editor checkbox changes media selection;
     * being a HashSet, a listener added twice is notified once and the order of notification is
     * unspecified.
     */
    private final Set<ActionListener> actionListeners = new HashSet<ActionListener>();

    /**
     * Builds the column model by hand from the table model and then sets the row look, icons,
     * tooltip timing and header behaviour.
     */
    public MediaDownloadTable(PrinterInfo printer) {
        model = new MediaDownloadTableModel(printer);
        setModel(model);

        // One column per model column, each headed with its localized name.
        DefaultTableColumnModel model = new DefaultTableColumnModel();
        int n = this.model.getColumnCount();

        for (int i = 0; i < n; i++) {
            TableColumn col = new TableColumn(i);
            col.setHeaderValue(this.model.getColumnName(i));
            model.addColumn(col);
        }

        // The config and media columns each get their own renderer and editor instances of the
        // same classes; getCellComponent decides by column what to build.
        TableColumn col = model.getColumn(MediaDownloadTableModel.COL_CONFIG);
        col.setCellRenderer(new ConfigCellRenderer());
        col.setCellEditor(new ConfigCellEditor());

        col = model.getColumn(MediaDownloadTableModel.COL_MEDIA);
        col.setCellRenderer(new ConfigCellRenderer());
        col.setCellEditor(new ConfigCellEditor());

        col = model.getColumn(MediaDownloadTableModel.COL_FILESIZE);
        col.setMaxWidth(80);

        col = model.getColumn(MediaDownloadTableModel.COL_DATE);
        col.setMaxWidth(100);

        setColumnModel(model);

        putClientProperty(Listener.A_B_C_D(""), Listener.A_B_C_D(""));

        setRowMargin(0);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setRowHeight(20);
        setShadePolicy(ShadePolicy.ODD_ROWS);
        setShowHorizontalLines(false);

        if (collapsedIcon == null) {
            collapsedIcon = UIManager.getIcon(Listener.A_B_C_D(""));
        }

        if (expandedIcon == null) {
            expandedIcon = UIManager.getIcon(Listener.A_B_C_D(""));
        }

        // The offset is twice the width of a UIManager icon; getToolTipLocation adds it to the
        // cell's x.
        tooltipOffset = UIManager.getIcon(Listener.A_B_C_D("")).getIconWidth();
        tooltipOffset = tooltipOffset * 2;

        /*
         * tool tips are shown when the mouse hovers over the table for
         * extended periods of time or when switching between rows/columns.
         */
        ToolTipManager.sharedInstance().setInitialDelay(1000);
        // Both delays, in milliseconds, are set on the shared ToolTipManager and so apply to every
        // component in the application, not only this table.
        ToolTipManager.sharedInstance().setReshowDelay(500);

        // Keeps view and model column indices equal; getToolTipText and getCellComponent compare
        // view column indices directly with the model's COL_ constants.
        getTableHeader().setReorderingAllowed(false);
    }

    /**
     * Rebuilds all row data for the new printer with every row visible and every config collapsed;
     * stored filter strings stay but take effect only on the next filter() call. The model fires
     * no change event, so updateUI does the refresh.
     */
    public void setPrinter(PrinterInfo printer) {
        model.setPrinter(printer);
        collapseAll();

        updateUI();
    }

    /**
     *
     * @return A list of the visible MediaInfo's that have been "selected" by
     * the user.
     */
    List<MediaInfo> getSelectedMedias() {
        // Includes media in collapsed configs as long as they pass the filters, since visible
        // tracks filtering only; entries with a null media are skipped.
        List<MediaInfo> list = new ArrayList<MediaInfo>();

        if (model != null) {
            for (MediaDownloadCellData data : model.data) {
                if (data.visible && (data.media != null) &&
                        (data.media.isSelected() == true)) {
                    list.add(data.media);
                }
            }
        }

        return list;
    }

    /**
     * Anchors every tooltip to the media column (view index 1) of the row under the mouse, shifted
     * right by tooltipOffset and down by two pixels.
     */
    public Point getToolTipLocation(MouseEvent e) {
        Rectangle pr = getCellRect(rowAtPoint(e.getPoint()), 1, false);
        return new Point(pr.x + tooltipOffset, pr.y + 2) ;
    }

    /**
     * Only media-column cells have tooltips, and the text is the one prebuilt from the media's
     * mode names when its row data was created. A point below the last row gives a null value and
     * so no tooltip.
     */
    public String getToolTipText(MouseEvent e) {
        Point point = e.getPoint();
        int col = columnAtPoint(point);

        if (col != MediaDownloadTableModel.COL_MEDIA) {
            return null;
        }

        int row = rowAtPoint(point);
        Object obj = getValueAt(row, col);

        if (obj instanceof MediaDownloadCellData) {
            return ((MediaDownloadCellData)obj).tooltipText;
        }

        return null;
    }

    /**
     * @param isRenderer a boolean indicating if we want a renderer or editor.
     *
     * @param table the table.
     * @param value - table's value.
     * @param row the row.
     * @param column the column.
     *
     * @return Component of appropriate type (JPanel or JCheckBox)
     */
    private Component getCellComponent(
            final boolean isRenderer,
            final JTable table,
            Object value,
            int row, int column) {

        // A new component is built on every call, for rendering and editing alike; only editors
        // (isRenderer false) get the collapse and config-wide selection listeners, and only
        // editors select the edited row.
        Component component = null;

        if (value instanceof MediaDownloadCellData) {
            final MediaDownloadCellData data = (MediaDownloadCellData)value;

            // The config column shows a button and a tristate box only on the first shown row of
            // each config; its other rows fall through to the empty panel below.
            if (column == MediaDownloadTableModel.COL_CONFIG) {

                if (data.first) {

                    final JButton btn = new JButton(data.collapsed ?
                            collapsedIcon : expandedIcon);

                    btn.setFocusPainted(false);
                    btn.setContentAreaFilled(false);
                    btn.setBorder(null);

                    if (isRenderer == false) {
                        // Toggles collapsed on every row of this config, hidden rows included, so
                        // the config's rows flip together and getRowCount changes at once.
                        btn.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                MediaDownloadTableModel model =
                                    (MediaDownloadTableModel)getModel();

                                List<MediaDownloadCellData> allData = model.getData();

                                for (MediaDownloadCellData datum : allData) {
                                    if (!datum.config.equals(data.config)) {
                                        continue;
                                    }

                                    datum.collapsed = !datum.collapsed;
                                }

                                // data is one of the rows just toggled, so its flag already holds
                                // the new state.
                                btn.setIcon(data.collapsed ? collapsedIcon : expandedIcon);

                                // The model fires no change event; the table is resized to its
                                // preferred size, which JTable computes from the current row
                                // count, and then repainted.
                                table.setSize(table.getPreferredSize());
                                table.repaint();
                            }
                        });
                    }

                    JPanel panel = new JPanel();
                    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                    panel.add(btn);

                    /*
                     * Determine if this media config has none, some, or all of
                     * its media selected.
                     */
                    boolean selectedAll = true;
                    boolean selectedNone = true;

                    for (MediaInfo media : data.config.getMedias()) {
                        if (media.isSelected()) {
                            selectedNone = false;
                        } else {
                            selectedAll = false;
                        }
                    }

                    TristateCheckBox.State state;

                    // Example: with three media of which one is selected, both flags end false and
                    // the box shows DONT_CARE. A config with no media leaves both flags true and
                    // counts as SELECTED, which is tested first.
                    if (selectedAll) {
                        state = TristateCheckBox.SELECTED;
                    } else if (selectedNone) {
                        state = TristateCheckBox.NOT_SELECTED;
                    } else {
                        state = TristateCheckBox.DONT_CARE;
                    }

                    final TristateCheckBox cb =
                        new TristateCheckBox(data.config.getName(), state);

                    cb.setFocusPainted(false);
                    cb.setUsingDefaultBehavior(true);
                    cb.setOpaque(false);

                    if (isRenderer == false) {
                        cb.addItemListener(new ItemListener() {
                            public void itemStateChanged(ItemEvent e) {
                                List<MediaInfo> medias = data.config.getMedias();

                                // Any state other than NOT_SELECTED, including DONT_CARE, selects
                                // every media of the config; only NOT_SELECTED clears them all.
                                if (cb.getState().equals(TristateCheckBox.NOT_SELECTED)) {
                                    for (MediaInfo media : medias) {
                                        media.setSelected(false);
                                    }
                                } else {
                                    for (MediaInfo media : medias) {
                                        media.setSelected(true);
                                    }
                                }

                                // Listeners get an event with this table as source, id 0 and a
                                // null command, so they learn only that selection changed, not
                                // which media; the media checkbox below sends the same event.
                                for (ActionListener listener : actionListeners) {
                                    listener.actionPerformed(new ActionEvent(MediaDownloadTable.this, 0, null));
                                }

                                table.repaint();
                            }
                        });
                    }

                    panel.add(cb);
                    panel.add(Box.createHorizontalGlue());

                    component = panel;
                }

            } else if (column == MediaDownloadTableModel.COL_MEDIA) {

                // This checkbox gets its listener even when used as a renderer; a renderer
                // component is only painted, so in practice the editing instance writes the tick
                // straight into the shared MediaInfo. The media of the row must be non-null here.
                final JCheckBox cb = new JCheckBox(data.media.getName(),
                        data.media.isSelected());
                cb.setFocusPainted(false);

                cb.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        data.media.setSelected(cb.isSelected());
                        table.repaint();

                        for (ActionListener listener : actionListeners) {
                            listener.actionPerformed(new ActionEvent(MediaDownloadTable.this, 0, null));
                        }
                    }
                });

                component = cb;
            }
        }

        // Non-first rows of the config column and values that are not row data get an empty panel,
        // so the cell still paints its background.
        if (component == null) {
            component = new JPanel();
        }

        // Editing a cell selects its row, keeping the single selection on the row being edited.
        if (isRenderer == false) {
            table.setRowSelectionInterval(row, row);
        }

        // Colours come from the inherited per-cell helpers, for renderer and editor components
        // alike.
        component.setBackground(getCellBackgroundColor(row, column));
        component.setForeground(getCellForegroundColor(row, column));

        return component;
    }

    /**
     * Each filter setter only stores its criterion in the model; nothing is hidden or shown until
     * filter() runs.
     */
    public void setBrandFilter(String brandFilter) {
        if (model != null) {
            model.setBrandFilter(brandFilter);
        }
    }

    public void setMediaTypeFilter(String mediaTypeFilter) {
        if (model != null) {
            model.setMediaTypeFilter(mediaTypeFilter);
        }
    }

    public void setInkTypeFilter(String inkTypeFilter) {
        if (model != null) {
            model.setInkTypeFilter(inkTypeFilter);
        }
    }

    public void setResFilter(String resFilter) {
        if (model != null) {
            model.setResFilter(resFilter);
        }
    }

    public void setInkSetFilter(String inkSetFilter) {
        if (model != null) {
            model.setInkSetFilter(inkSetFilter);
        }
    }

    public void setOEMFilter(String oemFilter) {
        if (model != null) {
            model.setOEMFilter(oemFilter);
        }
    }

    public void setPatternFilter(String patternFilter) {
        if (model != null) {
            model.setPatternFilter(patternFilter);
        }
    }

    /**
     * Recomputes visibility and each config's first row from all stored filters; it fires no model
     * event itself.
     */
    public void filter() {
        if (model != null) {
            model.filter();
        }
    }

    /**
     * Registered listeners are told when the user changes media selection through either checkbox
     * column.
     */
    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    /**
     * One entry per (config, media) pair; a config has no entry of its own, and the first shown
     * entry of each config doubles as its header row.
     */
    private static class MediaDownloadCellData {
        private final MediaConfigInfo config;
        private final MediaInfo media;
        /**
         * Raw size from the media; the table shows it divided by 1024.
         */
        private int filesize;
        private String date;
        private String tooltipText;
        /**
         * True for the first shown entry of its config; set by setPrinter and recomputed by
         * filter().
         */
        private boolean first;
        /**
         * Kept equal across a config's entries, because the toggle button and collapseAll write it
         * on all of them; non-first entries are not counted as rows while it is true.
         */
        private boolean collapsed;
        /**
         * Whether or not this data is visible after filters have been applied.
         */
        private boolean visible = true;

        /**
         * One formatter in the default locale's date style, shared by all row data.
         */
        private static final DateFormat dateFormat = DateFormat.getDateInstance();

        /**
         * With a null media only the config is stored, leaving the size zero and the date and
         * tooltip null.
         */
        MediaDownloadCellData(MediaConfigInfo config, MediaInfo media) {
            this.config = config;
            this.media = media;
            if (media != null) {
                this.filesize = media.getSize();
                List<ModeInfo> modes = media.getModes();

                // The tooltip is a localized caption followed by each mode name, joined with
                // strings from Listener.A_B_C_D; it is fixed here and not rebuilt if the modes
                // change later.
                StringBuilder sb = new StringBuilder(Listener.A_B_C_D(""));

                sb.append(getString(Listener.A_B_C_D("")));
                sb.append(Listener.A_B_C_D(""));

                for (ModeInfo mode : modes) {
                    sb.append(mode.getName());
                    sb.append(Listener.A_B_C_D(""));
                }

                sb.append(Listener.A_B_C_D(""));
                tooltipText = sb.toString();

                date = dateFormat.format(media.getDate());
            }
        }
    }

    /**
     * The data list keeps every pair in printer order, and rows count only entries that are
     * visible and either first in their config or in an expanded config.
     */
    private static class MediaDownloadTableModel extends AbstractTableModel {
        private static final int COL_CONFIG = 0;
        private static final int COL_MEDIA = 1;
        private static final int COL_FILESIZE = 2;
        private static final int COL_DATE = 3;

        /**
         * Replaced, not cleared, by setPrinter; the entries of one config are always contiguous,
         * which filter() relies on when choosing first rows.
         */
        private ArrayList<MediaDownloadCellData> data = new ArrayList<MediaDownloadCellData>();

        /**
         * A null filter means no restriction on that field.
         */
        private String oemFilter;
        private String brandFilter;
        private String mediaTypeFilter;
        private String inkTypeFilter;
        private String resFilter;
        private String inkSetFilter;
        private String patternFilter;

        /**
         * Header names, looked up once when the class is initialised.
         */
        private static final String[] columns = new String[] {
            getString(Listener.A_B_C_D("")),
            getString(Listener.A_B_C_D("")),
            getString(Listener.A_B_C_D("")),
            getString(Listener.A_B_C_D(""))
        };

        MediaDownloadTableModel(PrinterInfo printer) {
            setPrinter(printer);
        }

        /**
         * Every config must have at least one media, as get(0) throws IndexOutOfBoundsException on
         * an empty list. A null printer leaves the table empty.
         */
        private void setPrinter(PrinterInfo printer) {
            data = new ArrayList<MediaDownloadCellData>();

            if (printer == null) {
                return;
            }

            for (MediaConfigInfo config : printer.getConfigs()) {
                List<MediaInfo> medias = config.getMedias();
                MediaInfo first = medias.get(0);

                for (MediaInfo media : medias) {
                    MediaDownloadCellData data = new MediaDownloadCellData(config, media);
                    // Marks the config's first media; filter() later recomputes this flag from
                    // visibility.
                    if (media.equals(first)) {
                        data.first = true;
                    }
                    this.data.add(data);
                }
            }
        }

        public int getColumnCount() {
            return columns.length;
        }

        public String getColumnName(int col) {
            return columns[col];
        }

        /**
         * Example: a config with three visible entries yields one row when collapsed and three
         * when expanded, and hidden entries never count. Each call walks the whole data list.
         */
        public int getRowCount() {

            int row = 0;

            if (data != null) {
                for (MediaDownloadCellData datum : data) {
                    if (datum.visible == true) {
                        if ((datum.first == true) ||
                                (datum.collapsed == false)) {
                            ++row;
                        }
                    }
                }
            }

            return row;
        }

        public Object getValueAt(int row, int col) {
            // The bound compares against the unfiltered size; a row past the last shown row passes
            // it, finds no entry and also yields null.
            if (row < 0 || data == null || row >= data.size() ) {
                return null;
            }

            /*
             * Go through the list of data and find the item that matches the
             * row. Rows are considered the visible/filtered rows and data is
             * the unfiltered data.
             */
            MediaDownloadCellData cellData = null;
            // n counts the shown entries so far, and the first entry that brings it to row is the
            // answer.
            int n = -1;

            for (MediaDownloadCellData datum : data) {
                if (datum.visible == true) {
                    if ((datum.first == true) ||
                            (datum.collapsed == false)) {
                        ++n;
                    }
                }

                if (n == row) {
                    cellData = datum;
                    break;
                }
            }

            if (cellData == null) {
                return null;
            }

            switch(col) {
                case COL_CONFIG:
                    // Both checkbox columns get the whole row data, so the shared renderer can
                    // read config, media and flags.
                    return cellData;

                case COL_MEDIA:
                    return cellData;

                case COL_FILESIZE:
                    // Integer division by 1024, then a suffix is appended: 5000 gives 4, and any
                    // size under 1024 gives 0.
                    return (cellData.filesize / 1024) + Listener.A_B_C_D("");

                case COL_DATE:
                    return cellData.date;
            }

            return null;
        }

        private List<MediaDownloadCellData> getData() {
            return data;
        }

        /**
         * Edits happen inside the editor components' listeners; setValueAt is not overridden, so
         * AbstractTableModel's empty version ignores the editor's final value.
         */
        public boolean isCellEditable(int row, int col) {
            return (col == COL_CONFIG) || (col == COL_MEDIA);
        }

        /**
         * Filter setters trim, lowercase and turn an empty string into null, matching the
         * lowercased names that filter() compares against.
         */
        public void setBrandFilter(String brandFilter) {
            if (brandFilter != null) {
                brandFilter = brandFilter.trim().toLowerCase();
            }

            this.brandFilter =
                (brandFilter == null || brandFilter.length() == 0) ?
                        null : brandFilter;
        }

        public void setMediaTypeFilter(String mediaTypeFilter) {
            if (mediaTypeFilter != null) {
                mediaTypeFilter = mediaTypeFilter.trim().toLowerCase();
            }

            this.mediaTypeFilter =
                (mediaTypeFilter == null || mediaTypeFilter.length() == 0) ?
                        null : mediaTypeFilter;
        }

        public void setInkTypeFilter(String inkTypeFilter) {
            if (inkTypeFilter != null) {
                inkTypeFilter = inkTypeFilter.trim().toLowerCase();
            }

            this.inkTypeFilter =
                (inkTypeFilter == null || inkTypeFilter.length() == 0) ?
                        null : inkTypeFilter;
        }

        public void setResFilter(String resFilter) {
            if (resFilter != null) {
                resFilter = resFilter.trim().toLowerCase();
            }

            this.resFilter =
                (resFilter == null || resFilter.length() == 0) ?
                        null : resFilter;
        }

        public void setInkSetFilter(String inkSetFilter) {
            if (inkSetFilter != null) {
                inkSetFilter = inkSetFilter.trim().toLowerCase();
            }

            this.inkSetFilter =
                (inkSetFilter == null || inkSetFilter.length() == 0) ?
                        null : inkSetFilter;
        }

        /**
         * Stored as given, neither trimmed nor lowercased, and filter() compares the OEM name
         * without lowercasing it, so this match keeps case.
         */
        public void setOEMFilter(String oemFilter) {
            this.oemFilter =
                (oemFilter == null || oemFilter.length() == 0) ?
                        null : oemFilter;
        }

        public void setPatternFilter(String patternFilter) {
            if (patternFilter != null) {
                patternFilter = patternFilter.trim().toLowerCase();
            }

            this.patternFilter =
                (patternFilter == null || patternFilter.length() == 0) ?
                        null : patternFilter;
        }

        /**
         * The filter is split by a regular expression from Listener.A_B_C_D and matches when any
         * chunk is a substring of value, so chunks act as alternatives. A filter made only of
         * separators yields no chunks and matches everything; an empty chunk, such as one before a
         * leading separator, also matches any value, since contains("") is true.
         */
        private static boolean matches(String filter, String value) {
            String[] chunks = filter.split(Listener.A_B_C_D(""));

            if (chunks.length == 0) {
                return true;
            }

            for (String chunk : chunks) {
                if (value.contains(chunk)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Each entry is reset to visible and then checked against OEM, ink type, ink set, brand,
         * media type, and finally resolution and pattern; the first failing check hides it and
         * skips the rest.
         */
        private void filter() {
            for (MediaDownloadCellData cell : data) {
                cell.visible = true;

                // The OEM check is skipped for entries without a config, but entries whose config
                // has no OEM or no OEM name are hidden.
                if (oemFilter != null && cell.config != null) {
                    OEMInfo oem = cell.config.getOEM();

                    if (oem == null) {
                        cell.visible = false;
                        continue;
                    }

                    String oemName = oem.getName();

                    if (oemName == null || matches(oemFilter, oemName) == false) {
                        cell.visible = false;
                        continue;
                    }
                }

                /*
                 * The ink type/set are dependent on the printer config name.
                 */
                String configName = cell.config == null ?
                        null : cell.config.getName();

                if (configName != null) {
                    configName = configName.toLowerCase();
                }

                // Ink type and ink set both test the same lowercased config name, so with both set
                // the name must contain a chunk of each.
                if (inkTypeFilter != null) {
                    if (configName == null || matches(inkTypeFilter, configName) == false) {
                        cell.visible = false;
                        continue;
                    }
                }

                if (inkSetFilter != null) {
                    if (configName == null || matches(inkSetFilter, configName) == false) {
                        cell.visible = false;
                        continue;
                    }
                }

                /*
                 * Brand/media type are dependent on the media name.
                 */
                String mediaName = cell.media == null ?
                        null : cell.media.getName();

                if (mediaName != null) {
                    mediaName = mediaName.toLowerCase();
                }

                if (brandFilter != null) {
                    if (mediaName == null || matches(brandFilter, mediaName) == false) {
                        cell.visible = false;
                        continue;
                    }
                }

                if (mediaTypeFilter != null) {
                    if (mediaName == null || matches(mediaTypeFilter, mediaName) == false) {
                        cell.visible = false;
                        continue;
                    }
                }

                if (resFilter != null || patternFilter != null) {
                    if (cell.media == null) {
                        cell.visible = false;
                        continue;
                    }

                    // Each flag starts true when its filter is unset. A cell passes when some mode
                    // matches the resolution and some mode, not necessarily the same one, matches
                    // the pattern: modes (300, x) and (600, y) pass resolution filter 300 with
                    // pattern filter y. A media with no modes fails whichever filter is set.
                    boolean matches = resFilter == null;
                    boolean matchesP = patternFilter == null;

                    for (ModeInfo mode : cell.media.getModes()) {

                        if (resFilter != null) {
                            String res = mode.getResolution();

                            if (res != null) {
                                res = res.toLowerCase();
                            }

                            if ((res != null) && matches(resFilter, res)) {
                                matches = true;
                            }
                        }

                        if (patternFilter != null) {
                            String pattern = mode.getPattern();

                            if (pattern != null) {
                                pattern = pattern.toLowerCase();
                            }

                            if ((pattern != null) && matches(patternFilter, pattern)) {
                                matchesP = true;
                            }
                        }
                    }

                    if (!matches || !matchesP) {
                        cell.visible = false;
                        continue;
                    }
                }
            }

            /*
             * A collapsed config shows through its first row, so that is
             * the first row of the config still visible after filtering.
             */
            MediaConfigInfo shownConfig = null;

            // An entry is first when it is visible and its config differs from the last config
            // given a first row. Because a config's entries are contiguous, this picks the first
            // shown entry of each config; hiding a config's first media moves its header and
            // collapse button to the second. Hidden entries get false, and every entry needs a
            // non-null config here.
            for (MediaDownloadCellData cell : data) {
                cell.first = cell.visible && !cell.config.equals(shownConfig);

                if (cell.first) {
                    shownConfig = cell.config;
                }
            }
        }
    }

    /**
     * Shared by the config and media columns; isSelected and hasFocus are ignored, and colours
     * come from getCellComponent.
     */
    private class ConfigCellRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column) {

            return getCellComponent(true, table, value, row, column);
        }
    }

    /**
     * The JCheckBox only satisfies DefaultCellEditor's constructor; the component actually edited
     * is a fresh one from getCellComponent, and the value the editor reports back is dropped by
     * the model.
     */
    private class ConfigCellEditor extends DefaultCellEditor {

        public ConfigCellEditor() {
            super(new JCheckBox());
        }

        public Component getTableCellEditorComponent(
                JTable table, Object value,
                boolean isSelected, int row, int column) {

            return getCellComponent(false, table, value, row, column);
        }
    }

    /**
     * Looks up a localized string through ResourceProvider with this class as context; used for
     * headers and tooltip captions.
     */
    private static String getString(String key) {
        return ResourceProvider.Factory.getInstance().getString(
                MediaDownloadTable.class, key);
    }

    /**
     * Marks every entry collapsed, hidden ones included, so each config shows only its first shown
     * row; it does not repaint, so callers refresh afterwards as setPrinter does.
     */
    public void collapseAll() {
        for (Iterator iterator = model.data.iterator(); iterator.hasNext();) {
            MediaDownloadCellData datum = (MediaDownloadCellData) iterator.next();
            datum.collapsed = true;
        }

    }

    /**
     * Demo of four configs with three media each, every media having four modes whose second
     * argument ends in 0, 150, 300 or 450. The constructor collapses nothing, so all twelve rows
     * show at first.
     */
    public static void main(String args[]) {
        LookAndFeelManager.setNativeLookAndFeel();

        PrinterInfo printer = new PrinterInfo(Listener.A_B_C_D(""));

        for (int i = 0; i < 4; i++) {
            MediaConfigInfo config = new MediaConfigInfo(printer, Listener.A_B_C_D("") + i,
                    Listener.A_B_C_D("") + i);
            printer.addConfig(config);

            for (int j = 0; j < 3; j++) {
                MediaInfo media = new MediaInfo(Listener.A_B_C_D("") + i + Listener.A_B_C_D("") + j);
                config.addMedia(media);

                for(int k = 0; k < 4; k++) {
                    media.addMode(
                            new ModeInfo(
                                Listener.A_B_C_D("") + i + Listener.A_B_C_D("") + j + Listener.A_B_C_D("") + k,
                                Listener.A_B_C_D("") + (k * 150),
                                              Listener.A_B_C_D(""))
                                );
                }
            }
        }

        MediaDownloadTable table = new MediaDownloadTable(printer);

        JFrame frame = new JFrame();
        frame.add(new JScrollPane(table));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
