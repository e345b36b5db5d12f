/*
 * Runs one wizard step that edits a media's basic color settings: ink configuration, process color
 * setup, printer media options, spot colors, page sizes and label color. The outer class holds the
 * media and the Swing widgets, and each of six inner sub-steps builds one panel and writes its
 * choice into the media. The outer step listens for media, mode and printer updates and reloads or
 * rebuilds the sub-steps. Combo box handlers strip the action listeners before changing selections
 * and re-add them afterwards, so selections set in code do not re-enter the handlers. saveChanges
 * checks the selections, saves the media, then asks the native printer layer to validate it or to
 * open the media options, and restores the backed-up ink and color info if opening fails.
 */
package onyx.mediamanager.steps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import net.jcip.annotations.GuardedBy;

import onyx.core.printer.SPPrinter;
import onyx.core.source.colormanagement.NativeColorUtils;
import onyx.framework.color.spotcolor.SpotDefinition;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.table.BasicCheckBoxTableModel;
import onyx.framework.controls.table.CheckBoxTable;
import onyx.framework.controls.table.OnyxTable;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.NameValuePair;
import onyx.jnit.NativeException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.ConfigureLayersDialog;
import onyx.mediamanager.controls.MessagePanel;
import onyx.mediamanager.controls.PrinterCapabilitiesDialog;
import onyx.mediamanager.controls.SpotChannelConfigDialog;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.InkConfigTopic;
import onyx.mediamanager.helptopics.LabelColorTopic;
import onyx.mediamanager.helptopics.MediaOptionsTopic;
import onyx.mediamanager.helptopics.PageSizesTopic;
import onyx.mediamanager.helptopics.ProcessColorsTopic;
import onyx.mediamanager.helptopics.SpotColorSetupTopic;
import onyx.mediamanager.updates.IMediaUpdateListener;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.mediamanager.utils.InkRestrictionUtils;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.ColorInfo;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.MLInfo;
import onyx.printer.PageSize;
import onyx.printer.PrinterCapabilities;

public class BasicSettingsStep extends BasicStep implements IMediaUpdateListener, IModeUpdateListener,
        IPrinterUpdateListener
{
    /**
     * Holds ink configuration names as Strings, not InkConfig objects; getInkConfig turns the
     * selected name back into an InkConfig.
     */
    protected JComboBox    inkCfgsCombo;
    private JButton        configureInkCfgsButton;
    /**
     * Created by PageSizesStep and replaced by a new table each time that sub-step's setMedia
     * runs.
     */
    protected CheckBoxTable   pagesTable;
    /**
     * Holds ColorInfo objects taken from the active printer's enabled color setups, plus possibly
     * one extra compatible setup added by ProcessColorsStep.setMedia.
     */
    protected JComboBox    colorsCombo;
    /**
     * Its selected index becomes the media's label color in saveChanges, but only when the index
     * falls inside the ink configuration's color order.
     */
    protected JComboBox    labelColorCombo;
    private JButton        configureColorsButton;
    /**
     * colorsWarning and inkCfgWarning are shown or hidden by validateColorSetup; spotCountInfo is
     * driven by SpotColorsStep.updateSpotCount.
     */
    protected MessagePanel colorsWarning;
    protected MessagePanel inkCfgWarning;
    protected MessagePanel spotCountInfo;
    /**
     * The media being edited; it stays null until a media update arrives, and most handlers return
     * early while it is null.
     */
    protected IMedia       media;
    protected IMode        mode;
    private JScrollPane    scroll;
    /**
     * Created only when a SpotListDialog is opened, so it is null until then, and saveChanges
     * copies spots back only when it exists.
     */
    private JList          spotList;
    private JButton        spotsButton;
    private JButton        passInfoButton;
    /**
     * Shared list of spot definitions used by updateSpots, loadSpots, the spot dialog and the
     * renderer; its order is what gets written back into the color info.
     */
    private DefaultListModel listModel = new DefaultListModel();
    /**
     * Supplies random RGB values for new spots that have no Lab values.
     */
    private static Random  rand        = new Random();
    /**
     * Counts spots added to the list; the remove button decrements it and passes whether it is
     * still zero or more to removeSpotDefinition.
     */
    private int insertedSpots;
    /**
     * savedInkConfig and savedColorInfo are the last committed values; saveChanges restores them
     * when the printer's media options cannot be opened, and a printer change clears them.
     */
    private InkConfig savedInkConfig;
    private ColorInfo savedColorInfo;
    /**
     * Checkbox states of the page size table captured by backup; PageSizeTableModel only allocates
     * it when it is still null.
     */
    private boolean[] savedPageRows;
    /**
     * Indicates that the printer has raster configurations that both supports and does not support
     * new style ink restrictions
     */
    private boolean hasMixedCompatibleInkCfgs = false;

    /**
     * Preferred viewport size of the page size table, reapplied whenever the table is rebuilt.
     */
    private static final Dimension SCROLL_SIZE = new Dimension(400, 100);

    /**
     * Set by the media options worker around saveChanges so that SPPrinter.validateMediaSet is
     * bypassed for that save.
     */
    private boolean skipValidation = false;

    /**
     * Sub-steps, recreated by every initUI call; their constructors also create the shared widgets
     * stored in the outer fields.
     */
    InkConfigStep        inkConfigStep;
    ProcessColorsStep    processColorsStep;
    PageSizesStep        pageSizesStep;
    PrinterMediaOptionsStep printerMediaOptionsStep;
    SpotColorsStep       spotColorsStep;
    PrintLabelColorStep  printLabelColorStep;
    /**
     * Spot definitions that updateSpots moves out of the color info; it reuses them by position
     * when it rebuilds spots for a newly chosen ink configuration.
     */
    ArrayList<SpotDefinition> persistantSpotDefs = new ArrayList<SpotDefinition>();
    /**
     * Single shared instance, created and read under the class lock in getInstance.
     */
    @GuardedBy("BasicSettingsStep.class") private static BasicSettingsStep instance;

    /**
     * Warning texts resolved once when the class loads and reused by validateColorSetup.
     */
    private static final String invalidColorSetup        = getString(MainMenuButtonInfo.A_B_C_D("")); 
    private static final String separationOnlySetup      = getString(MainMenuButtonInfo.A_B_C_D(""));
    private static final String inkCfgNoNewInkRes        = getString(MainMenuButtonInfo.A_B_C_D(""));

    /**
     * The first call constructs the step and builds its UI; later calls only swap in the new
     * wizard, so the media, widgets and cached state carry over between wizard uses.
     */
    public static synchronized BasicSettingsStep getInstance(IWizard wizard)
    {
        if (instance == null) {
            instance = new BasicSettingsStep(wizard);
            instance.initUI();
        } else {
            instance.wizard = wizard;
        }
        return instance;
    }

    /**
     * Passes null as the parent step and subscribes to media, mode and printer updates; the UI is
     * built afterwards by initUI, so the listeners are registered before any widget exists.
     */
    private BasicSettingsStep(IWizard wizard)
    {
        super(wizard, null);

        // Register with update listeners

        MediaUpdateManager.addListener(this);
        ModeUpdateManager.addListener(this);
        PrinterUpdateManager.addListener(this);
    }

    /**
     * Clears and refills the sub-step, focus and help topic lists, so calling it again (as
     * processPrinterChange does) leaves no stale entries from the previous printer.
     */
    private void initUI()
    {
        topics.clear();
        focusableComponents.clear();
        steps.clear();
        skipValidation = false;

        // These constructors assign the outer combo, button and table fields, so they must run
        // before the focusable components below are collected.
        inkConfigStep = new InkConfigStep();
        processColorsStep = new ProcessColorsStep();
        printerMediaOptionsStep = new PrinterMediaOptionsStep();
        pageSizesStep = new PageSizesStep();
        spotColorsStep = new SpotColorsStep();
        printLabelColorStep = new PrintLabelColorStep();

        // Add all of the sub-steps in the desired ordering

        steps.add(inkConfigStep);
        steps.add(processColorsStep);
        steps.add(printerMediaOptionsStep);
        steps.add(spotColorsStep);
        steps.add(pageSizesStep);
        steps.add(printLabelColorStep);

        // Setup the items that are focusable for this group of pages

        focusableComponents.add(inkCfgsCombo);
        focusableComponents.add(configureInkCfgsButton);
        focusableComponents.add(colorsCombo);
        focusableComponents.add(configureColorsButton);
        focusableComponents.add(passInfoButton);
        focusableComponents.add(spotsButton);
        focusableComponents.add(pagesTable);
        focusableComponents.add(labelColorCombo);

        // Set up the topics for this group of pages

        topics.add(new InkConfigTopic());
        topics.add(new ProcessColorsTopic());
        topics.add(new MediaOptionsTopic());
        topics.add(new SpotColorSetupTopic());
        topics.add(new PageSizesTopic());
        topics.add(new LabelColorTopic());

        // Add each of step's UI to this step

        stepUI = new TransPanel(new StackedBorderLayout(5, 5));

        stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

        for (IStep step : steps) {
            stepUI.add(step.getUI(), MainMenuButtonInfo.A_B_C_D(""));
        }
    }

    /**
     * getHeadline, getName and getID all read from StepDefinition.MEDIA_SETTINGS_STEP.
     */
    public String getHeadline()
    {
        return StepDefinition.MEDIA_SETTINGS_STEP.getDescription();
    }

    public String getName()
    {
        return StepDefinition.MEDIA_SETTINGS_STEP.getName();
    }

    public String getID()
    {
        return StepDefinition.MEDIA_SETTINGS_STEP.getID();
    }

    /**
     * Status entries are built from the current media, which may be null before any media update
     * arrives.
     */
    public ArrayList<StatusPanelEntry> getStatusPanelEntries()
    {
        return StatusPanelCreator.createStatusPanels(media);
    }

    /**
     * Complete only once the step has been visited and both the ink configuration and the color
     * setup combos have a selection.
     */
    public StepState getState()
    {
        return isVisited() && inkCfgsCombo.getSelectedItem() != null
                && colorsCombo.getSelectedItem() != null ? StepState.COMPLETED
                : StepState.INCOMPLETE;
    }

    /**
     * Stores the media, then passes it to each sub-step except PrinterMediaOptionsStep. The ink
     * step runs first because ProcessColorsStep.setMedia reads the ink combo's selection, and
     * PageSizesStep builds its table model from the outer media field set here.
     */
    private void setMedia(IMedia media)
    {
        this.media = media;
        inkConfigStep.setMedia(media);
        processColorsStep.setMedia(media);
        pageSizesStep.setMedia(media);
        spotColorsStep.setMedia(media);
        printLabelColorStep.setMedia(media);
    }

    /**
     * Returns false without saving if a check fails. Otherwise it saves, then treats the media as
     * accepted when validation is skipped or the printer validates it, and falls back to opening
     * the printer's media options. It returns true only if one of those two routes succeeds.
     */
    public boolean saveChanges()
    {
        // With no media there is nothing to save.
        if (media == null) {
            return false;
        }

        // An ink configuration is required; a modal message is shown and nothing is saved.
        if (inkCfgsCombo.getSelectedItem() == null) {
            new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), 
                    MainMenuButtonInfo.A_B_C_D(""),
                    0, true, false).showDialog(true);
            return false;
        }

        // The combo handlers usually set the ink configuration already; this only fills it in when
        // the media still has none.
        if (media.getInkConfig() == null) {
            media.setInkConfig(getInkConfig((String) inkCfgsCombo.getSelectedItem()));
        }

        if (colorsCombo.getSelectedItem() == null) {
            new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), 
                    MainMenuButtonInfo.A_B_C_D(""),
                    0, true, false).showDialog(true);
            return false;
        }

        if (media.getColorInfo() == null) {
            media.setColorInfo((ColorInfo) colorsCombo.getSelectedItem());
        }

        // Guards against the placeholder or a stale index: the index is stored only if it lies
        // within the ink configuration's color order.
        if (labelColorCombo.getSelectedIndex() >= 0 && labelColorCombo.getSelectedIndex() < media.getInkConfig().getColorOrder().size()) {
            media.setLabelColor(labelColorCombo.getSelectedIndex());
        }

        // The list's order becomes the color info's spot order, including changes made through the
        // spot dialog.
        if (spotList != null) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < spotList.getModel().getSize(); i++) {
                list.add((SpotDefinition)spotList.getModel().getElementAt(i));
            }
            media.getColorInfo().setSpotDefinitions(list);
        }

        // Fails when no color setup is selected, when the media lacks color info, or when the
        // setup is incompatible with the ink configuration.
        if (!validateColorSetup()) {
            return false;
        }

        // A media without a group cannot be used.

        if (media.getMediaGroup() == null) {
            return false;
        }

        // Save the settings before the printer's media options are validated or opened.
        media.save();
        // Done when validation is skipped or the printer accepts the media.
        if (skipValidation || SPPrinter.validateMediaSet(MediaManagerApp.getActivePrinter().getName(),
                media.getNameWithMediaGroup())) {
            // backup sets the new restore point. The update is published with this step as its
            // source, and processMediaChange ignores notifications from that source.
            backup();
            MediaUpdateManager.setMedia(this, media);
            return true;
        }

        // Validation failed, so the printer's own media options are opened instead; if they open,
        // the save counts as a success.
        if (openMediaSettings(MediaManagerApp.getActivePrinter(), media)) {
            backup();
            MediaUpdateManager.setMedia(this, media);
        } else {
            // There was a problem opening the printer's media options.
            new MessageDialog(stepUI, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
                              MainMenuButtonInfo.A_B_C_D(""), 0, true, false).setVisible(true);

            // Only non-null backups are restored, and the media is saved again so the stored copy
            // matches the restored values.
            if (savedInkConfig != null) {
                media.setInkConfig(savedInkConfig);
            }
            if (savedColorInfo != null) {
                media.setColorInfo(savedColorInfo);
            }
            media.save();

            return false;
        }

        return true;
    }

    /**
     * Validates against the color setup currently selected in the combo.
     */
    private boolean validateColorSetup()
    {
        ColorInfo info = (ColorInfo) colorsCombo.getSelectedItem();
        return validateColorSetup(info);
    }

    /**
     * Returns true only when the media has color info and the given setup is compatible or
     * separations-only with the media's ink configuration. The warning panels are updated along
     * the way. Example: media with color info and a setup reported COLOR_SEPS_ONLY shows the
     * separations warning and returns true.
     */
    private boolean validateColorSetup(ColorInfo info)
    {
        if (media == null) {
            return false;
        }
        InkConfig inkCfg = media.getInkConfig();
        boolean complete = true;
        if (media.getColorInfo() == null) {
            complete = false;
        }
        // The ink configuration warning is managed only when the printer mixes configurations with
        // and without new-style ink restriction support. A contone configuration never triggers
        // it.
        if (hasMixedCompatibleInkCfgs) {
            if (!InkRestrictionUtils.supportsNewInkRestrictions(inkCfg) && !inkCfg.isContone()) {
                inkCfgWarning.setText(inkCfgNoNewInkRes);
                inkCfgWarning.setVisible(true);
            } else {
                inkCfgWarning.setVisible(false);
            }
        }

        // The ink warning above is refreshed before this check, so it updates even when the result
        // is false here.
        if (info == null || inkCfg == null) {
            return false;
        }

        // Show or hide the colors warning according to the compatibility.

        switch (info.checkCompatibility(inkCfg)) {
            case COLOR_COMPATIBLE:
                colorsWarning.setVisible(false);
                return complete;

            case COLOR_INCOMPATIBLE:
                colorsWarning.setText(invalidColorSetup);
                colorsWarning.setVisible(true);
                return false;

            case COLOR_SEPS_ONLY:
                colorsWarning.setText(separationOnlySetup);
                colorsWarning.setVisible(true);
                return complete;
        }
        // Reached only for a compatibility value not handled above.
        return false;
    }

    /**
     * Reloads both combos from the active printer, since its enabled lists may have changed; each
     * reload reapplies the current media's selection.
     */
    public void prepareForDisplay()
    {
        inkConfigStep.loadInkCfgs();
        processColorsStep.loadColors();
    }

    /**
     * Ignores updates this step published itself in saveChanges; otherwise it loads the new media
     * into the sub-steps and makes it the restore point.
     */
    public void processMediaChange(Object source, IMedia media)
    {
        if (source == this) {
            return;
        }

        setMedia(media);
        backup();
    }

    /**
     * The ink combo stays enabled only while the media has no modes, so the ink type cannot change
     * under existing modes.
     */
    public void processModeChange(Object source, IMode mode)
    {
        if (this.mode != mode) {
            this.mode = mode;
        }
        if (media != null) {
            // Do not allow changing the ink type if this media already has modes.
            boolean enabled = media.getAllModes().isEmpty();
            inkCfgsCombo.setEnabled(enabled);
        }
    }
    /**
     * Cached ink and color info belong to the old printer. initUI recreates every sub-step, which
     * then query the new active printer for ink configurations, color setups, page sizes and media
     * options; the media field itself is kept.
     */
    public void processPrinterChange(Object source, IPrinter printer) {
        // Nullify any cached color/ink info.
        savedColorInfo = null;
        savedInkConfig = null;
        // Rebuild the UI for the new printer
        initUI();
    }

    /**
     * With no media both backups are cleared; the page size checkbox states are captured either
     * way.
     */
    private void backup()
    {
        if (media != null) {
            savedInkConfig = media.getInkConfig();
            savedColorInfo = media.getColorInfo();
        } else {
            savedInkConfig = null;
            savedColorInfo = null;
        }

        savedPageRows = pageSizesStep.pageSizeChecked();
    }

    /**
     * Always true, so the media options worker in PrinterMediaOptionsStep always goes through
     * saveChanges.
     */
    public boolean needsSaving()
    {
        return true;
    }

    /**
     * Returns the media's own InkConfig when the name matches, so that instance is kept. Otherwise
     * it searches all of the active printer's ink configurations, not only the enabled ones, by
     * exact name. It returns null when nothing matches, including for a null name.
     */
    private InkConfig getInkConfig(String inkCfg)
    {
        if (media != null && media.getInkConfig() != null && media.getInkConfig().getName().equals(inkCfg)) {
            return media.getInkConfig();
        }
        else {
            // The active printer is used without a null check here, unlike in getColorInfo.
            Collection<InkConfig> inkCfgs = MediaManagerApp.getActivePrinter().getAllInkConfigurations();
            if (inkCfgs != null) {
                for (InkConfig config : inkCfgs) {
                    if (config.getName().equals(inkCfg)) {
                        return config;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the media's color info, creating and storing one first if the media has none. It
     * tries a clone of the selected color setup, then a setup built from the selected ink
     * configuration's color counts, hifi mode and photometric value. It returns null when the
     * media is null or nothing can be built.
     */
    private ColorInfo getColorInfo()
    {
        if (media == null) {
            return null;
        }

        ColorInfo info = media.getColorInfo();
        if (info == null) {
            // Cloned so that spot edits on the media do not alter the printer's color setup object
            // in the combo.
            Object selectedColor = colorsCombo.getSelectedItem();
            if (selectedColor != null) {
                info = ((ColorInfo) selectedColor).clone();
            } else {
                // Used only when no color setup is selected, for example before the process colors
                // combo has been filled.
                Object selectedInkCfg = inkCfgsCombo.getSelectedItem();
                if (selectedInkCfg != null) {
                    String inkSel = (String) selectedInkCfg;
                    if (media.getInkConfig() != null && media.getInkConfig().getName().equals(inkSel)) {
                        InkConfig NeckConfig = media.getInkConfig();
                        info = new ColorInfo(NeckConfig.getNumColors(), NeckConfig.getNumSpotColors(),
                                    NeckConfig.getHiFiMode(), NeckConfig.getPhotometric());
                    } else {
                        // check the active printer's ink configurations
                        IPrinter printer = MediaManagerApp.getActivePrinter();
                        if (printer != null) {
                            Collection<InkConfig> inkCfgs = printer.getAllInkConfigurations();
                            if (inkCfgs != null) {
                                for (InkConfig config : inkCfgs) {
                                    if (inkSel.equals(config.getName())) {
                                        info = new ColorInfo(config.getNumColors(), config.getNumSpotColors(),
                                                    config.getHiFiMode(), config.getPhotometric());
                                        break;
                                    }
                                } // for
                            } // if
                        } // if
                    } // else
                }
            }
        }
        // Stores the new info only when the media still has none, and always returns the media's
        // own instance, so callers edit what the media holds.
        if (media.getColorInfo() == null) {
            media.setColorInfo(info);
        }
        return media.getColorInfo();
    }

    /**
     * Updates the spots table in the settings panel when ink cfgs change
     */
    public void updateSpots()
    {
        // First moves any spots out of the color info into persistantSpotDefs and empties the
        // list. It then adds one spot per spot channel of the selected ink configuration, reusing
        // kept definitions by position or building new ones from the channel. Example: 6 colors
        // with 2 spots and 1 kept definition reuses it for spot 0 and builds spot 1 from channel
        // 5.
        ColorInfo info = getColorInfo();
        if (info != null) {
            ArrayList<SpotDefinition> infoSpots = info.getSpotDefinitions();
            // persistantSpotDefs is replaced only when the color info actually had spots, so
            // earlier kept definitions survive a color info with none.
            if (infoSpots != null && infoSpots.size() > 0) {
                this.persistantSpotDefs.clear();
                this.persistantSpotDefs.addAll(infoSpots);

                for (SpotDefinition spotDef : infoSpots) {
                    info.removeSpotDefinition(spotDef, true);
                }
            }
            insertedSpots = 0;
            listModel.clear();
            spotColorsStep.updateSpotCount();
        }
        // Without a selected ink configuration the list stays empty after the clearing above.
        if (inkCfgsCombo.getSelectedItem() != null) {
            InkConfig inkConfig = getInkConfig((String) inkCfgsCombo.getSelectedItem());
            if (inkConfig != null) {
                if (info == null) {
                    return;
                }

                // Automatically include each spot channel of the ink cfg.
                int pcCount = inkConfig.getNumColors();
                int spotCount = inkConfig.getNumSpotColors();
                ArrayList<MLInfo.Channel> channels = inkConfig.getMLInfo().getChannelsPresent();
                for (int i = 0; i < spotCount; i++) {
                    // Spot channels are taken from the end of the channel list: with pcCount 6 and
                    // spotCount 2 the indices are 4 and 5.
                    MLInfo.Channel channel = channels.get(pcCount - spotCount + i);
                    SpotDefinition spotDef = null;

                    if (i < persistantSpotDefs.size()) {
                        spotDef = persistantSpotDefs.get(i);
                    }

                    // Create a spot definition from the channel when none was kept.

                    if (spotDef == null) {
                        spotDef = newSpot(info, channel.getAlias(),
                                          channel.getCIELab(), channel.getRGB(), channel.getOpacity());
                    }
                    info.addSpotDefinition(spotDef, true);
                    listModel.addElement(spotDef);
                    insertedSpots++;
                }
                spotColorsStep.updateSpotCount();
            }
        }
    }

    /**
     * Updates the spots table in the settings panel with spots of current media
     */
    public void loadSpots()
    {
        // Unlike updateSpots, this keeps the media's existing spot definitions and only mirrors
        // them into the list.
        insertedSpots = 0;
        listModel.clear();
        spotColorsStep.updateSpotCount();

        // getColorInfo may create and store color info on the media even when the method returns
        // early below.
        ColorInfo info = getColorInfo();
        if (inkCfgsCombo.getSelectedItem() == null
            || getInkConfig((String) inkCfgsCombo.getSelectedItem()) == null) {
            return;
        } else {
            // Spots are read by index up to the color info's spot count, so the spot definition
            // list must hold at least that many entries.
            int numSpot = info.getNumSpotColors();
            for (int i = 0; i < numSpot; i++) {
                SpotDefinition spotDef = null;
                spotDef = info.getSpotDefinitions().get(i);
                listModel.addElement(spotDef);
                insertedSpots++;
            }
            spotColorsStep.updateSpotCount();
        }
    }

    /**
     * Resolves a resource key through StepUtils.
     */
    private static String getString(String key)
    {
        return StepUtils.getString(key);
    }

    /**
     * Opens a SpotChannelConfigDialog for the selected spot, prefilled with its Lab values,
     * original RGB, 1-based position and opacity. On OK it writes the name, an sRGB color
     * converted from the entered Lab values, the opacity, the Lab values and the original RGB back
     * into the same SpotDefinition. Nothing happens without a selection.
     */
    private void editSpot()
    {
        SpotDefinition def = (SpotDefinition)spotList.getSelectedValue();
        if (def != null) {
            Color rgb = def.getRGB();
            String[] lab;

            Double[] srcLab = def.getLabValues();

            // When any Lab component is missing, Lab is derived from the spot's current RGB
            // through NativeColorUtils.
            if (srcLab == null || srcLab[0] == null || srcLab[1] == null || srcLab[2] == null) {
                double[] labVal = NativeColorUtils.convertRGBToLab(rgb.getRed(), rgb.getGreen(), rgb.getBlue());
                lab = new String[] { String.valueOf(labVal[0]), String.valueOf(labVal[1]), String.valueOf(labVal[2]) };
            } else {
                lab = new String[] { String.valueOf(srcLab[0]), String.valueOf(srcLab[1]), String.valueOf(srcLab[2]) };
            }

            // Original RGB is passed to the dialog only when all three components are present;
            // otherwise it gets null.
            String[] origRGB = null;
            Integer[] srcOrigRGB = def.getOriginalRGBValues();

            if (srcOrigRGB != null && srcOrigRGB[0] != null && srcOrigRGB[1] != null && srcOrigRGB[2] != null) {
                origRGB = new String[] { String.valueOf(srcOrigRGB[0]), String.valueOf(srcOrigRGB[1]), String.valueOf(srcOrigRGB[2]) };
            }

            // The other listed spots' names are handed to validateSpotName through
            // getInvalidNameList, which leaves out the edited spot itself.
            SpotChannelConfigDialog dialog = new SpotChannelConfigDialog(stepUI, def.getName(), lab, origRGB, spotList.getSelectedIndex() + 1, false, true, def.getOpacity());
            dialog.validateSpotName(getInvalidNameList(def), false);
            dialog.showDialog(true);
            if (dialog.okPressed()) {
                final String name = dialog.getName();
                String l = dialog.getLValue();
                String a = dialog.getAValue();
                String b = dialog.getBValue();
                String[] rgb2 = dialog.getRGBValues();
                // The stored RGB always follows the entered Lab values; Double.parseDouble throws
                // on text that is not a number.
                int[] rgb3 = NativeColorUtils.convertLabTosRGB(Double.parseDouble(l), Double.parseDouble(a), Double.parseDouble(b));
                def.setName(name);
                def.setValues(rgb3);
                def.setOpacity(dialog.getOpacityValue());
                def.setLabValues(new Double[] {Double.valueOf(l), Double.valueOf(a), Double.valueOf(b)});
                Integer[]  origRGBAry;
                if (rgb2 != null && rgb2[0] != null && rgb2[1] != null && rgb2[2] != null) {
                    origRGBAry = new Integer[] {Integer.valueOf(rgb2[0]), Integer.valueOf(rgb2[1]), Integer.valueOf(rgb2[2])};
                } else {
                    // A three-element array of nulls replaces earlier original RGB values when the
                    // dialog returns no complete RGB triple.
                    origRGBAry = new Integer[3];
                }
                def.setOriginalRGBValues(origRGBAry);

                // The definition is changed in place, so the list model fires no event; updateUI
                // makes the list repaint the new name and swatch.
                spotList.updateUI();
            }
        }
    }

    /**
     * Builds an 8-bit, three-sample RGB spot. The color comes from the Lab strings when all three
     * are present, otherwise it is random. Lab, original RGB and opacity are set only when
     * supplied, and a null name is replaced by the color info's next spot name.
     */
    private SpotDefinition newSpot(ColorInfo info, String name, String[] labStr, String[] rgbStr, Double opacity)
    {
        Color rgb = null;
        Double[] labVal = null;
        // Requires at least three non-null Lab strings; any extra entries are ignored.
        if (labStr != null && labStr.length >= 3 && labStr[0] != null && labStr[1] != null && labStr[2] != null) {
            try {
                int[] rgbAry = NativeColorUtils.convertLabTosRGB(Double.parseDouble(labStr[0]), Double.parseDouble(labStr[1]), Double.parseDouble(labStr[2]));
                rgb = new Color(rgbAry[0], rgbAry[1], rgbAry[2]);
                labVal = new Double[] {Double.parseDouble(labStr[0]), Double.parseDouble(labStr[1]), Double.parseDouble(labStr[2])};
            } catch (Error e) {
                if (rgb == null) {
                    ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
                    rgb = new Color(0, 0, 0);
                }
            }
        } else {
            // Each channel is drawn independently from 0 to 255.
            rgb = new Color(rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
        }

        Integer[] origRGBAry = null;
        // Original RGB needs exactly three non-null strings; Integer.valueOf throws if one is not
        // an integer.
        if (rgbStr != null && rgbStr.length == 3 && rgbStr[0] != null && rgbStr[1] != null && rgbStr[2] != null) {
            origRGBAry = new Integer[] {Integer.valueOf(rgbStr[0]), Integer.valueOf(rgbStr[1]), Integer.valueOf(rgbStr[2])};
        }

        String specName;

        // Example: a spot inserted from the dialog passes a null name, so its name comes from
        // info.getNextSpotName.
        if (name == null) {
            specName = info.getNextSpotName();
        } else {
            specName = name;
        }
        SpotDefinition newDef = new SpotDefinition(specName);
        newDef.setValues(new int[] { rgb.getRed(), rgb.getGreen(), rgb.getBlue() });
        // The color is always stored as three samples of eight bits each, matching the RGB values
        // set just above.
        newDef.setSamples(3);
        newDef.setBitsPerSample(8);
        if (labVal != null) {
            newDef.setLabValues(labVal);
        }
        if (origRGBAry != null) {
            newDef.setOriginalRGBValues(origRGBAry);
        }
        if (opacity != null) {
            newDef.setOpacity(opacity);
        }
        return newDef;
    }

    /**
     * Collects the names of every listed spot except the excluded one, compared by identity; for
     * example spots A, B, C with B excluded give [A, C].
     */
    private String[] getInvalidNameList(SpotDefinition excluded)
    {
        ArrayList<String> nameList = new ArrayList<String>();
        int len = listModel.getSize();
        for (int i = 0; i < len; i++) {
            SpotDefinition existingSpot = (SpotDefinition)listModel.get(i);
            if (existingSpot != excluded) {
                nameList.add(existingSpot.getName());
            }
        }
        return nameList.toArray(new String[nameList.size()]);
    }

    /**
     * Opens the printer's media options for the given media.
     *
     * @param printer printer to configure
     * @param media media whose options are opened
     * @return true if the media options could be opened,
     *         false if there was a problem.
     */
    private boolean openMediaSettings(IPrinter printer, IMedia media)
    {
        if (printer != null && media != null) {

            // A media without a group cannot be used.

            if (media.getMediaGroup() == null) {
                return false;
            }

            String mediaName = media.getNameWithMediaGroup();
            // Only a NativeException is turned into false; other exceptions from the native call
            // propagate to the caller.
            try {
                SPPrinter.openMediaOptions(printer.getName(), mediaName);
            } catch (NativeException e) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * One panel is reused for every row: a 10 by 10 bordered color swatch, a 2 pixel gap and the
     * spot name.
     */
    private class SpotListRenderer extends JPanel implements ListCellRenderer
    {
        private JPanel colorPanel;
        private JLabel label;

        SpotListRenderer()
        {
            super();
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            colorPanel = new JPanel();
            colorPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            final int w = 10;
            final int h = 10;
            final Dimension size = new Dimension(w, h);
            colorPanel.setPreferredSize(size);
            colorPanel.setMinimumSize(size);
            colorPanel.setMaximumSize(size);
            add(colorPanel);
            add(Box.createHorizontalStrut(2));
            label = new JLabel(MainMenuButtonInfo.A_B_C_D(""));
            add(label);
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean hasFocus)
        {
            // The spot is read from listModel by index rather than from the value argument; both
            // match because the list is built over listModel.
            SpotDefinition spot = (SpotDefinition)listModel.get(index);
            colorPanel.setBackground(spot.getRGB());
            label.setText(spot.getName());
            if (isSelected) {
                setBackground(list.getSelectionBackground());
            } else {
                setBackground(list.getBackground());
            }
            return this;
        }
    }

    /**
     * Optional panel with a button that opens the spot dialog and a message showing the current
     * spot count.
     */
    private class SpotColorsStep extends BasicStep
    {
        SpotColorsStep()
        {
            super(BasicSettingsStep.this.wizard, BasicSettingsStep.this);
            JPanel panel = new TransPanel(new StackedBorderLayout(5, 5));
            panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

            spotsButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
            spotsButton.setOpaque(false);
            spotsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A new dialog is built on every click, and its constructor replaces spotList
                    // with a new JList over the same list model.
                    new SpotListDialog().showDialog(true);
                }
            });

            spotCountInfo = new MessagePanel(MainMenuButtonInfo.A_B_C_D(""), 1);
            spotCountInfo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 24));

            StepProgressPanel progressPanel = new StepProgressPanel(0, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
            progressPanel.setOptional(true, null);
            progressPanel.addTop(spotsButton);
            progressPanel.addTop(Box.createHorizontalStrut(20));
            progressPanel.add(spotCountInfo, MainMenuButtonInfo.A_B_C_D(""));
            panel.add(progressPanel);

            this.stepUI = panel;
        }

        /**
         * Only refreshes the count text; the spot list itself is filled by the ink and process
         * color steps.
         */
        public void setMedia(IMedia media)
        {
            // If they are viewing media, then get the number of spots
            // and show them the number.

            if (media != null) {
                updateSpotCount();
            }
        }

        /**
         * Hidden when there is no color info. Otherwise it is visible when either the color info
         * or the selected ink configuration has spots, and the text shows the color info's spot
         * count. Example: an ink configuration with 2 spot channels and a color info with 0 spots
         * shows the message with 0.
         */
        public void updateSpotCount()
        {
            ColorInfo info = getColorInfo();

            if (info == null) {
                spotCountInfo.setVisible(false);
            } else {
                String inkCfgName = (String) inkCfgsCombo.getSelectedItem();

                InkConfig inkCfg = getInkConfig(inkCfgName);
                int inkCfgSpots = 0;

                if (inkCfg != null) {
                    inkCfgSpots = inkCfg.getNumSpotColors();
                }

                int spotCount = info.getNumSpotColors();
                // getColorInfo above may have created and stored color info on the media as a side
                // effect.
                spotCountInfo.setVisible(spotCount > 0 || inkCfgSpots > 0);
                String fmt = String.format(StepUtils.getString(
                        MainMenuButtonInfo.A_B_C_D("")),
                        info.getNumSpotColors());
                spotCountInfo.setText(fmt);
            }
        }
    }

    /**
     * Button that opens the printer's own media options; whether it is enabled is decided once,
     * when this sub-step is built by initUI.
     */
    private class PrinterMediaOptionsStep extends BasicStep
    {
        private JButton optionsButton;
        private boolean hasOptions = true;

        PrinterMediaOptionsStep()
        {
            super(BasicSettingsStep.this.wizard, BasicSettingsStep.this);
            StepProgressPanel panel = new StepProgressPanel(3, getString(MainMenuButtonInfo.A_B_C_D("")));
            optionsButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
            // If the printer cannot be queried, the button stays enabled.
            try {
                hasOptions = SPPrinter.hasMediaOptions(MediaManagerApp.getActivePrinter().getName());
            } catch (NativeException e) {
                // The printer could not be asked, assume it has media options.
                hasOptions = true;
            }
            optionsButton.setEnabled(hasOptions);
            optionsButton.setOpaque(false);
            focusableComponents.add(optionsButton);
            optionsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The button is disabled while the worker runs, and done re-enables it only if
                    // the printer has options.
                    if (hasOptions) {
                        optionsButton.setEnabled(false);
                    }
                    new SwingWorker<Boolean, Object>() {

                        @Override
                        public Boolean doInBackground() throws Exception {
                            setBusy(true);
                            // Save the media first so the options apply to the saved state.
                            skipValidation = true;
                            if (!BasicSettingsStep.this.needsSaving() || BasicSettingsStep.this.saveChanges()) {
                                openMediaSettings(MediaManagerApp.getActivePrinter(), media);
                            }
                            skipValidation = false;
                            return Boolean.TRUE;
                        }
                        @Override
                        protected void done() {
                            setBusy(false);
                            if (hasOptions) {
                                optionsButton.setEnabled(true);
                            }
                        }

                    }.execute();
                }
            });
            panel.addTop(optionsButton);
            panel.addTop(Box.createHorizontalStrut(20));
            stepUI = panel;
        }
        public String getHeadline() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }
        public String getName() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }
        /**
         * Optional sub-step, so it never blocks completion.
         */
        public StepState getState() {
            // We are always complete
            return StepState.COMPLETED;
        }
    }

    /**
     * Optional table listing the printer's enabled page sizes, with a checkbox marking those the
     * media uses.
     */
    private class PageSizesStep extends BasicStep
    {
        PageSizesStep()
        {
            super(BasicSettingsStep.this.wizard, BasicSettingsStep.this);
            JPanel panel = new TransPanel(new StackedBorderLayout(5, 5));
            panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

            StepProgressPanel progressPanel = new StepProgressPanel(-1, getString(MainMenuButtonInfo.A_B_C_D(""))); 
            progressPanel.setOptional(true, null);

            // The checkbox column is capped at 50 pixels when the header and its columns exist.
            pagesTable = new CheckBoxTable(new PageSizeTableModel());
            JTableHeader header = pagesTable.getTableHeader();
            if (header != null) {
                TableColumnModel tcm = header.getColumnModel();
                if (tcm != null && tcm.getColumnCount() > 0) {
                    tcm.getColumn(0).setMaxWidth(50);
                }
            }
            pagesTable.setIntercellSpacing(new Dimension(4, 2));
            pagesTable.setPreferredScrollableViewportSize(BasicSettingsStep.SCROLL_SIZE);
            pagesTable.setShadePolicy(OnyxTable.ShadePolicy.ODD_ROWS);
            pagesTable.setRowHeight(pagesTable.getRowHeight() + 4);
            scroll = new JScrollPane(pagesTable);
            scroll.setBorder(BorderFactory.createEmptyBorder(0, 28, 0, 24));
            scroll.setOpaque(false);
            progressPanel.add(scroll, MainMenuButtonInfo.A_B_C_D(""));
            panel.add(progressPanel, MainMenuButtonInfo.A_B_C_D(""));
            this.stepUI = panel;
        }

        public String getHeadline()
        {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public String getName()
        {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public StepState getState()
        {
            // We are always complete
            return StepState.COMPLETED;
        }

        /**
         * Ignores its argument and builds a new model, which reads the outer media field; the
         * outer setMedia assigns that field before calling this. The new table replaces the old
         * one in the scroll pane.
         */
        public void setMedia(IMedia media)
        {
            pagesTable = new CheckBoxTable(new PageSizeTableModel());
            pagesTable.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(50);
            scroll.setViewportView(pagesTable);
            pagesTable.setPreferredScrollableViewportSize(BasicSettingsStep.SCROLL_SIZE);
        }

        /**
         * Returns one flag per row from the checkbox column, or null before a table exists.
         */
        public boolean[] pageSizeChecked()
        {
            if (pagesTable == null) {
                return null;
            }
            int rows = pagesTable.getRowCount();
            boolean[] rowsSelected = new boolean[rows];
            for (int i = 0; i < rows; i++){
                rowsSelected[i] = ((Boolean)pagesTable.getValueAt(i, 0)).booleanValue();
            }
            return rowsSelected;
        }

        /**
         * Rows are the printer's enabled page sizes, sorted. A media with no page sizes counts as
         * using all of them, and setValueAt keeps the media in that form: it stores an explicit
         * subset, or no sizes at all once every row is checked.
         */
        public class PageSizeTableModel extends BasicCheckBoxTableModel
        {
            private ArrayList<PageSize> printerPageSizes;
            private Collection<PageSize> mediaPageSizes;
            private static final int   COL_ENABLE = 0;
            private static final int   COL_NAME   = 1;

            // Column headers
            private String[] columnNames =
            { 
                MainMenuButtonInfo.A_B_C_D(""), 
                getString(MainMenuButtonInfo.A_B_C_D("")) 
            };

            /**
             * Constructs PageSizeTable model; a row is checked when the media
             * uses its page size, or every row when the media has none.
             */

            PageSizeTableModel()
            {
                // Without an active printer the table has no rows.
                IPrinter activePrinter = MediaManagerApp.getActivePrinter();
                if (activePrinter != null) {
                    printerPageSizes = new ArrayList<PageSize>(activePrinter.getEnabledPageSizes());
                    Collections.sort(printerPageSizes);
                } else {
                    printerPageSizes = new ArrayList<PageSize>();
                }

                // Allocated only once, sized to the row count at that time.
                if (savedPageRows == null) {
                    savedPageRows = new boolean[printerPageSizes.size()];
                }

                // The all-sizes case uses a new list, so the media is only changed through
                // setValueAt.
                if (media == null || media.getPageSizes() == null || media.getPageSizes().isEmpty()) {
                    mediaPageSizes = new ArrayList<PageSize>();
                    for(PageSize size : printerPageSizes) {
                        mediaPageSizes.add(size);
                    }
                } else {
                    mediaPageSizes = media.getPageSizes();
                }
                // Sorted only when the collection is a List, so membership and order follow the
                // sorted printer list where possible.
                if (mediaPageSizes instanceof List) {
                    Collections.sort((List)mediaPageSizes);
                }

                // Set the boolean value for row if media uses given page size
                for (PageSize size : printerPageSizes) {
                    // Example: printer sizes A, B, C with media sizes [B] give rows false, true,
                    // false.
                    if (mediaPageSizes.contains(size)) {
                        boolVals.add(Boolean.valueOf(true));
                    } else {
                        boolVals.add(Boolean.valueOf(false));
                    }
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
                switch (col) {
                    case COL_ENABLE:
                        return true;
                    default:
                        return false;
                }
            }

            /**
             * Example with 3 printer sizes and a media with none (all): unchecking C first adds A
             * and B to the media, then removes C, leaving [A, B]. Checking C again brings the
             * local list back to 3, so A, B and C are all removed from the media, which again
             * means all.
             */
            public void setValueAt(Object value, int row, int column)
            {
                if (column == COL_ENABLE) {
                    boolean val = ((Boolean) value).booleanValue();
                    boolVals.set(row, ((Boolean) value));
                    PageSize selPageSize = printerPageSizes.get(row);
                    // Checking a size already in the local list changes nothing in the media.
                    if (val && !mediaPageSizes.contains(selPageSize)) {
                        mediaPageSizes.add(selPageSize);
                        if (mediaPageSizes.size() == printerPageSizes.size()) {
                            // Add ALL flag.
                            for (PageSize size : mediaPageSizes) {
                                media.removePageSize(size);
                            }
                        } else {
                            media.addPageSize(selPageSize);
                        }
                    } else if (!val && mediaPageSizes.contains(selPageSize)) {
                        // When the removal leaves one fewer than all, the remaining sizes are
                        // first written to the media explicitly, since the media may have held
                        // none.
                        mediaPageSizes.remove(selPageSize);
                        if (mediaPageSizes.size() == printerPageSizes.size() - 1) {
                            // Remove ALL flag for other sizes, too.
                            for (PageSize size : mediaPageSizes) {
                                media.addPageSize(size);
                            }
                        }
                        media.removePageSize(selPageSize);
                    }
                }
            }

            /**
             * Column 0 gives the checkbox state and column 1 the page size name; any other column
             * gives null.
             */
            public Object getValueAt(int row, int col)
            {
                switch (col) {
                    case COL_ENABLE:
                        return boolVals.get(row);
                    case COL_NAME:
                        return printerPageSizes.get(row).getName();
                    default:
                        return null;
                }
            }
        }
    }

    /**
     * Panel with the color setup combo, a button opening printer capabilities on the options tab,
     * a layers button on multi-plane printers and a compatibility warning.
     */
    private class ProcessColorsStep extends BasicStep implements ActionListener
    {
        ProcessColorsStep()
        {
            super(BasicSettingsStep.this.wizard, BasicSettingsStep.this);
            StepProgressPanel panel = new StepProgressPanel(2, getString(MainMenuButtonInfo.A_B_C_D("")));

            colorsCombo = new JComboBox();
            colorsCombo.setOpaque(false);
            // Fills the combo and applies the media once during construction; the selection is
            // then cleared below.
            loadColors();

            // Start without a selection.
 
            colorsCombo.setSelectedIndex(-1);
            colorsCombo.addActionListener(this);

            // Make colors box width uniform with ink configurations box width
            Dimension d = colorsCombo.getPreferredSize();
            // Fixed at 300 pixels to line up with the ink configuration combo, which is at least
            // 300 wide.
            d.width = 300;
            colorsCombo.setPreferredSize(d);

            configureColorsButton = new JButton(ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D("")));
            configureColorsButton.setPressedIcon(ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D("")));
            configureColorsButton.setContentAreaFilled(false);
            configureColorsButton.setBorderPainted(false);
            configureColorsButton.setFocusPainted(false);
            configureColorsButton.setBorder(BorderFactory.createEmptyBorder());
            configureColorsButton.setToolTipText(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
            // After the capabilities dialog closes, both combos are reloaded because their enabled
            // lists may have changed. All listeners are stripped first so selections made during
            // the reload do not run either handler, and both are re-attached at the end.
            configureColorsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    BasicDialog manager = new PrinterCapabilitiesDialog(configureInkCfgsButton,
                            MediaManagerApp.getActivePrinter(), ConfigurePrinterCapabilitiesPanel.TAB.OPTIONS);
                    manager.setVisible(true);

                    // Remove listeners for combo boxes before loading those boxes.
                    for (ActionListener li : inkCfgsCombo.getActionListeners()) {
                        inkCfgsCombo.removeActionListener(li);
                    }
                    for (ActionListener ci : colorsCombo.getActionListeners()) {
                        colorsCombo.removeActionListener(ci);
                    }
                    loadColors();
                    inkConfigStep.loadInkCfgs();

                    // Re-add the listeners.
                    inkCfgsCombo.addActionListener(inkConfigStep);
                    colorsCombo.addActionListener(processColorsStep);
                }
            });

            panel.addTop(colorsCombo);
            panel.addTop(configureColorsButton);

            passInfoButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
            passInfoButton.setOpaque(false);
            passInfoButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // Opens the layer configuration for the current media, which may be null.
                    BasicDialog dialog = new ConfigureLayersDialog(stepUI, media);
                    dialog.setVisible(true);
                }
            });
            // The button is always created and made focusable, but it is placed in the panel only
            // on printers with the multi-plane ability.
            if (MediaManagerApp.getActivePrinter().hasAbility(PrinterCapabilities.SP_MULTI_PLANE)) {
                // Wrap the button in a panel with a spacer
                JPanel w = new JPanel();
                w.setOpaque(false);
                w.setLayout(new StackedBorderLayout());
                w.add(passInfoButton, MainMenuButtonInfo.A_B_C_D(""));
                // Spacer to align the button
                w.add(Box.createHorizontalStrut(21), MainMenuButtonInfo.A_B_C_D(""));
                panel.add(w, MainMenuButtonInfo.A_B_C_D(""));
            }

            // Add in the warning label if the combination of
            // ink config/full colors is not valid.

            colorsWarning = new MessagePanel(MainMenuButtonInfo.A_B_C_D(""), 1);
            colorsWarning.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
            colorsWarning.setVisible(false);
            panel.add(colorsWarning, MainMenuButtonInfo.A_B_C_D(""));

            stepUI = panel;
        }

        /* This is required because the combo box content can change without the media changing (with printer capabilities dialog) */
        protected void loadColors() {
            // remove pre-existing listeners
            for (ActionListener li : colorsCombo.getActionListeners()) {
                colorsCombo.removeActionListener(li);
            }
            // Rebuilds the items from the printer's enabled color setups and then reapplies the
            // media so the selection matches it again; with no printer or no setups the combo
            // stays empty.
            colorsCombo.removeAllItems();

            IPrinter printer = MediaManagerApp.getActivePrinter();
            Collection<ColorInfo> colorInfos;
            if (printer != null) {
                colorInfos = printer.getEnabledColorSetups();
                if (colorInfos != null) {
                    for (ColorInfo colorInfo : colorInfos) {
                        colorsCombo.addItem(colorInfo);
                    }
                }
            }
            // setMedia strips and restores the listeners itself; the listener is added once more
            // here after it.
            setMedia(media);
            colorsCombo.addActionListener(processColorsStep);
        }

        public String getHeadline()
        {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public String getName()
        {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public StepState getState()
        {
            // We are always complete
            return StepState.COMPLETED;
        }

        /**
         * If the current number of spots is larger than the number of spot colors
         * of the given color info, wraps it into a new color info object that
         * includes all of the spots.
         *
         * @param info Current color info
         * @param curInfo The current color setup for comparison.
         *
         * @return A color info object which includes all spots
         */
        private ColorInfo wrapColorInfo(ColorInfo info, ColorInfo curInfo)
        {
            if (info == null) {
                return null;
            }

            // Example: 4 listed spots and a setup with 2 spot colors give a clone with spots 2 and
            // 3 taken from curInfo where it has them, otherwise newly created random spots. With
            // no listed spots, or no more than the setup has, the setup is returned as is, without
            // cloning.
            int numSpots = listModel.getSize();
            if (numSpots == 0 || numSpots <= info.getNumSpotColors()) {
                return info;
            }
            ArrayList<SpotDefinition> infoSpots;
            if (curInfo == null) {
                infoSpots = new ArrayList<SpotDefinition>();
            } else {
                infoSpots = curInfo.getSpotDefinitions();
            }

            // Cloned so the added spots do not change the printer's setup object in the combo.
            ColorInfo newInfo = info.clone();
            int spotCount = newInfo.getNumSpotColors();
            for (int i = spotCount; i < numSpots; i++) {
                if (infoSpots.size() > i) {
                    newInfo.addSpotDefinition(infoSpots.get(i), true);
                } else {
                    newInfo.addSpotDefinition(newSpot(newInfo, null, null, null, null), true);
                }
            }

            return newInfo;
        }

        /**
         * Handles a user's choice of color setup: it clears the current spots, rebuilds them from
         * the ink configuration, applies the chosen setup and refreshes states and warnings. With
         * no media it returns before touching the listeners.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource().equals(colorsCombo)) {
                if (media == null) return;

                for(ActionListener li : colorsCombo.getActionListeners())
                    colorsCombo.removeActionListener(li);

                // getColorInfo may create and store color info here when the media has none.
                ColorInfo existingInfo = getColorInfo();

                if (existingInfo != null) {
                    // Don't need to remove with check since we are removing them all.
                    for (SpotDefinition def : existingInfo.getSpotDefinitions()) {
                        existingInfo.removeSpotDefinition(def, true);
                    }

                    listModel.clear();
                    insertedSpots = 0;
                    spotColorsStep.updateSpotCount();
                }

                // The spots were just removed, so updateSpots keeps its earlier persistantSpotDefs
                // and rebuilds the list from the ink configuration's spot channels.
                updateSpots();


                // States and validation are refreshed only when the combo actually has a
                // selection.
                if (colorsCombo.getSelectedItem() != null) {
                    setColorInfoToActive();
                    this.setState(getState());
                    BasicSettingsStep.this.setState(BasicSettingsStep.this.getState());
                    validateColorSetup();
                }

                colorsCombo.addActionListener(processColorsStep);
            }
        }

        /**
         * The selected setup is widened to cover every listed spot, then stored on the media and
         * as the restore point. getColorInfo runs first, so the media may gain color info before
         * being given the wrapped one.
         */
        private void setColorInfoToActive() {
            if (media == null) return;

            ColorInfo selInfo = (ColorInfo)colorsCombo.getSelectedItem();
            ColorInfo curInfo = getColorInfo();
            ColorInfo info = wrapColorInfo(selInfo, curInfo);

            if (info == null)
                return;

            media.setColorInfo(info);
            savedColorInfo = info;
        }

        /**
         *
         * @return true if changed the selection
         */
        public boolean updateProcessColorSelectionWithInkCfg(InkConfig inkCfg) {
            // Picks the best entry for the ink configuration, preferring compatible, then
            // separations-only, and never moving to an incompatible one. Example: entries
            // [incompatible, seps-only, compatible] move the choice to 1, then 2, and return true.
            // The result is always selected and applied, index 0 when nothing beats it, and the
            // scan stops at the first null entry.
            boolean changed = false;
            if (colorsCombo != null && inkCfg != null) {
                int selectedColorIdx = 0;
                // Index 0 is the starting choice, so the scan compares each later entry with the
                // current best.
                for (int i = 1; i < colorsCombo.getItemCount(); i++) {
                    ColorInfo tempInfo = (ColorInfo) colorsCombo.getItemAt(i);
                    ColorInfo selInfo = (ColorInfo) colorsCombo.getItemAt(selectedColorIdx);

                    if (tempInfo == null || selInfo == null) {
                        break;
                    }

                    int tempAllCount = tempInfo.getNumColors();
                    int tempSpotCount = tempInfo.getNumSpotColors();
                    int tempProcCount = tempAllCount - tempSpotCount;

                    ColorInfo.Compatibility testCompat = tempInfo.checkCompatibility(inkCfg);

                    int selInfoAllCount = selInfo.getNumColors();
                    ColorInfo.Compatibility selCompat = selInfo.checkCompatibility(inkCfg);
                    //
                    // Preference for process colors sets:
                    // 1. Compatible
                    // 2. SepsOnly
                    // 3. Incompatible
                    //

                    switch (testCompat) {
                        case COLOR_COMPATIBLE:
                            switch (selCompat) {
                                case COLOR_COMPATIBLE:
                                    // Move if we have more colors
                                    if (tempProcCount > selInfoAllCount) {
                                        selectedColorIdx = i;
                                        changed = true;
                                    }
                                    break;
                                case COLOR_SEPS_ONLY:
                                    // So long as its compatible, we'll go with it.
                                    selectedColorIdx = i;
                                    changed = true;
                                    break;
                                case COLOR_INCOMPATIBLE:
                                    // Definitely go with compatible option
                                    selectedColorIdx = i;
                                    changed = true;
                                    break;
                            }
                            break;

                        // A separations-only candidate replaces only another separations-only or
                        // an incompatible choice, never a compatible one.
                        case COLOR_SEPS_ONLY:
                            switch (selCompat) {
                                case COLOR_SEPS_ONLY:
                                    // Move if we have more this time
                                    if (tempProcCount > selInfoAllCount) {
                                        selectedColorIdx = i;
                                        changed = true;
                                    }
                                    break;
                                case COLOR_COMPATIBLE:
                                    // Keep the compatible option
                                    break;
                                case COLOR_INCOMPATIBLE:
                                    // Definitely go with compatible option
                                    selectedColorIdx = i;
                                    changed = true;
                                    break;
                            }
                            break;
                    }
                }
                // Selects, applies and validates even when the choice did not change.
                colorsCombo.setSelectedIndex(selectedColorIdx);
                setColorInfoToActive();
                validateColorSetup();
            }
            return changed;
        }

        /**
         * Mirrors the media's spots into the list and selects the setup matching its process color
         * count, photometric value and hifi mode. With no color info on the media it chooses from
         * the selected ink configuration, then falls back to the first entry. All combo listeners
         * are detached meanwhile.
         */
        public void setMedia(IMedia media)
        {
            // When setting media value to something new, mass listener
            // removal to prevent looping (as in actionPerformed).

            for(ActionListener li : colorsCombo.getActionListeners())
                colorsCombo.removeActionListener(li);

            // The list is cleared even when the media has no color info, so spots from a previous
            // media never linger.
            listModel.clear();
            boolean updatedColorInfo = false;
            ColorInfo info;
            if (media == null) {
                info = null;
            } else {
                info = media.getColorInfo();
            }
            if (info != null) {
                ArrayList<SpotDefinition> infoSpots = info.getSpotDefinitions();
                if (infoSpots != null) {
                    listModel.clear();
                    insertedSpots = 0;
                    for (SpotDefinition def : infoSpots) {
                        insertedSpots++;
                        listModel.addElement(def);
                    }
                }

                // Select the entry with the same process color count,
                // photometric mode and hifi mode.

                int cnt = colorsCombo.getItemCount();
                // Process colors are total colors minus spots. Example: 6 colors with 2 spots give
                // 4, matching any enabled setup with 4 process colors and the same photometric
                // value and hifi mode.
                int procCount = info.getNumColors() - info.getNumSpotColors();
                int photomet = info.getPhotometric();
                int hifiMode = info.getHiFiMode();
                for (int i = 0; i < cnt; i++) {
                    ColorInfo curColor = (ColorInfo) colorsCombo.getItemAt(i);

                    if (curColor == null) continue;

                    int curProcCount = curColor.getNumColors() - curColor.getNumSpotColors();
                    int curPhotomet = curColor.getPhotometric();
                    int curHifiMode = curColor.getHiFiMode();

                    if (curProcCount == procCount && curPhotomet == photomet
                            && curHifiMode == hifiMode) {
                        updatedColorInfo = true;
                        colorsCombo.setSelectedIndex(i);
                        setColorInfoToActive();
                        break;
                    }
                }
            } else {
                // No color info on the media: pick one that fits the
                // selected ink configuration.
                colorsCombo.setSelectedIndex(-1);

                // The ink step's setMedia runs first in the outer setMedia, so this selection
                // already reflects the new media.
                String inkSel = (String)inkCfgsCombo.getSelectedItem();
                if (inkSel != null) {
                    if (media != null && media.getInkConfig() != null && media.getInkConfig().getName().equals(inkSel)) {
                        InkConfig mediaInkCfg = media.getInkConfig();
                        updateProcessColorSelectionWithInkCfg(mediaInkCfg);
                        printLabelColorStep.updateLabelColorSelectionWidthInkCfg(mediaInkCfg);
                    } else {
                        // check existing printer (active local)
                        IPrinter printer = MediaManagerApp.getActivePrinter();
                        if (printer != null) {
                            Collection<InkConfig> inkCfgs = printer.getAllInkConfigurations();
                            // Every configuration with the selected name is applied, not only the
                            // first match.
                            for (InkConfig curInkCfg : inkCfgs) {
                                if (inkSel.equals(curInkCfg.getName())) {
                                    updateProcessColorSelectionWithInkCfg(curInkCfg);
                                    printLabelColorStep.updateLabelColorSelectionWidthInkCfg(curInkCfg);
                                }
                            }
                        }
                    }
                }

                // Last resort: the first setup is taken when nothing else was chosen.
                if (colorsCombo.getSelectedIndex() == -1 && colorsCombo.getItemCount() > 0) {
                    updatedColorInfo = true;
                    colorsCombo.setSelectedIndex(0);
                    setColorInfoToActive();
                }
            }

            // Reached when the media's color info matched none of the enabled setups. The search
            // then covers all setups of the printer in the media's group, and a match is appended
            // to the combo and selected. Without a match the media keeps its color info as it was.
            if (!updatedColorInfo && info != null) {
                // Look for a matching color setup among all of the printer's setups
                // else, just continue with an invalid color configuration
                ColorInfo compatColorInfo = null;
                // Uses the printer of the media's group rather than the active printer, and needs
                // that group to be set.
                final Collection<ColorInfo> allColorInfos = media.getMediaGroup().getPrinter().getAllColorSetups();
                int procCount = info.getNumColors() - info.getNumSpotColors();

                int photomet = info.getPhotometric();
                int hifiMode = info.getHiFiMode();
                for (ColorInfo curColor : allColorInfos) {
                    int curProcCount = curColor.getNumColors() - curColor.getNumSpotColors();
                    int curPhotomet = curColor.getPhotometric();
                    int curHifiMode = curColor.getHiFiMode();

                    if (curProcCount == procCount && curPhotomet == photomet
                            && curHifiMode == hifiMode) {
                        compatColorInfo = curColor;
                        break;
                    }
                }

                // Selected while the listeners are detached, so the setup is shown but not written
                // into the media here.
                if (compatColorInfo != null) {
                    colorsCombo.addItem(compatColorInfo);
                    colorsCombo.setSelectedItem(compatColorInfo);
                }
            }

            // Add the selection listener back - we're done setting the media.
            colorsCombo.addActionListener(processColorsStep);
        }
    }

    /**
     * Optional combo for choosing the channel used to print labels. It is disabled and shows a
     * placeholder when the ink configuration has exactly three process colors or the printer can
     * mark all separations.
     */
    private class PrintLabelColorStep extends BasicStep implements ActionListener
    {

        PrintLabelColorStep()
        {
            super(BasicSettingsStep.this.wizard, BasicSettingsStep.this);

            labelColorCombo = new JComboBox();
            labelColorCombo.setOpaque(false);
            labelColorCombo.setSelectedIndex(-1);
            labelColorCombo.addActionListener(this);

            // Make colors box width uniform with ink configurations box width
            Dimension d = labelColorCombo.getPreferredSize();
            d.width = 300;
            labelColorCombo.setPreferredSize(d);

            // Create step ui panel.
            StepProgressPanel panel = new StepProgressPanel(0, getString(MainMenuButtonInfo.A_B_C_D("")));
            panel.setOptional(true, null);
            panel.addTop(labelColorCombo);

            this.stepUI = panel;
        }

        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource().equals(labelColorCombo)) {

            }
        }

        public String getHeadline()
        {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public String getName()
        {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public StepState getState()
        {
            // We are always complete
            return StepState.COMPLETED;
        }

        /**
         * Restores the media's stored label color index against its ink configuration; a null
         * media is ignored.
         */
        public void setMedia(IMedia media)
        {
            if (media == null) {
                return;
            }
            updateLabelColorSelection(media.getInkConfig(), media.getLabelColor());
        }

        /**
         * The current index is read before updateLabelColorSelection empties the combo, so the
         * previous choice carries over when it is still in range.
         */
        public void updateLabelColorSelectionWidthInkCfg(InkConfig inkCfg)
        {
            updateLabelColorSelection(inkCfg, labelColorCombo.getSelectedIndex());
        }

        /**
         * For each present channel it lists the name with the highest Integer value in that
         * channel's data, keeping the first on ties and the initial text when no value is above
         * zero. The fourth entry is moved to the front, so [a, b, c, d, e] becomes [d, a, b, c,
         * e].
         */
        public void updateLabelColorSelection(InkConfig inkCfg, int preferedChannel) {
            labelColorCombo.removeAllItems();
            ArrayList cc = inkCfg.getColorOrder();
            int val = preferedChannel;
            boolean ret = false;
            // Channel choice is offered only for configurations that are not three process colors
            // on printers without the mark-all-separations ability.
            boolean fullColor = inkCfg.getNumColors() - inkCfg.getNumSpotColors() == 3 || MediaManagerApp.getActivePrinter().hasAbility(PrinterCapabilities.SP_MARK_ALL_SEPS);

            if (cc != null && !fullColor) {
                MLInfo mlInfo = inkCfg.getMLInfo();

                ArrayList<String> toAdd = new ArrayList<String>();
                for (MLInfo.Channel ch : mlInfo.getChannelsPresent()) {
                    // Each value is cast to Integer, so the channel data must hold Integer values.
                    ArrayList<NameValuePair> list = mlInfo.getChannelData(ch);
                    String maxChText = MainMenuButtonInfo.A_B_C_D("");
                    int maxChCount = 0;
                    for (NameValuePair nvpair : list) {
                        if (((Integer)nvpair.getValue()).intValue() > maxChCount) {
                            maxChCount = ((Integer)nvpair.getValue()).intValue();
                            maxChText = nvpair.getName();
                        }
                    }
                    toAdd.add(maxChText);
                }

                // Move the fourth channel to the front
                if (toAdd.size() > 3) {
                    // Moving index 3 to the front shifts the first three entries one place down.
                    String tmp = toAdd.get(3);
                    toAdd.remove(3);
                    toAdd.add(0, tmp);
                }

                for (String ch : toAdd) {
                    ret = true;
                    labelColorCombo.addItem(ch);
                }
            }

            // The combo is enabled only when at least one channel name was added.
            labelColorCombo.setEnabled(ret);

            if (!ret) { // Placeholder entry when no channel can be chosen
                labelColorCombo.addItem(getString(MainMenuButtonInfo.A_B_C_D("")));
            }

            // The index is checked against the color order size, not the item count. Example:
            // preferred 5 with a color order of 4 resets to 0.
            if (val >= cc.size() || val < 0) {
                // Default to the first item.
                val = 0;
            }
            labelColorCombo.setSelectedIndex(val);
        }
    }

    /**
     * Panel with the ink configuration combo, a button opening printer capabilities on the ink
     * configurations tab and a warning about ink restriction support.
     */
    private class InkConfigStep extends BasicStep implements ActionListener
    {
        InkConfigStep()
        {
            super(BasicSettingsStep.this.wizard, BasicSettingsStep.this);
            StepProgressPanel panel = new StepProgressPanel(1,
                    getString(MainMenuButtonInfo.A_B_C_D("")));

            inkCfgsCombo = new JComboBox();
            inkCfgsCombo.setOpaque(false);

            loadInkCfgs();

            // Start without a selection.

            inkCfgsCombo.setSelectedIndex(-1);
            inkCfgsCombo.addActionListener(BasicSettingsStep.this.inkConfigStep);

            // Keep the combo box at least 300 pixels wide
            Dimension d = inkCfgsCombo.getPreferredSize();
            // Unlike the fixed color combo width, this width only grows to 300 and keeps a wider
            // preferred size.
            if (d.width < 300) {
                d.width = 300;
            }
            inkCfgsCombo.setPreferredSize(d);

            configureInkCfgsButton = new JButton(ImageUtil.createImageIcon(
                    getClass(), MainMenuButtonInfo.A_B_C_D("")));
            configureInkCfgsButton.setPressedIcon(ImageUtil.createImageIcon(
                    getClass(), MainMenuButtonInfo.A_B_C_D("")));
            configureInkCfgsButton.setContentAreaFilled(false);
            configureInkCfgsButton.setBorderPainted(false);
            configureInkCfgsButton.setFocusPainted(false);
            configureInkCfgsButton.setBorder(BorderFactory.createEmptyBorder());
            configureInkCfgsButton.setToolTipText(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
            // Same reload as the colors configure button: both combos are refilled with all
            // listeners detached and re-attached afterwards.
            configureInkCfgsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    BasicDialog manager = new PrinterCapabilitiesDialog(configureInkCfgsButton,
                            MediaManagerApp.getActivePrinter(), ConfigurePrinterCapabilitiesPanel.TAB.INKCONFIGS);
                    manager.setVisible(true);

                    // Remove listeners for combo boxes before loading those boxes.
                    for (ActionListener li : inkCfgsCombo.getActionListeners()) {
                        inkCfgsCombo.removeActionListener(li);
                    }
                    for (ActionListener ci : colorsCombo.getActionListeners()) {
                        colorsCombo.removeActionListener(ci);
                    }
                    loadInkCfgs();
                    processColorsStep.loadColors();

                    // Re-add the listeners.
                    inkCfgsCombo.addActionListener(inkConfigStep);
                    colorsCombo.addActionListener(processColorsStep);
                }
            });

            panel.addTop(inkCfgsCombo);
            panel.addTop(configureInkCfgsButton);

            // Warning shown when the printer's ink configurations differ
            // in their support for the new ink restrictions
            inkCfgWarning = new MessagePanel(MainMenuButtonInfo.A_B_C_D(""), 1);
            inkCfgWarning.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
            inkCfgWarning.setVisible(false);
            panel.add(inkCfgWarning, MainMenuButtonInfo.A_B_C_D(""));

            stepUI = panel;
        }

        /**
         * Reloads the enabled ink configurations of the active printer.
        */
        protected void loadInkCfgs() {
            for (ActionListener li : inkCfgsCombo.getActionListeners()) {
                inkCfgsCombo.removeActionListener(li);
            }
            // Rebuilds the items from the printer's enabled ink configuration names and then
            // reapplies the media. The listener is re-attached only after setMedia, so the
            // selections it makes do not run actionPerformed.
            inkCfgsCombo.removeAllItems();

            IPrinter activePrinter = MediaManagerApp.getActivePrinter();
            if (activePrinter != null) {
                // Enabled configurations come as names; getInkConfig later resolves them against
                // all of the printer's configurations.
                Collection<String> inkCfgs = activePrinter.getEnabledInkConfigurations();

                if (inkCfgs != null) {
                    for (String inkConfig : inkCfgs) {
                        inkCfgsCombo.addItem(inkConfig);
                    }
                }
            }

            // Calls this sub-step's setMedia, which strips and restores the ink combo listeners on
            // its own.
            setMedia(media);
            inkCfgsCombo.addActionListener(BasicSettingsStep.this.inkConfigStep);
        }

        public String getHeadline()
        {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public String getName()
        {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public StepState getState()
        {
            // We are always complete
            return StepState.COMPLETED;
        }

        /**
         * Resolves the selected name and stores it on the media and as the restore point; an
         * unresolved name leaves both unchanged.
         */
        private void setInkConfigToActive() {
            if (media == null) return;

            String inkCfg = (String)inkCfgsCombo.getSelectedItem();
            InkConfig inkConfig = getInkConfig(inkCfg);

            if (inkConfig != null) {
                media.setInkConfig(inkConfig);
                savedInkConfig = inkConfig;
            }
        }

        /**
         * Handles a user's choice of ink configuration. With both combos' listeners detached, it
         * rebuilds the spots, stores the configuration, refreshes states, then picks the best
         * color setup and label channel for it.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource().equals(inkCfgsCombo)) {

                // Without a media the listeners are not touched and nothing changes.
                if (media == null) return;

                for(ActionListener li : inkCfgsCombo.getActionListeners())
                    inkCfgsCombo.removeActionListener(li);
                for(ActionListener li : colorsCombo.getActionListeners())
                    colorsCombo.removeActionListener(li);

                // updateSpots resolves the newly selected name itself, so it runs before the
                // configuration is stored on the media.
                updateSpots();

                if (inkCfgsCombo.getSelectedItem() != null) {
                    setInkConfigToActive();
                    this.setState(getState());
                    BasicSettingsStep.this.setState(BasicSettingsStep.this.getState());

                    // Resolved again after setInkConfigToActive, now normally returning the
                    // media's own instance.
                    String inkCfgName = (String) inkCfgsCombo.getSelectedItem();
                    InkConfig inkCfg = getInkConfig(inkCfgName);

                    // Update process color options according to this ink configuration choice
                    processColorsStep.updateProcessColorSelectionWithInkCfg(inkCfg);
                    printLabelColorStep.updateLabelColorSelectionWidthInkCfg(inkCfg);
                }

                inkCfgsCombo.addActionListener(BasicSettingsStep.this.inkConfigStep);
                colorsCombo.addActionListener(processColorsStep);
            }
        }

        /**
         * If the media has an ink configuration, its name is selected, added to the items if it is
         * not enabled, and the spots are loaded from the media. Otherwise the first enabled
         * configuration is chosen, applied, and used to rebuild spots and pick colors. It then
         * always applies the selection, refreshes states and updates the mixed-support flag.
         */
        public void setMedia(IMedia media)
        {
            // When setting media value to something new, mass listener
            // removal to prevent looping (as in actionPerformed).

            for(ActionListener li : inkCfgsCombo.getActionListeners())
                inkCfgsCombo.removeActionListener(li);

            // IF the media has a value, then use that, otherwise, use
            // the current selected ink configuration.

            InkConfig inkConfig;
            // A null media takes the same path as a media without an ink configuration.
            if (media == null) {
                inkConfig = null;
            } else {
                inkConfig = media.getInkConfig();
            }
            if (inkConfig != null) {
                // Enabled only while the media has no modes, matching processModeChange.
                inkCfgsCombo.setEnabled(media == null || media.getAllModes().isEmpty()); // Do not allow changing the ink type if this media already has modes
                inkCfgsCombo.removeAllItems();
                IPrinter activePrinter = MediaManagerApp.getActivePrinter();

                if (activePrinter != null) {
                    Collection<String> inkCfgs = activePrinter.getEnabledInkConfigurations();

                    if (inkCfgs != null) {
                        for (String inkCfgName : inkCfgs) {
                            inkCfgsCombo.addItem(inkCfgName);
                        }
                    }
                }

                // Check whether the combo box already holds the media's ink configuration.

                String inkCfgName = inkConfig.toString();
                boolean containsIt = false;
                for (int i = 0; i < inkCfgsCombo.getItemCount(); i++) {
                    String item = (String) inkCfgsCombo.getItemAt(i);
                    if (item.equals(inkCfgName)) {
                        containsIt = true;
                        break;
                    }
                }

                // If it doesn't contain it, then it should be added and
                // selected, but not cause any action listeners to
                // fire.

                if (!containsIt) {
                    // Added while the listeners are detached, so selecting it below does not run
                    // actionPerformed.
                    inkCfgsCombo.addItem(inkCfgName);
                }
                inkCfgsCombo.setSelectedItem(inkCfgName);
                // Existing spots are mirrored from the media rather than rebuilt from the ink
                // channels.
                loadSpots();
            } else {
                // No ink configuration on the media: select the first available one.
                inkCfgsCombo.removeAllItems();
                IPrinter activePrinter = MediaManagerApp.getActivePrinter();

                if (activePrinter != null) {
                    Collection<String> inkCfgs = activePrinter.getEnabledInkConfigurations();

                    if (inkCfgs != null) {
                        for (String inkCfgName : inkCfgs) {
                            inkCfgsCombo.addItem(inkCfgName);
                        }
                    }
                }
                // Always enabled here because a media without an ink configuration has none to
                // protect.
                inkCfgsCombo.setEnabled(true);
                if (inkCfgsCombo.getItemCount() > 0) {
                    inkCfgsCombo.setSelectedIndex(0);
                    setInkConfigToActive();
                    updateSpots();
                } else {
                    inkCfgsCombo.setSelectedIndex(-1);
                }

                // The ink step is built first in initUI, so during its constructor's first
                // loadInkCfgs the process colors step does not exist yet.
                if (processColorsStep != null) {
                    String inkSel = (String)inkCfgsCombo.getSelectedItem();
                    if (inkSel != null) {
                        InkConfig inkCfg = getInkConfig(inkSel);
                        if (inkCfg != null) {
                            processColorsStep.updateProcessColorSelectionWithInkCfg(inkCfg);
                            printLabelColorStep.updateLabelColorSelectionWidthInkCfg(inkCfg);
                        }
                    }
                }
            }

            // Runs for both branches; for a media with an ink configuration it normally stores the
            // same instance again.
            setInkConfigToActive();
            this.setState(getState());
            BasicSettingsStep.this.setState(BasicSettingsStep.this.getState());

            // Find out if there are mixed compatible inks
            IPrinter printer = MediaManagerApp.getActivePrinter();
            // The flag turns on when the printer has at least one configuration that supports the
            // new ink restrictions and one that does not; validateColorSetup reads it.
            if (printer != null) {
                Collection<InkConfig> inkConfigs = printer.getAllInkConfigurations();
                if (inkConfigs != null) {
                    boolean curInksSupportNewInkRestrictions = false;
                    boolean curInksDontSupportNewInkRestrictions = false;
                    for (InkConfig curInkCfg : inkConfigs) {
                        if (InkRestrictionUtils.supportsNewInkRestrictions(curInkCfg)) {
                            curInksSupportNewInkRestrictions = true;
                        } else {
                            curInksDontSupportNewInkRestrictions = true;
                        }
                    }

                    // Nothing here sets the flag back to false.
                    if (curInksDontSupportNewInkRestrictions && curInksSupportNewInkRestrictions) {
                        hasMixedCompatibleInkCfgs = true;
                    }
                }
            }

            // Add the selection listener back - we're done setting the media.
            inkCfgsCombo.addActionListener(BasicSettingsStep.this.inkConfigStep);
       }
    }

    /**
     * Dialog over the shared spot list for inserting, editing, removing and reordering spots. Each
     * change is written into the media's color info right away, so accepting just closes it and
     * refreshes the count, and cancelling does not undo anything.
     */
    private class SpotListDialog extends BasicDialog implements ActionListener, BasicDialog.DialogListener
    {
        private JButton insertSpotBtn;
        private JButton editSpotBtn;
        private JButton removeSpotBtn;
        private JButton moveUpBtn;
        private JButton moveDownBtn;

        SpotListDialog()
        {
            super(true);

            setAcceptVisible(true);
            setCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            setDefaultButton(0);
            setDisposeOnAction(false);
            setIconsOnButtons(false);

            setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));

            TransPanel fullPanel = new TransPanel();
            fullPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
            fullPanel.setLayout(new BoxLayout(fullPanel, BoxLayout.X_AXIS));

            // The old list's mouse listeners are dropped before spotList is replaced by a new
            // JList.
            if (spotList != null) {
                MouseListener[] mls = spotList.getMouseListeners();
                if (mls != null) {
                    for (MouseListener ml : mls) {
                        spotList.removeMouseListener(ml);
                    }
                }
            }

            // Built over the shared listModel, so spots from earlier dialogs and loaders appear
            // unchanged.
            spotList = new JList(listModel);
            spotList.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        editSpot();
                    }
                }
            });
            spotList.setCellRenderer(new SpotListRenderer());
            spotList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            Dimension listDim = new Dimension(300, 300);
            spotList.setPreferredSize(listDim);
            spotList.setMinimumSize(listDim);
            spotList.setMaximumSize(listDim);
            spotList.setSize(listDim);
            // Edit, remove and move buttons are enabled only while a row is selected, and events
            // during an adjustment are ignored.
            spotList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting()) {
                        return;
                    }
                    boolean singleSelection = spotList.getSelectedIndex() != -1;
                    editSpotBtn.setEnabled(singleSelection);
                    removeSpotBtn.setEnabled(singleSelection);
                    moveUpBtn.setEnabled(singleSelection);
                    moveDownBtn.setEnabled(singleSelection);
                }
            });

            fullPanel.add(new JScrollPane(spotList));

            TransPanel toolPanel = new TransPanel();
            toolPanel.setLayout(new StackedBorderLayout(5, 5));
            toolPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

            // createButton disables every button, so insert is enabled explicitly as the only
            // action that needs no selection.
            insertSpotBtn = createButton(MainMenuButtonInfo.A_B_C_D(""));
            insertSpotBtn.setEnabled(true);
            editSpotBtn = createButton(MainMenuButtonInfo.A_B_C_D(""));
            removeSpotBtn = createButton(MainMenuButtonInfo.A_B_C_D(""));
            moveUpBtn = createButton(MainMenuButtonInfo.A_B_C_D(""));
            moveDownBtn = createButton(MainMenuButtonInfo.A_B_C_D(""));

            toolPanel.add(insertSpotBtn, MainMenuButtonInfo.A_B_C_D(""));
            toolPanel.add(editSpotBtn, MainMenuButtonInfo.A_B_C_D(""));
            toolPanel.add(removeSpotBtn, MainMenuButtonInfo.A_B_C_D(""));
            toolPanel.add(Box.createVerticalStrut(5));
            toolPanel.add(moveUpBtn, MainMenuButtonInfo.A_B_C_D(""));
            toolPanel.add(moveDownBtn, MainMenuButtonInfo.A_B_C_D(""));


            fullPanel.add(toolPanel);
            fullPanel.add(Box.createHorizontalGlue());

            setView(fullPanel);
            setListener(this);
        }

        /**
         * Disposes the dialog, then updates the spot count shown in the step.
         */
        public void accept()
        {
            dispose();
            spotColorsStep.updateSpotCount();
        }

        public void cancel()
        {
        }

        public void help()
        {
        }

        /**
         * Each button reports to this dialog's actionPerformed and starts disabled.
         */
        private JButton createButton(String key)
        {
            JButton button = new JButton(getString(key));
            button.addActionListener(this);
            button.setEnabled(false);
            return button;
        }

        /**
         * Dispatches by source; other sources, such as the dialog's own buttons, go to
         * BasicDialog.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource().equals(insertSpotBtn)) {
                ColorInfo info = getColorInfo();
                if (info == null) {
                    return;
                } else if (info.getNumColors() >= 12) {  // At most 12 colors
                    ErrorLog.getInstance().logInfo(MainMenuButtonInfo.A_B_C_D(""));
                } else {
                    // The new spot gets a random color and the color info's next spot name, and it
                    // is then checked against the ink configuration.
                    SpotDefinition spot = newSpot(info, null, null, null, null);
                    info.addSpotDefinition(spot, true);
                    listModel.addElement(spot);
                    insertedSpots++;
                    validateColorSetup(info);
                }
            } else if (e.getSource().equals(removeSpotBtn)) {
                SpotDefinition selSpot = (SpotDefinition)spotList.getSelectedValue();
                int index = spotList.getSelectedIndex();
                if (selSpot != null) {
                  // The counter drops before removal. Example: 1 becomes 0 and passes true, while
                  // 0 becomes -1 and passes false.
                  --insertedSpots;

                  ColorInfo curMediaInfo = media.getColorInfo();
                  if (curMediaInfo != null) {
                      curMediaInfo.removeSpotDefinition(selSpot,
                            (insertedSpots >= 0 ? true : false));
                      validateColorSetup(curMediaInfo);
                  }

                  listModel.removeElement(selSpot);
                  // Selection keeps the same position, or moves to the new last row: removing
                  // index 2 of 3 selects index 1.
                  if (index >= listModel.getSize()) {
                      spotList.setSelectedIndex(index - 1);
                  } else {
                      spotList.setSelectedIndex(index);
                  }
                }
            } else if (e.getSource().equals(editSpotBtn)) {
                // editSpot changes the definition in place; the whole list is then written back so
                // the color info holds the list's order.
                editSpot();
                // Copy the list back into the media's color info.
                ColorInfo curMediaInfo = media.getColorInfo();
                if (curMediaInfo != null) {
                    ArrayList<SpotDefinition> spotDefs = new ArrayList<SpotDefinition>();
                    for (int i = 0; i < listModel.getSize(); i++) {
                        spotDefs.add((SpotDefinition)listModel.get(i));
                    }
                    curMediaInfo.setSpotDefinitions(spotDefs);
                }
            } else if (e.getSource().equals(moveUpBtn)) {
                SpotDefinition selSpot = (SpotDefinition)spotList.getSelectedValue();
                if (selSpot != null) {
                    // Example: moving index 2 up reinserts it at 1 and selects 1; the top row
                    // cannot move up.
                    int index = listModel.indexOf(selSpot);
                    if (index > 0) {
                        listModel.removeElement(selSpot);
                        listModel.add(index - 1, selSpot);
                        spotList.setSelectedIndex(index - 1);
                        // Copy the list back into the media's color info.
                        ColorInfo curMediaInfo = media.getColorInfo();
                        if (curMediaInfo != null) {
                            ArrayList<SpotDefinition> spotDefs = new ArrayList<SpotDefinition>();
                            for (int i = 0; i < listModel.getSize(); i++) {
                                spotDefs.add((SpotDefinition)listModel.get(i));
                            }
                            curMediaInfo.setSpotDefinitions(spotDefs);
                        }
                    }
                }
            } else if (e.getSource().equals(moveDownBtn)) {
                SpotDefinition selSpot = (SpotDefinition)spotList.getSelectedValue();
                if (selSpot != null) {
                    // The bottom row cannot move down; otherwise the spot swaps with the one below
                    // and stays selected.
                    int index = listModel.indexOf(selSpot);
                    if (index < listModel.size() - 1) {
                        listModel.removeElement(selSpot);
                        listModel.add(index + 1, selSpot);
                        spotList.setSelectedIndex(index + 1);
                        // Copy the list back into the media's color info.
                        ColorInfo curMediaInfo = media.getColorInfo();
                        if (curMediaInfo != null) {
                            ArrayList<SpotDefinition> spotDefs = new ArrayList<SpotDefinition>();
                            for (int i = 0; i < listModel.getSize(); i++) {
                                spotDefs.add((SpotDefinition)listModel.get(i));
                            }
                            curMediaInfo.setSpotDefinitions(spotDefs);
                        }
                    }
                }
            } else {
                // Any source not handled above is passed to BasicDialog's own handler.
                super.actionPerformed(e);
            }
        }
    }
}
