/*
 * Presents a two-page wizard step in which the user picks a media group, filters that group's
 * valid modes by name, checks modes in a table, and then sees each checked mode's profile rating
 * for one chosen category as a number with a bar. One shared instance is built once through
 * getInstance and keeps both pages; stepUI is switched between them, and the wizard manager is
 * asked to show the step again after each switch. Data flows from the active printer's media
 * groups into the mode combo, then into modeList (table rows), selectedModeList (checked rows) and
 * scoreList (one rounded rating per checked mode, or -1). Combo listeners are detached while items
 * are rebuilt, and a printer change drops selections and returns to the selection page.
 */
package onyx.mediamanager.steps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.WrappingEditorPane;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.table.BasicCheckBoxTableModel;
import onyx.framework.controls.table.CheckBoxTable;
import onyx.framework.controls.table.OnyxTable.ShadePolicy;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MainMenuPanel;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.ProfileInfoLoaderDialog;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.IWizardManager;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.ProfileInformation;
import onyx.printer.ProfileRating;

/**
 * Walk-Thru wizard step: This step allows the user to rate installed media.
 */
public class MediaGradingStep extends BasicStep implements ActionListener,
        IPrinterUpdateListener {

    /**
     * First page of the step, holding the combos, the check table and the generate button; stepUI
     * points either here or at resultsPage.
     */
    private MainMenuPanel selectorPage;
    private JComboBox mediaGroupCombo;
    private JComboBox categoryCombo;
    private JComboBox modeCombo;
    private CheckBoxTable mediaTable;
    private MediaTableModel mediaModel;
    private JButton generateButton;

    /**
     * Rows of the check table: row i of MediaTableModel reads modeList.get(i). Rebuilt on every
     * mode combo event, so it must stay the same size as the checkbox flags that updateModel
     * creates.
     */
    private ArrayList<IMode> modeList = new ArrayList<IMode>();
    /**
     * Checked modes in table row order, rebuilt from all flags in MediaTableModel.setValueAt;
     * these become the rows of the scores table and the modes passed to the loader dialog.
     */
    private ArrayList<IMode> selectedModeList = new ArrayList<IMode>();
    private MainMenuPanel resultsPage;
    private JEditorPane resultsHelp;
    private JLabel mediaGroupLabel;
    private JTable scoresTable;
    private ScoresModel scoresModel;
    private JLabel categoryDesc;
    private JButton newReportButton;
    private JButton doneButton;
    /**
     * Filled only when a report is generated, in parallel with selectedModeList: index i holds the
     * rounded rating of selectedModeList.get(i), or -1 when that mode has no rating.
     */
    private ArrayList<Integer> scoreList =
                    new ArrayList<Integer>();
    private JLabel errorLabel;

    /**
     * Instance of this step which is maintained as a singleton.
     */
    @GuardedBy("MediaGradingStep.class")
    private static MediaGradingStep instance;

    /**
     * Get this step. We use this accessor method to maintain a single
     * instance of this step.
     * @param parent wizard that is advanced by this step
     * @param parentStep Step that directly contains this one
     */
    public static synchronized MediaGradingStep getInstance(final IWizard parent,
                                                           final IStep parentStep) {
        // Only the first call builds the step and its UI. Later calls just replace the wizard
        // reference, so the pages, selections and last report survive between visits.
        if (instance == null) {
            instance = new MediaGradingStep(parent, parentStep);
            instance.initUI();
        }
        else {
            instance.wizard = parent;
        }

        return instance;
    }

    /**
     * The label font starts from the default label font. The style is ORed with BOLD when asked,
     * so a non-bold request keeps the default style. fontSizeIncr is added in points; for example,
     * a 12-point default with an increment of 8 gives 20 points.
     */
    private JLabel createLabel(final String text,
                               final int fontSizeIncr,
                               final boolean isBold) {
        Font defaultFont = (new JLabel()).getFont();
        JLabel lbl = new JLabel(text);
        lbl.setFont(defaultFont.deriveFont(
                defaultFont.getStyle() | (isBold ? Font.BOLD : Font.PLAIN),
                defaultFont.getSize() + fontSizeIncr));
        return lbl;
    }

    /**
     * Get the localized string for the given key.
     */
    private String getString(final String key) {
        return StepUtils.getString(key);
    }

    /**
     * Private constructor.
     */
    private MediaGradingStep(final IWizard parent,
                             final IStep parentStep) {
        // The listener is registered here. Only getInstance calls this constructor, so the single
        // instance is registered once and receives processPrinterChange calls for its whole life.
        super(parent, parentStep);

        // Add this panel as a printer change listener:
        onyx.mediamanager.updates.PrinterUpdateManager.addListener(this);
    }

    /**
     * Builds both pages in one pass and must run after construction, as getInstance does. The
     * combos, the table models and the buttons must all exist before the final
     * updateMediaGroupCombo call, because that chain reaches every one of them.
     */
    private void initUI() {
        // Selections panel page:

        topics.clear();

        JPanel selectionsPanel = new TransPanel();
        selectionsPanel.setLayout(new StackedBorderLayout());

        // Media Groups:
        mediaGroupCombo = new JComboBox();
        mediaGroupCombo.setOpaque(false);
        mediaGroupCombo.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        mediaGroupCombo.addActionListener(this);
        // The preferred height is kept and the width is forced to 250. The same Dimension object
        // also sizes the mode and category combos so all three line up, and setting minimum,
        // maximum and preferred together pins the size whatever the layout asks.
        Dimension tempDim = mediaGroupCombo.getPreferredSize();
        tempDim.width = 250;
        mediaGroupCombo.setSize(tempDim);
        mediaGroupCombo.setMaximumSize(tempDim);
        mediaGroupCombo.setMinimumSize(tempDim);
        mediaGroupCombo.setPreferredSize(tempDim);

        // Modes combo:
        modeCombo = new JComboBox();
        modeCombo.setOpaque(false);
        modeCombo.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        modeCombo.addActionListener(this);
        modeCombo.setSize(tempDim);
        modeCombo.setMaximumSize(tempDim);
        modeCombo.setMinimumSize(tempDim);
        modeCombo.setPreferredSize(tempDim);


        // Modes Table:
        mediaTable = new CheckBoxTable();
        // The model keeps a reference to the table so that updateModel can repaint it after the
        // rows change.
        mediaModel = new MediaTableModel(mediaTable);
        mediaTable.setModel(mediaModel);
        mediaTable.setIntercellSpacing(new Dimension(4, 1));
        mediaTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        mediaTable.setPreferredScrollableViewportSize(new Dimension(600, 180));
        // Column 0 is the checkbox column (COL_CHECK in MediaTableModel) and is capped at 50
        // pixels so the media and mode columns get the rest of the width.
        mediaTable.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(50);
        mediaTable.setShadePolicy(ShadePolicy.ODD_ROWS);
        mediaTable.setRowHeight(mediaTable.getRowHeight() + 2);

        JScrollPane mediaScrollPane = new JScrollPane(mediaTable);
        mediaScrollPane.getViewport().setBackground(Color.WHITE);

        // The items are enum constants. The category branch of actionPerformed casts the selection
        // back to ProfileRating.Category, and the generate branch matches categories by their
        // toString.
        categoryCombo = new JComboBox();
        categoryCombo.addItem(ProfileRating.Category.FINE_ART);
        categoryCombo.addItem(ProfileRating.Category.CAD);
        categoryCombo.addItem(ProfileRating.Category.SIGNAGE);
        categoryCombo.addItem(ProfileRating.Category.POP);
        categoryCombo.addItem(ProfileRating.Category.PROOFING);
        categoryCombo.addItem(ProfileRating.Category.PHOTOGRAPHIC);
        categoryCombo.setOpaque(false);
        categoryCombo.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        categoryCombo.addActionListener(this);
        categoryCombo.setSize(tempDim);
        categoryCombo.setMaximumSize(tempDim);
        categoryCombo.setMinimumSize(tempDim);
        categoryCombo.setPreferredSize(tempDim);

        // Generate Button:
        generateButton = new JButton(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("sum]wawi{~")));
        generateButton.setOpaque(false);
        // The button starts disabled and is enabled only by MediaTableModel.setValueAt once at
        // least one row is checked. Every reset path disables it again.
        generateButton.setEnabled(false);
        generateButton.addActionListener(this);

        // Bold face note:
        WrappingEditorPane noteText = new WrappingEditorPane(MainMenuButtonInfo.A_B_C_D("ue{x,vkgbh"), getString(MainMenuButtonInfo.A_B_C_D("qtnfnjdYp|lpfdjQhqa~~|r")), selectionsPanel);
        noteText.setOpaque(false);
        noteText.setEditable(false);
        noteText.setFont(noteText.getFont().deriveFont(Font.BOLD));

        // Build up stacked panels:
        selectionsPanel.add(createLabel(getString(MainMenuButtonInfo.A_B_C_D("negkf[bvh}{")), 8, false), MainMenuButtonInfo.A_B_C_D("Ooqxm"));
        selectionsPanel.add(mediaGroupCombo, MainMenuButtonInfo.A_B_C_D("OoqxmJdb}"));
        selectionsPanel.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D("Ooqxm"));
        selectionsPanel.add(createLabel(getString(MainMenuButtonInfo.A_B_C_D("nogg")), 8, false), MainMenuButtonInfo.A_B_C_D("Ooqxm"));
        selectionsPanel.add(modeCombo, MainMenuButtonInfo.A_B_C_D("OoqxmJdb}"));
        selectionsPanel.add(Box.createVerticalStrut(20), MainMenuButtonInfo.A_B_C_D("Ooqxm"));
        selectionsPanel.add(mediaScrollPane);
        selectionsPanel.add(Box.createVerticalStrut(5), MainMenuButtonInfo.A_B_C_D("Toxxm"));
        selectionsPanel.add(noteText, MainMenuButtonInfo.A_B_C_D("Toxxm"));
        selectionsPanel.add(Box.createVerticalStrut(20), MainMenuButtonInfo.A_B_C_D("Toxxm"));
        selectionsPanel.add(createLabel(getString(MainMenuButtonInfo.A_B_C_D("dawgdku\u007f")), 8, false), MainMenuButtonInfo.A_B_C_D("Toxxm"));
        selectionsPanel.add(categoryCombo, MainMenuButtonInfo.A_B_C_D("ToxxmJdb}"));
        selectionsPanel.add(Box.createVerticalStrut(20), MainMenuButtonInfo.A_B_C_D("Toxxm"));
        selectionsPanel.add(generateButton, MainMenuButtonInfo.A_B_C_D("ToxxmGdj}my"));

        // Help info side panel:
        String helpText = StepUtils.getHelpAsString(MainMenuButtonInfo.A_B_C_D("negkfCugmaem]mjk\"Zx\u0080e<\u007fdvv"));
        // Returning true makes the pane wrap its HTML to the scroll pane's width instead of
        // scrolling sideways.
        JEditorPane helpEditorPane = new JEditorPane(MainMenuButtonInfo.A_B_C_D("ue{x,nske"), helpText) {
            @Override
            public boolean getScrollableTracksViewportWidth() {
                return true;
            }
        };
        helpEditorPane.setEditable(false);
        helpEditorPane.setBackground(Color.white);
        helpEditorPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JScrollPane scrollPane = new JScrollPane(helpEditorPane);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // A height of 0 leaves the vertical size to the layout, while 400 fixes the help column's
        // preferred width.
        scrollPane.setPreferredSize(new Dimension(400, 0));

        // Put it all together:
        JPanel splitPanePanel = new JPanel();
        splitPanePanel.setOpaque(false);
        splitPanePanel.setLayout(new StackedBorderLayout(15, 0));
        splitPanePanel.add(selectionsPanel);
        splitPanePanel.add(scrollPane, MainMenuButtonInfo.A_B_C_D("Farx"));

        List<String> topics = new ArrayList<String>();
        topics.add(helpText);

        // The selection page carries the step name and the large icon. Pointing stepUI at it makes
        // the selection page the first one shown by getUI.
        selectorPage = new MainMenuPanel(splitPanePanel, getName(), null, this.getLargeIcon());
        stepUI = selectorPage;

        // Results panel page:

        JPanel resultsPanel = new TransPanel();
        resultsPanel.setLayout(new StackedBorderLayout());

        // The label is empty until a report is generated; actionPerformed then sets it to the
        // group name.
        mediaGroupLabel = createLabel(MainMenuButtonInfo.A_B_C_D(""), 8, false);

        // Bold face note:
        WrappingEditorPane scoresNoteText = new WrappingEditorPane(MainMenuButtonInfo.A_B_C_D("ue{x,vkgbh"), getString(MainMenuButtonInfo.A_B_C_D("negkf[bvjndflSl~c\u007fa")), resultsPanel);
        scoresNoteText.setOpaque(false);
        scoresNoteText.setEditable(false);
        scoresNoteText.setFont(scoresNoteText.getFont().deriveFont(Font.BOLD));

        scoresModel = new ScoresModel();

        scoresTable = new JTable(scoresModel);
        scoresTable.setAlignmentX(Component.LEFT_ALIGNMENT);
        scoresTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scoresTable.setIntercellSpacing(new Dimension(4, 1));
        scoresTable.setPreferredScrollableViewportSize(new Dimension(600, 200));
        scoresTable.setRowHeight(scoresTable.getRowHeight() + 2);
        // Column 2 is ScoresModel.COL_SCORE, so only the score cells use the bar renderer.
        TableColumn tableColumn = scoresTable.getColumnModel().getColumn(2);
        tableColumn.setCellRenderer(new GradeRenderer());

        JScrollPane scrollPane2 = new JScrollPane(scoresTable);
        scrollPane2.getViewport().setBackground(Color.WHITE);

        categoryDesc = createLabel(MainMenuButtonInfo.A_B_C_D(""), 0, false);

        newReportButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("sum]karY{m{e\u007fz")));
        newReportButton.setOpaque(false);
        newReportButton.addActionListener(this);

        doneButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("eomg")));
        doneButton.setOpaque(false);
        doneButton.addActionListener(this);

        // Put buttons in panel:
        JPanel buttonPanel = new TransPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(newReportButton);
        buttonPanel.add(Box.createHorizontalStrut(20));
        buttonPanel.add(doneButton);
        buttonPanel.add(Box.createHorizontalGlue());

        // Build up stacked panels:
        resultsPanel.add(mediaGroupLabel, MainMenuButtonInfo.A_B_C_D("Ooqxm"));
        resultsPanel.add(Box.createVerticalStrut(5), MainMenuButtonInfo.A_B_C_D("Ooqxm"));
        resultsPanel.add(scrollPane2, MainMenuButtonInfo.A_B_C_D("Ooqxm"));
        resultsPanel.add(Box.createVerticalStrut(5), MainMenuButtonInfo.A_B_C_D("Ooqxm"));
        resultsPanel.add(scoresNoteText, MainMenuButtonInfo.A_B_C_D("Ooqxm"));
        resultsPanel.add(Box.createVerticalStrut(20), MainMenuButtonInfo.A_B_C_D("Ooqxm"));
        resultsPanel.add(buttonPanel, MainMenuButtonInfo.A_B_C_D("Ooqxm"));

        // Help info side panel:
        List helpTopics = new ArrayList();

        helpTopics.add(getHTMLHelpString(MainMenuButtonInfo.A_B_C_D("negkfCugmaem]mjk#Zx\u0080e<\u007fdvv"), ProfileRating.Category.FINE_ART));
        helpTopics.add(getHTMLHelpString(MainMenuButtonInfo.A_B_C_D("negkfCugmaem]mjk#Zx\u0080e<\u007fdvv"), ProfileRating.Category.CAD));
        helpTopics.add(getHTMLHelpString(MainMenuButtonInfo.A_B_C_D("negkfCugmaem]mjk#Zx\u0080e<\u007fdvv"), ProfileRating.Category.SIGNAGE));
        helpTopics.add(getHTMLHelpString(MainMenuButtonInfo.A_B_C_D("negkfCugmaem]mjk#Zx\u0080e<\u007fdvv"), ProfileRating.Category.POP));
        helpTopics.add(getHTMLHelpString(MainMenuButtonInfo.A_B_C_D("negkfCugmaem]mjk#Zx\u0080e<\u007fdvv"), ProfileRating.Category.PROOFING));
        helpTopics.add(getHTMLHelpString(MainMenuButtonInfo.A_B_C_D("negkfCugmaem]mjk#Zx\u0080e<\u007fdvv"), ProfileRating.Category.PHOTOGRAPHIC));

        resultsHelp = new JEditorPane(MainMenuButtonInfo.A_B_C_D("ue{x,nske"), helpText) {
            @Override
            public boolean getScrollableTracksViewportWidth() {
                return true;
            }
        };
        resultsHelp.setEditable(false);
        resultsHelp.setBackground(Color.white);
        resultsHelp.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JScrollPane scrollPane3 = new JScrollPane(resultsHelp);
        scrollPane3.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane3.setPreferredSize(new Dimension(400, 0));

        // Put it all together:
        JPanel splitPanePanel2 = new JPanel();
        splitPanePanel2.setOpaque(false);
        splitPanePanel2.setLayout(new StackedBorderLayout(15, 0));
        splitPanePanel2.add(resultsPanel);
        splitPanePanel2.add(scrollPane3, MainMenuButtonInfo.A_B_C_D("Farx"));

        // The results page is given no title or icon; it is shown only through stepUI after a
        // report is generated.
        resultsPage = new MainMenuPanel(splitPanePanel2, null, null, null);

        // Fills the combos from the active printer as soon as the UI exists. This also fires the
        // first mode combo event, which builds modeList.
        updateMediaGroupCombo();
    }

    /**
     * Build up an HTML string containing help information and category info
     * @param helpID the string ID for the help
     * @param category the category enum
     * @return the HTML containing the help
     */
    private String getHTMLHelpString(String helpID, ProfileRating.Category category) {
        // The result is assembled by plain concatenation: a fixed opening fragment, the help text
        // for helpID, a separator, the category's help description, and a closing fragment.
        String out = MainMenuButtonInfo.A_B_C_D("=jwoi<");
        out += StepUtils.getHelpAsString(helpID);
        out += MainMenuButtonInfo.A_B_C_D("=r=@gx9");
        out += category.getHelpDescription();
        out += MainMenuButtonInfo.A_B_C_D("=/kxjj9");
        return out;
    }

    /**
     * {@inheritDoc}
     */
    public javax.swing.JComponent getUI() {
        return stepUI;
    }

    /**
     * Get the display name for this wizard step.
     *
     * @return The display name of this step.
     */
    public String getName() {
        return getString(MainMenuButtonInfo.A_B_C_D("negkf[bvjndfl"));
    }

    /**
     * {@inheritDoc}
     */
    public Icon getSmallIcon() {
        return ImageUtil.createImageIcon(this.getClass(),
                MainMenuButtonInfo.A_B_C_D("jmdebw*knndkTk}ouy}uLg|wuv5ls{"));
    }

    /**
     * {@inheritDoc}
     */
    public Icon getLargeIcon() {
        return ImageUtil.createImageIcon(this.getClass(),
                MainMenuButtonInfo.A_B_C_D("jmdebw*knndkTk}ouy}uLzxf\u0080}5ls{"));
    }

    /**
     * Drops the checked modes and disables generate so no report can be built from modes of the
     * previous printer. stepUI is forced back to the selection page, even if the results page was
     * showing.
     */
    public void processPrinterChange(final Object source,
                                     final IPrinter printer) {

        // Clear out any selections and results:
        selectedModeList.clear();
        mediaTable.getSelectionModel().clearSelection();
        mediaTable.updateUI();
        generateButton.setEnabled(false);
        stepUI = selectorPage;

        // Refresh the screen if this step is the current one:
        AbstractWizard parentWizard = (AbstractWizard) wizard;
        IWizardManager wizManager = parentWizard.getWizardManager();
        // The screen is rebuilt right away only when this step is current. Otherwise
        // prepareForDisplay rebuilds the combos when the step is next shown, because stepUI is now
        // selectorPage.
        if (wizManager.getCurrentStep().equals(this)) {
            wizManager.setCurrentStep(this, true);
            updateMediaGroupCombo();
        }
    }

    /**
     * Rebuilds the group list from the active printer and then always rebuilds the mode list.
     * Invalid groups are skipped. If the printer returns null or only invalid groups, the combo
     * stays empty and the mode combo holds only its leading entry.
     */
    private void updateMediaGroupCombo() {

        IPrinter printer = MediaManagerApp.getActivePrinter();


        // Construct the list for the combo box:
        mediaGroupCombo.removeActionListener(this);
        mediaGroupCombo.removeAllItems();

        boolean validMediaGroup = false;
        Collection<IMediaGroup> mediaGroupCollection = printer.getMediaGroups();

        if (mediaGroupCollection != null) {

            for (IMediaGroup mediaGroup : mediaGroupCollection) {
                // Add the mediaGroup to the profile list
                if (mediaGroup.isValid()) {
                    mediaGroupCombo.addItem(mediaGroup);
                    validMediaGroup = true;
                }
            }
            // Set the first one in the combo box:
            if (validMediaGroup) {
                // This selection happens while the listener is detached, so it fires no event;
                // updateModeCombo is instead called explicitly below.
                mediaGroupCombo.setSelectedIndex(0);
            }
        }

        mediaGroupCombo.addActionListener(this);
        // Refresh the modes combo:
        updateModeCombo();
    }

    /**
     * Walk the media group and the medias to populate the mode combo
     */
    private void updateModeCombo() {
        // Collects distinct mode names over every valid media of the selected group, in first-seen
        // order. For example, media A with modes X and Y plus media B with Y and Z give the
        // entries [leading entry, X, Y, Z].
        modeCombo.removeActionListener(this);
        modeCombo.removeAllItems();

        ArrayList<String> modeNames = new ArrayList<String>();

        if (mediaGroupCombo.getSelectedItem() != null) {
            IMediaGroup mediaGroup =
                    (IMediaGroup)mediaGroupCombo.getSelectedItem();
            Collection<IMedia> mediaCollection = mediaGroup.getValidMedias();
            if (mediaCollection != null && mediaCollection.size() > 0) {
                for (IMedia media : mediaCollection) {
                    Collection<IMode> modeCollection = media.getValidModes();
                    if (modeCollection != null && modeCollection.size() > 0) {
                        for (IMode mode : modeCollection) {
                            String modeName = mode.getName();
                            if (!modeNames.contains(modeName)) {
                                modeNames.add(modeName);
                            }
                        }
                    }
                }
            }
        }

        // Index 0 is a fixed localized entry that actionPerformed treats as "no name filter", so
        // the combo always has at least one item.
        modeCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("bno]jkcc|")));
        for (String string : modeNames) {
            modeCombo.addItem(string);
        }
        modeCombo.addActionListener(this);
        // The listener is re-attached before this call, and JComboBox.setSelectedIndex fires an
        // action event even when the index does not change. That event rebuilds modeList and
        // resets the table for the new group.
        modeCombo.setSelectedIndex(0);
    }

    /**
     * Dispatches on the event source. The only source that changes state in a way the others rely
     * on is the generate button, which fills scoreList and switches to the results page.
     */
    public void actionPerformed(final ActionEvent evt) {
        if (evt.getSource() == mediaGroupCombo) {
            updateModeCombo();
        } else if (evt.getSource() == modeCombo) {
            int modeIndex = modeCombo.getSelectedIndex();

            selectedModeList.clear();
            // Any change of mode filter discards the checked modes, so the generate button must go
            // back to disabled until a new row is checked.
            generateButton.setEnabled(false);

            modeList.clear();
            // Index 0 lists every valid mode of every valid media. A mode name shared by several
            // media appears once per media, because each is a separate IMode row.
            if (modeIndex == 0) {
                IMediaGroup mediaGroup =
                        (IMediaGroup)mediaGroupCombo.getSelectedItem();
                if (mediaGroup != null) {
                    Collection<IMedia> mediaCollection = mediaGroup.getValidMedias();
                    if (mediaCollection != null && mediaCollection.size() > 0) {
                        for (IMedia media : mediaCollection) {
                            Collection<IMode> modeCollection = media.getValidModes();
                            if (modeCollection != null && modeCollection.size() > 0) {
                                modeList.addAll(modeCollection);
                            }
                        }
                    }
                }
            } else {
                // A named entry keeps only the modes whose name matches exactly, one row per media
                // that has it. In the example above, choosing Y gives two rows, one for media A
                // and one for media B.
                String modeName = (String) modeCombo.getSelectedItem();

                IMediaGroup mediaGroup =
                        (IMediaGroup)mediaGroupCombo.getSelectedItem();
                Collection<IMedia> mediaCollection = mediaGroup.getValidMedias();
                if (mediaCollection != null && mediaCollection.size() > 0) {
                    for (IMedia media : mediaCollection) {
                        Collection<IMode> modeCollection = media.getValidModes();
                        if (modeCollection != null && modeCollection.size() > 0) {
                            for (IMode mode : modeCollection) {
                                if (mode.getName().compareTo(modeName) == 0) {
                                    modeList.add(mode);
                                }
                            }
                        }
                    }
                }
            }
            // Resets the checkbox flags to one false per new row, which matches the cleared
            // selectedModeList.
            mediaModel.updateModel();
        } else if (evt.getSource() == generateButton) {
            // Generate a table of results for the user...
            Cursor cursor = stepUI.getCursor();

            // Set the busy indicator:
            stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // The dialog receives the checked modes, whose profile information is read just below.
            // The cursor is restored as soon as setVisible returns.
            ProfileInfoLoaderDialog dialog = new ProfileInfoLoaderDialog(selectedModeList);
            dialog.setVisible(true);


            // Turn off the busy indicator:
            stepUI.setCursor(cursor);

            // Now update the labels on the results page:
            String text = getString(MainMenuButtonInfo.A_B_C_D("negkf[bvh}{Upcca\u007f")) + MainMenuButtonInfo.A_B_C_D("!") +
                    mediaGroupCombo.getSelectedItem().toString();
            // The results heading is a localized prefix, a fixed separator and the group's
            // toString.
            mediaGroupLabel.setText(text);

            // For grading:
            text = getString(MainMenuButtonInfo.A_B_C_D("dawgdku\u007fXkfhdd")) +
                   MainMenuButtonInfo.A_B_C_D("!") + categoryCombo.getSelectedItem().toString();

            // Rebuilt from scratch in selectedModeList order, so row i of ScoresModel and the bar
            // renderer pair each mode with its own score.
            scoreList.clear();

            for(IMode mode : selectedModeList) {
                // -1 marks a mode with no profile information or no matching category; the
                // renderer shows no text for it and skips it when finding the bar range.
                Integer score = new Integer(-1);

                ProfileInformation profileInformation =
                                                    mode.getProfileInformation();
                if (profileInformation != null) {
                    ProfileRating.Category categories[] =
                                ProfileRating.Category.values();
                    if (categories != null) {
                        for(ProfileRating.Category category : categories) {
                            // The category is matched by its toString against the combo selection.
                            // The rating is rounded half up by adding 0.5 and truncating, so 3.5
                            // gives 4 and 3.49 gives 3.
                            if (category.toString().equals(
                                    categoryCombo.getSelectedItem().toString())) {
                                score = new Integer(
                                    (int)(profileInformation.getProfileRatings(
                                                ).getRating(category) + 0.5));
                            }
                        }
                    }
                }

                scoreList.add(score);
            }

            // The header value is set directly on column 2, so the results header shows the
            // grading label followed by the category name.
            scoresTable.getTableHeader().
                getColumnModel().getColumn(
                    2).setHeaderValue(text);

            // Refreshes the table so it picks up the new row count and scores.
            scoresTable.updateUI();

            // Set the current step to the results page:
            stepUI = resultsPage;
            AbstractWizard parentWizard = (AbstractWizard)wizard;
            IWizardManager wizManager = parentWizard.getWizardManager();
            // Asks the wizard manager to show this step again, now with stepUI pointing at the
            // results page.
            wizManager.setCurrentStep(this, true);
        } else if (evt.getSource() == newReportButton) {
            // Return to the selection page:
            stepUI = selectorPage;
            AbstractWizard parentWizard = (AbstractWizard)wizard;
            IWizardManager wizManager = parentWizard.getWizardManager();
            // Returns to the selection page without clearing the checks, so the same modes can be
            // reported under another category.
            wizManager.setCurrentStep(this, true);
        } else if (evt.getSource() == doneButton) {
            stepUI = selectorPage;
            // Update the main panel:
            IStep parent = getParentStep();
            // Marks this sub-step as completed in the parent step. stepUI is reset first, so the
            // next visit starts on the selection page.
            parent.setSubstepState(this, StepState.COMPLETED);
        } else if (evt.getSource() == categoryCombo) {
            ProfileRating.Category category = (ProfileRating.Category)categoryCombo.getSelectedItem();
            // The category's help description is written both to the description label and to the
            // results help pane, replacing that pane's earlier text.
            categoryDesc.setText(category.getHelpDescription());
            resultsHelp.setText(category.getHelpDescription());
        }
    }

    /**
     * Method which will be called when this step is made visible to the
     * user.
     *
     */
    public void prepareForDisplay() {

        // The combos are refreshed only while the selection page is current, so returning to a
        // results page keeps the report. A refresh also resets the mode filter and all checks
        // through the mode combo event.
        if (stepUI == selectorPage) {
            updateMediaGroupCombo();
        }
    }

    /**
     * Table model for the scores display
     */
    private class ScoresModel extends AbstractTableModel {

        /**
         * Column indexes matching the order of columnNames and the renderer attached to column 2
         * in initUI.
         */
        static final int COL_MEDIA = 0;
        static final int COL_MODE = 1;
        static final int COL_SCORE = 2;

        /**
         * The third name is left empty because getColumnName returns the selected category name
         * for COL_SCORE instead.
         */
        String columnNames[] = {
            getString(MainMenuButtonInfo.A_B_C_D("negkf")),
            getString(MainMenuButtonInfo.A_B_C_D("nogg")),
            MainMenuButtonInfo.A_B_C_D("")
        };

        Class columnClasses[] = { String.class, Integer.class };

        public ScoresModel() {
        }

        public String getColumnName(final int columnNumber) {
            if (columnNumber == COL_SCORE) {
                return categoryCombo.getSelectedItem().toString();
            } else {
                return columnNames[columnNumber];
            }
        }

        /**
         * There is one row per checked mode, so the table shrinks or grows as checks change even
         * before a report is generated.
         */
        public int getRowCount() {
            return selectedModeList.size();
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Media and mode cells return the objects themselves, which the table shows through their
         * toString. The score is returned only when scoreList already has an entry for that row,
         * since it is filled only on generate.
         */
        public Object getValueAt(final int rowIndex, final int columnIndex) {
            if (columnIndex == COL_MEDIA) {
                return selectedModeList.get(rowIndex).getMedia();
            }
            if (columnIndex == COL_MODE) {
                return selectedModeList.get(rowIndex);
            }
            if (columnIndex == COL_SCORE && (scoreList.size() > rowIndex)) {
                return scoreList.get(rowIndex);
            }
            return null;
        }

        public boolean isCellEditable(final int rowIndex, final int columnIndex) {
            return false;
        }
    }

    /**
     * Table model for the media and modes list
     */
    private class MediaTableModel extends BasicCheckBoxTableModel {

        private static final int COL_CHECK = 0;
        private static final int COL_MEDIA = 1;
        private static final int COL_MODE = 2;

        /**
         * The checkbox column has an empty header; the other two are localized.
         */
        private String columnNames[] = {
            MainMenuButtonInfo.A_B_C_D(""),
            getString(MainMenuButtonInfo.A_B_C_D("negkf")),
            getString(MainMenuButtonInfo.A_B_C_D("nogg"))
        };

        private JTable table;

        public MediaTableModel(final JTable target) {
            table = target;
        }

        /**
         * Makes exactly one false flag per modeList row, so the flags and rows stay index-aligned;
         * then repaints the table it was built with.
         */
        public void updateModel() {
            super.boolVals.clear();
            for (int i = 0; i < modeList.size(); i++) {
                super.boolVals.add(new Boolean(false));
            }
            table.updateUI();
        }

        public String getColumnName(final int column) {
            return columnNames[column];
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return modeList.size();
        }

        /**
         * Only the checkbox column can be edited; media and mode cells are read-only.
         */
        public boolean isCellEditable(final int row, final int col) {
            return (col == 0);
        }

        public void doGlobalSelection(final int newValue) {
            super.doGlobalSelection(newValue);
        }

        /**
         * Each checkbox change rebuilds selectedModeList from every flag, not just the changed
         * one, so the list stays in row order. For example, checking row 2 and then row 0 gives
         * [row 0 mode, row 2 mode].
         */
        public void setValueAt(final Object aValue, final int row, final int col) {
            if (col == 0) {
                super.boolVals.set(row, (Boolean) aValue);
                MediaGradingStep.this.selectedModeList.clear();
                for (int i = 0; i < super.boolVals.size(); i++) {
                    if ((super.boolVals.get(i)).booleanValue()) {
                        // getValueAt with column 2 returns the IMode from modeList for row i.
                        MediaGradingStep.this.selectedModeList.add((IMode)getValueAt(i, 2));
                    }
                }
                MediaGradingStep.this.generateButton.setEnabled(selectedModeList.size() > 0);
            }
        }

        /**
         * COL_CHECK falls into the default branch and returns that row's flag from boolVals.
         */
        public Object getValueAt(final int rowIndex, final int columnIndex) {
            switch (columnIndex) {
                case COL_MEDIA:
                    return modeList.get(rowIndex).getMedia();
                case COL_MODE:
                    return modeList.get(rowIndex);
                default:
                    return super.boolVals.get(rowIndex);
            }
        }

    }

    /**
     * A JLabel that both shows the score text and paints a bar after it. The table reuses one
     * instance for every cell, so the score field holds the cell configured last, which paint then
     * uses.
     */
    public class GradeRenderer extends JLabel implements TableCellRenderer {

        private Integer score;

        /**
         * Returns the component used for drawing the cell. This method is
         * used to configure the renderer appropriately before drawing.
         *
         * @param table the <code>JTable</code> that is asking the renderer to draw; can be <code>null</code>
         * @param value the value of the cell to be rendered.  It is up to the specific
         * renderer to interpret and draw the value.  For example, if
         * <code>value</code>
         * is the string "true", it could be rendered as a string or it could
         * be rendered as a check box that is checked.  <code>null</code> is a
         * valid value
         * @param isSelected true if the cell is to be rendered with the
         * selection highlighted; otherwise false
         * @param hasFocus if true, render cell appropriately.  For example, put
         * a
         * special border on the cell, if the cell can be edited, render in the
         * color used to indicate editing
         * @param row the row index of the cell being drawn.  When drawing the
         * header, the value of <code>row</code> is -1
         * @param column the column index of the cell being drawn
         */
        public Component getTableCellRendererComponent(final JTable table,
                                                       final Object value,
                                                       final boolean isSelected,
                                                       final boolean hasFocus,
                                                       final int row,
                                                       final int column) {
            score = (Integer) value;
            // Zero and the -1 "no rating" marker both leave the text blank, and paint also draws
            // no bar for them.
            if (score <= 0) {
                setText(MainMenuButtonInfo.A_B_C_D(""));
            } else {
                setText(score.toString());
            }

            return this;
        }

        @Override
        public void paint(final Graphics g) {
            super.paint(g);

            // 0 serves as "not set yet" for min and max. Scores of -1 and 0 are left out of the
            // range, and the first nonzero score sets both bounds.
            int min = 0;
            int max = 0;
            FontMetrics fontMetrics = g.getFontMetrics();

            // Measure the widest score text so the bar starts past it:
            int startPos = 0;
            // The range is rebuilt from the whole scoreList on every cell paint, so all bars share
            // one scale. For example, scores [-1, 3, 7, 5] give min 3 and max 7.
            for (int i = 0; i < scoreList.size(); i++) {
                Integer score = scoreList.get(i);
                if (score != -1) {
                    Rectangle2D rect =
                            fontMetrics.getStringBounds(score.toString(), g);
                    int testWidth = (int)rect.getWidth();
                    if (testWidth > startPos) {
                        startPos = testWidth;
                    }

                    // Find a min for the range:
                    if (min == 0 && score != 0) {
                        min = score;
                    }

                    // Find a max for the range:
                    if (max == 0 && score != 0) {
                        max = score;
                    }

                    // See if we found a new minimum:
                    if (score < min && score != 0) {
                        min = score;
                    }

                    // See if we found a new max:
                    if (score > max) {
                        max = score;
                    }
                }
            }

            // Calculate where to start drawing the box (past text):
            startPos += getInsets().left + 6;

            // Calculate the widest the bar can get:
            int endPos = getWidth() - 2;

            // Calculate the score's position in respect to the rest of the
            // scores:
            int width = 0;
            // An unrated cell gets no bar. A single score, or all scores equal, gets a bar across
            // half of the available width.
            if (score <= 0) {
                width = 0;
            } else if (scoreList.size() == 1 || max - min == 0) {
                // We are drawing the only bar at 50% of the range:
                width = (endPos - startPos) / 2;
            }
            else {
                // Scale the bar into 50% of the available width and offset
                // it by 25%, so bars range from 25% to 75%.
                width =
                    (int)((double)(score - min) / (double)(max - min) * 0.5 *
                    (double)(endPos - startPos) +
                    0.25 * (double)(endPos - startPos));
            }

            // Draw the box bar:
            if (width > 0) {
                // The bar uses the table's selection background color and is inset 2 pixels from
                // the top and bottom of the cell.
                g.setColor(scoresTable.getSelectionBackground());
                g.fillRect(startPos, 2, width, getHeight() - 4);
            }
        }
    }
}
