/*
 * Runs the black generation step of the wizard, limited to GCR mode data. A user first picks a
 * mode data entry for the current mode, then builds its table with the read-swatch button, and the
 * test image panel is enabled only once that selection holds a valid table. The step is one shared
 * instance that listens for mode changes. Each change records the mode's default GCR entry, which
 * needsSaving and saveChanges compare against the chooser's selection. The inner BuildTableStep
 * receives the profile progress callbacks and applies them inside SwingExecutor tasks. It disables
 * the whole step while busy and restores the earlier state on cancel.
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
import onyx.mediamanager.controls.ReadSwatchDropdownButton;
import onyx.mediamanager.controls.StepProgressPanel;
import onyx.mediamanager.helptopics.BuildTableBlackGenerationTopic;
import onyx.mediamanager.helptopics.SelectBlackGenerationProfileTopic;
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

public class BlackGenerationStep extends BasicStep implements IModeUpdateListener {
    /**
     * Both the default lookup in processModeChange and the chooser panel use this type, so the
     * step only handles GCR mode data.
     */
    private static final CMSType stepType = CMSType.GCR;
    /**
     * Set only through processModeChange. While it is null, prepareForDisplay disables every
     * control and saveChanges returns false.
     */
    private IMode mode;

    /**
     * The synchronized static getInstance reads and writes this under the class lock.
     */
    @GuardedBy("BlackGenerationStep.class") private static BlackGenerationStep instance;
    private ChooseProfileChooserStep chooseProfileStep;
    private BuildTableStep buildTableStep;
    /**
     * The mode's default GCR entry when the mode was set, or the entry last saved. needsSaving
     * compares it to the current selection by identity, not equality.
     */
    private IModeData originalModeData = null;
    
    /**
     * Builds the step and its UI only once. Later calls just swap in the new wizard, so the
     * panels, substeps and the listener registration are reused. initUI runs after construction so
     * that the substeps can read the wizard the base constructor stored.
     */
    public static synchronized BlackGenerationStep getInstance(IWizard wizard) {
        if(instance == null) {
            instance = new BlackGenerationStep(wizard);
            instance.initUI();
        }
        else {
            instance.wizard = wizard;
        }

        return instance;
    }

    private BlackGenerationStep(IWizard wizard) {
        super(wizard, null);

        // The constructor runs once per instance, so the step registers as a mode listener only
        // once.
        ModeUpdateManager.addListener(this);
    }

    private void initUI() {
        topics.clear();
        focusableComponents.clear();
        stepUI = new TransPanel(new StackedBorderLayout(5, 5));
        stepUI.setBorder(BorderFactory.createEmptyBorder(20, 15, 0, 15));

        chooseProfileStep = new ChooseProfileChooserStep();
        buildTableStep = new BuildTableStep();
        // Table building starts disabled, and CMSSelected enables it once a profile is selected.
        buildTableStep.enableComponents(false);

        //Retrieve the individual step's ui and add/configure them
        steps.clear();


        // The order of this list sets the order in which the substep panels and their focusable
        // components are added below.
        steps.add(chooseProfileStep);
        steps.add(buildTableStep);

        for(IStep step : steps) {
            stepUI.add(step.getUI(), MainMenuButtonInfo.A_B_C_D(""));
            focusableComponents.addAll(step.getFocusableComponents());
        }

        //Create the test image panel and add it to the main panel
        stepUI.add(createTestImageStep(false, true, AddSelectModeDataPanel.BUTTON_WIDTH + 5), MainMenuButtonInfo.A_B_C_D(""));
    }

    public String getHeadline() {
        return StepDefinition.BLACK_GENERATION_STEP.getDescription();
    }

    public String getName() {
        return StepDefinition.BLACK_GENERATION_STEP.getName();
    }

    public ArrayList<StatusPanelEntry> getStatusPanelEntries() {
        return StatusPanelCreator.createStatusPanels(mode);
    }

    public void processModeChange(Object source, IMode mode) {
        // This is an identity check, so a repeated notice for the same mode object does not reset
        // originalModeData.
        if(this.mode == mode)
            return;

        this.mode = mode;
        // If the mode is null or has no default GCR entry, this stays null. needsSaving then
        // reports true for any valid selection.
        this.originalModeData = null;

        if(mode != null) {
            for(IModeData data  : mode.getModeData(stepType)) {
                if(data.isDefault()) {
                    originalModeData = data;
                    break;
                }
            }
        }
        
        super.processModeChange(source, mode);
    }

    /**
     * Passes the flag to both substeps, but the test image is enabled only if the flag is true and
     * the chooser's current selection has a valid table. For example, enabled=true with a
     * selection whose getTable() is null leaves the test image disabled.
     */
    public void enableComponents(boolean enabled) {
        chooseProfileStep.enableComponents(enabled);
        buildTableStep.enableComponents(enabled);
        
        boolean hasTable = false;
        //See if we have a cms data with a table in it, if we do, then enable the test image stuff
        IModeData modeData = defaultModeData();
        if(modeData != null) {
            TableFile tableFile = modeData.getTable();
            hasTable = tableFile != null && tableFile.isValid();
        }
        
        enableTestImageStep(enabled && hasTable);
    }

    private IModeData defaultModeData() {
        // This is the chooser's current selection, not necessarily the entry the mode has stored
        // as default.
        return chooseProfileStep.getDefault();
    }

    /**
     * Returns the localized string corresponding to the input key.
     * @param key The key.
     * @return The localized string.
     */
    private String getString(String key) {
        return StepUtils.getString(key);
    }

    @Override
    public void prepareForDisplay() {
        // Without a mode, everything is disabled. Otherwise the controls are enabled first and the
        // chooser is then pointed at the mode.
        if(mode == null) {
            enableComponents(false);
        } else {
            enableComponents(true);
            chooseProfileStep.setMode(mode);
        }        

        super.prepareForDisplay();
    }

    /**
     * Returns true without saving when nothing is selected. It makes the selection the mode's
     * default only if it has a valid table or a valid swatch, and returns false if it has neither
     * or there is no mode.
     */
    public boolean saveChanges() {
        if(mode != null) {
            IModeData modeData = chooseProfileStep.getCMS();
            
            if(modeData == null) {
                ErrorLog.getInstance().logInfo(MainMenuButtonInfo.A_B_C_D(""));
                return true;
            }
            
            TableFile tableFile = modeData.getTable();
            if((tableFile != null && tableFile.isValid()) || (modeData.getSwatch() != null && modeData.getSwatch().isValid())) {
                mode.setDefaultModeData(modeData);
                mode.save();

                // Because the saved entry becomes the baseline, the identity half of the
                // needsSaving test no longer holds for it.
                originalModeData = modeData;
                return true;
            }
        }
        return false;
    }

    public boolean needsSaving() {
        IModeData modeData = chooseProfileStep.getCMS();
        // True only for a valid selection that is either not marked default or is a different
        // object from originalModeData. Picking the entry already recorded as default, when it is
        // still marked default, gives false.
        return (modeData != null && (!modeData.isDefault() || modeData != originalModeData)) && modeData.isValid();
    }

    /**
     * Second substep, which passes itself to ReadSwatchDropdownButton as the IProfileStep. Its
     * getters supply the printer, media, mode and mode data, and its profile* methods update the
     * step state and the outer controls.
     */
    private class BuildTableStep extends BasicStep implements IProfileStep {
        protected StepProgressPanel buildTablePanel;
        private ReadSwatchDropdownButton readButton;

        BuildTableStep() {
            super(BlackGenerationStep.this.wizard, BlackGenerationStep.this);
            
            String title = getString(MainMenuButtonInfo.A_B_C_D(""));
            String message = getString(MainMenuButtonInfo.A_B_C_D(""));
            String hint = getString(MainMenuButtonInfo.A_B_C_D(""));

            buildTablePanel = new StepProgressPanel(2, title, message, hint);

            readButton = new ReadSwatchDropdownButton(this);
            readButton.setText(getString(MainMenuButtonInfo.A_B_C_D("")));
            buildTablePanel.addTop(readButton);
            // The strut width is the same constant the outer step uses when sizing the test image
            // panel.
            buildTablePanel.addTop(Box.createHorizontalStrut(AddSelectModeDataPanel.BUTTON_WIDTH));
            
            stepUI = buildTablePanel;

            focusableComponents.add(readButton);
            
            topics.add(new BuildTableBlackGenerationTopic());
        }

        public void enableComponents(boolean enabled) {
            readButton.setEnabled(enabled);
            buildTablePanel.setEnabled(enabled);
        }

        /*BasicStep methods*/
        @Override
        public String getHeadline() {
            return getString( MainMenuButtonInfo.A_B_C_D(""));
        }

        public String getName() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }

        @Override
        public ArrayList<ITopic> getTopics() {  //We don't have anything special
            return new ArrayList<ITopic>(topics);
        }

        /*IProfileStep methods*/
        
        public IPrinter getPrinter() {
            return MediaManagerApp.getActivePrinter();
        }

        public IMedia getMedia() {
            // This dereferences the outer mode, so it needs a mode to have been set.
            return mode.getMedia();
        }

        public IMode getMode() {
            return mode;
        }

        /**
         * Marks the step failed, clears the busy flag and re-enables the whole outer step.
         */
        public void profileFailed(String errorMsg) {
            new SwingExecutor() {
                public void performOnSwingThread() {
                    setState(StepState.FAILED);
                    setBusy(false);
                    BlackGenerationStep.this.enableComponents(true);
                }
            };
        }

        public void profileSucceeded() {
            new SwingExecutor() {
                public void performOnSwingThread() {
                    // The step is marked completed only if the reload-and-save succeeds, and
                    // failed otherwise.
                    if(saveTableInfo()) {
                        setState(StepState.COMPLETED);
                    }
                    else {
                        setState(StepState.FAILED);
                    }

                    setBusy(false);
                    BlackGenerationStep.this.enableComponents(true);
                }
            };
        }


        /**
         * Holds the state from before a profile run, written by profileStarted and restored by
         * profileCanceled. Both run inside SwingExecutor tasks.
         */
        private StepState tempState;
        public void profileStarted() {
            new SwingExecutor() {
                public void performOnSwingThread() {
                    // Captured before it is forced to INCOMPLETE, so a cancel can put back the
                    // earlier state.
                    tempState = getState();
                    setState(StepState.INCOMPLETE);
                    BlackGenerationStep.this.enableComponents(false);
                    setBusy(true);
                }
            };
        }

        public void profileCanceled() {
            new SwingExecutor() {
                public void performOnSwingThread() {
                    setState(tempState);
                    BlackGenerationStep.this.enableComponents(true);
                    setBusy(false);
                }
            };
        }

        public IModeData getModeData() {
            // The profile is built for whatever the chooser currently has selected.
            return defaultModeData();
        }
        
        /**
         * Reloads the mode and calls mode save 
         * @return true, if successful save, false otherwise
         */ 
        private boolean saveTableInfo() {
            ModeRepository.reloadMode(mode);
            //save changes
            return mode.save();
        }

        @Override
        public void setState(StepState state) {
            // The state is mirrored on the progress panel, and the parent is always told
            // COMPLETED, whatever state was passed.
            super.setState(state);

            buildTablePanel.setState(state);

            if(parentStep != null) parentStep.setSubstepState(this, StepState.COMPLETED);
        }
    }

    /**
     * First substep, which wraps an AddSelectModeDataPanel for stepType and hands itself to the
     * panel as its ICMSChooserStep. Its CMSSelected drives the state of the table step.
     */
    private class ChooseProfileChooserStep extends BasicStep implements ICMSChooserStep {
        private StepProgressPanel choosePanel;
        private AddSelectModeDataPanel CMSPanel;

        ChooseProfileChooserStep() {
            super(BlackGenerationStep.this.wizard, BlackGenerationStep.this);

            String title = getString(MainMenuButtonInfo.A_B_C_D(""));

            choosePanel = new StepProgressPanel(1, title, title, title);
            CMSPanel = new AddSelectModeDataPanel(this, null, stepType, getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")));
            choosePanel.addTop(CMSPanel);

            stepUI = choosePanel;

            focusableComponents.addAll(CMSPanel.getFocusableComponents());
            
            topics.add(new SelectBlackGenerationProfileTopic());

            choosePanel.setState(StepProgressPanel.State.INCOMPLETE);
            // The step starts incomplete until a selection reaches CMSSelected.
            setState(StepState.INCOMPLETE);
        }
        
        public IModeData getDefault() {
            // Returns the live selection from the panel, and the outer defaultModeData relies on
            // this.
            return getCMS();
        }
        
        public String getName() {
            return getString(MainMenuButtonInfo.A_B_C_D(""));
        }
        
        public void enableComponents(boolean enabled) {
            CMSPanel.enableComponents(enabled);
            choosePanel.setEnabled(enabled);
        }
        
        
        //Methods for ICMSChooserStep interface
        public void setMode(IMode mode) {
            CMSPanel.setMode(mode);
        }

        public IModeData getCMS() {
            return CMSPanel.getCMS();
        }

        public void CMSSelected(IModeData modeData) {
            // A null selection resets both substeps to INCOMPLETE and blocks the table step.
            if(modeData  == null) {
                choosePanel.setState(StepProgressPanel.State.INCOMPLETE);
                setState(StepState.INCOMPLETE);

                buildTableStep.setState(StepState.INCOMPLETE);
                buildTableStep.setEnabled(false);

                return;
            }

            choosePanel.setState(StepProgressPanel.State.COMPLETE);
            setState(StepState.COMPLETED);

            buildTableStep.enableComponents(true);
            // The test image is enabled first, then disabled again below if the selection lacks a
            // valid table. For example, an entry with no table leaves the table step INCOMPLETE
            // and the test image off.
            BlackGenerationStep.this.enableTestImageStep(true);
            
            if(modeData.getTable() != null && modeData.getTable().isValid()) {
                buildTableStep.setState(StepState.COMPLETED);
            }
            else {
                buildTableStep.setState(StepState.INCOMPLETE);
                BlackGenerationStep.this.enableTestImageStep(false);
            }
        }
    }
}
