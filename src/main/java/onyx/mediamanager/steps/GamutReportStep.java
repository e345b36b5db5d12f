/*
 * Builds a wizard step where the user picks a media group, a media and a mode of the active
 * printer, then shows that mode's profile information in two tabs: color-match tables, and a
 * gamut-volume table with a round-trip error summary. One instance is shared through getInstance;
 * the constructor registers it for printer changes, and initUI builds the widgets before the first
 * fill. A combo selection reaches actionPerformed, which rebuilds the lower combos, reloads
 * profileInfo and calls updateData. updateData copies the data into colorMatchList and
 * gamutRegionList and tells the three table models to redraw. The models read those lists and
 * profileInfo straight from the outer instance, so these fields are the single shared state.
 */
package onyx.mediamanager.steps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MainMenuPanel;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.ProfileInfoLoaderDialog;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.printer.ColorMatch;
import onyx.printer.DeltaE;
import onyx.printer.GamutInfo;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.ProfileInformation;

/**
 * This class manages the wizard step which shows all the gamut stuff.
 */
public class GamutReportStep extends BasicStep implements ActionListener, IPrinterUpdateListener
{
    /**
     * Cascading choosers: the selected group decides which media are listed, and the selected
     * media decides which modes are listed.
     */
    private JComboBox mediaGroupCombo;
    private JComboBox mediaCombo;
    private JComboBox modeCombo;

    /**
     * The overview has fixed category rows, the display table has one row per color match, and the
     * gamut table has one row per gamut region.
     */
    private JTable colorMatchOverviewTable;
    private JTable colorMatchDisplayTable;
    private JTable gamutTable;

    /**
     * Round-trip error summary values; updateData does nothing until initUI has created the min
     * and max labels.
     */
    private JLabel minErrorLabel;
    private JLabel maxErrorLabel;
    private JLabel averageErrorLabel;

    // Records of type ColorMatch; one entry per color match
    private ArrayList<ColorMatch> colorMatchList = new ArrayList<ColorMatch>();
    // Records of type GamutRegion; one entry per region
    private ArrayList<GamutRegion> gamutRegionList = new ArrayList<GamutRegion>();

    /**
     * Profile of the selected mode, read by updateData and by ColorMatchOverviewModel; null means
     * nothing to show, and the tables then render empty or blank.
     */
    private ProfileInformation profileInfo;

    private JButton generateButton;

    /**
     * Left-hand column holding the three labelled choosers and the generate button.
     */
    private JComponent comboBoxParent;

    /**
     * Shared step instance, created lazily and guarded by the class lock through the synchronized
     * getInstance.
     */
    @GuardedBy("GamutReportStep.class")
    private static GamutReportStep instance;

    /**
     * The first call builds the step and its UI; later calls only swap in the new wizard, so
     * previousStep is used only on the first call.
     */
    public static synchronized GamutReportStep getInstance(IWizard wizard, IStep previousStep)
    {
        if (instance == null)
        {
            instance = new GamutReportStep(wizard, previousStep);
            instance.initUI();
        }
        else
        {
            instance.wizard = wizard;
        }

        return instance;
    }

    /**
     * Starts from a default JLabel font and keeps its style bits, adding bold on request; e.g. a
     * plain 12-point default with fontSizeChange 8 and isBold true gives a bold 20-point font.
     */
    private JLabel createLabel(String text, int fontSizeChange, boolean isBold)
    {
        Font font = new JLabel().getFont();
        JLabel lbl = new JLabel(text);

        int boldChange = isBold ? Font.BOLD : 0;
        lbl.setFont(font.deriveFont(font.getStyle() | boldChange, font.getSize()
                + fontSizeChange));

        return lbl;
    }

    /**
     * Private so that only getInstance constructs the step, which keeps it to one printer-update
     * listener registration per instance.
     */
    private GamutReportStep(IWizard wizard, IStep previousStep)
    {
        super(wizard, previousStep);

        PrinterUpdateManager.addListener(this);
    }

    /**
     * Builds every widget and layout, then fills the combos and tables; stepUI must be assigned
     * before updateMediaGroupCombo runs, because updateModeCombo calls stepUI.isShowing().
     */
    private void initUI()
    {
        topics.clear();

        // Media/Mode chooser
        comboBoxParent = new TransPanel();
        comboBoxParent.setAlignmentX(Component.LEFT_ALIGNMENT);
        comboBoxParent.setLayout(new StackedBorderLayout());

        mediaGroupCombo = new JComboBox();
        mediaGroupCombo.setOpaque(false);
        mediaGroupCombo.addActionListener(this);
        mediaGroupCombo.addActionListener(this);

        mediaCombo = new JComboBox();
        // The media combo gets its listener only at the end of updateMediaCombo, after the first
        // fill.
        mediaCombo.setOpaque(false);

        modeCombo = new JComboBox();
        modeCombo.setOpaque(false);
        modeCombo.addActionListener(this);

        // One Dimension object is shared by all three combos: the group combo's default height
        // with a fixed width of 250 pixels.
        Dimension dim = mediaGroupCombo.getPreferredSize();
        dim.width = 250;
        mediaGroupCombo.setPreferredSize(dim);
        mediaCombo.setPreferredSize(dim);
        modeCombo.setPreferredSize(dim);

        generateButton = new JButton(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
        // Loads the profile information for the selected mode, then redraws the tables and labels
        // from it.
        generateButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                generateProfileInfo();
                updateData();
            }
        });
        generateButton.setOpaque(false);

        comboBoxParent.add(
                createLabel(getString(MainMenuButtonInfo.A_B_C_D("")), 8, false),
                MainMenuButtonInfo.A_B_C_D(""));
        comboBoxParent.add(mediaGroupCombo, MainMenuButtonInfo.A_B_C_D(""));
        comboBoxParent.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));

        comboBoxParent.add(
                createLabel(getString(MainMenuButtonInfo.A_B_C_D("")), 8, false),
                MainMenuButtonInfo.A_B_C_D(""));
        comboBoxParent.add(mediaCombo, MainMenuButtonInfo.A_B_C_D(""));
        comboBoxParent.add(Box.createVerticalStrut(10), MainMenuButtonInfo.A_B_C_D(""));

        comboBoxParent.add(
                createLabel(getString(MainMenuButtonInfo.A_B_C_D("")), 8, false),
                MainMenuButtonInfo.A_B_C_D(""));
        comboBoxParent.add(modeCombo, MainMenuButtonInfo.A_B_C_D(""));
        comboBoxParent.add(Box.createVerticalStrut(25), MainMenuButtonInfo.A_B_C_D(""));

        comboBoxParent.add(generateButton, MainMenuButtonInfo.A_B_C_D(""));

        // Overview table
        colorMatchOverviewTable = new JTable(new ColorMatchOverviewModel());
        // The overview table has no scroll pane, and a JTable shows its header on its own only
        // inside a JScrollPane, so the header is added to the panel separately. The empty
        // scroll-pane border gives it the same frame as the scrolled tables.
        colorMatchOverviewTable.setIntercellSpacing(new Dimension(4, 2));
        colorMatchOverviewTable.setFocusable(false);
        colorMatchOverviewTable.setRowSelectionAllowed(false);
        colorMatchOverviewTable.getTableHeader().setReorderingAllowed(false);
        colorMatchOverviewTable.setBackground(SystemColor.control);

        JPanel tablePanel0 = new TransPanel();
        tablePanel0.setBorder(new JScrollPane().getBorder());
        tablePanel0.setLayout(new StackedBorderLayout());
        tablePanel0.add(colorMatchOverviewTable.getTableHeader(),
                MainMenuButtonInfo.A_B_C_D(""));
        tablePanel0.add(colorMatchOverviewTable, MainMenuButtonInfo.A_B_C_D(""));

        // Display table
        colorMatchDisplayTable = new JTable(new ColorMatchDisplayModel());
        // Column 0 holds ColorMatch objects, drawn as color swatches by ColorMatchCellRenderer
        // instead of as text.
        TableColumn colorMatchColumn = colorMatchDisplayTable.getColumnModel()
                .getColumn(0);
        colorMatchColumn.setCellRenderer(new ColorMatchCellRenderer());
        colorMatchDisplayTable.setIntercellSpacing(new Dimension(4, 2));
        colorMatchDisplayTable.setFocusable(false);
        colorMatchDisplayTable.setRowSelectionAllowed(false);
        colorMatchDisplayTable.getTableHeader().setReorderingAllowed(false);

        JScrollPane tablePanel1 = new JScrollPane(colorMatchDisplayTable);
        // Background color taken from the Customizer settings and used for both tab panels and the
        // tabbed pane.
        Color bgColor = Customizer.getInstance().getColor(MainMenuButtonInfo.A_B_C_D(""));

        JPanel tab1Panel = new JPanel();
        tab1Panel.setBackground(bgColor);
        tab1Panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        tab1Panel.setLayout(new StackedBorderLayout(10, 10));
        tab1Panel.add(tablePanel0, MainMenuButtonInfo.A_B_C_D(""));
        tab1Panel.add(tablePanel1, MainMenuButtonInfo.A_B_C_D(""));

        // Gamut table
        gamutTable = new JTable(new GamutTableModel());
        gamutTable.setIntercellSpacing(new Dimension(4, 2));
        gamutTable.setFocusable(false);
        gamutTable.setRowSelectionAllowed(false);
        gamutTable.getTableHeader().setReorderingAllowed(false);

        JScrollPane tablePanel2 = new JScrollPane(gamutTable);
        tablePanel2.setAlignmentX(Component.LEFT_ALIGNMENT);

        // Gamut report summary
        JPanel tablePanel3 = new TransPanel();
        tablePanel3.setAlignmentX(Component.LEFT_ALIGNMENT);
        tablePanel3.setBorder(BorderFactory.createTitledBorder(
                getString(MainMenuButtonInfo.A_B_C_D(""))));
        // Three rows of label and value pairs, with a 30-pixel gap between the columns and 3
        // pixels between the rows.
        tablePanel3.setLayout(new GridLayout(3, 2, 30, 3));

        minErrorLabel = new JLabel();
        minErrorLabel.setHorizontalAlignment(JLabel.CENTER);

        maxErrorLabel = new JLabel();
        maxErrorLabel.setHorizontalAlignment(JLabel.CENTER);

        averageErrorLabel = new JLabel();
        averageErrorLabel.setHorizontalAlignment(JLabel.CENTER);

        tablePanel3.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
        tablePanel3.add(minErrorLabel);
        tablePanel3.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
        tablePanel3.add(maxErrorLabel);
        tablePanel3.add(new JLabel(getString(MainMenuButtonInfo.A_B_C_D(""))));
        tablePanel3.add(averageErrorLabel);

        // The summary box gets a fixed size: its preferred width plus 50 pixels, but at least as
        // wide as this label's text, so that the titled border caption fits. For example, a
        // preferred width of 180 and a 260-pixel label give 260.
        JLabel longestString = new JLabel(
                getString(MainMenuButtonInfo.A_B_C_D("")));
        Dimension tablePanel3Size = tablePanel3.getPreferredSize();
        tablePanel3Size.width += 50;
        tablePanel3Size.width = Math.max(tablePanel3Size.width,
                longestString.getPreferredSize().width);
        tablePanel3.setSize(tablePanel3Size);
        tablePanel3.setMaximumSize(tablePanel3Size);
        tablePanel3.setMinimumSize(tablePanel3Size);

        JPanel tab2Panel = new JPanel();
        tab2Panel.setBackground(bgColor);
        tab2Panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        tab2Panel.setLayout(new StackedBorderLayout(10, 10));
        tab2Panel.add(tablePanel2, MainMenuButtonInfo.A_B_C_D(""));
        tab2Panel.add(tablePanel3, MainMenuButtonInfo.A_B_C_D(""));

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setBackground(bgColor);
        tabbedPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        tabbedPane.addTab(getString(MainMenuButtonInfo.A_B_C_D("")), tab1Panel);
        tabbedPane.addTab(getString(MainMenuButtonInfo.A_B_C_D("")), tab2Panel);

        JPanel rhPanel = new TransPanel();
        rhPanel.setLayout(new StackedBorderLayout());
        rhPanel.add(comboBoxParent, MainMenuButtonInfo.A_B_C_D(""));
        rhPanel.add(Box.createHorizontalStrut(10), MainMenuButtonInfo.A_B_C_D(""));
        rhPanel.add(tabbedPane);

        // The main panel shows the choosers beside the tabs, under this step's name and large
        // icon.
        stepUI = new MainMenuPanel(rhPanel, getName(), null, getLargeIcon());

        // Fills the combos first, so that updateData sees whatever profileInfo that produces.
        updateMediaGroupCombo();
        updateData();
    }

    @Override
    public void processPrinterChange(Object sender, IPrinter printer)
    {
        updateMediaGroupCombo();
    }

    /**
     * Gets all media groups, media, and modes for the current printer, and sets up the media group combo box (mediaGroupCombo). It then calls
     * updateMediaCombo() to setup the Media and Mode combo.
     */
    private void updateMediaGroupCombo()
    {
        // Expects an active printer here, because getMediaGroups is called on it without a null
        // check.
        IPrinter selectedPrinter = MediaManagerApp.getActivePrinter();

        // Detached while the items change, so that removeAllItems, addItem and setSelectedIndex do
        // not fire actionPerformed and start the cascade several times over. The cascade is
        // started once, explicitly, at the end.
        mediaGroupCombo.removeActionListener(this);
        mediaGroupCombo.removeAllItems();

        // populate the media group combo with the valid media groups
        Collection<?> mediaGroups = selectedPrinter.getMediaGroups();
        if (mediaGroups != null)
        {
            for (IMediaGroup mediaGroup : (Collection<IMediaGroup>) mediaGroups)
            {
                // Only groups reporting isValid() can be chosen.
                if (mediaGroup.isValid())
                {
                    mediaGroupCombo.addItem(mediaGroup);
                }
            }

            // Selects the first group so the media combo has something to list; with no valid
            // groups the selection stays null and the media and mode combos end up empty.
            if (mediaGroupCombo.getItemCount() > 0)
            {
                mediaGroupCombo.setSelectedIndex(0);
            }
        }

        // Collect all media groups, media and modes into a separate combo box
        JComboBox newMediaGroupCombo = new JComboBox();

        if (mediaGroups != null)
        {
            for (IMediaGroup mediaGroup : (Collection<IMediaGroup>) mediaGroups)
            {
                newMediaGroupCombo.addItem(mediaGroup);
                Collection<?> mediaList = mediaGroup.getValidMedias();
                if (mediaList != null)
                {
                    for (IMedia media : (Collection<IMedia>) mediaList)
                    {
                        newMediaGroupCombo.addItem(media);
                        Collection<?> modes = media.getValidModes();
                        if (modes != null)
                        {
                            for (IMode mode : (Collection<IMode>) modes)
                            {
                                newMediaGroupCombo.addItem(mode);
                            }
                        }
                    }
                }
            }
        }

        // Listener restored before the cascade, so that later user selections are handled again.
        mediaGroupCombo.addActionListener(this);

        updateMediaCombo();
    }

    /**
     * Sets up the media combo box for the media group that's currently selected. It then calls updateModeCombo() to set up the Mode combo box.
     */
    private void updateMediaCombo()
    {
        // Same detach, refill and reattach pattern as for the group combo, driven by the current
        // group selection.
        mediaCombo.removeActionListener(this);
        mediaCombo.removeAllItems();

        if (mediaGroupCombo.getSelectedItem() != null)
        {
            IMediaGroup mediaGroup = (IMediaGroup) mediaGroupCombo.getSelectedItem();

            // populate the media combo
            Collection<?> mediaList = mediaGroup.getValidMedias();
            // A null or empty media list leaves the combo empty, and updateModeCombo then clears
            // the modes.
            if (mediaList != null && mediaList.size() > 0)
            {
                for (IMedia media : (Collection<IMedia>) mediaList)
                {
                    mediaCombo.addItem(media);
                }

                if (mediaCombo.getItemCount() > 0)
                {
                    mediaCombo.setSelectedIndex(0);
                }
            }
        }

        mediaCombo.addActionListener(this);

        updateModeCombo();
    }

    /**
     * Sets up the modes combo box for the media group and media that are currently selected.
     */
    private void updateModeCombo()
    {
        // Refills the modes for the selected media with the listener detached, as the other two
        // combos do.
        modeCombo.removeActionListener(this);
        modeCombo.removeAllItems();

        if (mediaCombo.getSelectedItem() != null)
        {
            IMedia media = (IMedia) mediaCombo.getSelectedItem();

            // populate the mode combo
            Collection<?> modeList = media.getValidModes();
            if (modeList != null && modeList.size() > 0)
            {
                for (IMode mode : (Collection<IMode>) modeList)
                {
                    modeCombo.addItem(mode);
                }

                if (modeCombo.getItemCount() > 0)
                {
                    modeCombo.setSelectedIndex(0);
                }
            }
        }

        modeCombo.addActionListener(this);

        // profileInfo is reloaded only while the step is on screen; otherwise, or when no mode is
        // listed, it keeps its old value until prepareForDisplay or a mode selection loads it.
        if (modeCombo.getSelectedItem() != null)
        {
            IMode mode = (IMode) modeCombo.getSelectedItem();
            if ((mode != null) && (stepUI.isShowing()))
            {
                profileInfo = mode.getProfileInformation();
            }
        }
    }

    /**
     * Shorthand used by the nested table models for StepUtils.getString.
     */
    private String getString(String key)
    {
        return StepUtils.getString(key);
    }

    /**
     * The title shown for this step, also passed to the MainMenuPanel header.
     */
    @Override
    public String getName()
    {
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    @Override
    public Icon getSmallIcon()
    {
        return ImageUtil.createImageIcon(this.getClass(),
                MainMenuButtonInfo.A_B_C_D(""));
    }

    @Override
    public Icon getLargeIcon()
    {
        return ImageUtil.createImageIcon(this.getClass(),
                MainMenuButtonInfo.A_B_C_D(""));
    }

    /**
     * Dispatches on the combo that fired. A group change rebuilds the media and mode lists, a
     * media change rebuilds only the modes, and both then redraw. A mode change loads that mode's
     * profile whether or not the step is showing.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == mediaGroupCombo)
        {
            updateMediaCombo();
            updateData();
        }
        else if (e.getSource() == mediaCombo)
        {
            updateModeCombo();
            updateData();
        }
        else if (e.getSource() == modeCombo)
        {
            IMode mode = (IMode) modeCombo.getSelectedItem();
            // The selection can be null when the mode combo has no items.
            if (mode == null)
            {
                return;
            }
            profileInfo = mode.getProfileInformation();
            updateData();
        }
    }

    /**
     * Sets the data of all the tables and labels that need to be updated with the current profile info
     */
    private void updateData()
    {
        // Guards calls made before initUI has created the summary labels.
        if ((minErrorLabel == null) || (maxErrorLabel == null))
        {
            return;
        }
        // Color Match data
        colorMatchList.clear();
        if (profileInfo != null)
        {
            Collection<?> updatedList = profileInfo.getColorMatchData();
            if (updatedList != null)
            {
                for (ColorMatch deltaE : (Collection<ColorMatch>) updatedList)
                {
                    colorMatchList.add(deltaE);
                }
            }
        }

        // Gamut volumes
        gamutRegionList.clear();
        // One gamut row per GamutInfo constant, in the enum's order, holding that constant's
        // display name and volume. Without a profile the list stays empty and the gamut table
        // shows no rows.
        GamutInfo[] gamutRegions = GamutInfo.values();
        if (profileInfo != null)
        {
            for (GamutInfo gamutRegion : gamutRegions)
            {
                gamutRegionList.add(new GamutRegion(gamutRegion.getDisplayName(),
                        profileInfo.getGamutVolume(gamutRegion)));
            }
        }

        // Always exactly one decimal digit and at least one integer digit, so 3.14159 shows as
        // 3.1, 0.04 as 0.0 and 0 as 0.0; the decimal separator follows the default locale.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        nf.setMinimumIntegerDigits(1);

        if (profileInfo != null)
        {
            minErrorLabel.setText(nf.format(profileInfo.getMinRoundTrip()));
            maxErrorLabel.setText(nf.format(profileInfo.getMaxRoundTrip()));
            averageErrorLabel.setText(nf.format(profileInfo.getAverageRoundTrip()));
        }
        else
        {
            minErrorLabel.setText(nf.format(0));
            maxErrorLabel.setText(nf.format(0));
            averageErrorLabel.setText(nf.format(0));
        }

        ((ColorMatchOverviewModel) colorMatchOverviewTable.getModel()).update();
        ((ColorMatchDisplayModel) colorMatchDisplayTable.getModel()).update();
        ((GamutTableModel) gamutTable.getModel()).update();
    }

    /**
     * Gets called when the panel is about to be shown. Repopulates the combo boxes for the active printer and updates all
     * tables and labels with the profile information of the selected mode.
     */
    @Override
    public void prepareForDisplay()
    {
        // Without an active printer the step keeps its previous contents.
        IPrinter selectedPrinter = MediaManagerApp.getActivePrinter();
        if (selectedPrinter == null)
        {
            return;
        }

        updateMediaGroupCombo();

        // The profile is loaded here explicitly because updateModeCombo loads it only when
        // isShowing() is true, which may not hold yet while the step is being prepared.
        IMode mode = (IMode) modeCombo.getSelectedItem();
        if (mode == null)
        {
            return;
        }
        profileInfo = mode.getProfileInformation();
        updateData();
    }

    /**
     * Shows a wait cursor, opens ProfileInfoLoaderDialog for a list holding only the selected
     * mode, then rereads the mode's profile information once setVisible returns. The previous
     * cursor is then put back.
     */
    private void generateProfileInfo()
    {
        // Generate the profile info
        IMode mode = (IMode) modeCombo.getSelectedItem();
        if (mode == null)
        {
            return;
        }
        Cursor prevCursor = stepUI.getCursor();
        stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ArrayList<IMode> list = new ArrayList<IMode>();
        list.add(mode);

        final ProfileInfoLoaderDialog dlg = new ProfileInfoLoaderDialog(list);
        dlg.setVisible(true);
        profileInfo = mode.getProfileInformation();
        stepUI.setCursor(prevCursor);
    }

    /**
     * A single renderer instance is reused for every cell of the display table's first column. It
     * draws the process color swatch, an arrow icon, the match color swatch and the match's name,
     * from left to right.
     */
    private static class ColorMatchCellRenderer extends JPanel implements TableCellRenderer
    {
        private JPanel processColorPanel;
        private JPanel matchColorPanel;
        private JLabel label;
        private int panelSize = 0;

        /**
         * Width of the leading gap before the first swatch.
         */
        protected static final int SEPARATION = 2;

        ColorMatchCellRenderer()
        {
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

            ImageIcon icon = ImageUtil.createImageIcon(GamutReportStep.class,
                    MainMenuButtonInfo.A_B_C_D(""));
            JLabel arrow = new JLabel(icon);

            processColorPanel = new JPanel();
            processColorPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            matchColorPanel = new JPanel();
            matchColorPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            add(Box.createHorizontalStrut(SEPARATION));
            label = new JLabel(MainMenuButtonInfo.A_B_C_D(""));

            add(Box.createHorizontalStrut(1));
            add(processColorPanel);
            add(Box.createHorizontalStrut(5));
            add(arrow);
            add(Box.createHorizontalStrut(5));
            add(matchColorPanel);
            add(Box.createHorizontalStrut(10));
            add(label);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus,
                int row, int column)
        {
            // Swatches are square, 4 pixels shorter than the table row; a row height of 16 gives
            // 12 by 12 swatches, with equal minimum, preferred and maximum sizes so BoxLayout
            // keeps them square.
            if (panelSize == 0)
            {
                int size = table.getRowHeight() - 4;
                Dimension dim = new Dimension(size, size);
                processColorPanel.setPreferredSize(dim);
                processColorPanel.setMinimumSize(dim);
                processColorPanel.setMaximumSize(dim);
                matchColorPanel.setPreferredSize(dim);
                matchColorPanel.setMinimumSize(dim);
                matchColorPanel.setMaximumSize(dim);
            }
            // Takes the table's background so the cell does not stand out from its neighbours.
            setBackground(table.getBackground());

            // The value is the ColorMatch object that ColorMatchDisplayModel returns for column 0;
            // any other type would fail this cast.
            ColorMatch deltaE = (ColorMatch) value;
            processColorPanel.setBackground(deltaE.getProcessColor());
            matchColorPanel.setBackground(deltaE.getMatchColor());
            label.setText(deltaE.getName());

            return this;
        }
    }

    // Table models

    private class ColorMatchOverviewModel extends AbstractTableModel
    {
        /**
         * Six column headers; the first three are looked up through getString and the last three
         * are used as given. Their order must match the COL_ constants below.
         */
        private String[] columnNames = new String[] {
                getString(MainMenuButtonInfo.A_B_C_D("")),
                getString(MainMenuButtonInfo.A_B_C_D("")),
                getString(MainMenuButtonInfo.A_B_C_D("")),
                MainMenuButtonInfo.A_B_C_D(""),
                MainMenuButtonInfo.A_B_C_D(""),
                MainMenuButtonInfo.A_B_C_D("")
        };

        /**
         * Column indices used by getValueAt; changing the order of columnNames needs the same
         * change here.
         */
        private static final int COL_GROUP = 0;
        private static final int COL_COUNT = 1;
        private static final int COL_AVERAGE = 2;
        private static final int COL_DELTAE_2 = 3;
        private static final int COL_DELTAE_5 = 4;
        private static final int COL_DELTAE_10 = 5;

        /**
         * A percent formatter multiplies by 100, so getValueAt divides the stored percentages by
         * 100 first. For example 87.456 becomes 0.87456 and shows as 87.46%, and 100 shows as
         * 100.0%, with one or two decimals.
         */
        private NumberFormat nf = NumberFormat.getPercentInstance();
        /**
         * The rows are these eight categories in this order, whatever the number of color matches.
         */
        private final DeltaE.Category[] categories = new DeltaE.Category[] {
                DeltaE.Category.SHADOWS,
                DeltaE.Category.MIDTONES,
                DeltaE.Category.HIGHLIGHTS,
                DeltaE.Category.COATED,
                DeltaE.Category.UNCOATED,
                DeltaE.Category.PROCESS_COATED,
                DeltaE.Category.OTHER,
                DeltaE.Category.TOTAL
        };

        ColorMatchOverviewModel()
        {
            super();

            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(1);
            nf.setMinimumIntegerDigits(1);
        }

        /**
         * Tells the table that all of its cells may have changed, so it reads every value again
         * from the current profileInfo.
         */
        public void update()
        {
            fireTableDataChanged();
        }

        @Override
        public int getRowCount()
        {
            return categories.length;
        }

        @Override
        public int getColumnCount()
        {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int col)
        {
            return columnNames[col];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int colIndex)
        {
            return false;
        }

        /**
         * Returns null for every cell while there is no profile, so all eight rows stay but show
         * blank. The count and average are returned unformatted, and the three threshold columns
         * become percent strings.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if (rowIndex < 0 || rowIndex >= categories.length)
            {
                return null;
            }

            if (profileInfo == null)
            {
                return null;
            }

            if (columnIndex == COL_GROUP)
            {
                return categories[rowIndex].toString();
            }
            else if (columnIndex == COL_COUNT)
            {
                return profileInfo.getCount(categories[rowIndex]);
            }
            else if (columnIndex == COL_AVERAGE)
            {
                return profileInfo.getAverage(categories[rowIndex]);
            }
            else if (columnIndex == COL_DELTAE_2)
            {
                return nf.format(profileInfo.getLessThan2(categories[rowIndex]) / 100.0);
            }
            else if (columnIndex == COL_DELTAE_5)
            {
                return nf.format(profileInfo.getLessThan5(categories[rowIndex]) / 100.0);
            }
            else if (columnIndex == COL_DELTAE_10)
            {
                return nf.format(profileInfo.getLessThan10(categories[rowIndex]) / 100.0);
            }

            return null;
        }
    }

    /**
     * One row per entry of colorMatchList, as refilled by updateData.
     */
    private class ColorMatchDisplayModel extends AbstractTableModel
    {
        private String[] columnNames = new String[] {
                getString(MainMenuButtonInfo.A_B_C_D("")),
                MainMenuButtonInfo.A_B_C_D("")
        };

        /**
         * Exactly one decimal for the CIEDE2000 difference; e.g. 1.27 shows as 1.3 and 2 as 2.0.
         */
        private NumberFormat nf = NumberFormat.getNumberInstance();

        ColorMatchDisplayModel()
        {
            super();
            nf.setMaximumFractionDigits(1);
            nf.setMinimumFractionDigits(1);
        }

        public void update()
        {
            fireTableDataChanged();
        }

        @Override
        public int getRowCount()
        {
            return colorMatchList.size();
        }

        @Override
        public int getColumnCount()
        {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int col)
        {
            return columnNames[col];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int colIndex)
        {
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            // Column 0 returns the ColorMatch itself so that ColorMatchCellRenderer can draw its
            // colors and name, and column 1 returns its formatted color difference.
            if (columnIndex == 0)
            {
                return colorMatchList.get(rowIndex);
            }
            else if (columnIndex == 1)
            {
                return nf.format(colorMatchList.get(rowIndex).getCIEDE2000());
            }

            return null;
        }
    }

    /**
     * One row of the gamut table: a region's display name and the volume reported for it by the
     * profile.
     */
    private static class GamutRegion
    {
        // Records of this type make up gamut region list (gamutRegionList); one entry per region
        public String regionName;
        public double volume;

        public GamutRegion(String regionName, double volume)
        {
            this.regionName = regionName;
            this.volume = volume;
        }
    }

    /**
     * Lists gamutRegionList as region name and volume percentage, redrawn by update() after
     * updateData refills the list.
     */
    private class GamutTableModel extends AbstractTableModel
    {
        private String[] columnNames = new String[] {
                getString(MainMenuButtonInfo.A_B_C_D("")),
                getString(MainMenuButtonInfo.A_B_C_D("")) };

        /**
         * The volumes are divided by 100 before this formatter scales them back up, so a volume of
         * 42.3 becomes 0.423 and shows as 42.3%.
         */
        private NumberFormat nf = NumberFormat.getPercentInstance();

        GamutTableModel()
        {
            super();
            nf.setMaximumFractionDigits(2);
            nf.setMinimumFractionDigits(1);
            nf.setMinimumIntegerDigits(1);
        }

        public void update()
        {
            fireTableDataChanged();
        }

        @Override
        public int getRowCount()
        {
            return gamutRegionList.size();
        }

        @Override
        public int getColumnCount()
        {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int col)
        {
            return columnNames[col];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int colIndex)
        {
            return false;
        }

        /**
         * Reads the shared list directly; a row index past the list's size would throw from
         * ArrayList.get.
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if (columnIndex == 0)
            {
                return gamutRegionList.get(rowIndex).regionName;
            }
            else if (columnIndex == 1)
            {
                return nf.format(gamutRegionList.get(rowIndex).volume / 100.0);
            }

            return null;
        }
    }
}
