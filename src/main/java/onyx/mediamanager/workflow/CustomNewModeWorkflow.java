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
import onyx.mediamanager.steps.EditMediaAddModeSuccessStep;
import onyx.mediamanager.steps.MediaForModeStep;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IStep;
import onyx.printer.IMode;

import org.w3c.dom.NodeList;

/**
 * Extends CustomWorkflow to override the finishClicked() and stopClicked()
 * methods so specific behavior can be provided.
 */
public class CustomNewModeWorkflow extends CustomWorkflow implements IModeUpdateListener {


	private IMode mode;

	/**
	 * Construct a CustomNewModeWorkflow object. Call the parent constructor and
	 * set the type. Then add the steps to the UI.
	 *
	 * @param name
	 *            String the name
	 * @param featuresNodeList
	 *            NodeList the root node for a collection of features.
	 */
	public CustomNewModeWorkflow(String name, NodeList featuresNodeList) {
		super(name, CustomWorkflow.WorkflowType.CREATE_MODE, featuresNodeList);

		// Add the Select Media step.
		MediaForModeStep mediaStep = MediaForModeStep.getInstance(this);
		steps.add(mediaStep);

		// Add the Assign Basic settings step.
		DefineBasicModeSettingsStep settingsStep = DefineBasicModeSettingsStep.getInstance(this);

	    linkSteps(mediaStep, settingsStep, true);
	    steps.add(settingsStep);

		// Now that the basic steps are set up, add the steps for the features.
		// Features appear in an arbitrary order in the enumeration. They need
		// to appear in a predetermined order. So use intermediate references.

		Feature varDotTransitionFeature = null;
		Feature inkRestrictionsFeature = null;
		Feature calibrationFeature = null;
		Feature inkLimitsFeature = null;
		Feature iccFeature = null;
		Feature iccRevisedFeature = null;
		Feature greyBalanceProfileFeature = null;
		Feature greyBalanceTableFeature = null;
		Feature blackGenerationFeature = null;
		Feature recalibrationFeature = null;

		Iterator<Feature> features = this.features.iterator();
		while (features.hasNext())
		{
			Feature feature = features.next();
			if (!feature.isEnabled())
				continue;
			if (feature instanceof VarDotTransitionsFeature) {
				varDotTransitionFeature = feature;
				continue;
			}
			if (feature instanceof InkRestrictionsFeature) {
				inkRestrictionsFeature = feature;
				continue;
			}
			if (feature instanceof CalibrationFeature) {
				calibrationFeature = feature;
				continue;
			}
			if (feature instanceof InkLimitsFeature) {
				inkLimitsFeature = feature;
				continue;
			}
			if (feature instanceof ICCFeature) {
				iccFeature = feature;
				continue;
			}
			if (feature instanceof ICCRevisedFeature) {
				iccRevisedFeature = feature;
				continue;
			}
			if (feature instanceof GreyBalanceProfileFeature) {
			    setICCWorkflow(false);
				greyBalanceProfileFeature = feature;
				continue;
			}
			if (feature instanceof GreyBalanceTableFeature) {
                setICCWorkflow(false);
				greyBalanceTableFeature = feature;
				continue;
			}
			if (feature instanceof BlackGenerationFeature) {
		        setICCWorkflow(false);
				blackGenerationFeature = feature;
				continue;
			}
		}

		/*
		 * Now that we have the features organized into a predetermined order,
		 * add them to the workflow.
		 */

		addFeature(varDotTransitionFeature, mediaStep, settingsStep);
		addFeature(inkRestrictionsFeature, mediaStep, settingsStep);
		// Recalibration is never added to the new workflow
		addFeature(recalibrationFeature, mediaStep, settingsStep);
		addFeature(calibrationFeature, mediaStep, settingsStep);
		addFeature(inkLimitsFeature, mediaStep, settingsStep);
		// Add the correct set of color enhancement steps defined for this
		// instance of the custom workflow
		if (isICCWorkflow())
		{
			addFeature(iccFeature, mediaStep, settingsStep);

			// Check if revised icc is enabled
			boolean propertyEnabled = Boolean.parseBoolean(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")));
			boolean prerelease = OnyxSecurityManager.getProvider().isPrereleaseFeatureSupported(Definitions.PrereleaseFeature.PRERELEASEFEATURE_PR3);
			if (propertyEnabled && prerelease) {
				addFeature(iccRevisedFeature, mediaStep, settingsStep);
			}
		}
		else
		{
			addFeature(greyBalanceProfileFeature, mediaStep, settingsStep);
			addFeature(greyBalanceTableFeature, mediaStep, settingsStep);
			addFeature(blackGenerationFeature, mediaStep, settingsStep);
		}

		// Add the EditMediaAddModeSuccessStep, linking it to the MediaForModeStep.
		EditMediaAddModeSuccessStep successStep = EditMediaAddModeSuccessStep.getInstance( this );
		linkSteps(mediaStep, successStep, true);
		steps.add(successStep);

		/*
		 * Clear the recalibration flag in the CalibrationSwatchStep.
		 */
		features = this.features.iterator();
		while (features.hasNext())
		{
			Feature feature = features.next();
			if (!feature.isEnabled())
				continue;
			if (feature instanceof CalibrationFeature) {
				for (StepInfo stepName : feature.getSteps()) {
					IStep step = getStepFromName(stepName.getStepName(), this);
					if (step == null)
						ErrorLog.getInstance().logError(
								MainMenuButtonInfo.A_B_C_D("") + stepName.getStepName()
										+ MainMenuButtonInfo.A_B_C_D(""));
					else if (step instanceof CalibrationSwatchStep)
						((CalibrationSwatchStep) step).setRecalibrationWorkflow(false);
				}
			}
		}

        ModeUpdateManager.addListener(this);

	}



	/* (non-Javadoc)
	 * @see onyx.mediamanager.workflow.CustomWorkflow#setupStep(onyx.mediamanager.wizard.IStep)
	 */
	@Override
	protected void setupStep(IStep step)
	{
		if (manager instanceof BasicWizardManager)
		{
			BasicWizardManager wizardManager = (BasicWizardManager) manager;
			wizardManager.updateManagerUI();
			int currentStepIndex = steps.indexOf(step);
			boolean multipleSteps = (steps.size() > 1) ? true : false;

			if (currentStepIndex == 0) // first step (and only on a 1-step workflow)
				wizardManager.setNavigationButtons(false, true, multipleSteps, !multipleSteps);
			else if (currentStepIndex == (steps.size() - 1))  // last step
				wizardManager.setNavigationButtons(multipleSteps, true, false, true);
			else // This is one of the middle of multiple steps, so show all buttons
				wizardManager.setNavigationButtons(multipleSteps, true, multipleSteps, false);

			wizardManager.enableNavigationButtons(true, true, true, true);
		}
	}

	/**
	 * Override default behavior for the finish button to implement intelligent Finish button behavior in the
	 * EditMediaAddModeSuccessStep.
	 *
	 * @see onyx.mediamanager.wizard.AbstractWizard#finishClicked()
	 */
	@Override
	public void finishClicked()
	{
		if  ( dlg.getCurrentStep() instanceof EditMediaAddModeSuccessStep ) {
			EditMediaAddModeSuccessStep step = (EditMediaAddModeSuccessStep) dlg.getCurrentStep();
			int finishAction = step.getFinishAction();
			if  ( finishAction == 0 ) {
				homeStep = true;
				dispose();
				clearListener();
			} else if  ( finishAction == 1 ) {
				// go back to the basic mode settings step
				Iterator<IStep> it = steps.iterator();
				while ( it.hasNext() ) {
					IStep step1 = it.next();
					if  ( step1 instanceof DefineBasicModeSettingsStep ) {
						this.dlg.setCurrentStep(step1);
						break;
					}
				}
			} else {
				dispose();
				clearListener();
			}
		}
	}

	/**
	 * Pop up the appropriate save session dialog if the workflow setting indicates where this should be done.
	 *
	 * @return int 0 if the dialog can be closed normally, -1 if the session was discarded,
	 *         otherwise the value returned by the parent's stopClicked.
	 */
	@Override
	public int stopClicked()
	{
		int returnValue = 0;
		if  ( Boolean.parseBoolean(OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""))) ) {
			StopSessionDialog stopDlg = new StopSessionDialog(((BasicDialog) dlg).getDialog(),
					getString(MainMenuButtonInfo.A_B_C_D("")),
					getString(MainMenuButtonInfo.A_B_C_D("")),
					getString(MainMenuButtonInfo.A_B_C_D("")),
					getString(MainMenuButtonInfo.A_B_C_D("")),
					getString(MainMenuButtonInfo.A_B_C_D("")));
			stopDlg.setVisible(true);
			StopSessionDialog.Selection selection = stopDlg.getSelection();
			if  ( selection == StopSessionDialog.Selection.SAVE ) {
				if( mode != null)
				{
					if (mode instanceof WorkflowMode)
						((WorkflowMode) mode).saveModeWorkflow(this);
					else
						ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
				}
				returnValue = super.stopClicked(true);
				if  ( returnValue != 0 )
				{
					clearWorkingSet();
					clearListener();
				}
			} else if  ( selection == StopSessionDialog.Selection.DISCARD ) {
				dispose();
				returnValue = -1;
				clearWorkingSet();
				clearListener();
			}
		} else {
			if( mode != null)
				((WorkflowMode) mode).saveModeWorkflow(this);
			returnValue = super.stopClicked(true);
			clearWorkingSet();
			clearListener();
		}

		IStep currentStep = manager.getCurrentStep();
		if (currentStep != null)
		{
			currentStep.cleanup();
		}

		return returnValue;
	}

	  /**
	   * A convenience method for getting String objects from the appropriate
	   * string list.
	   *
	   * @param sKey
	   *            java.lang.String The key of the String wanted.
	   * @return java.lang.String The String from the list.
	   */
	  public String getString(String sKey)
	  {
		  return WorkflowUtils.getString(sKey);
	  }

	  @Override
	  public void processModeChange(Object initiator, IMode m)
	  {
		  this.mode = m;
	  }


	  /**
	   * Stop listening for mode updates.
	   */
	  private void clearListener()
	  {
		  ModeUpdateManager.removeListener(this);

	  }
}
