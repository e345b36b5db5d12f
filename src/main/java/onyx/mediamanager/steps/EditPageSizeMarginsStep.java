/*
 * Lets the user pick one of the active printer's page sizes from a table and edit its four
 * ink-boundary margins with spinners, as one shared step created through getInstance. The table
 * model copies and sorts the printer's page sizes into pageSizes, and a table row number is used
 * directly as an index into that list. A row click first writes the spinner values back into the
 * page shown before, then loads the clicked page's margins. stateChanged writes each spinner edit
 * into the page only while that page is still the selected row. Units and precision come from
 * application properties and are re-read on an admin-settings message; saveChanges asks the media
 * to save.
 */
package onyx.mediamanager.steps;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.spinners.InchEdit;
import onyx.framework.controls.table.OnyxTable;
import onyx.framework.controls.table.OnyxTable.ShadePolicy;
import onyx.framework.messages.AdminSettingsChangedMessage;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.UnitConvert;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.helptopics.PageMarginsTopic;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;
import onyx.printer.PageSize;

public class EditPageSizeMarginsStep extends BasicStep implements ISubscriber, ChangeListener
{
    private OnyxTable table;
    /**
     * True when the units property selects metric. Read when a spinner is created and each time a
     * table size cell is rendered.
     */
    boolean metric = false;
    /**
     * Decimal places used by the spinners and spliced into the size-column format; replaced by
     * setSettings.
     */
    private int precision = 1;
    private InchEdit leftSpinner;
    private InchEdit rightSpinner;
    private InchEdit topSpinner;
    private InchEdit bottomSpinner;
    /**
     * Filled and sorted by MarginsTableModel; table row i shows pageSizes.get(i).
     */
    private ArrayList<PageSize> pageSizes;
    /**
     * The page whose margins the spinners currently show; null until the first row click.
     */
    private PageSize currentPageSize;
    /**
     * Only used by saveChanges. It is fixed by the first getInstance call.
     */
    private IMedia media;

    @GuardedBy("EditPageSizeMarginsStep.class") private static EditPageSizeMarginsStep instance;

    /**
     * Builds and initialises the step on the first call. Later calls replace only the wizard, so
     * the media passed then is ignored.
     */
    public static synchronized EditPageSizeMarginsStep getInstance(IWizard wizard, final IMedia media)
    {
        if (instance == null)
        {
            instance = new EditPageSizeMarginsStep(wizard, media);
            instance.initUI();
        }
        else
        {
            instance.wizard = wizard;
        }
        return instance;
    }

    /**
     * The step has no parent. The subscription happens once, because the constructor runs only
     * from the first getInstance.
     */
    private EditPageSizeMarginsStep(IWizard wizard, final IMedia media)
    {
        super(wizard, null);

        this.media = media;
        //listen for admin settings changes
        Messenger.subscribe(this, AdminSettingsChangedMessage.MESSAGE_ADMIN_SETTINGS_CHANGED);
    }

    /**
     * setSettings runs before the spinners are created so that createInchEdit picks up the current
     * units and precision.
     */
    private void initUI()
    {
        topics.clear();
        focusableComponents.clear();

        setSettings();

        stepUI = new TransPanel(new StackedBorderLayout(5, 5));
        stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 20, 15));

        //add table listing page sizes
        table = new OnyxTable(new MarginsTableModel());
        table.setIntercellSpacing(new Dimension(4, 2));
        table.setPreferredScrollableViewportSize(new Dimension(400, 200));
        table.getTableHeader().getColumnModel().getColumn(0).setMinWidth(200);
        table.setShadePolicy(ShadePolicy.ODD_ROWS);
        table.setRowHeight(table.getRowHeight() + 4);
        //when user selects a page size, sync margins associated with that page size
        table.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                //always copy the last margins into the current page size before switching to a different one
                if (currentPageSize != null)
                {
                    // Page margins are stored as int millimetres, so the cast drops any fraction,
                    // e.g. 6.35 is stored as 6.
                    currentPageSize.setLeftInkBoundary((int)leftSpinner.getmmValue());
                    currentPageSize.setTopInkBoundary((int)topSpinner.getmmValue());
                    currentPageSize.setRightInkBoundary((int)rightSpinner.getmmValue());
                    currentPageSize.setBottomInkBoundary((int)bottomSpinner.getmmValue());
                }

                //sync margins UI with current page size
                int row = table.getSelectedRow();
                updateSpinners(row>=0);
                if (row>=0 && pageSizes!=null)
                {
                    // Updated before the spinners are set, so any change events those calls raise
                    // pass stateChanged's identity check and write back into this same page.
                    currentPageSize = pageSizes.get(row);
                    leftSpinner.setValue(UnitConvert.mm2inches(currentPageSize.getLeftInkBoundary()));
                    topSpinner.setValue(UnitConvert.mm2inches(currentPageSize.getTopInkBoundary()));
                    rightSpinner.setValue(UnitConvert.mm2inches(currentPageSize.getRightInkBoundary()));
                    bottomSpinner.setValue(UnitConvert.mm2inches(currentPageSize.getBottomInkBoundary()));
                }
            }
        });
        // Single selection keeps getSelectedRow the one row that both the click handler and
        // stateChanged sync to.
        DefaultListSelectionModel renderer = new DefaultListSelectionModel();
        renderer.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setSelectionModel(renderer);
        // The table in its scroll pane is added first, then a strut, the margins panel and a
        // bottom strut, each with its own layout constraint.
        stepUI.add(new JScrollPane(table), MainMenuButtonInfo.A_B_C_D(""));

        //add panel holding all margins spinners
        TransPanel marginsEditPanel = new TransPanel(new GridLayout(2, 4, 10, 10));
        marginsEditPanel.add(new JLabel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""))));
        leftSpinner = createInchEdit();
        marginsEditPanel.add(leftSpinner);
        marginsEditPanel.add(new JLabel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""))));
        rightSpinner = createInchEdit();
        marginsEditPanel.add(rightSpinner);
        marginsEditPanel.add(new JLabel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""))));
        topSpinner = createInchEdit();
        marginsEditPanel.add(topSpinner);
        marginsEditPanel.add(new JLabel(StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""))));
        bottomSpinner = createInchEdit();
        marginsEditPanel.add(bottomSpinner);
        //force the panel's preferred width to match the table
        marginsEditPanel.setPreferredSize(new Dimension(table.getPreferredSize().width, marginsEditPanel.getPreferredSize().height));
        stepUI.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
        stepUI.add(marginsEditPanel, MainMenuButtonInfo.A_B_C_D(""));
        stepUI.add(Box.createVerticalStrut(40), MainMenuButtonInfo.A_B_C_D(""));

        focusableComponents.add(leftSpinner);
        focusableComponents.add(rightSpinner);
        focusableComponents.add(topSpinner);
        focusableComponents.add(bottomSpinner);
        // Nothing is selected yet, so all spinners start disabled.
        updateSpinners(false);

        //add help topic
        topics.add(new PageMarginsTopic());
    }

    /**
     * Each spinner's unit display and precision are fixed from metric and precision at creation;
     * this step listens to its changes.
     */
    private InchEdit createInchEdit()
    {
        InchEdit edit = new InchEdit();
        edit.setDisplay(metric ? InchEdit.DISPLAY_TYPE.CENTIMETERS : InchEdit.DISPLAY_TYPE.INCHES);
        edit.setPrecision(precision);
        edit.addChangeListener(this);
        return edit;
    }

    private void updateSpinners(boolean isPageSizeSelected)
    {
        leftSpinner.setEnabled(isPageSizeSelected);
        topSpinner.setEnabled(isPageSizeSelected);
        rightSpinner.setEnabled(isPageSizeSelected);
        bottomSpinner.setEnabled(isPageSizeSelected);
    }

    /**
     * Integer.parseInt throws NumberFormatException if the precision property is not a whole
     * number. Spinners already built keep their old units and precision; only the table, which
     * reads these fields per cell, follows the change.
     */
    private void setSettings()
    {
        precision = Integer.parseInt(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""),
        MainMenuButtonInfo.A_B_C_D("")));
        String units = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
        metric = units.equals(MainMenuButtonInfo.A_B_C_D(""));
        if (stepUI != null)
            stepUI.validate();
    }

    public String getHeadline()
    {
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    public String getName()
    {
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    /**
     * Always reports COMPLETED, whatever is selected or edited.
     */
    public StepState getState()
    {
        return StepState.COMPLETED;
    }

    public void receiveMessage(Object sender, Message message)
    {
        // setSettings runs only for admin-settings messages; any other message is ignored.
        if ((Object) message instanceof AdminSettingsChangedMessage)
        {
            setSettings();
        }
    }

    /**
     * Only mouse clicks move currentPageSize. If the selected row changes some other way, the two
     * no longer match and spinner edits are dropped until a row is clicked.
     */
    public void stateChanged(ChangeEvent e)
    {
        int selectedRow = table.getSelectedRow();
        PageSize currentPage = null;
        if (selectedRow>=0)
            currentPage = pageSizes.get(selectedRow);

        /**
         *  Table Selection must match the page selection for this panel.
         *  Updating the page selection requires the alert for this Spinner change.
         *  i.e. selected_page == page_selected_in_table
         */
        if (currentPage == null || currentPage != currentPageSize)
            return;
        //sync the current page size with the new value
        if (e.getSource()==leftSpinner)
            currentPage.setLeftInkBoundary((int) leftSpinner.getmmValue());
        else if (e.getSource()==rightSpinner)
            currentPage.setRightInkBoundary((int) rightSpinner.getmmValue());
        else if (e.getSource()==topSpinner)
            currentPage.setTopInkBoundary((int) topSpinner.getmmValue());
        else if (e.getSource()==bottomSpinner)
            currentPage.setBottomInkBoundary((int) bottomSpinner.getmmValue());
    }

    /**
     * Returns false without saving when the step was created with no media.
     */
    public boolean saveChanges()
    {
        if (media == null)
            return false;
        media.save();
        return true;
    }

    /**
     * Read-only model over the outer pageSizes list. Three columns: name, width and height.
     */
    private class MarginsTableModel extends DefaultTableModel
    {
        private static final int COL_NAME = 0;
        private static final int COL_WIDTH = 1;
        private static final int COL_HEIGHT = 2;
        private String[] columnNames;

        public MarginsTableModel()
        {
            //set up sizes using items available on the printer
            columnNames = new String[]
            {   StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
                StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
                StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""))
            };

            // Needs an active printer. The printer's pages are copied into a new list, so sorting
            // by PageSize's own ordering sets the row order without reordering the source.
            pageSizes = new ArrayList<PageSize>(
                    MediaManagerApp.getActivePrinter().getAllPageSizes());
            Collections.sort(pageSizes);
        }

        public String getColumnName(int col)
         {
             // Falls back to a fixed label while columnNames is unset.
             return columnNames == null ? MainMenuButtonInfo.A_B_C_D("") : columnNames[col];
         }

         public int getColumnCount()
         {
             return columnNames == null ? 0 : columnNames.length;
         }

         public int getRowCount()
         {
             return pageSizes == null ? 0 : pageSizes.size();
         }

         /**
          * No cell is editable, so the table serves only for selecting a page size.
          */
         public boolean isCellEditable(int row, int col)
         {
             //prevent editing of the cells
             return false;
         }

         /**
          * Null entries in pageSizes render as empty cells in every column.
          */
         public Object getValueAt(int row, int col)
         {
             PageSize size = pageSizes.get(row);
             if (size == null)
                 return null;
             Dimension dim = size.getPaperSize();
             // The format is rebuilt from the current precision on each call and then gets
             // distance and units as its two arguments.
             String formatString = MainMenuButtonInfo.A_B_C_D("")
                 + precision + MainMenuButtonInfo.A_B_C_D("");
             switch (col)
             {
                 case COL_NAME:
                     return size.getName();

                 case COL_WIDTH:
                 case COL_HEIGHT:
                     //format the width and height of the paper in the configured units
                     StringBuffer buffer = new StringBuffer();
                     Formatter formatter = new Formatter(buffer);
                     double distance;
                     String units;
                     // Units follow metric at render time, so a settings change shows on the
                     // table's next repaint.
                     if (metric)
                     {
                         distance = (col == COL_WIDTH ? (dim.width/1000) : dim.height /1000);
                         units = MainMenuButtonInfo.A_B_C_D("");
                     }
                     else
                     {
                         distance = (col == COL_WIDTH ? UnitConvert.mm2inches(dim.width) : UnitConvert.mm2inches(dim.height));
                         units = MainMenuButtonInfo.A_B_C_D("");
                     }

                     // The formatter writes into buffer, which is returned after the formatter is
                     // closed.
                     formatter.format(formatString, distance, units);
                     formatter.close();
                     return buffer.toString();

                 default:
                     return super.getValueAt(row, col);
             }
         }
    }
}
