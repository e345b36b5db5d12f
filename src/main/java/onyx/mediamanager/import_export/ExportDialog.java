/*
 * Shows a modal dialog that lists the media or ICC profiles picked in a tree as checkable rows,
 * then exports the checked ones. The constructor turns the tree paths into display names through
 * setMediaSelections, and that step also decides between media export and profile export. The
 * table model shows those names with every row checked at first. On accept, the checked rows
 * replace the selection list. Media export then asks for one archive file and runs the archiver on
 * a Worker while ExportStatusMonitor polls its progress. Profile export instead asks for one
 * destination per profile and copies each file straight away.
 */
package onyx.mediamanager.import_export;

import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import onyx.core.printer.MediaArchiver;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.dialogs.OnyxFileChooser;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.table.BasicCheckBoxTableModel;
import onyx.framework.controls.table.CheckBoxTable;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.ToolPanelUI;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.media.ModeDataNode;
import onyx.printer.CMSType;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IModeData;

/**
 * A basic dialog with accept-cancel layout for exporting media or ICC profiles.
 */
@LanguageResourceKey("mediamanager/import_export")
public class ExportDialog extends BasicDialog implements BasicDialog.DialogListener
{
    /**
     * Built in the constructor for the active printer. It supplies the starting export list,
     * performs the media export, and reports the progress count that the status monitor polls.
     */
    private MediaArchiver exporter;
    /**
     * Filled from the tree paths at construction. In accept it is cleared and refilled with only
     * the checked rows, in table order. Profile entries join the mode name, the profile name and
     * the media name.
     */
    private ArrayList<String> mediaSelectionList;
    /**
     * Created only when the first ICC mode data entry is met, so it stays null for a pure media
     * export. In accept, profile file i is paired with checked row i.
     */
    private ArrayList<File> iccFiles;
    private CheckBoxTable mediaTable;
    private ExportTableModel tableModel;
    private JScrollPane scrollPane;
    private JProgressBar exportProgressBar;
    /**
     * Replaced by a new monitor on each startExport call.
     */
    private ExportStatusMonitor exportStatusMonitor = null;
    /**
     * Cleared as soon as any selected mode data is of ICC type and never set back. It then picks
     * the title, the column heading, the file filter and the file extension.
     */
    private boolean mediaExport = true; // false if the selection contains profiles for export

    /**
     * If the paths hold an unsupported node, a message is shown and the dialog is disposed before
     * any table is built. Otherwise there is one row per collected name; for example, one media
     * plus a group of three medias gives four rows.
     */
    public ExportDialog(TreePath[] paths, JComponent parent)
    {
        super(parent, true);
        this.setAcceptVisible(true);
        this.setCancelVisible(true);
        this.setHelpVisible(false);
        this.setDefaultButton(0);
        // Keeps the dialog open after the buttons are pressed, so accept can keep it up during an
        // export; accept, cancel and the status monitor call dispose themselves.
        this.setDisposeOnAction(false);
        this.setIconsOnButtons(false);
        this.setResizable(true);
        this.setListener(this);
        JPanel contentPanel = new JPanel();
        StackedBorderLayout layout = new StackedBorderLayout(15, 15);
        contentPanel.setLayout(layout);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        // Must exist before setMediaSelections runs, because that method takes its list from the
        // exporter.
        exporter = new MediaArchiver(MediaManagerApp.getActivePrinter());
        if( !setMediaSelections(paths, true) )
        {
            MessageDialog messagedialog = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), null, 0, true);
            messagedialog.setVisible(true);
            dispose();
            return;
        }
        // Must follow setMediaSelections, since mediaExport is only settled once every path has
        // been examined.
        setTitle( (mediaExport ? getString(MainMenuButtonInfo.A_B_C_D("")) : getString(MainMenuButtonInfo.A_B_C_D(""))) );
        tableModel = new ExportTableModel(mediaSelectionList);
        mediaTable = new CheckBoxTable(tableModel);
        // Column 0 is the checkbox column, held at a fixed 35 pixels.
        TableColumn checkBoxColumn = mediaTable.getColumnModel().getColumn(0);
        checkBoxColumn.setWidth(35);
        checkBoxColumn.setMaxWidth(35);
        checkBoxColumn.setResizable(false);
        scrollPane = new JScrollPane(mediaTable);
        contentPanel.add(scrollPane, MainMenuButtonInfo.A_B_C_D(""));
        // Stays idle until startExport creates a status monitor; profile export never touches it.
        exportProgressBar = ToolPanelUI.getProgressBarPercent(330); //create and add progress bar
        contentPanel.add(exportProgressBar, MainMenuButtonInfo.A_B_C_D(""));
        setSize(new Dimension(350, 350));
        setView(contentPanel);
        setVisible(true);
    }

    /**
     * Looks up localized text under keys scoped to ExportDialog.
     */
    private String getString(String s)
    {
        return ResourceProvider.Factory.getInstance().getString(ExportDialog.class, s);
    }

    /**
     * Get printshop-format name of the printing media.
     * @param media
     * @return String representation of printing media
     */
    private String getPShopName(IMedia media)
    {
        return getPShopName(media.getName(), media.getMediaGroup().getName());
    }

    /**
     * Get printshop-format name of the printing media from media name and media group name.
     * @param medianame
     * @param mediagroupname
     * @return String representation of printing media
     */
    private String getPShopName(String medianame, String mediagroupname)
    {
        // Appends the group name to the media name with fixed text pieces around it. ICC entries
        // reuse this form for their media part.
        return medianame + MainMenuButtonInfo.A_B_C_D("") + mediagroupname + MainMenuButtonInfo.A_B_C_D("");
    }

    /**
     * Take the selected tree paths from the dialog and get the media names associated the corresponding Iprinter objects.
     * @param paths TreePathS from the dialog tree.
     * @param if_type is the type corresponding to the tree that the paths came from
     * @return false if a path holds an unsupported node or the export list reports an error
     */
    private boolean setMediaSelections(TreePath[] paths, boolean if_type)
    {
        // The constructor always passes true. The other branch takes the exporter's list as it is
        // and fails only when that list is exactly one EXPORT_ERROR entry.
        if( if_type )
        {
            mediaSelectionList = exporter.getExportMediaList();
            // Cleared first so the list holds only names from the current paths.
            mediaSelectionList.clear();
            for( TreePath path : paths )
            {
                Object obj = path.getLastPathComponent();
                // A group expands to all of its medias. Duplicates are kept, so selecting a group
                // and one of its medias adds that media twice.
                if( obj instanceof IMediaGroup ) // get medias from group
                {
                    Collection<IMedia> medias = ((IMediaGroup)obj).getAllMedias();
                    for( IMedia media : medias )
                    {
                        mediaSelectionList.add(getPShopName(media));
                    }
                }
                else if( obj instanceof IMedia ) // add media entry
                {
                    mediaSelectionList.add( getPShopName((IMedia)obj) );
                }
                else if( obj instanceof IMode ) // add media from mode
                {
                    mediaSelectionList.add( getPShopName(((IMode)obj).getMedia()) );
                }
                else if( obj instanceof IModeData ) // add media from mode data
                {
                    IModeData mode = (IModeData)obj;
                    // For an ICC profile the row text identifies mode, profile and media together.
                    // The profile path is the second piece of the table file's string after
                    // splitting, so that split must yield at least two pieces or indexing [1]
                    // throws.
                    if( mode.getType().equals(CMSType.ICC) ) // combine mode name, icc name and media name for unique identification
                    {
                        mediaExport = false;
                        mediaSelectionList.add(mode.getMode().getName() + MainMenuButtonInfo.A_B_C_D("") + mode.getName() + MainMenuButtonInfo.A_B_C_D("") + getPShopName(mode.getMode().getMedia()) + MainMenuButtonInfo.A_B_C_D(""));
                        String fullpath[] = mode.getTable().getFile().toString().split(MainMenuButtonInfo.A_B_C_D("")); // string representation of File contains the full path to the icc
                        if( iccFiles == null )
                        {
                            // paths.length is an upper bound here, because each path adds at most
                            // one profile file.
                            iccFiles = new ArrayList<File>(paths.length);
                        }
                        iccFiles.add(new File(fullpath[1]));
                    }
                    else
                    {
                        // Non-ICC mode data adds only its media's name. A mixed selection
                        // therefore puts media names and profile entries in the same list while
                        // mediaExport is false.
                        mediaSelectionList.add( getPShopName(mode.getMode().getMedia()) );
                    }
                }
                else if( obj instanceof ModeDataNode ) // get mode data from node on tree
                {
                    // A tree node wrapping mode data is unwrapped and then treated exactly like
                    // IModeData.
                    IModeData mode = ((ModeDataNode)obj).getModeData();
                    if( mode.getType().equals(CMSType.ICC) ) // combine mode name, icc name and media name for unique identification
                    {
                        mediaExport = false;
                        mediaSelectionList.add(mode.getMode().getName() + MainMenuButtonInfo.A_B_C_D("") + mode.getName() + MainMenuButtonInfo.A_B_C_D("") + getPShopName(mode.getMode().getMedia()) + MainMenuButtonInfo.A_B_C_D(""));
                        String fullpath[] = mode.getTable().getFile().toString().split(MainMenuButtonInfo.A_B_C_D("")); // string representation of File contains the full path to the icc
                        if( iccFiles == null )
                        {
                            iccFiles = new ArrayList<File>(paths.length);
                        }
                        iccFiles.add(new File(fullpath[1]));
                    }
                    else
                    {
                        mediaSelectionList.add( getPShopName(mode.getMode().getMedia()) );
                    }
                }
                else
                {
                    // Any other node type aborts the whole selection and leaves the list null; the
                    // constructor then shows its message and disposes.
                    mediaSelectionList = null;
                    return false;
                }
            }
        }
        else
        {
            mediaSelectionList = exporter.getExportMediaList();
            if( mediaSelectionList.size() == 1 )
            {
                if( mediaSelectionList.get(0).equals(MediaArchiver.EXPORT_ERROR) )
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An accept event has occured, display the file chooser and export the selected media to the chosen directory.
     */
    public void accept()
    {
        mediaSelectionList.clear();
        for (int i = 0;i < tableModel.getRowCount();i++)
        {
            if ((Boolean)tableModel.getValueAt(i,0))
            {
                mediaSelectionList.add((String)tableModel.getValueAt(i,1));
            }
        }
        // With nothing checked, the dialog simply closes and nothing is exported.
        if( mediaSelectionList.size() == 0 ) // return if there are no table rows checked
        {
            dispose();
            return;
        }
        // Uses the last remembered export directory, falling back to a second property when none
        // is stored yet.
        String startDirectory = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
        if( startDirectory == null )
        {
            startDirectory = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
        }
        OnyxFileChooser fileChooser = new OnyxFileChooser(OnyxApp.getOwningFrame(), startDirectory, 1);
        fileChooser.setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setMinimumSize(50, 50);
        fileChooser.addFilter(new javax.swing.filechooser.FileFilter()
        {
            // Directories are always accepted so the user can browse. Files pass only when their
            // lowercased name ends with the extension for the current mode.
            public boolean accept(File f)
            {
            if (f.isDirectory())
            {
                return true;
            }
            if( mediaExport )
            {
                if (f.getName().toLowerCase().endsWith(MainMenuButtonInfo.A_B_C_D("")))
                {
                    return true;
                }
            }
            else
            {
                if (f.getName().toLowerCase().endsWith(MainMenuButtonInfo.A_B_C_D("")))
                {
                    return true;
                }
            }
            return false;
            }

            public String getDescription()
            {
                return mediaExport ? getString(MainMenuButtonInfo.A_B_C_D("")) : getString(MainMenuButtonInfo.A_B_C_D(""));
            }
        });
        MainMenuButtonInfo.A_B_C_D("");
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        boolean mediaPackageCreated = false;
        if( mediaExport )
        {
            // The default archive name comes from the printer name with spaces turned into
            // underscores; for example, "Wide Format" becomes "Wide_Format" followed by the
            // suffix.
            String filename = MediaManagerApp.getActivePrinter().getName().replace(' ', '_') + MainMenuButtonInfo.A_B_C_D("");
            fileChooser.setSelectedFile(new File(startDirectory + File.separator + filename));
            File mediaExportFile = showFileSelectDialog(fileChooser);
            // Cancelling the chooser returns with the dialog still open and its buttons still
            // enabled.
            if( mediaExportFile == null )
            {
                return;
            }
            // Buttons and window closing are locked because the export goes on in the background;
            // ExportStatusMonitor.finishedExport disposes the dialog later.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            enableAcceptButton(false);
            enableCancelButton(false);
            setCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            // startExport returns once the worker is started, so mediaPackageCreated means the
            // export began. A failed export is logged by the worker itself.
            startExport(mediaExportFile.getAbsolutePath(), mediaSelectionList);
            mediaPackageCreated = true;
            setCursor(Cursor.getDefaultCursor());
        }
        else
        {
            // If fewer rows are checked than there are profile files, nothing is copied and the
            // warning below is logged.
            if( mediaSelectionList.size() < iccFiles.size() )
            {
                mediaPackageCreated = false;
            }
            else
            {
                // Opens one save dialog per profile file; for example, three profiles give three
                // dialogs in a row.
                for( int i = 0; i < iccFiles.size(); ++i )
                {
                     String medianame = mediaSelectionList.get(i);
                     // When the entry splits into exactly three pieces, the first piece becomes
                     // the default file name; otherwise the whole entry is used.
                     String[] temp = medianame.split(MainMenuButtonInfo.A_B_C_D(""));
                     String filename;
                     if( temp.length != 3 )
                     {
                         filename = medianame + MainMenuButtonInfo.A_B_C_D("");
                     }
                     else
                     {
                        filename = temp[0] + MainMenuButtonInfo.A_B_C_D("");
                     }
                     fileChooser.setSelectedFile(new File(startDirectory + File.separator + filename));
                     File iccFile = iccFiles.get(i);
                     File iccExportFile = showFileSelectDialog(fileChooser);
                     // A cancelled dialog skips that profile. mediaPackageCreated holds the result
                     // of the last profile actually copied.
                     if( iccExportFile != null )
                     {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        mediaPackageCreated = exportIccProfile(iccFile, iccExportFile);
                        setCursor(Cursor.getDefaultCursor());
                     }
                }
            }
            // Profile export finishes synchronously, so the dialog closes straight after the loop.
            dispose();
        }
        if( !mediaPackageCreated )
        {
            ErrorLog.getInstance().logWarning(MainMenuButtonInfo.A_B_C_D("") + mediaSelectionList.toString());
        }
    }

    public void cancel()
    {
        dispose();
    }

    public void help()
    {
    }

    /**
     * Asynchronously export media to zip file chosen by user.
     * @param path Absolute path to zip file
     * @param medias Media names to export
     */
    private void startExport(final String path, final ArrayList<String> medias)
    {
        exportStatusMonitor = new ExportStatusMonitor(medias.size());
        exportStatusMonitor.start();
        new Worker( new IWorkMessage()
            {
            public void performWork(Worker parentWorker)
            {
                if( !exporter.exportMedia(path, medias) )
                {
                    //log an error to the log file
                    ErrorLog.getInstance().logWarning(MainMenuButtonInfo.A_B_C_D("") + medias.toString());
                }
            }
        }, new IResponse()
        {
            public void respond()
            {
                exportStatusMonitor.finishedExport();
            }
        }
        );
    }

    /**
     * Copy the ICC profile to the destination file if it exists.
     */
    private boolean exportIccProfile(File iccFile, File destinationFile)
    {
        boolean packageCreated = false;
        if ( iccFile.exists() )
        {
            packageCreated = FileUtils.write(iccFile, destinationFile);
        }
        return packageCreated;
    }

    /**
     * Display the export file selection and append the file extension if it is missing.
     */
    private File showFileSelectDialog(OnyxFileChooser fileChooser)
    {
        if( fileChooser.showSaveDialog() )
        {
            //dialog not canceled
            OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), fileChooser.getSelectedFile().getParent() );
            File destinationFile = fileChooser.getSelectedFile();
            String fileExt;
            if( mediaExport )
            {
                fileExt = new String(MainMenuButtonInfo.A_B_C_D(""));
            }
            else
            {
                fileExt = new String(MainMenuButtonInfo.A_B_C_D(""));
            }
            if( !fileChooser.getSelectedFile().getAbsolutePath().toLowerCase().endsWith(fileExt.toLowerCase()) )
            {
                destinationFile = new File(fileChooser.getSelectedFile() + fileExt);
            }
            return destinationFile;
        }
        return null;
    }

    /**
     * A class to monitor the status of a media export.
     */
    private class ExportStatusMonitor
    {
        private Timer statusTimer;
        /**
         * Latest progress count. A negative value from the exporter makes the bar indeterminate.
         */
        private int exportsDone;
        private int numMedia;
        /**
         * Cleared by finishedExport so later timer ticks stop asking the exporter.
         */
        private boolean exporting = true;

        /**
         * The bar is indeterminate with its maximum set to numMedia. The false argument makes the
         * timer thread non-daemon.
         */
        public ExportStatusMonitor(int numMedia)
        {
            this.numMedia = numMedia;
            exportProgressBar.setIndeterminate(true); //export numbers not yet available
            exportsDone = 0;
            exportProgressBar.setValue(exportsDone);
            exportProgressBar.setMaximum(numMedia);
            statusTimer = new Timer(MainMenuButtonInfo.A_B_C_D(""), false); //create export status timer
        }

        /**
         * Start the timer that updates the progress bar.
         */
        public void start()
        {
            // The first update runs after 1000 ms and then every 50 ms, on the timer's own thread.
            statusTimer.schedule(new TimerTask()
            {
            public void run()
            {
                updateStatus();
            }
            }, 1000, 50);

            exportProgressBar.setString(getString(MainMenuButtonInfo.A_B_C_D("")));
            exportProgressBar.setValue(0); //starting value
            exportProgressBar.setIndeterminate(false); //export numbers now available
        }

        /**
         * Use this method to increment the number of exports finished
         */
        public void incrementImpsDone()
        {
            // Clamped so the count never passes numMedia.
            exportsDone += 1;
            if( exportsDone > numMedia )
            {
                exportsDone = numMedia;
            }
        }

        /**
         * Call this method to update the progress bar with the status of the export.
         */
        public void updateStatus()
        {
            // Polls only while the count is below numMedia and the export is still running. For
            // example, with numMedia 4 and a status of 2, the bar shows 2 of 4. A negative status
            // resets the bar to 0 and makes it indeterminate until a real count comes back, when
            // the maximum is set again.
            if( exportsDone < numMedia )
            {
                if( exporting )
                {
                    exportsDone = exporter.getExportStatus();
                }
            }
            if( exportsDone != exportProgressBar.getValue() )
            {
                if( exportsDone < 0 )
                {
                    exportProgressBar.setValue(0);
                    exportProgressBar.setIndeterminate(true); //export numbers not yet available
                }
                else
                {
                    exportProgressBar.setValue(exportsDone);
                    if( exportProgressBar.isIndeterminate() )
                    {
                        exportProgressBar.setMaximum(numMedia);
                        exportProgressBar.setIndeterminate(false); //export numbers now available
                    }
                }
            }
        }

        /**
         * Call this method to signal that the export has finished. (Cleanup activities)
         */
        public void finishedExport()
        {
            // Stops polling, fills the bar, and holds for one second before cancelling the timer
            // and disposing the dialog.
            exporting = false;
            exportProgressBar.setValue(numMedia);
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e){}
            statusTimer.cancel();
            dispose();
        }

    } // end of class ExportStatusMonitor

    /**
     * An implementation of the BasicCheckBoxTableModel used to choose the rows of the table that need to be exported.
     */
    private class ExportTableModel extends BasicCheckBoxTableModel
    {
        /**
         * Column 0 holds the export flag and column 1 holds the name.
         */
        private static final int COL_ENABLE = 0;
        private static final int COL_NAME = 1;

        /**
         * The second heading depends on mediaExport. It is read when the model is built, which
         * happens after setMediaSelections.
         */
        private String[] columnNames = {	MainMenuButtonInfo.A_B_C_D(""), mediaExport ? getString(MainMenuButtonInfo.A_B_C_D("")) : getString(MainMenuButtonInfo.A_B_C_D(""))};

        private ArrayList<String> mediaList;

        /**
         * The names are copied because accept clears mediaSelectionList while it reads the rows;
         * without the copy the table would empty itself. Each row gets a true flag in boolVals, so
         * every row starts checked.
         */
        private ExportTableModel(ArrayList<String> mediaList)
        {
            this.mediaList = new ArrayList<String>(mediaList);
            if( mediaList == null )
            {
                return;
            }
            for (int i = 0;i < mediaList.size();i++)
            {
                boolVals.add(Boolean.valueOf(true));
            }
        }

        public String getColumnName(int column)
        {
            return columnNames[column];
        }

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public boolean isCellEditable(int row, int col)
        {
            return col == COL_ENABLE; // only enabled/disabled should be editable
        }

        /**
         * Only the flag column is stored; writes to any other column are ignored.
         */
        public void setValueAt(Object val, int row, int col)
        {
            if( col == COL_ENABLE )
            {
                Boolean isEnabled = (Boolean)val;
                if( isEnabled.booleanValue() )
                {
                    boolVals.set(row, Boolean.valueOf(true));
                }
                else
                {
                    boolVals.set(row, Boolean.valueOf(false));
                }
            }
        }

        /**
         * Any column other than 0 or 1 yields null.
         */
        public Object getValueAt(int row, int col)
        {
            Object val = null;
            switch( col )
            {
                case COL_ENABLE:
                    val = boolVals.get(row);
                    break;
                case COL_NAME:
                    val = mediaList.get(row);
                    break;
            }

            return val;
        }
    }
}
