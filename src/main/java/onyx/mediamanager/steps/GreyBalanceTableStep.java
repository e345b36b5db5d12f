/*
 * A singleton wizard step that lets the user pick grey-balance mode data for the current mode,
 * print its swatch, and read the swatch back to build a table, with a test-image step appended
 * below. Mode updates arrive through processModeChange, which records the mode and its stored
 * default grey-balance data; the substeps read that shared mode when they print or read. The
 * chooser's current selection drives which later substeps are enabled and what saveChanges stores
 * as the mode's default. While a print or read runs, the callbacks disable the whole step, then
 * re-enable it and set the substep's progress state when it finishes, fails or is canceled.
 */
package onyx.mediamanager.steps;

import java.util.ArrayList;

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
import onyx.mediamanager.helptopics.SelectGreyBalanceTableTopic;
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

public class GreyBalanceTableStep extends BasicStep implements IModeUpdateListener {
    /**
     * Category passed to getModeData when a new mode arrives, so only grey-balance entries are
     * searched for the stored default.
     */
    private static final CMSType stepType = CMSType.GREYBAL;
    
    /**
     * Set only by processModeChange and null until a mode arrives; the substeps' getMedia calls
     * dereference it directly, so they need a mode to be set.
     */
    private IMode mode;
    @GuardedBy("GreyBalaceTableStep.class") private static GreyBalanceTableStep instance;
    private ChooseProfileChooserStep chooseProfileStep;
    private PrintSwatchStep printSwatchStep;
    private BuildTableStep buildTableStep;
    
    /**
     * The mode data that counts as already saved: the mode's default grey-balance entry found on a
     * mode change, or the entry last written by saveChanges. needsSaving compares against it by
     * identity.
     */
    private IModeData originalModeData = null;

    
    /**
     * Synchronized so two callers cannot both see null and build two instances. Only the first
     * call builds the UI; later calls just swap in the given wizard and keep all existing state.
     */
    public synchronized static GreyBalanceTableStep getInstance(IWizard wizard) {
        if (instance == null) {
            instance = new GreyBalanceTableStep(wizard);
            instance.initUI();
        }
        else {
            instance.wizard = wizard;
        }
        return instance;
    }
    
    /**
     * The constructor runs once for the singleton, so the step is registered with
     * ModeUpdateManager only once.
     */
    private GreyBalanceTableStep(IWizard wizard) {
        super(wizard, null);
        ModeUpdateManager.addListener(this);
    }
    
    /**
     * Clears and rebuilds every list and panel, so calling it again resets the substeps to their
     * starting state. Print and build start disabled until a selection in the chooser enables
     * them.
     */
    private void initUI() {
        topics.clear();
        focusableComponents.clear();
        stepUI = new TransPanel(new StackedBorderLayout(5, 5));
        stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

        chooseProfileStep = new ChooseProfileChooserStep();
        printSwatchStep = new PrintSwatchStep();
        printSwatchStep.enableComponents(false);
        buildTableStep = new BuildTableStep();
        buildTableStep.enableComponents(false);
        
        steps.clear();
        steps.add(chooseProfileStep);
        steps.add(printSwatchStep);
        steps.add(buildTableStep);
        
        // Substeps are added in list order, and each one's focusable components are collected so
        // the parent exposes them all.
        for (IStep step: steps) {
            stepUI.add(step.getUI(), MainMenuButtonInfo.A_B_C_D(""));
            focusableComponents.addAll(step.getFocusableComponents());
        }
        // The test-image step goes in after the three substeps; its enabled state is set
        // separately by enableTestImageStep.
        stepUI.add(createTestImageStep(false, true, AddSelectModeDataPanel.BUTTON_WIDTH + 5), MainMenuButtonInfo.A_B_C_D(""));
    }

    
    @Override
    public String getHeadline() {
        return StepDefinition.GREY_BALANCE_TABLE_STEP.getDescription();
    }

    @Override
    public String getName() {
        return StepDefinition.GREY_BALANCE_TABLE_STEP.getName();
    }

    @Override
    public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
        // Built from the current mode, which may still be null before any mode change arrives.
        return StatusPanelCreator.createStatusPanels(mode);
    }

    //IModeUpdateListener methods
    @Override
    public void processModeChange(Object source, IMode mode) {
        // The same mode object arriving again is ignored, so the stored default and the UI are not
        // reset.
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        this.originalModeData = null;
        if (mode != null) {
            // Takes the first grey-balance entry flagged as default; if none is flagged,
            // originalModeData stays null.
            for (IModeData data: mode.getModeData(stepType)) {
                if (data.isDefault()) {
                    this.originalModeData = data;
                    break;
                }
            }
        }
        else {
            // With no mode, the substeps are rebuilt from scratch so no previous selection or
            // state remains.
            instance.initUI();
        }
        // The base class is told only after mode and originalModeData are updated.
        super.processModeChange(source, mode);
    }

    //Public methods callable by all substeps
    @Override
    public void enableComponents(boolean enable) {
        chooseProfileStep.enableComponents(enable);
        printSwatchStep.enableComponents(enable);
        buildTableStep.enableComponents(enable);
        
        // The test image is enabled only when enable is true and the selected data has a valid
        // table; for example, enable=true with a null table leaves it disabled.
        boolean hasTable = false;
        // This is the chooser's current selection, not the mode's stored default.
        IModeData data = defaultModeData();
        if (data != null) {
            TableFile table = data.getTable();
            if (table != null && table.isValid()) {
                hasTable = true;
            }
        }
        enableTestImageStep(enable && hasTable);
    }
    
    private IModeData defaultModeData() {
        return chooseProfileStep.getDefault();
    }
    
    private String getString(String key) {
        return StepUtils.getString(key);
    }

    @Override
    public void prepareForDisplay() {
        // Without a mode everything is disabled; with one, the chooser is pointed at it after
        // enabling.
        if (mode == null) {
            enableComponents(false);
        }
        else {
            enableComponents(true);
            chooseProfileStep.setMode(mode);
        }
        super.prepareForDisplay();
    }
    
    @Override
    public boolean saveChanges() {
        if (mode != null) {
            IModeData cms = chooseProfileStep.getCMS();
            if (cms == null) {
                // Having no selection is logged and reported as success, so nothing blocks leaving
                // the step.
                ErrorLog.getInstance().logInfo(MainMenuButtonInfo.A_B_C_D(""));
                return true;
            }
            
            TableFile table = cms.getTable();
            // Because && binds tighter than ||, this saves if either the table or the swatch is
            // valid; a selection with neither returns false and is not stored.
            if (table != null && table.isValid() || 
                cms.getSwatch() != null && cms.getSwatch().isValid()) {
                mode.setDefaultModeData(cms);
                mode.save();
                
                // After this, the identity half of needsSaving no longer flags cms, so it reports
                // true only if cms still is not flagged as default.
                originalModeData = cms;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean needsSaving() {
        IModeData cms = chooseProfileStep.getCMS();
        // Requires a valid selection that either is not flagged as default or is a different
        // object from originalModeData. For example, picking the mode's existing default again
        // gives false; picking another valid entry gives true.
        return (cms != null && ((!cms.isDefault()) || cms != originalModeData) && cms.isValid());
    }
    
    
    //Substeps

    private class ChooseProfileChooserStep extends BasicStep implements ICMSChooserStep {
        private StepProgressPanel choosePanel;
        private AddSelectModeDataPanel CMSPanel;
        
        /**
         * The chooser starts out COMPLETE; CMSSelected moves it to INCOMPLETE when the selection
         * is cleared.
         */
        ChooseProfileChooserStep() {
            super(GreyBalanceTableStep.this.wizard, GreyBalanceTableStep.this);
            
            String str = getString(MainMenuButtonInfo.A_B_C_D(""));
            choosePanel = new StepProgressPanel(1, str, str, str);
            
            CMSPanel = new AddSelectModeDataPanel(this, null, CMSType.GREYBAL, 
                                                  getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")));
            choosePanel.addTop(CMSPanel);
            
            stepUI = choosePanel;
            focusableComponents.addAll(CMSPanel.getFocusableComponents());
            
            topics.add(new SelectGreyBalanceTableTopic());
            
            choosePanel.setState(StepProgressPanel.State.COMPLETE);
            setState(StepState.COMPLETED);
        }
        
        /**
         * Used by the parent and both other substeps as the data to work on, and it is simply the
         * current selection.
         */
        public IModeData getDefault() {
            return getCMS();
        }
        
        @Override
        public String getName() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }
        
        @Override
        public void enableComponents(boolean enable) {
            CMSPanel.enableComponents(enable);
            choosePanel.setEnabled(enable);
        }

        public void setMode(IMode mode) {
            CMSPanel.setMode(mode);
        }

        public IModeData getCMS() {
            return CMSPanel.getCMS();
        }

        /**
         * With no selection, all three substeps drop to INCOMPLETE and print and build are
         * disabled. Otherwise everything is enabled first and then narrowed. For example, a valid
         * swatch with an invalid table leaves print COMPLETED and build enabled but INCOMPLETE,
         * with the test image off.
         */
        public void CMSSelected(IModeData cms) {
            if (cms == null) {
                choosePanel.setState(StepProgressPanel.State.INCOMPLETE);
                setState(StepState.INCOMPLETE);
                printSwatchStep.setState(StepState.INCOMPLETE);
                buildTableStep.setState(StepState.INCOMPLETE);
                printSwatchStep.enableComponents(false);
                buildTableStep.enableComponents(false);
            }
            else {
                setState(StepState.COMPLETED);
                choosePanel.setState(StepProgressPanel.State.COMPLETE);
                printSwatchStep.enableComponents(true);
                buildTableStep.enableComponents(true);
                GreyBalanceTableStep.this.enableTestImageStep(true);
                // Without a valid swatch there is nothing to read, so the build button and the
                // test image are both turned off again.
                if (cms.getSwatch().isValid()) {
                    printSwatchStep.setState(StepState.COMPLETED);
                }
                else {
                    printSwatchStep.setState(StepState.INCOMPLETE);
                    buildTableStep.enableComponents(false);
                    GreyBalanceTableStep.this.enableTestImageStep(false);
                }
                
                // An invalid table only turns the test image off; the build step stays enabled so
                // the user can create the table.
                if (cms.getTable().isValid()) {
                    buildTableStep.setState(StepState.COMPLETED);
                }
                else {
                    buildTableStep.setState(StepState.INCOMPLETE);
                    GreyBalanceTableStep.this.enableTestImageStep(false);
                }
            }
        }
    }


    private class PrintSwatchStep extends BasicStep implements IProfileStep {
        protected StepProgressPanel printSwatchPanel;
        private PrintSwatchDropdownButton printButton;
        
        /**
         * Step 2 of the progress panels, holding the print button with a fixed-width strut beside
         * it.
         */
        PrintSwatchStep() {
            super(GreyBalanceTableStep.this.wizard, GreyBalanceTableStep.this);
            
            String str = getString(MainMenuButtonInfo.A_B_C_D(""));
            printSwatchPanel = new StepProgressPanel(2, str, 
                    getString(MainMenuButtonInfo.A_B_C_D("")),getString(MainMenuButtonInfo.A_B_C_D("")));
            printButton = new PrintSwatchDropdownButton(this);
            printSwatchPanel.addTop(printButton);
            printSwatchPanel.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));
            stepUI = printSwatchPanel;
            focusableComponents.add(printButton);
            
            topics.add(new PrintGreyBalanceSwatchTopic());
        }
        
        @Override
        public void enableComponents(boolean enable) {
            printButton.setEnabled(enable);
            printSwatchPanel.setEnabled(enable);
        }
        
        @Override
        public String getHeadline() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        @Override
        public String getName() {
          return getString(MainMenuButtonInfo.A_B_C_D(""));
        }
        
        @Override
        public ArrayList<ITopic> getTopics() {
            return new ArrayList<ITopic>(topics);
        }

        @Override
        public void setState(StepState state) {
            // Each state change is mirrored on the progress panel and reported to the parent step,
            // so the parent's view of this substep stays in step with its own.
            super.setState(state);
            printSwatchPanel.setState(state); 
            if (parentStep != null) {
                parentStep.setSubstepState(this, state);
            }
        }

        public IPrinter getPrinter() {
            return MediaManagerApp.getActivePrinter(); 
        }

        /**
         * Dereferences the parent's mode without a check, so this is valid only once a mode has
         * been set.
         */
        public IMedia getMedia() {
            return GreyBalanceTableStep.this.mode.getMedia();
        }

        public IMode getMode() {
            return GreyBalanceTableStep.this.mode;
        }

        public void profileFailed(final String msg) {
            // Each callback does its UI work inside performOnSwingThread of a SwingExecutor rather
            // than updating the UI directly.
            new SwingExecutor() {
                @Override
                public void performOnSwingThread() {
                    setState(StepState.FAILED);
                    printSwatchPanel.setState(StepProgressPanel.State.FAILURE);
                    
                    // Re-enabling goes through the parent, which also rechecks the selected table
                    // before turning on the test image.
                    GreyBalanceTableStep.this.enableComponents(true);
                    setBusy(false);
                }
            };
        }

        public void profileSucceeded() {
            new SwingExecutor() {
                @Override
                public void performOnSwingThread() {
                    setState(StepState.COMPLETED);
                    printSwatchPanel.setState(StepProgressPanel.State.COMPLETE);
                    
                    GreyBalanceTableStep.this.enableComponents(true);
                    setBusy(false);
                }
            };
        }
        
        // step and panel states saved on start, restored on cancel
        private StepState tempState1;
        /**
         * Read back only by profileCanceled; profileStarted fills both fields before the substep
         * is marked INCOMPLETE.
         */
        private StepProgressPanel.State tempState2;

        public void profileStarted() {
            new SwingExecutor() {
                @Override
                public void performOnSwingThread() {
                    // The states are captured before they are overwritten, so a cancel can return
                    // the step and panel to exactly what they showed before.
                    tempState1 = PrintSwatchStep.this.getState();
                    tempState2 = printSwatchPanel.getState();
                    setState(StepState.INCOMPLETE);
                    printSwatchPanel.setState(StepProgressPanel.State.INCOMPLETE);
                    
                    // The whole parent step, including the chooser, is locked while printing so
                    // the selection cannot change mid-run.
                    GreyBalanceTableStep.this.enableComponents(false);
                    
                    setBusy(true);
                }
            };
        }

        @Override
        public void profileCanceled() {
            new SwingExecutor() {
                @Override
                public void performOnSwingThread() {
                    // Restores the states taken in profileStarted, so a canceled print does not
                    // count as a failure.
                    setState(tempState1);
                    printSwatchPanel.setState(tempState2);
                    
                    GreyBalanceTableStep.this.enableComponents(true);
                    setBusy(false);
                }
            };
        }

        public IModeData getModeData() {
            return defaultModeData();
        }
    }

    private class BuildTableStep extends BasicStep implements IProfileStep {
        protected StepProgressPanel buildTablePanel;
        private ReadSwatchDropdownButton readButton;
        
        /**
         * Step 3 of the progress panels, holding the read button with the same strut width used by
         * the print step.
         */
        BuildTableStep() {
            super(GreyBalanceTableStep.this.wizard, GreyBalanceTableStep.this);
            String str1 = getString(MainMenuButtonInfo.A_B_C_D(""));
            String str2 = getString(MainMenuButtonInfo.A_B_C_D(""));
            String str3 = getString(MainMenuButtonInfo.A_B_C_D(""));
            buildTablePanel = new StepProgressPanel(3, str1, str2, str3);
            readButton = new ReadSwatchDropdownButton(this);
            buildTablePanel.addTop(readButton);
            buildTablePanel.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));
            stepUI = buildTablePanel;
            focusableComponents.add(readButton);
            topics.add(new ReadSwatchTopic());
        }

        @Override
        public void enableComponents(boolean enable) {
            readButton.setEnabled(enable);
            buildTablePanel.setEnabled(enable);
        }
        
        @Override
        public String getHeadline() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        @Override
        public String getName() {
          return getString(MainMenuButtonInfo.A_B_C_D(""));
        }
        
        @Override
        public ArrayList<ITopic> getTopics() {
            return new ArrayList<ITopic>(topics);
        }

        @Override
        public void setState(StepState state) {
            super.setState(state);
            buildTablePanel.setState(state);
            if (parentStep != null) {
                parentStep.setSubstepState(this, state);
            }
        }

        public IPrinter getPrinter() {
            return MediaManagerApp.getActivePrinter();
        }

        public IMedia getMedia() {
            return GreyBalanceTableStep.this.mode.getMedia();
        }

        public IMode getMode() {
            return GreyBalanceTableStep.this.mode;
        }

        public void profileFailed(final String arg) {
            new SwingExecutor() {
                @Override
                public void performOnSwingThread() {
                    setState(StepState.FAILED);
                    buildTablePanel.setState(StepProgressPanel.State.FAILURE);
                    
                    setBusy(false);
                    GreyBalanceTableStep.this.enableComponents(true);
                }
            };
        }

        public void profileSucceeded() {
            new SwingExecutor() {
                @Override
                public void performOnSwingThread() {
                    // Reading only counts as done if the mode reloads and saves; a false from save
                    // marks the step FAILED even though the read itself finished.
                    if (saveTableInfo()) {
                        setState(StepState.COMPLETED);
                        buildTablePanel.setState(StepProgressPanel.State.COMPLETE);
                    }
                    else {
                        setState(StepState.FAILED);
                        buildTablePanel.setState(StepProgressPanel.State.FAILURE);
                    }
                    setBusy(false);
                    GreyBalanceTableStep.this.enableComponents(true);
                }
            };
        }

        public void profileStarted() {
            new SwingExecutor() {
                @Override
                public void performOnSwingThread() {
                    // Unlike the print step, no earlier state is saved here, so a cancel only
                    // re-enables the controls and leaves the progress state unchanged.
                    GreyBalanceTableStep.this.enableComponents(false);
                    setBusy(true);
                }
            };
        }

        @Override
        public void profileCanceled() {
            new SwingExecutor() {
                @Override
                public void performOnSwingThread() {
                    GreyBalanceTableStep.this.enableComponents(true);
                    setBusy(false);
                }
            };
        }

        public IModeData getModeData() {
            return defaultModeData();
        }
        
        /**
         * Reloads the current mode through ModeRepository, then saves it; the boolean from save
         * becomes the success result.
         */
        private boolean saveTableInfo() {
            ModeRepository.reloadMode(GreyBalanceTableStep.this.mode);
            return GreyBalanceTableStep.this.mode.save();
        }
    }
}
