/*
 * A Swing toolbar for a nesting job: it lets the user pick the printer, cutter, media group,
 * media, mode and page size, and start, watch or cancel print and cut runs. Settings flow both
 * ways. updateProxy pulls the PageManager's settings, checks each level against the level above
 * and refills the combos from the top down. actionPerformed writes a user's combo choice into
 * printerSettings, refills the dependent combos and pushes a copy back through
 * setDeviceConstraints. The shared updating flag silences the combo events that this refilling
 * fires. The inner ProgressPanel polls the print-cut status on a timer and switches between idle,
 * working and error layouts; an expanded flag, kept as an application property, decides how many
 * rows each group shows.
 */
package onyx.preflight.job;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import onyx.core.cutter.CutListChangedMessage;
import onyx.core.cutter.CutProvider;
import onyx.core.cutter.ICutter;
import onyx.core.cutter.ICutterType;
import onyx.core.printer.PrinterSettings;
import onyx.core.printservice.PrintService;
import onyx.core.thumbnails.ThumbnailManager;
import onyx.framework.controls.DropDownButtonMenu;
import onyx.framework.controls.comboboxes.GenericComboBox;
import onyx.framework.controls.layout.SpringUtilities;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.ImageUtil;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.job.messages.LicenseExpiredMessage;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.PageSize;
import onyx.security.registration.messages.RegistrationCompleteMessage;

/**
 * Serves as the visual proxy returned by getComponent, as the listener for every combo and the
 * expand button, and as a Messenger subscriber for cut-list, registration and license-expiry
 * messages.
 */
public class NestConfigurationPanel extends JPanel implements IVisualProxy, ActionListener, ISubscriber {

    /**
     * Placeholder first item of the cutter combo. actionPerformed compares the selection to it by
     * identity, and choosing it, like any other String entry, leaves no cutter selected.
     */
    private static final String NO_CUTTER_ENTRY = getString(PreflightApp$1.A_B_C_D(""));

    /**
     * The panel's working device settings. They stay null until the first updateProxy call, which
     * is also what first fills the printer-side combos.
     */
    private PrinterSettings printerSettings;
    /**
     * Selected cutter, or null for none. updateCutterCombo and setCutter reset it to null when no
     * cutter that CutProvider lists equals it.
     */
    private ICutter cutter;

    private GenericComboBox<IPrinter> printerCombo;
    private JLabel printerLabel;
    private GenericComboBox<ICutter> cutterCombo;
    private JLabel cutterLabel;
    private JLabel mediaGroupLabel;
    private GenericComboBox<IMediaGroup> mediaGroupCombo;
    private GenericComboBox<IMedia> mediaCombo;
    private JLabel mediaLabel;
    private GenericComboBox<IMode> modeCombo;
    private JLabel modeLabel;
    private GenericComboBox<PageSize> pageSizeCombo;
    private JLabel pageSizeLabel;
    private ExpandButton expandButton;
    /**
     * Whether the group panels show all their rows. It is read from an application property at
     * startup and written back each time the expand button toggles it.
     */
    private boolean expanded;
    /**
     * Minimum width in pixels forced onto both group panels in initializeUI; their measured
     * minimum height is kept.
     */
    private static final int MIN_PANEL_WIDTH = 200;

    private JPanel printerGroupPanel;
    private JPanel mediaGroupPanel;
    private ProgressPanel printProgressPanel;

    /**
     * Re-entrancy guard, set while the panel refills its own combos or pushes constraints. While
     * it is set, the ActionEvents fired by those combo changes and any updateProxy call that
     * arrives return at once instead of starting another refill.
     */
    private boolean updating;
    /**
     * Becomes true after the first updateProxy call, which also lays out the group panels once the
     * combos hold items.
     */
    private boolean constructed = false;

    private PageManager pageManager;

    /**
     * Set by the license-expired message and never cleared in this class. While it is set,
     * ProgressPanel.update treats both print and cut as unavailable.
     */
    private boolean licenseExpired = false;

    /**
     * Builds every component before subscribing, so receiveMessage always finds the progress panel
     * and combos in place. The combos stay empty until updateProxy supplies settings.
     */
    public NestConfigurationPanel(PageManager pageManager) {
        this.pageManager = pageManager;
        initializeUI();

        Messenger.subscribe(this, CutListChangedMessage.MESSAGE_CUT_LIST_CHANGED);
        Messenger.subscribe(this, RegistrationCompleteMessage.MESSAGE_REGISTRATION_COMPLETE);
        Messenger.subscribe(this, LicenseExpiredMessage.MESSAGE_LICENSE_EXPIRED);
    }

    /**
     * Creates the expand button, six labelled combos and the two SpringLayout group panels, then
     * lays them out in one horizontal row that ends with the progress panel.
     */
    private void initializeUI() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // new Boolean(String) is true only for the text "true" in any letter case, so any other
        // stored value starts the panel collapsed.
        expanded = new Boolean(OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D("")));

        expandButton = new ExpandButton(Customizer.getInstance().getColor(PreflightApp$1.A_B_C_D("")), expanded);
        expandButton.setFocusable(false);
        expandButton.addActionListener(this);

        // Vertical glue above and below the button centres it vertically within the row's height.
        JPanel expandPanel = new JPanel();
        expandPanel.setBorder(null);
        expandPanel.setOpaque(false);
        expandPanel.setLayout(new BoxLayout(expandPanel, BoxLayout.Y_AXIS));
        expandPanel.add(Box.createVerticalGlue());
        expandPanel.add(expandButton);
        expandPanel.add(Box.createVerticalGlue());

        printerCombo = new GenericComboBox<>();
        printerCombo.addActionListener(this);
        printerCombo.setFocusable(false);
        // Caps the maximum size at the preferred size measured now, while the combo is still
        // empty, so a layout that honours maximum sizes cannot widen it past that.
        printerCombo.setMaximumSize(printerCombo.getPreferredSize());
        printerLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
        printerLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        cutterCombo = new GenericComboBox<>();
        cutterCombo.addActionListener(this);
        cutterCombo.setFocusable(false);
        cutterLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
        cutterLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        mediaGroupCombo = new GenericComboBox<>();
        mediaGroupCombo.addActionListener(this);
        mediaGroupCombo.setFocusable(false);
        mediaGroupLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
        mediaGroupLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        mediaCombo = new GenericComboBox<>();
        mediaCombo.addActionListener(this);
        mediaCombo.setFocusable(false);
        mediaCombo.setMaximumSize(mediaCombo.getPreferredSize());
        mediaLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
        mediaLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        modeCombo = new GenericComboBox<>();
        modeCombo.addActionListener(this);
        modeCombo.setFocusable(false);
        modeLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
        modeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        pageSizeCombo = new GenericComboBox<>();
        pageSizeCombo.addActionListener(this);
        pageSizeCombo.setFocusable(false);
        pageSizeLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
        pageSizeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        printerGroupPanel = new JPanel(new SpringLayout());
        printerGroupPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        mediaGroupPanel = new JPanel(new SpringLayout());
        mediaGroupPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        // Fills the group panels for the saved expanded state before their minimum sizes are read
        // below.
        addPanelsForExpanded();

        // The width is forced to MIN_PANEL_WIDTH in either direction while the height is kept; for
        // example, a measured minimum of 340 by 60 becomes 200 by 60.
        Dimension minSize = printerGroupPanel.getMinimumSize();
        if (minSize.width != MIN_PANEL_WIDTH) {
            minSize.width = MIN_PANEL_WIDTH;
            printerGroupPanel.setMinimumSize(minSize);
        }

        minSize = mediaGroupPanel.getMinimumSize();
        if (minSize.width != MIN_PANEL_WIDTH) {
            minSize.width = MIN_PANEL_WIDTH;
            mediaGroupPanel.setMinimumSize(minSize);
        }

        // From left to right: expand button, printer group, media group and then the progress
        // panel, with a 5-pixel strut after each of the first three.
        add(expandPanel);
        add(Box.createHorizontalStrut(5));
        add(printerGroupPanel);
        add(Box.createHorizontalStrut(5));
        add(mediaGroupPanel);
        add(Box.createHorizontalStrut(5));

        // The progress panel's constructor builds the print button and starts its status-polling
        // timer.
        printProgressPanel = new ProgressPanel();
        add(printProgressPanel);

        setOpaque(false);
    }

    /**
     * Handles one user change at a time. The chosen level is stored in printerSettings, the combos
     * below it are refilled, their resulting selections are copied back into the settings, and a
     * copy goes to the page manager. Each branch refills only from its own level downward, so a
     * mode change leaves the printer, group and media combos alone.
     */
    public void actionPerformed(ActionEvent e) {
        // Events raised while this panel refills its own combos end here; otherwise each
        // setSelectedItem during a refill would start another refill.
        if (updating) {
            return;
        }

        updating = true;

        if (e.getSource() == cutterCombo) {
            Object selectedItem = cutterCombo.getSelectedItem();
            ICutter selectedCutter = null;
            if (selectedItem != NO_CUTTER_ENTRY && selectedItem != null &&
                    selectedItem instanceof String) {
                // any other string entry selects no cutter
            } else if (selectedItem instanceof CutterListEntry) {
                CutterListEntry entry = (CutterListEntry) selectedItem;
                selectedCutter = entry.cutter;
            }

            // Null means no cutter. updateCutterCombo may still clear the field if CutProvider no
            // longer lists a cutter equal to the chosen one.
            cutter = selectedCutter;

            updateCutterCombo();

            // The cutter goes to the page manager through its own setDeviceConstraints overload,
            // separate from the printer settings.
            pageManager.setDeviceConstraints(cutter);

            // The print menu is rebuilt because isCuttingAllowed reads the page manager's cutter
            // constraints, which the previous call may have changed.
            printProgressPanel.updatePrintButton();

        } else if (e.getSource() == printerCombo) {
            // The chosen printer is stored first, so updatePrinterCombo finds it in the list and
            // keeps it selected instead of falling back to the first printer.
            printerSettings.setPrinter((IPrinter) printerCombo.getSelectedItem());

            updatePrinterCombo();

            // The refill may have picked fallback items for the lower levels, so every lower
            // selection is copied back to keep printerSettings matching what the combos show.
            printerSettings.setMediaGroup((IMediaGroup) mediaGroupCombo.getSelectedItem());
            printerSettings.setMedia((IMedia) mediaCombo.getSelectedItem());
            printerSettings.setMode((IMode) modeCombo.getSelectedItem());
            printerSettings.setPageSize((PageSize) pageSizeCombo.getSelectedItem());

            addPanelsForExpanded();

            // Hands over a separate PrinterSettings object built from the panel's own, rather than
            // the instance this panel keeps changing.
            pageManager.setDeviceConstraints(new PrinterSettings(printerSettings));
        } else if (e.getSource() == mediaGroupCombo) {
            // Same pattern one level lower: the printer stays, while media, mode and page size are
            // picked again for the new group.
            printerSettings.setMediaGroup((IMediaGroup) mediaGroupCombo.getSelectedItem());

            updateMediaGroupCombo();

            printerSettings.setMedia((IMedia) mediaCombo.getSelectedItem());
            printerSettings.setMode((IMode) modeCombo.getSelectedItem());
            printerSettings.setPageSize((PageSize) pageSizeCombo.getSelectedItem());

            addPanelsForExpanded();

            pageManager.setDeviceConstraints(new PrinterSettings(printerSettings));
        } else if (e.getSource() == mediaCombo) {
            printerSettings.setMedia((IMedia) mediaCombo.getSelectedItem());

            updateMediaCombo();

            printerSettings.setMode((IMode) modeCombo.getSelectedItem());
            printerSettings.setPageSize((PageSize) pageSizeCombo.getSelectedItem());

            addPanelsForExpanded();

            pageManager.setDeviceConstraints(new PrinterSettings(printerSettings));
        } else if (e.getSource() == modeCombo) {
            // Page sizes come from the media, not the mode, so only the mode combo is rebuilt
            // here.
            printerSettings.setMode((IMode) modeCombo.getSelectedItem());

            updateModeCombo();

            pageManager.setDeviceConstraints(new PrinterSettings(printerSettings));
        } else if (e.getSource() == pageSizeCombo) {
            // Page size is the lowest level, so nothing below it needs refilling.
            printerSettings.setPageSize((PageSize) pageSizeCombo.getSelectedItem());

            pageManager.setDeviceConstraints(new PrinterSettings(printerSettings));
        } else if (e.getSource() == expandButton) {
            // The toggle is saved as a property string, the button's state is updated and the
            // group panels are regridded. The progress panel is force-rebuilt because its working
            // and error layouts also depend on expanded.
            expanded = !expanded;
            OnyxApp.setProperty(PreflightApp$1.A_B_C_D(""), Boolean.toString(expanded));
            expandButton.setExpanded(expanded);
            addPanelsForExpanded();
            printProgressPanel.update(true);
        }

        updating = false;
    }

    /**
     * Regrids both group panels. Collapsed shows one label-and-combo row each (printer, media);
     * expanded shows three rows each. The children added always match rows times columns, for
     * example 3 rows by 2 columns takes six.
     */
    private void addPanelsForExpanded() {
        if (!expanded) {
            printerGroupPanel.removeAll();
            printerGroupPanel.add(printerLabel);
            printerGroupPanel.add(printerCombo);
            SpringUtilities.makeCompactGrid(printerGroupPanel, 1, 2, 0, 0, 8, 10);

            mediaGroupPanel.removeAll();
            mediaGroupPanel.add(mediaLabel);
            mediaGroupPanel.add(mediaCombo);
            SpringUtilities.makeCompactGrid(mediaGroupPanel, 1, 2, 0, 0, 8, 10);
        } else {
            printerGroupPanel.removeAll();
            // The expanded branch installs a fresh SpringLayout first, dropping the constraints
            // left by the previous grid; the collapsed branch reuses whatever layout is installed.
            printerGroupPanel.setLayout(new SpringLayout());
            printerGroupPanel.add(printerLabel);
            printerGroupPanel.add(printerCombo);

            // the cutter row always stays in the grid, but is hidden and moved last without the cut feature
            if (OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_CUT)) {
                printerGroupPanel.add(cutterLabel);
                printerGroupPanel.add(cutterCombo);
                printerGroupPanel.add(mediaGroupLabel);
                printerGroupPanel.add(mediaGroupCombo);
                cutterLabel.setVisible(true);
                cutterCombo.setVisible(true);
            }
            else {
                printerGroupPanel.add(mediaGroupLabel);
                printerGroupPanel.add(mediaGroupCombo);
                printerGroupPanel.add(cutterLabel);
                printerGroupPanel.add(cutterCombo);
                cutterLabel.setVisible(false);
                cutterCombo.setVisible(false);
            }
            SpringUtilities.makeCompactGrid(printerGroupPanel, 3, 2, 0, 0, 8, 5);

            mediaGroupPanel.removeAll();
            mediaGroupPanel.setLayout(new SpringLayout());
            mediaGroupPanel.add(mediaLabel);
            mediaGroupPanel.add(mediaCombo);
            mediaGroupPanel.add(modeLabel);
            mediaGroupPanel.add(modeCombo);
            mediaGroupPanel.add(pageSizeLabel);
            mediaGroupPanel.add(pageSizeCombo);
            SpringUtilities.makeCompactGrid(mediaGroupPanel, 3, 2, 0, 0, 8, 5);
        }

        // updateUI reinstalls the look-and-feel delegate, which also revalidates and repaints this
        // panel after the children changed.
        updateUI();
    }

    /**
     * Rebuilds the cutter list as the placeholder followed by one entry per instance of every
     * cutter type, keeping the current cutter selected when an equal one is still listed. If none
     * matches, including when the field is null, the field is cleared and the placeholder is
     * selected.
     */
    private void updateCutterCombo() {
        cutterCombo.removeAllItems();

        Collection<ICutterType> cutterTypes = CutProvider.getInstance().getAllCutterTypes();

        cutterCombo.addItem(NO_CUTTER_ENTRY);

        CutterListEntry cutterListEntry = null;

        for (ICutterType cutterType : cutterTypes) {
            Collection<ICutter> cutters = cutterType.getCutterInstances();
            for (ICutter c : cutters) {
                // Fresh wrappers are made on each refill, so the entry to select is the one
                // created in this loop whose cutter equals the field.
                CutterListEntry entry = new CutterListEntry(c);

                // If several listed instances equal the field, the last one found is selected.
                if (c.equals(this.cutter)) {
                    cutterListEntry = entry;
                }

                cutterCombo.addItem(entry);
            }
        }

        if (cutterListEntry != null) {
            cutterCombo.setSelectedItem(cutterListEntry);
        } else {
            cutter = null;
            cutterCombo.setSelectedItem(NO_CUTTER_ENTRY);
        }

        cutterCombo.repaint();
    }

    /**
     * Lists every printer and keeps the stored printer if the collection contains it by equals;
     * otherwise the first printer is used. The dependent combos are then refilled from the top
     * down.
     */
    private void updatePrinterCombo() {
        printerCombo.removeAllItems();

        Collection<IPrinter> printers = PrinterSettings.getAllPrinters();

        for (IPrinter p : printers) {
            printerCombo.addItem(p);
        }

        IPrinter selectedPrinter = printerSettings.getPrinter();
        if (!printers.contains(selectedPrinter)) {
            // A non-empty printer list is required here: next() on an empty collection throws
            // NoSuchElementException.
            selectedPrinter = printers.iterator().next();
        }

        printerCombo.setSelectedItem(selectedPrinter);

        // Order matters, because each refill reads the selected item of the combo above: the media
        // group must be settled before media, and media before mode and page size.
        updateMediaGroupCombo();
        updateMediaCombo();
        updateModeCombo();
        updatePageSizeCombo();

        printerCombo.repaint();
    }

    /**
     * Shows only the groups of the selected printer that contain media. It selects the group
     * matching printerSettings by printer name and group name, or else the first group the printer
     * reports.
     */
    private void updateMediaGroupCombo() {
        mediaGroupCombo.removeAllItems();

        Collection<IMediaGroup> mediaGroups = ((IPrinter) printerCombo.getSelectedItem()).getMediaGroups();

        for (IMediaGroup g : mediaGroups) {
            if (!g.getAllMedias().isEmpty()) {
                mediaGroupCombo.addItem(g);
            }
        }

        IMediaGroup selectedMediaGroup = printerSettings.getMediaGroup();

        IMediaGroup matchedMediaGroup = null;
        for (IMediaGroup g : mediaGroups) {
            // Uses the name-based equals overload rather than Object.equals, so a distinct object
            // with the same printer and group names still counts as a match.
            if (equals(g, selectedMediaGroup)) {
                matchedMediaGroup = g;
                break;
            }
        }

        if (matchedMediaGroup == null) {
            matchedMediaGroup = mediaGroups.iterator().next();
        }

        mediaGroupCombo.setSelectedItem(matchedMediaGroup);

        updateMediaCombo();
        updateModeCombo();

        mediaGroupCombo.repaint();
    }

    /**
     * Lists the selected group's media that offer at least one mode, and selects the stored media
     * if the name chain (media, group, printer) matches, else the group's first media. Mode and
     * page size are then refilled, since both depend on the selected media.
     */
    private void updateMediaCombo() {
        mediaCombo.removeAllItems();

        Collection<IMedia> medias = ((IMediaGroup) mediaGroupCombo.getSelectedItem()).getAllMedias();

        for (IMedia m : medias) {
            if (!m.getAllModes().isEmpty()) {
                m.getPageSizes();
                mediaCombo.addItem(m);
            }
        }

        IMedia selectedMedia = printerSettings.getMedia();

        IMedia matchedMedia = null;
        for (IMedia m : medias) {
            if (equals(m, selectedMedia)) {
                matchedMedia = m;
                break;
            }
        }

        if (matchedMedia == null) {
            matchedMedia = medias.iterator().next();
        }

        mediaCombo.setSelectedItem(matchedMedia);

        updateModeCombo();
        updatePageSizeCombo();

        mediaCombo.repaint();
    }

    /**
     * Lists every mode of the selected media without filtering. For example, a stored mode whose
     * name matches but whose media has a different name fails the chain test, so the first mode is
     * selected.
     */
    private void updateModeCombo() {
        modeCombo.removeAllItems();

        Collection<IMode> modes = ((IMedia) mediaCombo.getSelectedItem()).getAllModes();

        for (IMode m : modes) {
            modeCombo.addItem(m);
        }

        IMode selectedMode = printerSettings.getMode();

        IMode matchedMode = null;
        for (IMode m : modes) {
            if (equals(m, selectedMode)) {
                matchedMode = m;
                break;
            }
        }

        if (matchedMode == null) {
            matchedMode = modes.iterator().next();
        }

        modeCombo.setSelectedItem(matchedMode);

        modeCombo.repaint();
    }

    /**
     * Page sizes are matched with contains, so PageSize.equals decides. An unmatched size falls
     * back to the printer's default page size, and only when that is null to the first listed
     * size.
     */
    private void updatePageSizeCombo() {
        pageSizeCombo.removeAllItems();

        Collection<PageSize> pageSizes = ((IMedia) mediaCombo.getSelectedItem()).getPageSizes();

        for (PageSize size : pageSizes) {
            pageSizeCombo.addItem(size);
        }

        PageSize selectedSize = printerSettings.getPageSize();

        if (!pageSizes.contains(selectedSize)) {
            selectedSize = printerSettings.getPrinter().getDefaultPageSize();

            if (selectedSize == null) {
                selectedSize = pageSizes.iterator().next();
            }
        }

        pageSizeCombo.setSelectedItem(selectedSize);

        pageSizeCombo.repaint();
    }

    /**
     * Every label and message text in this class is looked up by key through JobUtil.getString.
     */
    private static String getString(String key) {
        return JobUtil.getString(key);
    }

    /**
     * The panel itself is the component this proxy supplies.
     */
    public JComponent getComponent() {
        return this;
    }

    /**
     * Pulls the page manager's settings and cutter, and rebuilds only when something differs. It
     * checks printer, media group, media, mode, page size and then cutter, and the first
     * difference is enough.
     */
    public void updateProxy(Object object) {
        if (updating) {
            return;
        }

        boolean update = false;

        PrinterSettings newSettings = pageManager.getPrinterSettings();
        ICutter newCutter = pageManager.getCutter();

        // The first call always rebuilds.
        if (printerSettings == null) {
            update = true;
        } else if (!newSettings.getPrinter().equals(printerSettings.getPrinter())) {
            update = true;
        } else if (!newSettings.getMediaGroup().equals(printerSettings.getMediaGroup())) {
            update = true;
        } else if (!newSettings.getMedia().equals(printerSettings.getMedia())) {
            update = true;
        } else if (!newSettings.getMode().equals(printerSettings.getMode())) {
            update = true;
        } else if (!newSettings.getPageSize().equals(printerSettings.getPageSize())) {
            update = true;
        } else if (cutter != null && !cutter.equals(newCutter)) {
            update = true;
        }

        if (update) {
            updating = true;

            // Adopts the page manager's object itself, so setDeviceInfo and later combo events
            // write into that same instance.
            printerSettings = newSettings;
            cutter = newCutter;

            // Checks each value against what the printer and cutters actually offer before the
            // combos are filled from them.
            setDeviceInfo(printerSettings, cutter);

            updatePrinterCombo();
            updateCutterCombo();
            // Pushes the checked cutter back, since setCutter may have replaced an unknown cutter
            // with null.
            pageManager.setDeviceConstraints(cutter);

            // On the first call the group panels are regridded now that the combos hold items.
            if (!constructed) {
                addPanelsForExpanded();
            }

            updating = false;
        }

        // Runs on every call, so the print button and status layout follow the tile count and job
        // status even when the device settings are unchanged.
        printProgressPanel.update(false);

        if (!constructed) {
            constructed = true;
        }
    }

    /**
     * The order is required: each setter reads its candidate list from the level just set. For
     * example, setMedia lists printerSettings.getMediaGroup().getAllMedias(), so the group must be
     * checked first.
     */
    private void setDeviceInfo(PrinterSettings newPrinterSettings, ICutter newCutter) {
        setPrinter(newPrinterSettings.getPrinter());
        setMediaGroup(newPrinterSettings.getMediaGroup());
        setMedia(newPrinterSettings.getMedia());
        setMode(newPrinterSettings.getMode());
        setPageSize(newPrinterSettings.getPageSize());
        setCutter(newCutter);
    }

    /**
     * Only the cut-list change needs the combos rebuilt, and that work is posted with invokeLater
     * to run on the Swing event thread. The other two messages update the progress panel directly
     * on the calling thread.
     */
    public void receiveMessage(Object object, Message message) {
        if (message.type == CutListChangedMessage.MESSAGE_CUT_LIST_CHANGED) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Guards against the combo events fired by the refill, as in actionPerformed.
                    updating = true;
                    updateCutterCombo();
                    addPanelsForExpanded();
                    pageManager.setDeviceConstraints(cutter);
                    updating = false;
                }
            });
        } else if (message.type == RegistrationCompleteMessage.MESSAGE_REGISTRATION_COMPLETE) {
            printProgressPanel.update(false);
            printProgressPanel.updatePrintButton();
        } else if (message.type == LicenseExpiredMessage.MESSAGE_LICENSE_EXPIRED) {
            // update reads this flag, so refreshing at once disables the print button and every
            // menu item.
            licenseExpired = true;
            printProgressPanel.update(false);
        }
    }

    /**
     * Keeps newPrinter if the full printer list contains it, otherwise the first listed printer;
     * with no printers at all the setting becomes null. The setters below follow the same
     * three-way pattern for their own level.
     */
    private void setPrinter(IPrinter newPrinter) {
        Collection<IPrinter> printers = PrinterSettings.getAllPrinters();

        if (printers == null || printers.isEmpty()) {
            printerSettings.setPrinter(null);
        } else if (!printers.contains(newPrinter) && !printers.isEmpty()) {
            printerSettings.setPrinter(printers.iterator().next());
        } else {
            printerSettings.setPrinter(newPrinter);
        }
    }

    /**
     * Membership uses hasItem's name comparison. When it matches, the object passed in is stored
     * rather than the matching list item.
     */
    private void setMediaGroup(IMediaGroup newMediaGroup) {
        Collection<IMediaGroup> groups = printerSettings.getPrinter().getMediaGroups();

        if (groups == null || groups.isEmpty()) {
            printerSettings.setMediaGroup(null);
        } else if (!hasItem(groups, newMediaGroup) && !groups.isEmpty()) {
            printerSettings.setMediaGroup(groups.iterator().next());
        } else {
            printerSettings.setMediaGroup(newMediaGroup);
        }
    }

    private void setMedia(IMedia newMedia) {
        Collection<IMedia> medias = printerSettings.getMediaGroup().getAllMedias();

        if (medias == null || medias.isEmpty()) {
            printerSettings.setMedia(null);
        } else if (!hasItem(medias, newMedia) && !medias.isEmpty()) {
            printerSettings.setMedia(medias.iterator().next());
        } else {
            printerSettings.setMedia(newMedia);
        }
    }

    /**
     * In both non-empty cases the mode that was set is also handed to ThumbnailManager. With no
     * modes the setting becomes null and ThumbnailManager is left as it was.
     */
    private void setMode(IMode newMode) {
        Collection<IMode> modes = printerSettings.getMedia().getAllModes();

        if (modes == null || modes.isEmpty()) {
            printerSettings.setMode(null);
        } else if (!hasItem(modes, newMode) && !modes.isEmpty()) {
            printerSettings.setMode(modes.iterator().next());
            ThumbnailManager.setMode(printerSettings.getMode());
        } else {
            printerSettings.setMode(newMode);
            ThumbnailManager.setMode(newMode);
        }
    }

    /**
     * Example: if the media lists sizes A and B, newSize is C and the printer's default is B, the
     * setting becomes B. With a null default it becomes A, the first listed size.
     */
    private void setPageSize(PageSize newSize) {
        Collection<PageSize> pageSizes = printerSettings.getMedia().getPageSizes();

        if (pageSizes == null || pageSizes.isEmpty()) {
            printerSettings.setPageSize(null);
        } else if (!pageSizes.contains(newSize) && !pageSizes.isEmpty()) {
            PageSize defaultPageSize = printerSettings.getPrinter().getDefaultPageSize();
            if (defaultPageSize == null) {
                defaultPageSize = pageSizes.iterator().next();
            }

            printerSettings.setPageSize(defaultPageSize);
        } else {
            printerSettings.setPageSize(newSize);
        }
    }

    /**
     * Gathers every instance of every cutter type into one list and keeps newCutter only if that
     * list contains it by equals. Otherwise, including when no cutters exist, the field becomes
     * null.
     */
    private void setCutter(ICutter newCutter) {
        if (newCutter == null) {
            cutter = null;
        } else {
            Collection<ICutterType> cutterTypes = new LinkedList<>(CutProvider.getInstance().getAllCutterTypes());

            Collection<ICutter> allCutters = new LinkedList<>();
            for (ICutterType ct : cutterTypes) {
                allCutters.addAll(ct.getCutterInstances());
            }

            if (allCutters.isEmpty() || !allCutters.contains(newCutter)) {
                cutter = null;
            } else {
                cutter = newCutter;
            }
        }
    }

    /**
     * Printers are equal when their names compare equal. Both arguments must be non-null, since
     * neither is checked.
     */
    private boolean equals(IPrinter a, IPrinter b) {
        if (a.getName().compareTo(b.getName()) == 0) {
            return true;
        }

        return false;
    }

    /**
     * Groups match when both are non-null, their printers share a name and their own names compare
     * equal; null on either side gives false.
     */
    private boolean equals(IMediaGroup a, IMediaGroup b) {
        if (a != null && b != null) {
            if (equals(a.getPrinter(), b.getPrinter())) {
                if (a.getName().compareTo(b.getName()) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Media match through the whole chain: same media name, same group name and same printer name.
     * For example, two media named X under groups G1 and G2 of one printer do not match.
     */
    private boolean equals(IMedia a, IMedia b) {
        if (a != null && b != null) {
            if (equals(a.getMediaGroup(), b.getMediaGroup())) {
                if (a.getName().compareTo(b.getName()) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Modes add one more link to the chain: the mode name and then the full media comparison must
     * both agree.
     */
    private boolean equals(IMode a, IMode b) {
        if (a != null && b != null) {
            if (equals(a.getMedia(), b.getMedia())) {
                if (a.getName().compareTo(b.getName()) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Linear search with the name-based equals: it returns true on the first hit and false for an
     * empty collection.
     */
    private boolean hasItem(Collection<IMediaGroup> c, IMediaGroup item) {
        boolean ret = false;

        for (IMediaGroup it : c) {
            if (equals(it, item)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    private boolean hasItem(Collection<IMedia> c, IMedia item) {
        boolean ret = false;

        for (IMedia it : c) {
            if (equals(it, item)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    private boolean hasItem(Collection<IMode> c, IMode item) {
        boolean ret = false;

        for (IMode it : c) {
            if (equals(it, item)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Switches all labels and combos together. update disables them while work runs and enables
     * them again in idle and error states, so the device selection cannot be changed during a run.
     */
    private void enableComponents(boolean enabled) {
        this.printerCombo.setEnabled(enabled);
        this.printerLabel.setEnabled(enabled);
        this.cutterCombo.setEnabled(enabled);
        this.cutterLabel.setEnabled(enabled);
        this.mediaGroupLabel.setEnabled(enabled);
        this.mediaGroupCombo.setEnabled(enabled);
        this.mediaCombo.setEnabled(enabled);
        this.mediaLabel.setEnabled(enabled);
        this.modeCombo.setEnabled(enabled);
        this.modeLabel.setEnabled(enabled);
        this.pageSizeCombo.setEnabled(enabled);
        this.pageSizeLabel.setEnabled(enabled);
    }

    /**
     * Right-hand area that shows either the print drop-down button, a progress display with a
     * cancel button, or an error display with its own button. The choice follows
     * PageManager.getPrintCutStatus.
     */
    private class ProgressPanel extends JPanel implements ActionListener {

        /**
         * The bar has 1000 steps, so a progress fraction maps onto tenths of a percent.
         */
        private static final int PROGRESS_MAX = 1000;

        private final String CALCULATING_STRING = getString(PreflightApp$1.A_B_C_D(""));
        private final String SECONDS_FORMAT = getString(PreflightApp$1.A_B_C_D(""));
        private final String TIME_FORMAT = getString(PreflightApp$1.A_B_C_D(""));
        private final String DONE_STRING = getString(PreflightApp$1.A_B_C_D(""));

        JButton errorButton;
        JButton cancelButton;
        JProgressBar progressBar;
        JLabel processingLabel;
        JLabel printingLabel;
        JLabel cuttingLabel;
        JLabel timeRemainingLabel;

        DropDownButtonMenu printButton;
        JMenuItem printMenuItem;
        JMenuItem printCutMenuItem;
        JMenuItem cutMenuItem;
        JMenuItem currentItem;

        private Timer timer;
        private long updateStartTime;

        /**
         * The layout currently shown. It starts as null, so the first update always builds one.
         */
        private PrintCutStatus.State currentUIState = null;

        public ProgressPanel() {
            initializeUI();
        }

        private void initializeUI() {
            setBorder(BorderFactory.createEmptyBorder(4, 5, 4, 5));

            errorButton = new JButton(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
            errorButton.addActionListener(this);
            errorButton.setAlignmentX(Component.CENTER_ALIGNMENT);
            errorButton.setFocusPainted(false);

            cancelButton = new JButton(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
            cancelButton.addActionListener(this);
            cancelButton.setAlignmentX(Component.CENTER_ALIGNMENT);
            cancelButton.setFocusPainted(false);

            // Both buttons take the wider of the two preferred widths and keep it as their
            // minimum, preferred and maximum size.
            Dimension buttonSize = errorButton.getPreferredSize();
            buttonSize.width = Math.max(buttonSize.width, cancelButton.getPreferredSize().width);

            cancelButton.setPreferredSize(buttonSize);
            cancelButton.setMaximumSize(buttonSize);
            cancelButton.setMinimumSize(buttonSize);
            cancelButton.setSize(buttonSize);
            errorButton.setPreferredSize(buttonSize);
            errorButton.setMaximumSize(buttonSize);
            errorButton.setMinimumSize(buttonSize);
            errorButton.setSize(buttonSize);

            progressBar = new JProgressBar(0, PROGRESS_MAX);
            progressBar.setStringPainted(true);

            processingLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
            printingLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
            cuttingLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));

            // The three phase labels share the widest preferred width, so swapping one for another
            // in the same grid cell keeps the cell's width.
            Dimension labelSize = processingLabel.getPreferredSize();
            labelSize.width = Math.max(labelSize.width, printingLabel.getPreferredSize().width);
            labelSize.width = Math.max(labelSize.width, cuttingLabel.getPreferredSize().width);

            processingLabel.setSize(labelSize);
            processingLabel.setPreferredSize(labelSize);
            processingLabel.setMinimumSize(labelSize);
            processingLabel.setMaximumSize(labelSize);
            printingLabel.setSize(labelSize);
            printingLabel.setPreferredSize(labelSize);
            printingLabel.setMinimumSize(labelSize);
            printingLabel.setMaximumSize(labelSize);
            processingLabel.setSize(labelSize);
            cuttingLabel.setPreferredSize(labelSize);
            cuttingLabel.setMinimumSize(labelSize);
            cuttingLabel.setMaximumSize(labelSize);

            timeRemainingLabel = new JLabel(PreflightApp$1.A_B_C_D(""));

            printMenuItem = new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")), ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")));
            printMenuItem.addActionListener(this);
            printCutMenuItem = new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")), ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")));
            printCutMenuItem.addActionListener(this);
            cutMenuItem = new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")), ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")));
            cutMenuItem.addActionListener(this);

            // Created without a menu; updatePrintButton supplies the menu and the current item
            // before the insets are adjusted.
            printButton = new DropDownButtonMenu(null);

            updatePrintButton();

            // Keeps the button's left and right insets but sets its top and bottom margins to 0.
            Insets oldInsets = printButton.getInsets();
            Insets insets = new Insets(0, oldInsets.left, 0, oldInsets.right);
            printButton.setMargin(insets);
            printButton.addActionListener(this);
            printButton.setFocusPainted(false);

            // Polls the status every 500 ms. doIdleLayout and doErrorLayout stop the timer, and
            // doWorkingLayout starts it again.
            timer = new Timer(500, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    update(false);
                }
            });
            timer.start();
        }

        /**
         * The drop-down button copies the chosen item's icon and text; clicking the button face
         * then acts on that item.
         */
        private void setCurrentItem(JMenuItem item) {
            if (currentItem != item) {
                currentItem = item;
                printButton.setIcon(currentItem.getIcon());
                printButton.setText(currentItem.getText());
            }
        }

        /**
         * Enables the print button when either action is possible and each menu item by its own
         * condition, then chooses the layout from the current status. force rebuilds the layout
         * even when the state has not changed.
         */
        public synchronized void update(boolean force) {
            // canPrint needs tiles and an enabled print service, and canCut also needs cutter
            // constraints. Example: three tiles, print service on, no constraints: print is
            // enabled while print-and-cut and cut are disabled.
            boolean canPrint = canPrint() && !licenseExpired;
            boolean canCut = canCut() && !licenseExpired;

            printButton.setEnabled(canPrint || canCut);
            printMenuItem.setEnabled(canPrint);
            printCutMenuItem.setEnabled(canPrint && canCut);
            cutMenuItem.setEnabled(canCut);

            PrintCutStatus status = pageManager.getPrintCutStatus();

            switch (status.state) {
                case PROCESSING:
                case PRINTING:
                case CUTTING:
                    doWorkingLayout(status, force);
                    updateWorkProgress(status);
                    enableComponents(false);
                    break;
                case PROCESSING_ERROR:
                case PRINTING_ERROR:
                case CUTTING_ERROR:
                    doErrorLayout(status, force);
                    enableComponents(true);
                    break;
                // This state shows a modal dialog instead of changing the layout; the run is
                // cancelled before the dialog blocks.
                case ERROR_WITH_MSG: {
                    String msg = status.errorMessage;

                    // cancel print-cut immediately
                    pageManager.cancelPrintCut();

                    // One particular message, matched ignoring case, is replaced by text assembled
                    // from fixed pieces and localized strings; any other message is shown as
                    // received.
                    if (msg.compareToIgnoreCase(PreflightApp$1.A_B_C_D("")) == 0) {
                        String s = PreflightApp$1.A_B_C_D("");
                        s = s + getString(PreflightApp$1.A_B_C_D(""));
                        s = s + PreflightApp$1.A_B_C_D("");
                        s = s + getString(PreflightApp$1.A_B_C_D(""));
                        // getParent().getParent() is the container holding NestConfigurationPanel,
                        // which positions the dialog.
                        JOptionPane.showMessageDialog(getParent().getParent(), s,
                                getString(PreflightApp$1.A_B_C_D("")),
                                JOptionPane.ERROR_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(getParent().getParent(), msg,
                                getString(PreflightApp$1.A_B_C_D("")),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    break;
                }
                default:
                    doIdleLayout(status, force);
                    enableComponents(true);
                    break;
            }
        }

        /**
         * Rebuilds the drop-down menu from license features rather than job state: print if
         * printing is licensed, print-and-cut if both are, and cut if cutting is allowed or
         * printing is not. With neither allowed, the menu holds only the cut item, so it is never
         * empty.
         */
        public void updatePrintButton() {
            JPopupMenu menu = new JPopupMenu();

            boolean canPrint = isPrintingAllowed();
            boolean canCut = isCuttingAllowed();

            boolean itemIsInList = false;
            if (canPrint) {
                menu.add(printMenuItem);
                printMenuItem.setEnabled(true);

                if (printMenuItem.equals(currentItem)) {
                    itemIsInList = true;
                }
            }

            if (canPrint && canCut) {
                menu.add(printCutMenuItem);
                printCutMenuItem.setEnabled(true);

                if (printCutMenuItem.equals(currentItem)) {
                    itemIsInList = true;
                }
            }

            if (canCut || !canPrint) {
                menu.add(cutMenuItem);
                cutMenuItem.setEnabled(true);

                if (cutMenuItem.equals(currentItem)) {
                    itemIsInList = true;
                }
            }

            // Keeps the user's current choice while it is still offered; otherwise the first menu
            // entry becomes current.
            if (!itemIsInList && menu.getComponentCount() > 0) {
                setCurrentItem((JMenuItem) menu.getComponent(0));
            }

            printButton.setMenu(menu);
        }

        /**
         * Centres the print button both ways with glue. Every state routed here is recorded as
         * IDLE, and the timer stops.
         */
        private void doIdleLayout(PrintCutStatus status, boolean force) {
            if (force || currentUIState != status.state) {
                removeAll();

                JPanel panel = new JPanel();
                panel.setOpaque(false);
                panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                panel.add(Box.createHorizontalGlue());
                panel.add(printButton);
                panel.add(Box.createHorizontalGlue());

                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                add(Box.createVerticalGlue());
                add(panel);
                add(Box.createVerticalGlue());

                validate();
                repaint();

                currentUIState = PrintCutStatus.State.IDLE;

                // Reset so that a later working phase measures its elapsed time from a fresh
                // start.
                updateStartTime = System.currentTimeMillis();
            }

            timer.stop();
        }

        /**
         * The start time resets on every state change, so processing, printing and cutting each
         * get their own remaining-time estimate.
         */
        private void doWorkingLayout(PrintCutStatus status, boolean force) {
            if (currentUIState != status.state) {
                updateStartTime = System.currentTimeMillis();
            }

            if (force || currentUIState != status.state) {
                removeAll();

                setLayout(new SpringLayout());
                switch (status.state) {
                    case PROCESSING:
                        add(processingLabel);
                        break;
                    case PRINTING:
                        add(printingLabel);
                        break;
                    case CUTTING:
                        add(cuttingLabel);
                        break;
                    default:
                        add(new JLabel());
                        break;
                }

                // Collapsed shows one row: phase label, bar and cancel button. Expanded shows
                // three rows that pair the phase label with the bar, a caption with the
                // right-aligned remaining time, and a label with the right-aligned cancel button.
                if (!expanded) {
                    add(progressBar);
                    add(cancelButton);
                    SpringUtilities.makeCompactGrid(this, 1, 3, 0, 0, 8, 10);
                } else {
                    add(progressBar);
                    add(new JLabel(getString(PreflightApp$1.A_B_C_D(""))));
                    JPanel panel = new JPanel();
                    panel.setOpaque(false);
                    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                    panel.add(Box.createHorizontalGlue());
                    panel.add(timeRemainingLabel);
                    add(panel);
                    add(new JLabel(PreflightApp$1.A_B_C_D("")));
                    JPanel panel2 = new JPanel();
                    panel2.setOpaque(false);
                    panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
                    panel2.add(Box.createHorizontalGlue());
                    panel2.add(cancelButton);
                    add(panel2);
                    SpringUtilities.makeCompactGrid(this, 3, 2, 0, 0, 8, 6);
                }

                validate();
                repaint();

                currentUIState = status.state;
            }

            timer.start();
        }

        /**
         * Maps status.progress, a fraction, onto the bar, and estimates the remaining time by
         * extrapolating the time elapsed since the phase began.
         */
        private void updateWorkProgress(PrintCutStatus status) {
            // Clamped to 0..1000: 0.25 gives 250, while 1.2 would give 1200 and is capped at 1000.
            int value = Math.min(Math.max(0, (int) (status.progress * PROGRESS_MAX)), PROGRESS_MAX);

            progressBar.setValue(value);
            StringBuilder sb = new StringBuilder();
            // The text is the whole percent followed by a fixed suffix; for example, 0.257 becomes
            // 25.
            sb.append((int) (status.progress * 100.0f));
            sb.append(PreflightApp$1.A_B_C_D(""));
            progressBar.setString(sb.toString());

            String timeString = "";
            // At or below half a percent the estimate would divide by a tiny fraction, so the
            // calculating text is shown instead.
            if (status.progress > 0.005) {
                float progress = status.progress;
                float remainingPercent = 1.0f - progress;
                // Worked example: 30000 ms elapsed at progress 0.25 gives 30000 / 0.25 = 120000 ms
                // for the whole phase, times 0.75 remaining = 90000 ms, shown as 1 minute 30
                // seconds.
                long microSeconds = System.currentTimeMillis() - updateStartTime;
                microSeconds /= progress;
                microSeconds *= remainingPercent;
                // Under one minute the seconds format is used; under one second the done text is
                // shown.
                long minutes = microSeconds / 1000 / 60 > 0 ? microSeconds / 1000 / 60 : 0;
                long seconds = microSeconds / 1000 % 60;

                if (minutes > 0) {
                    timeString = String.format(TIME_FORMAT, minutes, seconds);
                } else if (seconds > 0) {
                    timeString = String.format(SECONDS_FORMAT, seconds);
                } else {
                    timeString = DONE_STRING;
                }

                timeRemainingLabel.setText(timeString);
            } else {
                timeRemainingLabel.setText(CALCULATING_STRING);
            }
        }

        /**
         * Picks an error-type label by the failing phase and lays it out with the error button.
         * The timer stops, so this display stays until another caller runs update.
         */
        private void doErrorLayout(PrintCutStatus status, boolean force) {
            if (currentUIState != status.state) {
                updateStartTime = System.currentTimeMillis();
            }

            if (force || currentUIState != status.state) {
                removeAll();

                JLabel errorLabel = null;
                if (status.errorMessage != null) {
                    errorLabel = new JLabel(status.errorMessage);
                    errorLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
                }

                JLabel errorTypeLabel;
                switch (status.state) {
                    case PROCESSING_ERROR:
                        errorTypeLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
                        break;
                    case PRINTING_ERROR:
                        errorTypeLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
                        break;
                    case CUTTING_ERROR:
                        errorTypeLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
                        break;
                    default:
                        errorTypeLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
                        break;
                }

                // A non-empty status message takes the type label's place, so the phase-specific
                // text shows only when there is no message.
                if (status.errorMessage != null && !status.errorMessage.isEmpty()) {
                    errorTypeLabel = new JLabel(status.errorMessage);
                }

                errorTypeLabel.setAlignmentX(Component.CENTER_ALIGNMENT);

                // Collapsed shows one row. When there is no message, an empty panel fills the
                // first cell so the type label and button keep their columns.
                if (!expanded) {
                    setLayout(new SpringLayout());
                    if (errorLabel != null) {
                        add(errorTypeLabel);
                        add(errorLabel);
                    } else {
                        add(new JPanel());
                        add(errorTypeLabel);
                    }
                    add(errorButton);
                    SpringUtilities.makeCompactGrid(this, 1, 3, 0, 0, 8, 10);
                } else {
                    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                    add(Box.createVerticalGlue());
                    add(errorTypeLabel);
                    if (errorLabel != null) {
                        add(Box.createVerticalStrut(5));
                        add(errorLabel);
                    }
                    add(Box.createVerticalStrut(15));
                    add(errorButton);
                    add(Box.createVerticalGlue());
                }

                validate();
                repaint();

                currentUIState = status.state;
            }

            timer.stop();
        }

        /**
         * Clicking the button face starts a run with flags taken from the current item: print only
         * (true, false), print and cut (true, true), cut only (false, true). Picking a menu item
         * only changes the current item and starts nothing.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == printButton) {
                if (currentItem == printMenuItem) {
                    pageManager.startPrintCut(true, false);
                } else if (currentItem == printCutMenuItem) {
                    pageManager.startPrintCut(true, true);
                } else if (currentItem == cutMenuItem) {
                    pageManager.startPrintCut(false, true);
                }
            }

            if (e.getSource() == printMenuItem) {
                setCurrentItem(printMenuItem);
            } else if (e.getSource() == printCutMenuItem) {
                setCurrentItem(printCutMenuItem);
            } else if (e.getSource() == cutMenuItem) {
                setCurrentItem(cutMenuItem);
            } else if (e.getSource() == cancelButton) {
                pageManager.cancelPrintCut();
            } else if (e.getSource() == errorButton) {
                pageManager.startPrintCut(false, false);
            }
        }

        /**
         * Job-state checks used by update to enable items; the license checks below decide which
         * items appear in the menu at all.
         */
        private boolean canPrint() {
            return pageManager.getTileCount() > 0 && PrintService.getInstance().isPrintingEnabled();
        }

        private boolean canCut() {
            return canPrint() && pageManager.getCutterConstraints() != null;
        }

        // if user is not licensed for print, prevent printing
        // and vice versa for cut
        private boolean isPrintingAllowed() {
            return OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_PRINT);
        }
        /**
         * Cutting needs both the cut license feature and non-null cutter constraints from the page
         * manager.
         */
        private boolean isCuttingAllowed() {
            return OnyxSecurityManager.getProvider().isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_CUT)
                    && pageManager.getCutterConstraints() != null;
        }
    }

    /**
     * Wraps a cutter for the cutter combo, and toString returns the cutter's description for
     * display. A new wrapper is made for each cutter on every refill.
     */
    private static class CutterListEntry {

        public ICutter cutter;

        public CutterListEntry(ICutter c) {
            cutter = c;
        }

        public String toString() {
            return cutter.getDescription();
        }
    }
}
