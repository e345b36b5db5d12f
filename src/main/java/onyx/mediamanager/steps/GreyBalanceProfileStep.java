/*
 * Runs the grey balance profile wizard step, which has three substeps: choose GBPROFILE mode data,
 * print a swatch, then read the swatch to build a table. A test image step is also shown, and it
 * is enabled only when the chosen data has a valid table. One shared instance listens for mode
 * updates: processModeChange records the mode and its default GBPROFILE data, and
 * prepareForDisplay enables the substeps and passes the mode to the chooser. The chooser's
 * CMSSelected callback sets the state and enablement of the print and build substeps. Their start,
 * success, failure and cancel callbacks each run through SwingExecutor and lock or unlock the
 * whole step while work is running, and saveChanges stores the chosen data as the mode's default.
 */
package onyx.mediamanager.steps;

import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;

import net.jcip.annotations.GuardedBy;

import onyx.core.colorprocess.IProfileStep;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.SwingExecutor;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.AddSelectModeDataPanel;
import onyx.mediamanager.controls.ICMSChooserStep;
import onyx.mediamanager.controls.PrintSwatchDropdownButton;
import onyx.mediamanager.controls.ReadSwatchDropdownButton;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.PrintGreyBalanceSwatchTopic;
import onyx.mediamanager.helptopics.ReadSwatchTopic;
import onyx.mediamanager.helptopics.SelectGreyBalanceProfileTopic;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.ITopic;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.CMSType;
import onyx.printer.IMedia;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.IPrinter;
import onyx.printer.TableFile;
import onyx.repository.ModeRepository;

/**
 * The outer step owns the three substeps, acts as their parent step and gives them the current
 * mode.
 */
public class GreyBalanceProfileStep extends BasicStep
        implements IModeUpdateListener {

    /**
     * The data type that processModeChange uses to filter the mode's data when it looks for the
     * default entry.
     */
    private static final CMSType stepType = CMSType.GBPROFILE;
    private IMode mode;
    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static GreyBalanceProfileStep instance;
    private ChooseProfileChooserStep chooseProfileStep;
    private PrintSwatchStep printSwatchStep;
    private BuildTableStep buildTableStep;
    /**
     * Holds the default GBPROFILE data found at the last mode change, or the data last saved;
     * needsSaving compares the current selection against it by reference.
     */
    @GuardedBy("GreyBalanceProfileStep.class")
    private IModeData originalModeData = null;

    /**
     * Builds the step and its UI only on the first call; later calls replace only the wizard and
     * keep the existing UI, selection and state.
     */
    public static synchronized GreyBalanceProfileStep
            getInstance(IWizard wizard) {
        if (instance == null) {
            instance = new GreyBalanceProfileStep(wizard);
            instance.initUI();
        } else {
            instance.wizard = wizard;
        }
        return instance;
    }

    private GreyBalanceProfileStep(IWizard wizard) {
        super(wizard, null);
        // Registers once for mode updates so that processModeChange is called whenever the mode
        // changes; the instance is a singleton, so the listener is added only once.
        ModeUpdateManager.addListener(this);
    }

    /**
     * Clears topics, focusable components and steps before building, so that a rebuild from
     * processModeChange does not add duplicate entries or panels to these lists.
     */
    private void initUI() {
        topics.clear();
        focusableComponents.clear();
        stepUI = new TransPanel(new StackedBorderLayout(5, 5));
        stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

        chooseProfileStep = new ChooseProfileChooserStep();

        printSwatchStep = new PrintSwatchStep();
        // The print and build substeps start disabled; the chooser's CMSSelected enables them once
        // data is chosen.
        printSwatchStep.enableComponents(false);

        buildTableStep = new BuildTableStep();
        buildTableStep.enableComponents(false);

        steps.clear();
        steps.add(chooseProfileStep);
        steps.add(printSwatchStep);
        steps.add(buildTableStep);
        // Stacks each substep's UI in order (choose, print, build) and collects its focusable
        // components into the outer step's list.
        for (IStep step : steps) {
            stepUI.add(step.getUI(), MainMenuButtonInfo.A_B_C_D(""));
            focusableComponents.addAll(step.getFocusableComponents());
        }
        // The test image step is added last, below the three substeps, with a width of
        // AddSelectModeDataPanel.BUTTON_WIDTH plus 5.
        stepUI.add(createTestImageStep(false,
                true, AddSelectModeDataPanel.BUTTON_WIDTH
                + 5), MainMenuButtonInfo.A_B_C_D(""));
    }

    public String getHeadline() {
        return StepDefinition.GREY_BALANCE_PROFILE_STEP.getDescription();
    }

    public String getName() {
        return StepDefinition.GREY_BALANCE_PROFILE_STEP.getName();
    }

    /**
     * Builds the entries from the current mode, which may be null before any mode is chosen.
     */
    public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
        return StatusPanelCreator.createStatusPanels(mode);
    }

    /**
     * Returns early when the same mode object is sent again, so originalModeData is not reset.
     * Otherwise it records the first GBPROFILE entry marked as default, and leaves the field null
     * when there is none. A null mode rebuilds the substep panels, which discards the current
     * selection, before the base class handles the change.
     */
    public void processModeChange(Object source, final IMode newMode) {
        if (mode == newMode) {
            return;
        }

        mode = newMode;
        originalModeData = null;
        if (newMode != null) {
            for (IModeData modeData : newMode.getModeData(stepType)) {
                if (modeData.isDefault()) {
                    originalModeData = modeData;
                    break;
                }
            }
        } else { // newMode == null
            // rebuild the child step panels
            instance.initUI();
        }
        super.processModeChange(source, newMode);
    }

    /**
     * Sets all three substeps to the same enablement, which overrides any narrower enablement that
     * CMSSelected applied. The test image step is enabled only when enable is true and the current
     * selection has a valid table. For example, enable=true with a selection whose table is null
     * leaves the test image disabled.
     */
    public void enableComponents(boolean enable) {
        chooseProfileStep.enableComponents(enable);
        printSwatchStep.enableComponents(enable);
        buildTableStep.enableComponents(enable);
        boolean valid = false;
        IModeData data = defaultModeData();
        if (data != null) {
            TableFile table = data.getTable();
            if (table != null && table.isValid()) {
                valid = true;
            }
        }
        enableTestImageStep(enable && valid);
    }

    /**
     * Returns the chooser's current selection, not originalModeData, so unsaved choices affect
     * enablement and the data the substeps use.
     */
    private IModeData defaultModeData() {
        return chooseProfileStep.getDefault();
    }

    private String getString(String name) {
        return StepUtils.getString(name);
    }

    /**
     * With no mode everything is disabled. Otherwise the components are enabled first and then the
     * chooser receives the mode, before the base class prepares the display.
     */
    public void prepareForDisplay() {
        if (mode == null) {
            enableComponents(false);
        } else {
            enableComponents(true);
            chooseProfileStep.setMode(mode);
        }

        super.prepareForDisplay();
    }

    /**
     * Returns false when there is no mode. When a mode is set but nothing is selected, it logs and
     * returns true. Selected data becomes the mode's default and is saved only if it has a valid
     * table or a valid swatch; otherwise the method returns false. After a save, originalModeData
     * points at the saved data, so needsSaving then reports false for it.
     */
    public boolean saveChanges() {
        if (mode != null) {
            IModeData newData = chooseProfileStep.getCMS();
            if (newData == null) {
                // An empty selection counts as a successful save that changed nothing.
                ErrorLog.getInstance().logInfo(MainMenuButtonInfo.A_B_C_D(""));
                return true;
            }
            TableFile table = newData.getTable();
            if ((table != null && table.isValid())
                    || (newData.getSwatch() != null
                    && newData.getSwatch().isValid())) {

                mode.setDefaultModeData(newData);
                mode.save();
                originalModeData = newData;
                return true;
            }

        }
        return false;
    }

    /**
     * True only for valid, selected data that is either not flagged as default or is a different
     * object from originalModeData. Reselecting the recorded default object gives false; a
     * different object gives true even if it is flagged as default.
     */
    public boolean needsSaving() {
        IModeData newData = chooseProfileStep.getCMS();
        return newData != null
                && (!newData.isDefault() || newData != originalModeData)
                && newData.isValid();

    }

    /**
     * Wraps an AddSelectModeDataPanel of type GBPROFILE, shown as progress panel 1. The panel
     * reports selections back through CMSSelected, and those selections gate the later substeps.
     */
    private class ChooseProfileChooserStep extends BasicStep
            implements ICMSChooserStep {

        private StepProgressPanel choosePanel;
        private AddSelectModeDataPanel CMSPanel;

        ChooseProfileChooserStep() {
            super(GreyBalanceProfileStep.this.wizard,
                    GreyBalanceProfileStep.this);
            String tempString =
                    GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
            this.choosePanel =
                    new StepProgressPanel(1, tempString, tempString, tempString);

            this.CMSPanel =
                    new AddSelectModeDataPanel(this,
                    null,
                    CMSType.GBPROFILE,
                    GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D("")),
                    GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D("")));

            this.choosePanel.addTop(this.CMSPanel);
            this.stepUI = this.choosePanel;
            this.focusableComponents.addAll(this.CMSPanel.getFocusableComponents());
            this.topics.add(new SelectGreyBalanceProfileTopic());
            // The chooser starts incomplete until CMSSelected receives non-null data.
            this.choosePanel.setState(StepProgressPanel.State.INCOMPLETE);
            this.setState(StepState.INCOMPLETE);
        }

        /**
         * Returns the same value as getCMS: the panel's current selection.
         */
        public IModeData getDefault() {
            return this.getCMS();
        }

        public String getName() {
            return GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public void enableComponents(boolean enable) {
            this.CMSPanel.enableComponents(enable);
            this.choosePanel.setEnabled(enable);
        }

        public void setMode(IMode mode) {
            this.CMSPanel.setMode(mode);
        }

        public IModeData getCMS() {
            return this.CMSPanel.getCMS();
        }

        /**
         * Null data resets all three substeps to incomplete and disables print and build. Non-null
         * data first enables everything, and the checks that follow then narrow it: without a
         * valid swatch, build and the test image are disabled, and without a valid table, the test
         * image is disabled. For example, a valid swatch with an invalid table leaves print
         * COMPLETED and build enabled but INCOMPLETE, with the test image disabled.
         */
        public void CMSSelected(IModeData CMS) {
            if (CMS == null) {
                this.setState(StepState.INCOMPLETE);
                this.choosePanel.setState(StepProgressPanel.State.INCOMPLETE);
                GreyBalanceProfileStep.this.printSwatchStep.setState(StepState.INCOMPLETE);
                GreyBalanceProfileStep.this.buildTableStep.setState(StepState.INCOMPLETE);
                GreyBalanceProfileStep.this.printSwatchStep.enableComponents(false);
                GreyBalanceProfileStep.this.buildTableStep.enableComponents(false);
            } else {
                this.setState(StepState.COMPLETED);
                this.choosePanel.setState(StepProgressPanel.State.COMPLETE);
                GreyBalanceProfileStep.this.printSwatchStep.enableComponents(true);
                GreyBalanceProfileStep.this.buildTableStep.enableComponents(true);
                GreyBalanceProfileStep.this.enableTestImageStep(true);

                if (CMS.getSwatch() != null && CMS.getSwatch().isValid()) {
                    GreyBalanceProfileStep.this.printSwatchStep.setState(StepState.COMPLETED);
                } else {
                    GreyBalanceProfileStep.this.printSwatchStep.setState(StepState.INCOMPLETE);
                    GreyBalanceProfileStep.this.buildTableStep.enableComponents(false);
                    GreyBalanceProfileStep.this.enableTestImageStep(false);
                }

                if (CMS.getTable() != null && CMS.getTable().isValid()) {
                    GreyBalanceProfileStep.this.buildTableStep.setState(StepState.COMPLETED);
                } else {
                    GreyBalanceProfileStep.this.buildTableStep.setState(StepState.INCOMPLETE);
                    GreyBalanceProfileStep.this.enableTestImageStep(false);
                }
            }
        }
    }

    /**
     * Progress panel 2. As an IProfileStep, it gives the print button the active printer, the
     * media, the mode and the mode data, and it receives the button's progress callbacks.
     */
    private class PrintSwatchStep extends BasicStep
            implements IProfileStep {

        protected StepProgressPanel printSwatchPanel;
        private PrintSwatchDropdownButton printButton;
        /**
         * Hold the step and panel states that profileStarted saves, so that profileCanceled can
         * restore them.
         */
        private StepState tempState1;
        private StepProgressPanel.State tempState2;

        PrintSwatchStep() {
            super(GreyBalanceProfileStep.this.wizard,
                    GreyBalanceProfileStep.this);
            String printStart =
                    GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
            String printDone =
                    GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
            String printAbort =
                    GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));

            this.printSwatchPanel =
                    new StepProgressPanel(2, printStart, printDone, printAbort);

            this.printButton = new PrintSwatchDropdownButton(this);
            this.printSwatchPanel.addTop(this.printButton);
            this.printSwatchPanel.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));

            this.stepUI = this.printSwatchPanel;
            this.focusableComponents.add(this.printButton);
            this.topics.add(new PrintGreyBalanceSwatchTopic());
        }

        public void enableComponents(boolean enable) {
            this.printButton.setEnabled(enable);
            this.printSwatchPanel.setEnabled(enable);
        }

        public String getHeadline() {
            return GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public String getName() {
            return GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public ArrayList<ITopic> getTopics() {
            return new ArrayList<ITopic>(this.topics);
        }

        /**
         * Copies the new state to the progress panel and reports it to the parent step, which is
         * the outer step passed in the constructor.
         */
        public void setState(StepState state) {
            super.setState(state);
            this.printSwatchPanel.setState(state);

            if (this.parentStep != null) {
                this.parentStep.setSubstepState(this, state);
            }
        }

        public IPrinter getPrinter() {
            return MediaManagerApp.getActivePrinter();
        }

        /**
         * Reads the media from the outer step's current mode.
         */
        public IMedia getMedia() {
            return GreyBalanceProfileStep.this.mode.getMedia();
        }

        public IMode getMode() {
            return GreyBalanceProfileStep.this.mode;
        }

        /**
         * Marks the step and panel as failed, clears busy and unlocks the whole outer step on the
         * Swing thread.
         */
        public void profileFailed(String errorMessage) {
            new SwingExecutor() {

                @Override
                public void performOnSwingThread() {
                    PrintSwatchStep.this.setState(StepState.FAILED);
                    PrintSwatchStep.this.printSwatchPanel.setState(StepProgressPanel.State.FAILURE);
                    PrintSwatchStep.this.setBusy(false);
                    GreyBalanceProfileStep.this.enableComponents(true);
                }
            };
        }

        public void profileSucceeded() {
            new SwingExecutor() {

                @Override
                public void performOnSwingThread() {
                    PrintSwatchStep.this.setState(StepState.COMPLETED);
                    PrintSwatchStep.this.printSwatchPanel.setState(StepProgressPanel.State.COMPLETE);
                    PrintSwatchStep.this.setBusy(false);
                    GreyBalanceProfileStep.this.enableComponents(true);
                }
            };
        }

        /**
         * Saves the current states before resetting them to incomplete, then disables the whole
         * outer step while the print runs.
         */
        public void profileStarted() {
            new SwingExecutor() {

                @Override
                public void performOnSwingThread() {
                    PrintSwatchStep.this.tempState1 = PrintSwatchStep.this.getState();
                    PrintSwatchStep.this.tempState2 = PrintSwatchStep.this.printSwatchPanel.getState();
                    PrintSwatchStep.this.setState(StepState.INCOMPLETE);
                    PrintSwatchStep.this.printSwatchPanel.setState(StepProgressPanel.State.INCOMPLETE);
                    GreyBalanceProfileStep.this.enableComponents(false);
                    PrintSwatchStep.this.setBusy(true);
                }
            };
        }

        /**
         * Restores the states saved by the latest profileStarted, so it relies on a start having
         * run first.
         */
        public void profileCanceled() {
            new SwingExecutor() {

                @Override
                public void performOnSwingThread() {
                    PrintSwatchStep.this.setState(PrintSwatchStep.this.tempState1);
                    PrintSwatchStep.this.printSwatchPanel.setState(PrintSwatchStep.this.tempState2);
                    GreyBalanceProfileStep.this.enableComponents(true);
                    PrintSwatchStep.this.setBusy(false);
                }
            };
        }

        /**
         * Prints for the chooser's current selection, not for the saved default.
         */
        public IModeData getModeData() {
            return GreyBalanceProfileStep.this.defaultModeData();
        }
    }

    /**
     * Progress panel 3. It reads the printed swatch through the read button and saves the mode
     * once the table is built.
     */
    private class BuildTableStep extends BasicStep
            implements IProfileStep {

        protected StepProgressPanel readSwatchPanel;
        private ReadSwatchDropdownButton readButton;

        BuildTableStep() {
            super(GreyBalanceProfileStep.this.wizard,
                    GreyBalanceProfileStep.this);
            String printStart =
                    GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
            String printDone =
                    GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
            String printAbort =
                    GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));

            this.readSwatchPanel =
                    new StepProgressPanel(3, printStart, printDone, printAbort);

            this.readButton = new ReadSwatchDropdownButton(this);
            this.readSwatchPanel.addTop(this.readButton);
            this.readSwatchPanel.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));

            this.stepUI = this.readSwatchPanel;
            this.focusableComponents.add(this.readButton);
            this.topics.add(new ReadSwatchTopic());
        }

        public void enableComponents(boolean enable) {
            ((AbstractButton) this.readButton).setEnabled(enable);
            this.readSwatchPanel.setEnabled(enable);
        }

        public String getHeadline() {
            return GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public String getName() {
            return GreyBalanceProfileStep.this.getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        public ArrayList<ITopic> getTopics() {
            return new ArrayList<ITopic>(this.topics);
        }

        /**
         * Maps only COMPLETED to COMPLETE on the panel; every other state, including FAILED, shows
         * INCOMPLETE, so the failure paths set FAILURE on the panel explicitly afterwards.
         */
        public void setState(StepState state) {
            super.setState(state);
            if (state == StepState.COMPLETED) {
                this.readSwatchPanel.setState(StepProgressPanel.State.COMPLETE);
            } else {
                this.readSwatchPanel.setState(StepProgressPanel.State.INCOMPLETE);
            }

            if (this.parentStep != null) {
                this.parentStep.setSubstepState(this, state);
            }
        }

        public IPrinter getPrinter() {
            return MediaManagerApp.getActivePrinter();
        }

        public IMedia getMedia() {
            return GreyBalanceProfileStep.this.mode.getMedia();
        }

        public IMode getMode() {
            return GreyBalanceProfileStep.this.mode;
        }

        public void profileFailed(String errorMessage) {
            new SwingExecutor() {

                @Override
                public void performOnSwingThread() {
                    BuildTableStep.this.setState(StepState.FAILED);
                    BuildTableStep.this.readSwatchPanel.setState(StepProgressPanel.State.FAILURE);
                    GreyBalanceProfileStep.this.enableComponents(true);
                    BuildTableStep.this.setBusy(false);
                }
            };
        }

        /**
         * Completion depends on saveTableInfo: when the save returns false, the step is marked
         * failed even though the read succeeded.
         */
        public void profileSucceeded() {
            new SwingExecutor() {

                @Override
                public void performOnSwingThread() {
                    if (BuildTableStep.this.saveTableInfo()) {
                        BuildTableStep.this.setState(StepState.COMPLETED);
                    } else {
                        BuildTableStep.this.setState(StepState.FAILED);
                        BuildTableStep.this.readSwatchPanel.setState(StepProgressPanel.State.FAILURE);
                    }
                    GreyBalanceProfileStep.this.enableComponents(true);
                    BuildTableStep.this.setBusy(false);
                }
            };
        }

        /**
         * Unlike the print substep, this saves and resets no state, so cancelling only clears busy
         * and unlocks the step.
         */
        public void profileStarted() {
            new SwingExecutor() {

                @Override
                public void performOnSwingThread() {
                    BuildTableStep.this.setBusy(true);
                    GreyBalanceProfileStep.this.enableComponents(false);
                }
            };

        }

        public void profileCanceled() {
            new SwingExecutor() {

                @Override
                public void performOnSwingThread() {
                    BuildTableStep.this.setBusy(false);
                    GreyBalanceProfileStep.this.enableComponents(true);
                }
            };

        }

        public IModeData getModeData() {
            return GreyBalanceProfileStep.this.defaultModeData();
        }

        /**
         * Reloads the outer mode through ModeRepository before saving it; the result is the return
         * value of save.
         */
        private boolean saveTableInfo() {
            ModeRepository.reloadMode(GreyBalanceProfileStep.this.mode);
            return GreyBalanceProfileStep.this.mode.save();
        }
    }


}
