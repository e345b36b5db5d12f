/*
 * Builds and runs the edit-mode wizard. The constructor puts a fixed chain of steps into `steps`,
 * using the select-mode step, then basic settings, then the steps of each enabled feature, then a
 * success step. Enabling any grey-balance or black-generation feature switches the chain from the
 * ICC branch to those features. The instance registers with ModeUpdateManager, which feeds the
 * current mode back through processModeChange. `finishClicked` and `stopClicked` read that mode
 * and decide whether to restart, save or dispose, and every closing path must call clearListener
 * so the registration does not outlive the wizard.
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
import onyx.mediamanager.steps.CalibrationSwatchStep;
import onyx.mediamanager.steps.DefineBasicModeSettingsStep;
import onyx.mediamanager.steps.ModeEditedSuccessStep;
import onyx.mediamanager.steps.SelectMediaModeStep;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IStep;
import onyx.printer.IMode;

import org.w3c.dom.NodeList;

/**
 * Defines the workflow for the Edit Mode process.
 * 
 * This workflow is currently set up and linked in the following order:
 * - Select Media Mode
 * - Define Basic Mode Settings
 * - Edit VarDot Transitions
 * - Edit Ink Restrictions
 * - Adjust Calibration
 * - Adjust Ink Limits
 * - Edit ICC
 *      or
 * - Edit Grey Balance Profile
 * - Edit Grey Balance Table
 * - Edit Black Generation
 * - Mode Edited Success
 */
public class CustomEditModeWorkflow extends CustomWorkflow implements IModeUpdateListener
{

    /**
     * Only processModeChange assigns this field; stopClicked reads it to save the mode's workflow,
     * and it stays null until ModeUpdateManager reports a mode.
     */
    private IMode mode;

    public CustomEditModeWorkflow(String name, NodeList featureNodes)
    {

        // The superclass supplies the `features` list that both loops below walk.
        super(name, WorkflowType.EDIT_MODE, featureNodes);

        // This step must be the first element of `steps`, because finishClicked restarts the
        // wizard with steps.get(0).
        SelectMediaModeStep selMode = SelectMediaModeStep.getInstance(this);
        steps.add(selMode);

        DefineBasicModeSettingsStep defBasicStep = DefineBasicModeSettingsStep.getInstance(this);
        linkSteps(selMode, defBasicStep, true);
        steps.add(defBasicStep);

        // There is one slot per feature kind, and a slot stays null when no enabled feature of
        // that kind is found.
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
            // Disabled features are skipped, so their slots stay null and they add no steps.
            if (!f.isEnabled())
                continue;

            // If two enabled features of the same kind appear, the later one in the list
            // overwrites the earlier.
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
                // Clearing the ICC flag here takes effect whatever the list order, so an ICC
                // feature seen earlier in the loop is still dropped by the isICCWorkflow branch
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

        // The calls run in the order the class comment lists, all against the same select-mode and
        // basic-settings steps.
        addFeature(varDotFeature, selMode, defBasicStep);
        addFeature(iRestrictFeature, selMode, defBasicStep);
        addFeature(otherFeature, selMode, defBasicStep);
        addFeature(calibrateFeature, selMode, defBasicStep);
        addFeature(inkLimitFeature, selMode, defBasicStep);

        if (isICCWorkflow())
        {

            addFeature(iccFeature, selMode, defBasicStep);

            // Boolean.parseBoolean yields true only for "true" in any letter case; null or any
            // other value gives false.
            boolean isOnyxUser = Boolean.parseBoolean(OnyxApp.getProperty(
                    MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));

            boolean isSupported = OnyxSecurityManager.getProvider()
                    .isPrereleaseFeatureSupported(
                            Definitions.PrereleaseFeature.PRERELEASEFEATURE_PR3);

            // The revised ICC feature is offered only when both the property and the prerelease
            // check hold; otherwise its slot is ignored even if enabled.
            if (isOnyxUser && isSupported)
            {
                addFeature(iccRFeature, selMode, defBasicStep);
            }
        }
        else
        {
            addFeature(greyBalanceProfileFeature, selMode, defBasicStep);
            addFeature(greyBalanceTableFeature, selMode, defBasicStep);
            addFeature(blackGenFeature, selMode, defBasicStep);
        }

        // The success step is added last, so setupStep treats it as the final position.
        ModeEditedSuccessStep success = ModeEditedSuccessStep.getInstance(this);
        linkSteps(selMode, success, true);
        steps.add(success);

        // This second pass runs after every feature has been added, so getStepFromName can resolve
        // the calibration feature's steps by name.
        for (Feature f : super.features)
        {
            if (!f.isEnabled()) continue;

            if (f instanceof CalibrationFeature)
            {
                for (StepInfo stepInfo : f.getSteps())
                {
                    IStep step = getStepFromName(stepInfo.getStepName(), this);
                    // A step name with no match is logged and skipped. A matched
                    // CalibrationSwatchStep is marked as not running a recalibration; other step
                    // types are left untouched.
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

        // At the end of all this, add this class as a listener to mode update
        // events
        ModeUpdateManager.addListener(this);
    }

    @Override
    protected void setupStep(IStep step)
    {

        // Navigation is configured only for a BasicWizardManager; any other manager leaves the
        // buttons unchanged.
        if (super.manager instanceof BasicWizardManager)
        {

            final BasicWizardManager mgr = (BasicWizardManager) super.manager;
            mgr.updateManagerUI();

            int stepPos = steps.indexOf(step);
            // With a single step, the first-position branch sets the fourth flag true and the
            // third false.
            boolean hasNext = steps.size() > 1;

            // indexOf returns -1 for a step not in the list, and that case falls through to the
            // middle branch.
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

            // Every button is enabled regardless of which flags were set above.
            mgr.enableNavigationButtons(true, true, true, true);
        }
    }

    @Override
    public void finishClicked()
    {
        // Finish is handled only on the success step; on any other step this method does nothing.
        Object src = super.dlg.getCurrentStep();
        if (src instanceof ModeEditedSuccessStep)
        {
            ModeEditedSuccessStep success = (ModeEditedSuccessStep) super.dlg.getCurrentStep();
            int fAction = success.getFinishAction();
            // Action 0 sets homeStep before disposing. Action 1 keeps the listener so editing can
            // continue. Any other value just closes.
            if (fAction == 0)
            {
                homeStep = true;
                dispose();
                this.clearListener();
            }
            else if (fAction == 1)
            {
                // Index 0 is the select-mode step added first by the constructor.
                super.dlg.setCurrentStep(steps.get(0)); // go to select mode
                                                        // step first...
            }
            else
            {
                dispose();
                this.clearListener();
            }
        }
    }

    @Override
    public int stopClicked()
    {
        // The method returns 0 unless the prompt's DISCARD choice or the superclass result changes
        // it.
        int retVal = 0;

        // This is the same property the constructor uses to gate the revised ICC feature.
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
            // A selection other than SAVE or DISCARD leaves retVal at 0 and keeps the working set
            // and listener.
            StopSessionDialog.Selection selectedAction = dlg.getSelection();
            if (selectedAction == StopSessionDialog.Selection.SAVE)
            {
                // Saving happens only when the reported mode is a WorkflowMode.
                if (mode != null && mode instanceof WorkflowMode)
                {
                    WorkflowMode workflowMode = (WorkflowMode) mode;
                    workflowMode.saveModeWorkflow(this);
                }

                retVal = super.stopClicked(true);
                // Only a nonzero result from the superclass clears the working set and drops the
                // listener.
                if (retVal != 0)
                {
                    clearWorkingSet();
                    clearListener();
                }
            }
            else if (selectedAction == StopSessionDialog.Selection.DISCARD)
            {
                // Discard cancels through the superclass, disposes and returns -1.
                super.cancelClicked();
                dispose();
                retVal = -1;
                clearWorkingSet();
                clearListener();
            }
        }
        else
        {
            // Without the prompt the mode is saved directly, and the superclass result is not
            // stored, so this path returns 0.
            if (mode != null)
            {
                WorkflowMode workflowMode = (WorkflowMode) mode;
                workflowMode.saveModeWorkflow(this);
            }
            super.stopClicked(true);
            clearWorkingSet();
            clearListener();
        }
        // This cleanup runs on every path, including after dispose, for whichever step the manager
        // currently holds.
        IStep mgr = manager.getCurrentStep();
        if (mgr != null)
        {
            mgr.cleanup();
        }
        return retVal;

    }

    /**
     * Used to set the mode for this workflow.
     * 
     * @param _mode the mode to set
     */
    public void setMode(IMode _mode)
    {
        // The field is not written here; it changes only if ModeUpdateManager calls
        // processModeChange on this listener.
        ModeUpdateManager.setMode(this, _mode);
    }

    public String getString(String str)
    {
        return WorkflowUtils.getString(str);
    }

    @Override
    public void processModeChange(Object initiator, IMode _mode)
    {
        // This callback records the latest mode for use by stopClicked.
        this.mode = _mode;

    }

    private void clearListener()
    {
        // Called on each closing path so ModeUpdateManager stops notifying a disposed wizard.
        ModeUpdateManager.removeListener(this);
    }
}
