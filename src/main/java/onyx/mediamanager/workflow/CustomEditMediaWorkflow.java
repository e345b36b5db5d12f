package onyx.mediamanager.workflow;

import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.editor.features.BlackGenerationFeature;
import onyx.mediamanager.editor.features.CalibrationFeature;
import onyx.mediamanager.editor.features.GreyBalanceProfileFeature;
import onyx.mediamanager.editor.features.GreyBalanceTableFeature;
import onyx.mediamanager.editor.features.ICCFeature;
import onyx.mediamanager.editor.features.ICCRevisedFeature;
import onyx.mediamanager.editor.features.InkLimitsFeature;
import onyx.mediamanager.editor.features.InkRestrictionsFeature;
import onyx.mediamanager.editor.features.VarDotTransitionsFeature;
import onyx.mediamanager.printer.WorkflowMode;
import onyx.mediamanager.steps.AddEditModeStep;
import onyx.mediamanager.steps.BasicSettingsStep;
import onyx.mediamanager.steps.CalibrationSwatchStep;
import onyx.mediamanager.steps.DefineBasicModeSettingsStep;
import onyx.mediamanager.steps.EditExistingMediaStep;
import onyx.mediamanager.steps.EditMediaAddModeSuccessStep;
import onyx.mediamanager.steps.EditMediaEditModeSuccessStep;
import onyx.mediamanager.steps.ModeCreationSuccessStep;
import onyx.mediamanager.steps.NewMediaStep;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;
import onyx.printer.IMode;

import org.w3c.dom.NodeList;

/**
 * A custom workflow for editing an existing media.
 * 
 *
 */
public class CustomEditMediaWorkflow extends CustomWorkflow implements IModeUpdateListener
{
    // the mode received from the last mode update; it is saved
    // when the user stops the wizard
    private IMode mode = null;
    
    /**
     * Create the wizard
     * 
     * @param workflowName the name of the workflow
     * @param features the features that makeup this workflow
     */
    public CustomEditMediaWorkflow(String workflowName, NodeList features)
    {
        super(workflowName,WorkflowType.EDIT_MEDIA, features);
        
        // initialize all the base steps
        EditExistingMediaStep existing = EditExistingMediaStep.getInstance(this);
        steps.add(existing);
        BasicSettingsStep basic = BasicSettingsStep.getInstance(this);
        linkSteps(existing, basic, true);
        steps.add(basic);
        
        AddEditModeStep addEditModeStep = AddEditModeStep.getInstance(this);
        
        // you can add a mode after selecting the a current media
        linkSteps(existing,addEditModeStep,true);
        
        // you can add a mode after the basic settings
        linkSteps(basic,addEditModeStep,true);
        steps.add(addEditModeStep);
        
        // editing or creating a new mode page
        DefineBasicModeSettingsStep defineModeStep = DefineBasicModeSettingsStep.getInstance(this);
        linkSteps(existing,defineModeStep,true);
        linkSteps(basic,defineModeStep,true);
        steps.add(defineModeStep);
        
        // get the various feature steps
        Feature varDotTrans = null;
        Feature inkRestrictions = null;
        Feature cmykManagement = null;
        Feature calibration = null;
        Feature inkLimits = null;
        Feature icc = null;
        Feature iccRevised = null;
        Feature greyMidTone = null;
        Feature greyProfile = null;
        Feature blackGen = null;

        // get the steps
        for (Feature feature : super.features)
        {
            // if it isn't enabled, skip it
            if (!(feature.isEnabled()))
            {
                continue;
            }

            if (feature instanceof VarDotTransitionsFeature)
            {
                varDotTrans = feature;
                continue;
            }
            if (feature instanceof InkRestrictionsFeature)
            {
                inkRestrictions = feature;
                continue;
            }

            if (feature instanceof CalibrationFeature)
            {
                calibration = feature;
                continue;
            }
            if (feature instanceof InkLimitsFeature)
            {
                inkLimits = feature;
                continue;
            }

            if (feature instanceof ICCFeature)
            {
                icc = feature;
                continue;
            }
            
            if ( feature instanceof ICCRevisedFeature)
            {
            	iccRevised = feature;
            	continue;
            }

            if (feature instanceof GreyBalanceProfileFeature)
            {
                setICCWorkflow(false);
                greyProfile = feature;
                continue;
            }
            if (feature instanceof GreyBalanceTableFeature)
            {
                setICCWorkflow(false);
                greyMidTone = feature;
                continue;
            }

            if (feature instanceof BlackGenerationFeature)
            {
            	setICCWorkflow(false);
                blackGen = feature;
                continue;
            }
        }

        // add the varDot transition if found
        addFeature(varDotTrans, existing,basic,defineModeStep);

        // add the InkRestrictions feature
        addFeature(inkRestrictions, existing,basic,defineModeStep);
        
        
        // add the CMYK management
        addFeature(cmykManagement, existing,basic,defineModeStep);
        
        // add the calibration and ink limits
        addFeature(calibration, existing,basic,defineModeStep);
        addFeature(inkLimits, existing,basic,defineModeStep);

        // icc or the grey group
        if (isICCWorkflow())
        {
            addFeature(icc, existing,basic,defineModeStep);
            
            //
            // ICC Revised, only when enabled and licensed
            //
            boolean isEnabled = Boolean.parseBoolean(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
            boolean licensed = OnyxSecurityManager.getProvider().isPrereleaseFeatureSupported(Definitions.PrereleaseFeature.PRERELEASEFEATURE_PR3); 
            if ( isEnabled && licensed )
            	addFeature(iccRevised, existing,basic,defineModeStep);
        }
        else
        {
            addFeature(greyProfile, existing,basic,defineModeStep);
            addFeature(greyMidTone, existing,basic,defineModeStep);
            addFeature(blackGen, existing,basic,defineModeStep);
        }
        
        EditMediaEditModeSuccessStep newSuccess = EditMediaEditModeSuccessStep.getInstance(this);
        // success
        linkSteps(existing, newSuccess, true);
        linkSteps(basic, newSuccess, true);
        steps.add(newSuccess);

        // tell the calibration step that it's in the middle of a workflow
        for (Feature feature : super.features)
        {
            if (feature.isEnabled())
            {
                if (feature instanceof CalibrationFeature)
                {
                    for (StepInfo stepInfo : feature.getSteps())
                    {
                        IStep swatchStep = getStepFromName(stepInfo.getStepName(), this);
                        if (swatchStep == null)
                        {
                            ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("") + stepInfo.getStepName()
                                            + MainMenuButtonInfo.A_B_C_D(""));
                        }
                        else if (swatchStep instanceof CalibrationSwatchStep)
                        {
                            ((CalibrationSwatchStep) swatchStep).setRecalibrationWorkflow(false);
                        }
                    }
                }
            }
        }
        
        // add myself as a listener
        ModeUpdateManager.addListener(this);
    }
    
    /**
     * Updates the navigation buttons for the edit existing media step and redraws the UI
     */
    public void setStepState(IStep step, StepState state)
    {
        if (step instanceof EditExistingMediaStep && manager != null)
        {
            if (manager instanceof BasicWizardManager)
            {
                ((BasicWizardManager) manager).enableNavigationButtons(false, true, state == StepState.COMPLETED, false);
            }
        }

        // redraw the UI
        if (manager != null)
        {
            manager.updateManagerUI();
        }
    }

    /**
     * Setup the workflow and buttons according to the given step
     */
    @SuppressWarnings("deprecation")
    protected void setupStep(IStep step)
    {
        if (manager instanceof BasicWizardManager)
        {
            BasicWizardManager dlg = (BasicWizardManager) manager;
            dlg.updateManagerUI();

            //
            // rebuild the pages when appropriate
            //
            if (step instanceof AddEditModeStep)
            {
                boolean addedMode = ((AddEditModeStep)step).addClicked();
                boolean editingMode = ((AddEditModeStep)step).editClicked();
                if (addedMode || editingMode)
                {
                    AddEditModeStep addEditStep = ((AddEditModeStep)step);
                    addEditStep.reset();
                    
                    // if we are adding a new mode, we 
                    // want to set the current mode in the 
                    // mode update manager to null so that if
                    // the user changes a basic setting it is updated
                    // correctly in the mode update manager
                    if (addedMode)
                        ModeUpdateManager.setMode(this, null);
                    
                    // update workflow and go to the add edit mode page
                    ((BasicWizardManager) manager).updateWorkflow();
                    for (IStep step2 : steps)
                    {
                        if (step2 instanceof DefineBasicModeSettingsStep)
                        {
                            super.dlg.setCurrentStep(step2, true);
                            break;
                        }
                    }
                }
                else
                {
                    ((BasicWizardManager) manager).updateWorkflow();
                }
            }

            //
            // set the navigation buttons according to the step position
            //
            int i = steps.indexOf(step);
            int size = steps.size();

            boolean enableTail = size > 1;

            if (i == 0)
            {
                // first step
                dlg.setNavigationButtons(false, true, enableTail, !enableTail);
            }
            else if (i == steps.size() - 1)
            {
                // last step
                dlg.setNavigationButtons(enableTail, true, false, true);
            }
            else
            {
                // a step in the middle of the workflow
                dlg.setNavigationButtons(enableTail, true, enableTail, false);
            }

            // enable all the buttons
            dlg.enableNavigationButtons(true, true, true, true);
        }
    }


    /**
     * Handles the Finish button, depending on the finish action chosen on the current success step
     */
    public void finishClicked()
    {
        if (super.dlg.getCurrentStep() instanceof ModeCreationSuccessStep)
        {
            int finishAction = ((ModeCreationSuccessStep) super.dlg.getCurrentStep()).getFinishAction();
            if (finishAction == 0)
            {
                // should we exit to the main screen?
                super.homeStep = true;
                dispose();
                clearListener();
            }
            else if (finishAction == 2)
            {
                // should we start again?
                for (IStep step : steps)
                {
                    if (step instanceof NewMediaStep)
                    {
                        // jump to the new media step
                        super.dlg.setCurrentStep(step);
                        break;
                    }
                }
            }
            else if (finishAction == 1)
            {
                // should we start again?
                for (IStep createSuccessStep : steps)
                {
                    if (createSuccessStep instanceof DefineBasicModeSettingsStep)
                    {
                        // jump to the basic mode for this group
                        super.dlg.setCurrentStep(createSuccessStep);
                        break;
                    }
                }
            }
            else
            {
                dispose();
                clearListener();
            }
        }
        else  if (super.dlg.getCurrentStep() instanceof EditMediaAddModeSuccessStep)
        {
            int finishAction = ((EditMediaAddModeSuccessStep) super.dlg.getCurrentStep()).getFinishAction();
            if (finishAction == 0)
            {
                // should we exit to the main screen?
                super.homeStep = true;
                dispose();
                clearListener();
            }
            else if (finishAction == 1)
            {
                // should we start again?
                for (IStep createSuccessStep : steps)
                {
                    if (( createSuccessStep instanceof AddEditModeStep ) ||
                            ( createSuccessStep instanceof DefineBasicModeSettingsStep))
                    {
                        // jump to the basic mode for this group
                        super.dlg.setCurrentStep(createSuccessStep);
                        break;
                    }
                }
            }
            else
            {
                dispose();
                clearListener();
            }
        }
        else  if (super.dlg.getCurrentStep() instanceof EditMediaEditModeSuccessStep)
        {
            int finishAction = ((EditMediaEditModeSuccessStep) super.dlg.getCurrentStep()).getFinishAction();
            if (finishAction == 0)
            {
                // should we exit to the main screen?
                super.homeStep = true;
                dispose();
                clearListener();
            }
            else if (finishAction == 1)
            {
                // should we start again?
                for (IStep createSuccessStep : steps)
                {
                    if ((createSuccessStep instanceof AddEditModeStep) || (createSuccessStep instanceof DefineBasicModeSettingsStep))
                    {
                        // jump to the basic mode for this group
                        super.dlg.setCurrentStep(createSuccessStep);
                        break;
                    }
                }
            }
            else
            {
                dispose();
                clearListener();
            }
        }
    }
    
    /**
     * Set the current media being edited
     * 
     * @param media the media to edit
     */
    public void setMedia(IMedia media)
    {
        for (IStep step : steps)
        {
            if (step instanceof EditExistingMediaStep)
            {
                ((EditExistingMediaStep) step).setMedia(media);
                break;
            }
        }
    }
    
    public int stopClicked()
    {
        // no clicked
        int rc = 0;
        if ( Boolean.parseBoolean(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""),
                        MainMenuButtonInfo.A_B_C_D(""))) ) {

            StopSessionDialog d = new StopSessionDialog(((BasicDialog) super.dlg).getDialog(), getString(MainMenuButtonInfo.A_B_C_D("")),
                            getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")),
                            getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")));
            d.setVisible(true);

            // get the results of the dialog
            StopSessionDialog.Selection selection = d.getSelection();
            if (selection == StopSessionDialog.Selection.SAVE)
            {
                // save the mode
                if ( mode != null && mode instanceof WorkflowMode )
                {
                    ((WorkflowMode)mode).saveModeWorkflow(this);
                }
                rc = super.stopClicked(true);
                
                if ( rc != 0 )
                {
                    clearWorkingSet();
                    clearListener();
                }
            }
            else if (selection == StopSessionDialog.Selection.DISCARD)
            {
                super.cancelClicked();
                dispose();
                rc = -1;
                clearWorkingSet();
                clearListener();
            }
        }
        else
        {
            // save the mode
            if ( mode != null )
            {
                ((WorkflowMode)mode).saveModeWorkflow(this);
            }
            rc = super.stopClicked(true);
            clearWorkingSet();
            clearListener();
        }
        
        IStep step = manager.getCurrentStep();
        if (step != null)
        {
            step.cleanup();
        }

        return rc;
    }
    
    public String getString(String id)
    {
        return WorkflowUtils.getString(id);
    }
    
    /* (non-Javadoc)
     * @see onyx.mediamanager.updates.IModeUpdateListener#processModeChange(java.lang.Object, onyx.printer.IMode)
     */
    public void processModeChange(Object src, IMode mode)
    {
        this.mode  = mode;
    }
    
    /**
     * remove myself as listener
     */
    private void clearListener()
    {
        ModeUpdateManager.removeListener(this);
    }
}
