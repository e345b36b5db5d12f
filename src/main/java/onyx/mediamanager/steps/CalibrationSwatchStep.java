/*
 * Runs a wizard step that prints a calibration swatch, reads measurements back from it, and turns
 * those readings into media-model and linearization data for the loaded mode. One shared outer
 * step owns a print sub-step, a read sub-step, an internal-calibration panel and an
 * advanced-linearization button. Mode changes arrive through ModeUpdateManager, and
 * SPPrinter.canPrinterRecalibrate decides which of these panels are shown. Printing and measuring
 * run on Worker threads and report through the IProfileStep callbacks, which switch to the Swing
 * thread to update states and rerun enableComponents. After a successful read, the mode is
 * reloaded and saveChanges runs the Profiler chain before saving, with the shared recalibrate flag
 * passed to every Profile it builds.
 */
package onyx.mediamanager.steps;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;

import net.jcip.annotations.GuardedBy;

import onyx.core.colorprocess.CMSStatus;
import onyx.core.colorprocess.IProfileStep;
import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.Profiler;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.core.printer.SPPrinter;
import onyx.core.util.UsageReport;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.DropDownButtonMenu;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.SwingExecutor;
import onyx.framework.utils.XMLUtil;
import onyx.framework.utils.XMLUtil.XMLParsingException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.ImportReadingsDialog;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.AdvancedCalibrationTopic;
import onyx.mediamanager.helptopics.InternalCalibrationTopic;
import onyx.mediamanager.helptopics.PrintCalibrationSwatchTopic;
import onyx.mediamanager.helptopics.ReadCalibrationSwatchTopic;
import onyx.mediamanager.helptopics.ReadRecalibrationSwatchTopic;
import onyx.mediamanager.helptopics.RecalibrateExistingTopic;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.mediamanager.wizard.WizardUtils;
import onyx.printer.CMMType;
import onyx.printer.CMSType;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.IPrinter;
import onyx.repository.ModeRepository;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the step for printing and reading the linearization swatch.
 * 
 */
public class CalibrationSwatchStep extends BasicStep implements
        IModeUpdateListener, ActionListener {
    /**
     * Mode-data type searched in processModeChange when recording the original calibration
     * snapshot; defaultModeData queries the same LNCALB type directly.
     */
    private static final CMSType stepType = CMSType.LNCALB;

    /**
     * Set by processModeChange, and also reassigned on worker threads in doMeasure and
     * viewMeasurements from the mode data's own mode. While it is null, the default-data getters
     * return null and prepareForDisplay disables the components.
     */
    private IMode mode; // our currently loaded mode

    /**
     * Identity snapshot of the default LNCALB data, taken on a mode change and refreshed by
     * saveChanges; needsSaving compares the current default against it with != rather than equals.
     */
    private IModeData originalCalibrationModeData = null;

    /**
     * Snapshot of the default LNMODEL data, kept the same way as the calibration snapshot; a null
     * value makes needsSaving treat any valid current model data as unsaved.
     */
    private IModeData originalMediaModelModeData = null;

    /**
     * Snapshot of the default LINEAR data; needsSaving handles it the same way as the media-model
     * snapshot.
     */
    private IModeData originalLinearizationModeData = null;

    /**
     * The single shared step, created lazily in getInstance; it is only read and written there
     * under the class lock.
     */
    @GuardedBy("CalibrationSwatchStep.class")
    private static CalibrationSwatchStep instance;

    /**
     * The print and read sub-steps are built once in initUI and are also the entries of the
     * inherited steps list.
     */
    private PrintSwatchStep printSwatchStep;
    private ReadSwatchStep readSwatchStep;

    private StepProgressPanel internalCalibrationStep;
    private StepProgressPanel advancedButtonPanel;

    /**
     * Passed into every Profile this class builds. In enableComponents it selects the
     * recalibration path, and in doMeasure it chooses relinearization over media-model building.
     * It is set by setRecalibration, either from the workflow setter or from the useRecalibrate
     * checkbox.
     */
    private boolean recalibrate = false;
    /**
     * Selects the recalibration headline, name and help topics, and keeps the useRecalibrate
     * checkbox hidden.
     */
    private boolean recalibrateWorkflow = false;

    private JButton calibrateButton;
    private JButton advancedButton;
    /**
     * Set to true only by PrintSwatchStep.profileSucceeded while recalibrate is on; in the
     * recalibrate branch of enableComponents the read button stays disabled until it is true.
     */
    private boolean recalibrateSwatchPrinted = false;

    /**
     * The first call constructs the step and builds its UI. Later calls only swap the wizard
     * reference, so panels, states and the loaded mode carry over between wizards.
     */
    public static synchronized CalibrationSwatchStep getInstance(IWizard wizard) {
        if (instance == null) {
            instance = new CalibrationSwatchStep(wizard);
            instance.initUI();
        } else
            instance.wizard = wizard;

        return instance;
    }

    /**
     * Expects initUI to have run, since advancedButtonPanel is dereferenced; getInstance makes
     * sure it has. The advanced panel is hidden whenever recalibration is on.
     */
    public void setRecalibration(boolean recalibrate) {
        this.recalibrate = recalibrate;
        advancedButtonPanel.setVisible(!recalibrate);
    }

    /**
     * Switches recalibrate as well, then rebuilds the help topics: two topics for the
     * recalibration workflow and four otherwise. A later processModeChange rebuilds the topics
     * again based on what the printer supports.
     */
    public void setRecalibrationWorkflow(boolean recalibrateWorkflow) {
        this.recalibrateWorkflow = recalibrateWorkflow;

        setRecalibration(recalibrateWorkflow); // set this too

        topics.clear();
        if (recalibrateWorkflow) {
            topics.add(new PrintCalibrationSwatchTopic());
            topics.add(new ReadRecalibrationSwatchTopic());
        } else {
            topics.add(new PrintCalibrationSwatchTopic());
            topics.add(new RecalibrateExistingTopic());
            topics.add(new ReadCalibrationSwatchTopic());
            topics.add(new AdvancedCalibrationTopic());
        }
    }

    /**
     * Registers with ModeUpdateManager so that processModeChange receives mode switches; the
     * panels it touches are created afterwards by initUI in getInstance.
     */
    private CalibrationSwatchStep(IWizard wizard) {
        super(wizard, null);
        ModeUpdateManager.addListener(this);
    }

    /**
     * Builds all panels and adds them to a stacked layout in this order: internal calibration,
     * print, read, advanced, test image. The advanced button starts disabled and is enabled later
     * only once both sub-steps report COMPLETED.
     */
    private void initUI() {
        topics.clear();
        focusableComponents.clear();

        stepUI = new TransPanel(new StackedBorderLayout(5, 5));
        stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

        printSwatchStep = new PrintSwatchStep();
        readSwatchStep = new ReadSwatchStep();

        calibrateButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
        calibrateButton.setEnabled(true);
        calibrateButton.addActionListener(this);
        calibrateButton.setOpaque(false);

        // Marked optional with no symbol; processModeChange decides whether this
        // internal-calibration panel is visible at all.
        internalCalibrationStep = new StepProgressPanel(-1,
                getString(MainMenuButtonInfo.A_B_C_D("")));
        internalCalibrationStep.setOptional(true,
                WizardUtils.OptionalSymbol.NONE);
        internalCalibrationStep.addTop(calibrateButton);
        internalCalibrationStep.setOpaque(false);

        advancedButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
        advancedButton.setEnabled(false);
        advancedButton.addActionListener(this);
        advancedButton.setOpaque(false);

        // The advanced panel is also optional, but it is marked with a black diamond so it can be
        // told apart from the internal-calibration panel.
        advancedButtonPanel = new StepProgressPanel(-1,
                getString(MainMenuButtonInfo.A_B_C_D("")));
        advancedButtonPanel.setOptional(true,
                WizardUtils.OptionalSymbol.BLACK_DIAMOND);
        advancedButtonPanel.addTop(advancedButton);
        advancedButtonPanel.setOpaque(false);

        // The sub-steps must be in steps before their focusable components are gathered, because
        // the loop reads them from this list.
        steps.clear();
        steps.add(printSwatchStep);
        steps.add(readSwatchStep);
        for (IStep step : steps)
            focusableComponents.addAll(step.getFocusableComponents());

        stepUI.add(internalCalibrationStep,
                MainMenuButtonInfo.A_B_C_D(""));
        stepUI.add(printSwatchStep.getUI(),
                MainMenuButtonInfo.A_B_C_D(""));
        stepUI.add(readSwatchStep.getUI(),
                MainMenuButtonInfo.A_B_C_D(""));
        stepUI.add(advancedButtonPanel, MainMenuButtonInfo.A_B_C_D(""));
        // The test-image step is added disabled; enableComponents turns it on only when the
        // default linearization data is valid.
        stepUI.add(createTestImageStep(false, true), MainMenuButtonInfo.A_B_C_D(""));
        enableTestImageStep(false);

        topics.add(new PrintCalibrationSwatchTopic());
        topics.add(new RecalibrateExistingTopic());
        topics.add(new ReadCalibrationSwatchTopic());
        topics.add(new AdvancedCalibrationTopic());
    }

    /**
     * Switches between the two StepDefinition descriptions using the workflow flag only, not the
     * recalibrate flag.
     */
    @Override
    public String getHeadline() {
        if (recalibrateWorkflow)
            return StepDefinition.RECALIBRATION_SWATCH_STEP.getDescription();
        return StepDefinition.CALIBRATION_SWATCH_STEP.getDescription();
    }

    @Override
    public String getName() {
        if (recalibrateWorkflow)
            return StepDefinition.RECALIBRATION_SWATCH_STEP.getName();
        return StepDefinition.CALIBRATION_SWATCH_STEP.getName();
    }

    /**
     * Builds the status entries from the current mode, which may still be null before any mode is
     * loaded.
     */
    @Override
    public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
        return StatusPanelCreator.createStatusPanels(mode);
    }

    /**
     * Places the button between two horizontal glues so it stays centred; a null button gives an
     * empty transparent panel.
     */
    private JPanel createButtonPanel(JButton button) {
        JPanel panel = new TransPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        if (button != null) {
            panel.add(Box.createHorizontalGlue());
            panel.add(button);
            panel.add(Box.createHorizontalGlue());
        }
        return panel;
    }

    /**
     * Ignores a repeated notification for the same mode object (compared by identity).
     * canRecalibrate follows the inline codes: 0 shows the swatch panels, 1 shows only internal
     * calibration, and 2 shows both. Any other value matches no branch, so the topic list stays
     * empty and visibility is left as it was. For example, a return of 1 hides the print and read
     * panels and leaves a single InternalCalibrationTopic.
     */
    @Override
    public void processModeChange(Object source, IMode mode) {
        if (this.mode == mode)
            return;

        this.mode = mode;

        topics.clear();

        int canRecalibrate = 0;
        if (mode != null)
            canRecalibrate = SPPrinter.canPrinterRecalibrate(MediaManagerApp
                    .getActivePrinter().getName(), mode.getMedia()
                    .getNameWithMediaGroup(), mode.getName());
        // Resets the internal calibration result so that a COMPLETED or FAILED state from the
        // previous mode does not carry over.
        internalCalibrationStep.setState(StepState.INCOMPLETE);
        if (canRecalibrate == 0) // internal recal not supported
        {
            printSwatchStep.getUI().setVisible(true);
            readSwatchStep.getUI().setVisible(true);
            internalCalibrationStep.setVisible(false);

            if (recalibrateWorkflow) {
                topics.add(new PrintCalibrationSwatchTopic());
                topics.add(new ReadRecalibrationSwatchTopic());
            } else {
                topics.add(new PrintCalibrationSwatchTopic());
                topics.add(new RecalibrateExistingTopic());
                topics.add(new ReadCalibrationSwatchTopic());
            }
        } else if (canRecalibrate == 1) // only internal recal supported
        {
            printSwatchStep.getUI().setVisible(false);
            readSwatchStep.getUI().setVisible(false);
            internalCalibrationStep.setVisible(true);

            topics.add(new InternalCalibrationTopic());
        } else if (canRecalibrate == 2) // both supported
        {
            printSwatchStep.getUI().setVisible(true);
            readSwatchStep.getUI().setVisible(true);
            internalCalibrationStep.setVisible(true);

            if (recalibrateWorkflow) {
                topics.add(new InternalCalibrationTopic());
                topics.add(new PrintCalibrationSwatchTopic());
                topics.add(new ReadRecalibrationSwatchTopic());
            } else {
                topics.add(new InternalCalibrationTopic());
                topics.add(new PrintCalibrationSwatchTopic());
                topics.add(new RecalibrateExistingTopic());
                topics.add(new ReadCalibrationSwatchTopic());
                topics.add(new AdvancedCalibrationTopic());
            }
        }

        // Cleared first so that a mode without a flagged default of some type leaves that snapshot
        // null.
        originalCalibrationModeData = null;
        originalMediaModelModeData = null;
        originalLinearizationModeData = null;

        // Each loop keeps the first entry flagged as default and leaves the snapshot null if none
        // is flagged, unlike the default getters, which fall back to the first element. When the
        // mode is null, the UI is rebuilt from scratch instead.
        if (mode != null) {
            for (IModeData data : mode.getModeData(stepType))
                if (data.isDefault()) {
                    originalCalibrationModeData = data;
                    break;
                }
            for (IModeData data : mode.getModeData(CMSType.LNMODEL))
                if (data.isDefault()) {
                    originalMediaModelModeData = data;
                    break;
                }
            for (IModeData data : mode.getModeData(CMSType.LINEAR))
                if (data.isDefault()) {
                    originalLinearizationModeData = data;
                    break;
                }
        }

        else
            instance.initUI();

        // Called last so that the base class sees the updated mode, visibility and topics.
        super.processModeChange(source, mode);
    }

    /**
     * In recalibration, reading is allowed only after a new swatch has been printed this session
     * and the print step is COMPLETED. Otherwise, states are derived from stored data: a valid
     * swatch marks printing COMPLETED, and a valid model or linear table marks reading COMPLETED.
     * For example, a valid swatch with an invalid model table but a valid linear table marks both
     * sub-steps COMPLETED, so the advanced button is enabled when enabled is true.
     */
    @Override
    public void enableComponents(boolean enabled) {
        // These getters may create new default data of their type when the mode has none, so
        // calling enableComponents can change the mode.
        IModeData modeData = defaultModeData();
        IModeData modelModeData = defaultDensitiesModeData();
        IModeData modeLinearModeData = defaultLinearizationModeData();

        if (recalibrate) {
            printSwatchStep.enableComponents(enabled);
            readSwatchStep.enableComponents(enabled
                    && printSwatchStep.getState().equals(StepState.COMPLETED)
                    && recalibrateSwatchPrinted);
        } else {
            if (modeData != null && modeData.getSwatch() != null
                    && modeData.getSwatch().isValid()) {
                printSwatchStep.setState(StepState.COMPLETED);
                // This enables the read button only for the moment; the call after the state
                // checks sets its final enabled state from enabled and the print state.
                readSwatchStep.enableComponents(true);

                if ((modelModeData != null && modelModeData.getTable() != null && modelModeData
                        .getTable().isValid())
                        || (modeLinearModeData != null
                                && modeLinearModeData.getTable() != null && modeLinearModeData
                                .getTable().isValid()))
                    readSwatchStep.setState(StepState.COMPLETED);
                else
                    readSwatchStep.setState(StepState.INCOMPLETE);
            } else {
                printSwatchStep.setState(StepState.INCOMPLETE);
                readSwatchStep.setState(StepState.INCOMPLETE);
            }

            printSwatchStep.enableComponents(enabled);
            readSwatchStep.enableComponents(enabled
                    && printSwatchStep.getState().equals(StepState.COMPLETED));

            // The advanced button and its panel need both sub-steps COMPLETED, so a missing
            // reading keeps advanced linearization unavailable.
            advancedButton.setEnabled(enabled
                    && printSwatchStep.getState().equals(StepState.COMPLETED)
                    && readSwatchStep.getState().equals(StepState.COMPLETED));

            advancedButtonPanel
                    .setEnabled(enabled
                            && printSwatchStep.getState().equals(
                                    StepState.COMPLETED)
                            && readSwatchStep.getState().equals(
                                    StepState.COMPLETED));
        }

        // Applies in both branches: the test image can be used only when the default linearization
        // data exists and is valid.
        enableTestImageStep(enabled && modeLinearModeData != null && modeLinearModeData.isValid());

    }

    /**
     * Returns null when no mode is loaded. If the mode has no LNCALB data, new data is created and
     * made default, so the mode changes. Otherwise it returns the entry flagged as default, or the
     * first element the collection's iterator yields.
     */
    private IModeData defaultModeData() {
        if (mode == null)
            return null;

        Collection<IModeData> data = mode.getModeData(CMSType.LNCALB);

        if (data == null || data.size() == 0) {
            IModeData modeData = mode.createModeData(
                    CMSType.LNCALB,
                    MainMenuButtonInfo.A_B_C_D(""));

            mode.setDefaultModeData(modeData);
            return modeData;
        } else {
            for (IModeData modeData : data)
                if (modeData.isDefault())
                    return modeData;

            return data.iterator().next();
        }
    }

    /**
     * Works like defaultModeData for LNMODEL (media model/densities) data, including creating a
     * new default entry when none exists.
     */
    private IModeData defaultDensitiesModeData() {
        if (mode == null)
            return null;

        Collection<IModeData> data = mode.getModeData(CMSType.LNMODEL);

        if (data == null || data.size() == 0) {
            IModeData modeData = mode.createModeData(
                    CMSType.LNMODEL,
                    MainMenuButtonInfo.A_B_C_D(""));

            mode.setDefaultModeData(modeData);
            return modeData;
        } else {
            for (IModeData modeData : data)
                if (modeData.isDefault())
                    return modeData;

            return data.iterator().next();
        }
    }

    /**
     * Works like defaultModeData for LINEAR data; enableComponents and the advanced action both
     * read linearization validity through this getter.
     */
    private IModeData defaultLinearizationModeData() {
        if (mode == null)
            return null;

        Collection<IModeData> data = mode.getModeData(CMSType.LINEAR);

        if (data == null || data.size() == 0) {
            IModeData modeData = mode.createModeData(
                    CMSType.LINEAR,
                    MainMenuButtonInfo.A_B_C_D(""));

            mode.setDefaultModeData(modeData);
            return modeData;
        } else {
            for (IModeData modeData : data)
                if (modeData.isDefault())
                    return modeData;

            return data.iterator().next();
        }
    }

    /**
     * Looks up localized step text through StepUtils, so every label in this class comes from the
     * same resource source.
     */
    private String getString(String id) {
        return StepUtils.getString(id);
    }

    /**
     * Runs enableComponents before the base display logic, so sub-step states are recomputed from
     * the stored mode data each time the step is shown.
     */
    @Override
    public void prepareForDisplay() {
        if (mode == null)
            enableComponents(false);
        else
            enableComponents(true);

        super.prepareForDisplay();
    }

    /**
     * Does nothing and returns false unless the calibration data is valid or has a valid swatch.
     * The snapshots are updated before processing, so needsSaving compares against these objects
     * even if processing fails. The media model is built only when it is invalid and the
     * calibration is valid. Linearization is built only when all its inputs are valid, and the
     * model check happens after processMediaModel may have made it valid. For example, with valid
     * calibration and invalid model and linear data, a single call can build both.
     */
    @Override
    public boolean saveChanges() {
        if (mode != null) {
            IModeData originalCalibrationModeData = this.defaultModeData();
            IModeData originalMediaModelModeData = this
                    .defaultDensitiesModeData();
            IModeData originalLinearModeData = this
                    .defaultLinearizationModeData();

            if (originalCalibrationModeData == null)
                return false;

            if (originalCalibrationModeData.isValid()
                    || (originalCalibrationModeData.getSwatch() != null && originalCalibrationModeData
                            .getSwatch().isValid())) {
                Profile linearizationProfile = new Profile(
                        originalLinearModeData, mode, recalibrate);

                Profile calibrationProfile = new Profile(
                        originalCalibrationModeData, mode, recalibrate);

                Profile mediaModelProfile = new Profile(
                        originalMediaModelModeData, mode, recalibrate);
                this.originalCalibrationModeData = originalCalibrationModeData;
                this.originalMediaModelModeData = originalMediaModelModeData;
                this.originalLinearizationModeData = originalLinearModeData;

                // A ColorProcessException is logged and returns false before the mode is saved;
                // the finally block releases all three Profiles on either path.
                try {
                    if (!originalMediaModelModeData.isValid()
                            && originalCalibrationModeData.isValid())
                        Profiler.processMediaModel(mediaModelProfile,
                                calibrationProfile, true);
                    if (!originalLinearModeData.isValid()
                            && originalCalibrationModeData.isValid()
                            && originalMediaModelModeData.isValid())
                        Profiler.createLinearization(linearizationProfile,
                                mediaModelProfile, calibrationProfile);
                } catch (ColorProcessException e) {
                    ErrorLog.getInstance().logError(
                            MainMenuButtonInfo.A_B_C_D(""));
                    return false;
                } finally {
                    mediaModelProfile.dispose();
                    calibrationProfile.dispose();
                    linearizationProfile.dispose();
                }

                // All three entries are marked default before saving, so the saved mode records
                // them as the active data for their types; the result is whatever mode.save
                // returns.
                mode.setDefaultModeData(originalCalibrationModeData);
                mode.setDefaultModeData(originalMediaModelModeData);
                mode.setDefaultModeData(originalLinearModeData);

                return mode.save();
            }
        }

        return false;
    }

    /**
     * Each type needs saving when its current default exists and is valid, and either is not
     * flagged default or is a different object from the snapshot. For example, right after
     * saveChanges the snapshots match the current defaults, so this returns false until new data
     * appears.
     */
    @Override
    public boolean needsSaving() {
        boolean saveCalibration = false;
        boolean saveMediaModel = false;
        boolean saveLinearModeData = false;
        IModeData currentModeData = this.defaultModeData();
        if (currentModeData != null
                && (!currentModeData.isDefault() || currentModeData != this.originalCalibrationModeData)
                && currentModeData.isValid())
            saveCalibration = true;

        currentModeData = this.defaultDensitiesModeData();
        if (currentModeData != null
                && (!currentModeData.isDefault()
                        || originalMediaModelModeData == null || currentModeData != originalMediaModelModeData)
                && currentModeData.isValid())
            saveMediaModel = true;

        currentModeData = this.defaultLinearizationModeData();
        if (currentModeData != null
                && (!currentModeData.isDefault()
                        || originalLinearizationModeData == null || currentModeData != originalLinearizationModeData)
                && currentModeData.isValid())
            saveLinearModeData = true;

        return saveCalibration || saveMediaModel || saveLinearModeData;
    }

    /**
     * A drop-down whose main button measures the swatch with the instrument. Its menu offers
     * importing readings from a file and viewing stored measurements. step receives the profile
     * callbacks and supplies the mode data to process.
     */
    public class CalibrationReadSwatchDropdownButton extends
            DropDownButtonMenu implements ActionListener {
        private IProfileStep step;

        private JMenuItem importReadingsMenuItem;
        private JMenuItem viewMeasurementsMenuItem;

        public CalibrationReadSwatchDropdownButton(IProfileStep step) {
            super(getString(MainMenuButtonInfo.A_B_C_D("")), null);

            JPopupMenu menu = new JPopupMenu();

            importReadingsMenuItem = new JMenuItem(
                    getString(MainMenuButtonInfo.A_B_C_D("")));
            importReadingsMenuItem.addActionListener(this);
            menu.add(importReadingsMenuItem);

            // The icon is loaded relative to NewInkRestrictionsStep's class location and scaled to
            // 16 by 16 pixels.
            ImageIcon icon = ImageUtil.createImageIcon(
                    NewInkRestrictionsStep.class,
                    MainMenuButtonInfo.A_B_C_D(""),
                    new Dimension(16, 16));
            viewMeasurementsMenuItem = new JMenuItem(
                    getString(MainMenuButtonInfo.A_B_C_D("")), icon);
            viewMeasurementsMenuItem.addActionListener(this);
            menu.add(viewMeasurementsMenuItem);

            this.setMenu(menu);
            this.setOpaque(false);
            // The main button's own click goes to the same actionPerformed and is handled by its
            // final else branch.
            this.addActionListener(this);

            this.step = step;
        }

        /**
         * Viewing is disabled while the outer step is FAILED or INVALID; otherwise it depends only
         * on whether the default calibration data is valid.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            if (CalibrationSwatchStep.this.getState().equals(StepState.FAILED)
                    || CalibrationSwatchStep.this.getState().equals(StepState.INVALID)) {
                viewMeasurementsMenuItem.setEnabled(false);
            } else {
                if (defaultModeData().isValid()) {
                    viewMeasurementsMenuItem.setEnabled(true);
                } else {
                    viewMeasurementsMenuItem.setEnabled(false);
                }
            }
        }

        /**
         * Dialog texts come from ImportReadingsDialog's resource bundle rather than from
         * StepUtils.
         */
        private String getDialogString(String id) {
            return ResourceProvider.Factory.getInstance().getString(
                    ImportReadingsDialog.class, id);
        }

        /**
         * Chooses the action by event source. The view item opens stored measurements. The import
         * item reads the swatch options, asks for a file and then measures from it. Any other
         * source, which is the main button, may first show an accuracy confirmation and then
         * measures with the instrument.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(viewMeasurementsMenuItem))
                viewMeasurements(step.getModeData());
            else if (e.getSource().equals(importReadingsMenuItem)) {
                Profile profile = new Profile(defaultModeData(), mode, recalibrate);

                try {
                    profile.loadSwatch();
                    String options = profile.getSwatchOptions();

                    // Nothing happens at all when the swatch has no options text: no dialog opens
                    // and no measurement starts.
                    if (options != null && options.length() > 0) {
                        Document doc = XMLUtil.loadXML(options);
                        NodeList nodes = XMLUtil
                                .getNodes(
                                        doc,
                                        MainMenuButtonInfo.A_B_C_D(""));
                        // Stays -1 when the options contain no matching node or the node lacks the
                        // attribute; otherwise the attribute is parsed as a decimal integer.
                        int reasonablenessFactor = -1;

                        if (nodes != null && nodes.getLength() > 0) {
                            Node node = nodes.item(0);

                            String temp = XMLUtil.getAttributeValue(
                                    node,
                                    MainMenuButtonInfo.A_B_C_D(""));
                            if (temp != null)
                                reasonablenessFactor = Integer.parseInt(temp);
                        }

                        // These six values go into the global UIManager defaults before the dialog
                        // is constructed, so its UI can use the localized strings; they stay in
                        // place for later components too.
                        UIManager.put(
                                MainMenuButtonInfo.A_B_C_D(""),
                                getDialogString(MainMenuButtonInfo.A_B_C_D("")));
                        UIManager
                                .put(
                                        MainMenuButtonInfo.A_B_C_D(""),
                                        getDialogString(MainMenuButtonInfo.A_B_C_D("")));
                        UIManager
                                .put(
                                        MainMenuButtonInfo.A_B_C_D(""),
                                        getDialogString(MainMenuButtonInfo.A_B_C_D("")));
                        UIManager
                                .put(
                                        MainMenuButtonInfo.A_B_C_D(""),
                                        getDialogString(MainMenuButtonInfo.A_B_C_D("")));
                        UIManager
                                .put(
                                        MainMenuButtonInfo.A_B_C_D(""),
                                        getDialogString(MainMenuButtonInfo.A_B_C_D("")));
                        UIManager
                                .put(
                                        MainMenuButtonInfo.A_B_C_D(""),
                                        getDialogString(MainMenuButtonInfo.A_B_C_D("")));

                        ImportReadingsDialog dialog = new ImportReadingsDialog(
                                reasonablenessFactor);

                        // Continues only when the user approves and a file is selected; cancelling
                        // leaves every state as it was.
                        if (dialog.showOpenDialog(stepUI) == ImportReadingsDialog.APPROVE_OPTION) {
                            File file = dialog.getSelectedFile();
                            if (file != null) {
                                String path = file.getAbsolutePath();

                                doMeasure(step.getModeData(), path);
                            }
                        }
                    }
                } catch (XMLParsingException ex) {
                    ErrorLog
                            .getInstance()
                            .logError(
                                    MainMenuButtonInfo.A_B_C_D(""));
                    ex.printStackTrace();
                } catch (ColorProcessException ex) {
                    ex.printStackTrace();
                } finally {
                    // The Profile is released whether the options parsed or an exception was
                    // logged.
                    profile.dispose();
                }
            } else {
                // Measurement goes ahead unless the user declines. The confirmation is shown only
                // when the swatch options contain matching nodes and an application property
                // parses as true; Boolean.parseBoolean accepts only "true", in any case. The
                // dialog's don't-show choice is written back to the property, so the prompt can
                // switch itself off.
                boolean doMeasurement = true;

                Profile profile = new Profile(defaultModeData(), mode,
                        recalibrate);

                try {
                    profile.loadSwatch();
                    String options = profile.getSwatchOptions();

                    if (options != null && options.length() > 0) {
                        Document doc = XMLUtil.loadXML(options);
                        NodeList nodes = XMLUtil
                                .getNodes(
                                        doc,
                                        MainMenuButtonInfo.A_B_C_D(""));

                        if (nodes != null
                                && nodes.getLength() > 0
                                && Boolean
                                        .parseBoolean(OnyxApp
                                                .getProperty(
                                                        MainMenuButtonInfo.A_B_C_D(""),
                                                        MainMenuButtonInfo.A_B_C_D("")))) {
                            ConfirmDialog accuracyDlg = new ConfirmDialog(true,
                                    getString(MainMenuButtonInfo.A_B_C_D("")),
                                    getString(MainMenuButtonInfo.A_B_C_D("")), true,
                                    2);

                            accuracyDlg.setVisible(true);
                            OnyxApp
                                    .setProperty(
                                            MainMenuButtonInfo.A_B_C_D(""),
                                            (accuracyDlg.dontShowSelected() ? MainMenuButtonInfo.A_B_C_D("")
                                                    : MainMenuButtonInfo.A_B_C_D("")));
                            if (!accuracyDlg.yesPressed())
                                doMeasurement = false;
                        }
                    }
                } catch (ColorProcessException ex) {
                    ErrorLog.getInstance().logError(
                            MainMenuButtonInfo.A_B_C_D("")
                                    + ex.getMessage()
                                    + MainMenuButtonInfo.A_B_C_D(""));
                } catch (XMLParsingException ex) {
                    ErrorLog.getInstance().logError(
                            MainMenuButtonInfo.A_B_C_D("")
                                    + ex.getMessage()
                                    + MainMenuButtonInfo.A_B_C_D(""));
                } finally {
                    profile.dispose();
                }

                // An exception while reading the options leaves doMeasurement true, so the
                // instrument measurement still runs.
                if (doMeasurement)
                    doMeasure(step.getModeData(), null);
            }
        }

        /**
         * Runs on a Worker thread. profileStarted comes first so the UI is disabled and busy, and
         * null data reports failure at once. A non-null path imports readings from that file; a
         * null path measures with the instrument. Cancellation leads to profileCanceled, which
         * restores the earlier state; any other ColorProcessException leads to profileFailed;
         * success leads to profileSucceeded, which saves.
         */
        private void doMeasure(final IModeData modeData, final String path) {
            new Worker(new IWorkMessage() {
                public void performWork(Worker worker) {
                    step.profileStarted();
                    if (modeData == null) {
                        step
                                .profileFailed(MainMenuButtonInfo.A_B_C_D(""));

                        return;
                    }

                    // Replaces the outer class's shared mode field from this worker thread, so
                    // later default lookups use the mode the data belongs to.
                    mode = modeData.getMode();

                    IModeData originalMediaModelModeData = defaultDensitiesModeData();
                    IModeData originalLinearModeData = defaultLinearizationModeData();
                    Profile profile = new Profile(modeData, mode, recalibrate);
                    Profile mediaModelProfile = null;
                    Profile linearizationProfile = null;

                    mediaModelProfile = new Profile(
                            originalMediaModelModeData, mode, recalibrate);
                    linearizationProfile = new Profile(originalLinearModeData,
                            mode, recalibrate);

                    try {
                        if (path != null)
                            Profiler.importMeasure(profile, path);
                        else
                            Profiler.doMeasure(profile);

                        // Recalibration relinearizes from the existing media model and the new
                        // readings. The full path builds a new media model and then a
                        // linearization, and the model's validity is checked again after it is
                        // built.
                        if (recalibrate) {
                            if (originalMediaModelModeData.isValid()
                                    && modeData.isValid()) {
                                Profiler.processRelinearization(
                                        linearizationProfile, mediaModelProfile,
                                        profile);
                                // A usage report with one entry is sent only when an active
                                // printer exists; the printer's device name is used, or its plain
                                // name if there is no device name.
                                Map<String, String> usageMap = new HashMap<String, String>();
                                IPrinter printer = MediaManagerApp.getActivePrinter();
                                if (printer != null) {
                                    String printerName = printer
                                            .getDeviceName();
                                    if (printerName == null)
                                        printerName = printer.getName();
                                    usageMap.put(
                                            MainMenuButtonInfo.A_B_C_D(""),
                                            printerName);
                                    UsageReport report = new UsageReport(usageMap);
                                    report.submit();
                                }
                            }
                        } else {
                            if (modeData.isValid())
                                Profiler
                                        .processMediaModel(mediaModelProfile,
                                                profile, true);

                            if (originalMediaModelModeData.isValid())
                                Profiler.createLinearization(linearizationProfile, mediaModelProfile, profile);
                        }

                        step.profileSucceeded();
                    } catch (ColorProcessException e) {
                        if (e.getType().equals(CMSStatus.CANCEL))
                            step.profileCanceled();

                        else
                            step.profileFailed(e.getMessage());
                    } finally {
                        // All three Profiles are released in finally whether the measurement
                        // succeeded, was cancelled or failed.
                        mediaModelProfile.dispose();
                        profile.dispose();
                        linearizationProfile.dispose();
                    }
                }
            }, new IResponse() {
                public void respond() {
                }
            });
        }

        /**
         * Opens stored measurements on a Worker thread using the ONYX CMM. Null data returns
         * before profileStarted, so the UI is never marked busy. Errors are only logged.
         */
        private void viewMeasurements(final IModeData modeData) {
            new Worker(new IWorkMessage() {
                public void performWork(Worker worker) {
                    if (modeData == null)
                        return;
                    mode = modeData.getMode();

                    Profile profile = new Profile(modeData, mode, recalibrate);

                    try {
                        profile.setCMM(CMMType.ONYX);
                        Profiler.viewMeasurements(profile);
                    } catch (ColorProcessException e) {
                        ErrorLog.getInstance().logError(
                                MainMenuButtonInfo.A_B_C_D("")
                                        + e.getMessage()
                                        + MainMenuButtonInfo.A_B_C_D(""));
                    } finally {
                        profile.dispose();
                    }
                }
            }, new IResponse() {
                public void respond() {
                }
            });
        }
    }

    /**
     * Sub-step 2, which reads the swatch. Its IProfileStep callbacks can come from worker threads,
     * and each one updates states on the Swing thread through SwingExecutor. tempState holds the
     * state from before a measurement so that a cancel can restore it.
     */
    private class ReadSwatchStep extends BasicStep implements IProfileStep {
        protected StepProgressPanel readSwatchPanel;
        private CalibrationReadSwatchDropdownButton readButton;

        private StepState tempState;

        ReadSwatchStep() {
            super(CalibrationSwatchStep.this.wizard, CalibrationSwatchStep.this);

            String headline = getString(MainMenuButtonInfo.A_B_C_D(""));
            String success = getString(MainMenuButtonInfo.A_B_C_D(""));
            String failure = getString(MainMenuButtonInfo.A_B_C_D(""));

            // The 2 and the print panel's 1 are the numbers shown on the two sub-step panels.
            readSwatchPanel = new StepProgressPanel(
                    2, headline, success, failure);
            readSwatchPanel.setOpaque(false);

            readButton = new CalibrationReadSwatchDropdownButton(this);
            readButton.setOpaque(false);
            readSwatchPanel
                    .addTop(CalibrationSwatchStep.this.createButtonPanel(readButton));

            focusableComponents.add(readButton);

            stepUI = readSwatchPanel;

            setVisited(true);
        }

        @Override
        public void enableComponents(boolean enabled) {
            readButton.setEnabled(enabled);
            readSwatchPanel.setEnabled(enabled);
        }

        @Override
        public String getHeadline() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        @Override
        public String getName() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        /**
         * Mirrors the state onto the panel and enables the advanced button only for COMPLETED,
         * then passes the change to the parent step. The outer enableComponents may narrow the
         * advanced button's state further.
         */
        @Override
        public void setState(StepState stepState) {
            super.setState(stepState);
            readSwatchPanel.setState(stepState);
            advancedButton.setEnabled(stepState == StepState.COMPLETED);
            advancedButtonPanel.setEnabled(stepState == StepState.COMPLETED);
            if (parentStep != null)
                parentStep.setSubstepState(this, stepState);
        }

        /**
         * Both sub-steps report themselves as visited regardless of navigation, matching the
         * setVisited call in their constructors.
         */
        @Override
        public boolean isVisited() {
            return true;
        }

        public IPrinter getPrinter() {
            return MediaManagerApp.getActivePrinter();
        }

        /**
         * Dereferences the outer mode, so a mode must be loaded before this is called.
         */
        public IMedia getMedia() {
            return mode.getMedia();
        }

        public IMode getMode() {
            return mode;
        }

        /**
         * The message is not shown; the step and panel both switch to failure, the outer
         * components are re-enabled, and busy is cleared.
         */
        public void profileFailed(String message) {
            new SwingExecutor() {
                public void performOnSwingThread() {
                    setState(StepState.FAILED);
                    readSwatchPanel.setState(StepProgressPanel.State.FAILURE);
                    CalibrationSwatchStep.this.enableComponents(true);
                    setBusy(false);
                }
            };
        }

        /**
         * The read counts as COMPLETED only if the reload-and-save succeeds. For example, if
         * saveChanges returns false because the calibration data is neither valid nor has a valid
         * swatch, the step is marked FAILED even though the measurement itself finished.
         */
        public void profileSucceeded() {
            new SwingExecutor() {
                public void performOnSwingThread() {
                    if (saveTableInfo()) {
                        setState(StepState.COMPLETED);
                        readSwatchPanel
                                .setState(StepProgressPanel.State.COMPLETE);
                    } else {
                        setState(StepState.FAILED);
                        readSwatchPanel.setState(StepProgressPanel.State.FAILURE);
                    }

                    CalibrationSwatchStep.this.enableComponents(true);
                    setBusy(false);
                }
            };
        }

        /**
         * Records the current state for profileCanceled, then marks the step busy and disables
         * every outer component until a result callback arrives.
         */
        public void profileStarted() {
            new SwingExecutor() {
                public void performOnSwingThread() {
                    tempState = getState();
                    setBusy(true);
                    CalibrationSwatchStep.this.enableComponents(false);

                }
            };
        }

        /**
         * Restores the pre-measurement state recorded by profileStarted, instead of marking the
         * step failed.
         */
        public void profileCanceled() {
            new SwingExecutor() {
                public void performOnSwingThread() {
                    setState(tempState);
                    setBusy(false);
                    CalibrationSwatchStep.this.enableComponents(true);
                }
            };
        }

        public IModeData getModeData() {
            return defaultModeData();
        }

        /**
         * Reloads the mode from ModeRepository first, so that saveChanges works from the
         * repository's current copy of the mode rather than the one held in memory.
         */
        private boolean saveTableInfo() {
            ModeRepository.reloadMode(mode);
            return CalibrationSwatchStep.this.saveChanges();
        }
    }

    /**
     * A plain JButton whose click fetches the step's mode data and prints the swatch on a Worker
     * thread. Its enabled state is always combined with the application's printing switch, so it
     * stays disabled while printing is off even after setEnabled(true). Its mode field is separate
     * from the outer step's mode.
     */
    @LanguageResourceKey("mediamanager/controls")
    public class CalibrationPrintSwatchDropdownButton extends JButton implements
            ActionListener {
        private IMode mode;
        private final IProfileStep step;

        public CalibrationPrintSwatchDropdownButton(final IProfileStep step) {
            super(getString(MainMenuButtonInfo.A_B_C_D("")), null);

            this.step = step;

            setOpaque(false);

            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    IModeData data = step.getModeData();
                    processSwatch(data);
                }
            });
        }

        /**
         * Follows the same callback order as measuring: profileStarted, an early failure on null
         * data, and then succeeded, canceled or failed depending on the outcome of
         * Profiler.printSwatch.
         */
        public void processSwatch(final IModeData modeData) {

            new Worker(new IWorkMessage() {
                public void performWork(Worker worker) {
                    step.profileStarted();
                    if (modeData == null) {
                        step
                                .profileFailed(MainMenuButtonInfo.A_B_C_D(""));

                        return;
                    }

                    mode = modeData.getMode();
                    Profile profile = new Profile(modeData, mode, recalibrate);

                    try {
                        Profiler.printSwatch(profile);
                        step.profileSucceeded();
                    } catch (ColorProcessException e) {
                        if (e.getType().equals(CMSStatus.CANCEL))
                            step.profileCanceled();

                        else
                            step.profileFailed(e.getMessage());
                    } finally {
                        profile.dispose();
                    }
                }
            }, new IResponse() {
                public void respond() {
                }
            });
        }

        public void actionPerformed(ActionEvent e) {
        }

        /**
         * setEnabled and isEnabled both apply the printing check, so the reported state stays
         * correct even if printing is switched off after setEnabled.
         */
        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled && MediaManagerApp.isPrintingEnabled());
        }

        @Override
        public boolean isEnabled() {
            return super.isEnabled() && MediaManagerApp.isPrintingEnabled();
        }
    }

    /**
     * Sub-step 1, which prints the swatch. It also holds the hidden useRecalibrate checkbox, which
     * lets a user recalibrate an existing calibration outside the recalibration workflow.
     */
    private class PrintSwatchStep extends BasicStep implements IProfileStep {
        protected StepProgressPanel printSwatchPanel;
        private CalibrationPrintSwatchDropdownButton printButton;
        protected JCheckBox useRecalibrate;

        private StepState tempState;

        PrintSwatchStep() {
            super(CalibrationSwatchStep.this.wizard, CalibrationSwatchStep.this);

            String headline = getString(MainMenuButtonInfo.A_B_C_D(""));
            String success = getString(MainMenuButtonInfo.A_B_C_D(""));
            String failure = getString(MainMenuButtonInfo.A_B_C_D(""));

            printSwatchPanel = new StepProgressPanel(
                    1, headline, success, failure);
            printSwatchPanel.setOpaque(false);
            printButton = new CalibrationPrintSwatchDropdownButton(this);
            printButton.setOpaque(false);
            useRecalibrate = new JCheckBox(
                    getString(MainMenuButtonInfo.A_B_C_D("")));
            useRecalibrate.setVisible(false);
            // Changes the outer recalibrate flag and the advanced panel's visibility, but not
            // recalibrateWorkflow, so the headline and topics stay the same.
            useRecalibrate.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setRecalibration(useRecalibrate.isSelected());
                }
            });
            useRecalibrate.setOpaque(false);

            printSwatchPanel
                    .addTop(CalibrationSwatchStep.this.createButtonPanel(printButton));
            printSwatchPanel.add(useRecalibrate, MainMenuButtonInfo.A_B_C_D(""));

            focusableComponents.add(printButton);
            focusableComponents.add(useRecalibrate);

            stepUI = printSwatchPanel;

            setVisited(true);
        }

        /**
         * The checkbox appears only outside the recalibration workflow and only when a valid model
         * or linear table already exists, meaning there is something to recalibrate. For example,
         * a fresh mode with neither table keeps it hidden.
         */
        @Override
        public void enableComponents(boolean enabled) {
            IModeData modelModeData = defaultDensitiesModeData();
            IModeData modeLinearModeData = defaultLinearizationModeData();

            printButton.setEnabled(enabled);
            printSwatchPanel.setEnabled(enabled);

            if (!recalibrateWorkflow
                    && ((modelModeData != null
                            && modelModeData.getTable() != null && modelModeData
                            .getTable().isValid()) || (modeLinearModeData != null
                            && modeLinearModeData.getTable() != null && modeLinearModeData
                            .getTable().isValid())))
                useRecalibrate.setVisible(true);
            else
                useRecalibrate.setVisible(false);
        }

        @Override
        public String getHeadline() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        @Override
        public String getName() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        /**
         * Unlike the read sub-step, this does not touch the advanced button; it only updates its
         * own panel and the parent.
         */
        @Override
        public void setState(StepState stepState) {
            super.setState(stepState);
            printSwatchPanel.setState(stepState);
            if (parentStep != null)
                parentStep.setSubstepState(this, stepState);
        }

        @Override
        public boolean isVisited() {
            return true;
        }

        public IPrinter getPrinter() {
            return MediaManagerApp.getActivePrinter();
        }

        public IMedia getMedia() {
            return mode.getMedia();
        }

        public IMode getMode() {
            return mode;
        }

        public void profileFailed(String message) {
            new SwingExecutor() {
                public void performOnSwingThread() {
                    setState(StepState.FAILED);
                    printSwatchPanel.setState(StepProgressPanel.State.FAILURE);
                    CalibrationSwatchStep.this.enableComponents(true);
                    setBusy(false);
                }
            };
        }

        /**
         * Marks the recalibration swatch as printed only while recalibrating; the following
         * enableComponents call then lets the read button unlock.
         */
        public void profileSucceeded() {
            new SwingExecutor() {
                public void performOnSwingThread() {
                    setState(StepState.COMPLETED);

                    if (recalibrate)
                        recalibrateSwatchPrinted = true;

                    CalibrationSwatchStep.this.enableComponents(true);
                    setBusy(false);
                }
            };
        }

        /**
         * Saves the read sub-step's state, not its own, and resets reading to INCOMPLETE, because
         * a newly printed swatch needs a new reading.
         */
        public void profileStarted() {
            new SwingExecutor() {
                public void performOnSwingThread() {
                    tempState = readSwatchStep.getState();
                    readSwatchStep.setState(StepState.INCOMPLETE);
                    CalibrationSwatchStep.this.enableComponents(false);
                    setBusy(true);
                }
            };
        }

        /**
         * Puts back the read sub-step's state saved in profileStarted; a failed print does not
         * restore it.
         */
        public void profileCanceled() {
            new SwingExecutor() {
                public void performOnSwingThread() {
                    readSwatchStep.setState(tempState);
                    CalibrationSwatchStep.this.enableComponents(true);
                    setBusy(false);
                }
            };
        }

        public IModeData getModeData() {
            return defaultModeData();
        }
    }

    // event handler
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(advancedButton))
            new Worker(new IWorkMessage() {
                public void performWork(Worker worker) {
                    advancedButton.setEnabled(false);

                    IModeData cmsData = defaultModeData();
                    IModeData mmData = defaultDensitiesModeData();
                    IModeData lData = defaultLinearizationModeData();

                    Profile cmsProfile = new Profile(cmsData, mode, recalibrate);
                    // The model and linear Profiles are built with an extra false argument, unlike
                    // the calibration Profile.
                    Profile mmProfile = new Profile(mmData, mode, recalibrate,
                            false);
                    Profile linearProfile = new Profile(lData, mode,
                            recalibrate, false);

                    try {
                        if (cmsData.isValid() && mmData.isValid()) {
                            Profiler.processLinearization(linearProfile,
                                    mmProfile, cmsProfile);
                            ModeRepository.reloadMode(mode);
                        }
                    } catch (ColorProcessException e) {
                        if (e.getType().equals(CMSStatus.CANCEL))
                            ModeRepository.reloadMode(mode);

                        else
                            ErrorLog.getInstance().logError(
                                    MainMenuButtonInfo.A_B_C_D(""));
                    } finally {
                        linearProfile.dispose();
                        mmProfile.dispose();
                        cmsProfile.dispose();
                        advancedButton.setEnabled(true);
                    }
                }
            }, new IResponse() {
                public void respond() {
                }
            });
        else if (e.getSource().equals(calibrateButton)) {
            // Needs an active printer and a loaded mode; the printer name, media name with its
            // media group, and mode name identify which calibration to run.
            String printer = MediaManagerApp.getActivePrinter().getName();
            String media = mode.getMedia().getNameWithMediaGroup();
            String modeName = mode.getName();
            // Records the internal calibration result on its panel and repaints it immediately; a
            // failure is also logged.
            if (SPPrinter.doInternalCalibration(printer, media, modeName)) {
                internalCalibrationStep.setState(StepState.COMPLETED);
                internalCalibrationStep.repaint();
            } else {
                internalCalibrationStep.setState(StepState.FAILED);
                internalCalibrationStep.repaint();
                ErrorLog.getInstance().logError(
                        MainMenuButtonInfo.A_B_C_D(""));
            }
        }
    }
}
