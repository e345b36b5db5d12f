/*
 * Builds and runs the new-media wizard. The constructor chains the new-media step, basic settings
 * and basic mode settings, then each enabled feature's steps, then a mode-creation success step.
 * The feature selection rules match the edit-mode workflow, with grey-balance or black-generation
 * features replacing the ICC branch. The instance registers with ModeUpdateManager so
 * processModeChange can keep `mode` current. `finishClicked` handles three kinds of success step
 * and can jump back to the new-media step or a mode-settings step. `stopClicked` saves or
 * discards, and clearListener is called on closing paths to end the registration.
 */
package onyx.mediamanager.workflow;

import java.util.Iterator;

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
import onyx.mediamanager.steps.EditMediaAddModeSuccessStep;
import onyx.mediamanager.steps.EditMediaEditModeSuccessStep;
import onyx.mediamanager.steps.ModeCreationSuccessStep;
import onyx.mediamanager.steps.NewMediaStep;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IStep;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;

import org.w3c.dom.NodeList;

/**
 * Defines the workflow for the New Media process.
 * 
 * This workflow is currently set up and linked in the following order:
 * - New Media Step
 * - Basic Settings
 * - Define Basic Mode Settings
 * - VarDot Transitions
 * - Ink Restrictions
 * - Adjust Calibration
 * - Adjust Ink Limits
 * - Edit ICC
 *      or
 * - Edit Grey Balance Profile
 * - Edit Grey Balance Table
 * - Edit Black Generation
 * - Media Created Success
 */
public class CustomNewMediaWorkflow extends CustomWorkflow implements IModeUpdateListener
{

    /**
     * Only processModeChange writes this field; stopClicked casts it to WorkflowMode when saving.
     */
    private IMode mode;

    public CustomNewMediaWorkflow(String name, NodeList featureNodes)
    {

        // The superclass provides the `features` list that both loops below iterate.
        super(name, WorkflowType.CREATE_MEDIA, featureNodes);

        // The new-media step is the first element of `steps`, and both the ModeCreationSuccessStep
        // action 2 and setMediaGroup look it up by type.
        NewMediaStep newMediaStep = NewMediaStep.getInstance(this);
        steps.add(newMediaStep);

        BasicSettingsStep newModeStep = BasicSettingsStep.getInstance(this);
        // linkSteps is called with the new-media step as the first argument for each later fixed
        // step, and with the basic settings step as well for the mode-settings and success steps.
        linkSteps(newMediaStep, newModeStep, true);
        steps.add(newModeStep);

        DefineBasicModeSettingsStep defBasicStep = DefineBasicModeSettingsStep.getInstance(this);
        // The basic mode settings step is linked from both earlier steps, and finishClicked action
        // 1 returns to it.
        linkSteps(newMediaStep, defBasicStep, true);
        linkSteps(newModeStep, defBasicStep, true);
        steps.add(defBasicStep);

        // There is one slot per feature kind, and a slot is left null when no enabled feature of
        // that kind exists.
        Feature varDotFeature = null;
        Feature iRestrictFeature = null;
        Feature otherFeature = null;
        Feature calibrateFeature = null;
        Feature inkLimitFeature = null;
        Feature iccFeature = null;
        Feature iccRFeature = null;
        Feature greyBalanceProfileFeature = null;
        Feature greyBalanceTableFeature = null;
        Feature blackGenFeature = null;

        Iterator<Feature> it = features.iterator();
        while (it.hasNext())
        {
            Feature f = it.next();
            // Disabled features are skipped entirely, so they contribute no steps.
            if (!f.isEnabled())
                continue;

            // When the list has two enabled features of one kind, the one that comes later wins.
            if (f instanceof VarDotTransitionsFeature)
            {
                varDotFeature = f;
            }
            else if (f instanceof InkRestrictionsFeature)
            {
                iRestrictFeature = f;
            }
            else if (f instanceof CalibrationFeature)
            {
                calibrateFeature = f;
            }
            else if (f instanceof InkLimitsFeature)
            {
                inkLimitFeature = f;
            }
            else if (f instanceof ICCFeature)
            {
                iccFeature = f;
            }
            else if (f instanceof ICCRevisedFeature)
            {
                iccRFeature = f;
            }
            else if (f instanceof GreyBalanceProfileFeature)
            {
                // Any enabled grey-balance or black-generation feature turns off the ICC branch,
                // whatever its position, so ICC and revised ICC slots filled earlier are discarded
                // below.
                super.setICCWorkflow(false);
                greyBalanceProfileFeature = f;
            }
            else if (f instanceof GreyBalanceTableFeature)
            {
                super.setICCWorkflow(false);
                greyBalanceTableFeature = f;
            }
            else if (f instanceof BlackGenerationFeature)
            {
                super.setICCWorkflow(false);
                blackGenFeature = f;
            }
        }

        // Each call passes all three fixed steps, in the feature order given by the class comment.
        addFeature(varDotFeature, newMediaStep, newModeStep, defBasicStep);
        addFeature(iRestrictFeature, newMediaStep, newModeStep, defBasicStep);
        addFeature(otherFeature, newMediaStep, newModeStep, defBasicStep);
        addFeature(calibrateFeature, newMediaStep, newModeStep, defBasicStep);
        addFeature(inkLimitFeature, newMediaStep, newModeStep, defBasicStep);

        if (isICCWorkflow())
        {

            addFeature(iccFeature, newMediaStep, newModeStep, defBasicStep);

            // Boolean.parseBoolean gives true only for "true" in any case; null or other text
            // yields false.
            boolean isOnyxUser = Boolean.parseBoolean(OnyxApp.getProperty(
                    MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));

            boolean isSupported = OnyxSecurityManager.getProvider()
                    .isPrereleaseFeatureSupported(
                            Definitions.PrereleaseFeature.PRERELEASEFEATURE_PR3);

            // Revised ICC is added only when the property is true and the prerelease feature is
            // supported.
            if (isOnyxUser && isSupported)
            {
                addFeature(iccRFeature, newMediaStep, newModeStep, defBasicStep);
            }
        }
        else
        {
            addFeature(greyBalanceProfileFeature, newMediaStep, newModeStep, defBasicStep);
            addFeature(greyBalanceTableFeature, newMediaStep, newModeStep, defBasicStep);
            addFeature(blackGenFeature, newMediaStep, newModeStep, defBasicStep);
        }

        // Added last, the success step is the final position seen by setupStep.
        ModeCreationSuccessStep success = ModeCreationSuccessStep.getInstance(this);
        linkSteps(newMediaStep, success, true);
        linkSteps(newModeStep, success, true);
        steps.add(success);

        // This pass comes after all features are added, so their steps can be found by name.
        for (Feature f : super.features)
        {
            if (f.isEnabled())
            {
                if (f instanceof CalibrationFeature)
                {
                    for (StepInfo stepInfo : f.getSteps())
                    {
                        IStep step = getStepFromName(stepInfo.getStepName(), this);
                        // An unresolved step name is logged and skipped. A resolved
                        // CalibrationSwatchStep is set to not be a recalibration workflow; any
                        // other step type is ignored.
                        if (step == null)
                        {
                            ErrorLog.getInstance().logError(
                                    MainMenuButtonInfo.A_B_C_D("")
                                            + stepInfo.getStepName()
                                            + MainMenuButtonInfo.A_B_C_D(""));
                        }
                        else if (step instanceof CalibrationSwatchStep)
                        {
                            ((CalibrationSwatchStep) step)
                                    .setRecalibrationWorkflow(false);
                        }
                    }
                }
            }
        }

        // At the end of all this, add this class as a listener to mode update
        // events
        ModeUpdateManager.addListener(this);
    }

    // Saves an IMediaGroup to the NewMediaStep object
    public void setMediaGroup(IMediaGroup group)
    {
        // Every NewMediaStep in `steps` receives the group, not only the first one; with none
        // present the call has no effect.
        Iterator<IStep> it = steps.iterator();
        while (it.hasNext())
        {
            IStep step = it.next();
            if (step instanceof NewMediaStep)
                ((NewMediaStep) step).setMediaGroup(group);
        }
    }

    @Override
    protected void setupStep(IStep step)
    {

        // Only a BasicWizardManager gets its navigation buttons set; other managers are left as
        // they are.
        if (super.manager instanceof BasicWizardManager)
        {

            final BasicWizardManager mgr = (BasicWizardManager) super.manager;
            mgr.updateManagerUI();

            int stepPos = steps.indexOf(step);
            // With exactly one step, position 0 matches the first branch, giving false for the
            // third flag and true for the fourth.
            boolean hasNext = steps.size() > 1;

            // A step missing from `steps` has index -1 and takes the middle branch.
            if (stepPos == 0) // first
            {

                mgr.setNavigationButtons(false, true, hasNext, !hasNext);
            }
            else if (stepPos == steps.size() - 1) // last
            {

                mgr.setNavigationButtons(hasNext, true, false, true);
            }
            else
            {
                mgr.setNavigationButtons(hasNext, true, hasNext, false);
            }

            // All four buttons end up enabled on every position.
            mgr.enableNavigationButtons(true, true, true, true);
        }
    }

    @Override
    public void finishClicked()
    {
        // Three success step types are handled; on any other current step Finish does nothing.
        Object currentStep = super.dlg.getCurrentStep();

        if (currentStep instanceof ModeCreationSuccessStep)
        {

            ModeCreationSuccessStep success = (ModeCreationSuccessStep) super.dlg.getCurrentStep();
            int fAction = success.getFinishAction();
            // Action 0 marks homeStep before disposing; only actions 0 and values other than 1 and
            // 2 dispose and drop the listener.
            if (fAction == 0)
            {
                homeStep = true;
                dispose();
                clearListener();
            }
            else
            if (fAction == 2)
            {
                // Find the first step of type NewMediaStep,
                // and go back to it
                Iterator<IStep> it = steps.iterator();
                // Action 2 returns to the first NewMediaStep; if none exists the dialog stays
                // where it is and the listener is kept.
                while (it.hasNext())
                {
                    IStep step = it.next();
                    if (step instanceof NewMediaStep)
                    {
                        super.dlg.setCurrentStep(step);
                        break;
                    }
                }
            }
            else
            if (fAction == 1)
            {
                // Find the first step of type DefineBasicModeSettingsStep,
                // and go back to it
                Iterator<IStep> it = steps.iterator();
                // Action 1 returns to the first DefineBasicModeSettingsStep, which the constructor
                // always adds, so the wizard resumes at the mode settings.
                while (it.hasNext())
                {
                    IStep step = it.next();
                    if (step instanceof DefineBasicModeSettingsStep)
                    {
                        super.dlg.setCurrentStep(step);
                        break;
                    }
                }
            }
            else
            {
                // Any action other than 0, 1 or 2 closes the wizard without setting homeStep.
                dispose();
                clearListener();
            }
        }
        else if (currentStep instanceof EditMediaAddModeSuccessStep)
        {
            EditMediaAddModeSuccessStep success = (EditMediaAddModeSuccessStep) super.dlg.getCurrentStep();

            int fAction = success.getFinishAction();
            // The same 0, 1 and other mapping applies to the add-mode success step.
            if (fAction == 0)
            {
                homeStep = true;
                dispose();
                clearListener();
            }
            else if (fAction == 1)
            {
                // Find the AddEditModeStep or defBasicModeSettingsStep and go to that step.
                for (IStep step : steps)
                {
                    // Whichever of the two step types comes first in `steps` is chosen; if neither
                    // is present, nothing changes and the method returns without disposing.
                    if (step instanceof AddEditModeStep || step instanceof DefineBasicModeSettingsStep)
                    {
                        super.dlg.setCurrentStep(step);
                        return;
                    }
                }
            }
            else
            {
                dispose();
                clearListener();
            }
        }
        else if (currentStep instanceof EditMediaEditModeSuccessStep)
        {
            EditMediaEditModeSuccessStep success = (EditMediaEditModeSuccessStep) super.dlg.getCurrentStep();

            int fAction = success.getFinishAction();
            // This follows the same action mapping as the add-mode success branch.
            if (fAction == 0)
            {
                homeStep = true;
                dispose();
                clearListener();
            }
            else if (fAction == 1)
            {
                // Find the AddEditModeStep or defBasicModeSettingsStep and go to that step.
                for (IStep step : steps)
                {
                    // The return exits at the first match; with no match, the loop ends and the
                    // wizard stays open.
                    if (step instanceof AddEditModeStep || step instanceof DefineBasicModeSettingsStep)
                    {
                        super.dlg.setCurrentStep(step);
                        return;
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

    @Override
    public int stopClicked()
    {
        // The method returns 0 unless DISCARD or the superclass result changes it.
        int retVal = 0;

        // This is the same property that decides whether the revised ICC feature is offered.
        boolean isOnyxUser = Boolean.parseBoolean(OnyxApp.getProperty(
                MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
        if (isOnyxUser)
        {
            StopSessionDialog dlg = new StopSessionDialog(
                    ((BasicDialog) super.dlg).getDialog(),
                    getString(MainMenuButtonInfo.A_B_C_D("")),
                    getString(MainMenuButtonInfo.A_B_C_D("")),
                    getString(MainMenuButtonInfo.A_B_C_D("")),
                    getString(MainMenuButtonInfo.A_B_C_D("")),
                    getString(MainMenuButtonInfo.A_B_C_D("")));
            ((BasicDialog) dlg).setVisible(true);

            // A selection other than SAVE or DISCARD leaves everything open and returns 0.
            StopSessionDialog.Selection selectedAction = dlg.getSelection();
            if (selectedAction == StopSessionDialog.Selection.SAVE)
            {
                // Here the non-null mode is cast straight to WorkflowMode before saving.
                if (mode != null)
                {
                    WorkflowMode workflowMode = (WorkflowMode) mode;
                    workflowMode.saveModeWorkflow(this);
                }
                retVal = super.stopClicked(true);
                // Clearing happens only when the superclass returns nonzero; a zero result keeps
                // the session intact.
                if (retVal != 0)
                {
                    clearWorkingSet();
                    clearListener();
                }

            }
            else if (selectedAction == StopSessionDialog.Selection.DISCARD)
            {
                // Unlike the edit-mode workflow, discard here disposes without calling
                // cancelClicked, and it returns -1.
                dispose();
                retVal = -1;
                clearWorkingSet();
                clearListener();
            }
        }
        else
        {
            // The path without the prompt saves immediately, returns the superclass result and
            // always clears the working set and listener.
            if (mode != null)
            {
                WorkflowMode workflowMode = (WorkflowMode) mode;
                workflowMode.saveModeWorkflow(this);
            }
            retVal = super.stopClicked(true);
            clearWorkingSet();
            clearListener();
        }
        return retVal;
    }

    /**
     * Utility method to get a String through WorkflowUtils
     * 
     * @param str
     *            the key to look up
     * @return the string for the key
     */
    private String getString(String str)
    {
        // Each key passed in comes from MainMenuButtonInfo.A_B_C_D, and the text shown is whatever
        // WorkflowUtils returns for it.
        return WorkflowUtils.getString(str);
    }

    @Override
    public void processModeChange(Object initiator, IMode _mode)
    {
        // This records the mode most recently reported by ModeUpdateManager.
        this.mode = _mode;
    }

    private void clearListener()
    {
        // Removal stops mode updates from reaching this workflow once it has closed.
        ModeUpdateManager.removeListener(this);
    }

}
