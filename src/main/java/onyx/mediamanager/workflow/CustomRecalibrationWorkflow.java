package onyx.mediamanager.workflow;

import java.util.Iterator;

import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.editor.features.RecalibrationFeature;
import onyx.mediamanager.printer.WorkflowMode;
import onyx.mediamanager.steps.CalibrationSwatchStep;
import onyx.mediamanager.steps.SelectMediaModeStep;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IStep;
import onyx.printer.IMode;

import org.w3c.dom.NodeList;

public class CustomRecalibrationWorkflow extends CustomWorkflow implements IModeUpdateListener {



	private IMode mode;

	/**
	 * Construct a CustomRecalibrationWorkflow object. Call the parent constructor and
	 * set the type. Then add the steps to the UI.
	 *
	 * @param name
	 *            String the name
	 * @param featuresNodeList
	 *            NodeList the root node for a collection of features.
	 */
	public CustomRecalibrationWorkflow(String name, NodeList featuresNodeList) {
		super(name, CustomWorkflow.WorkflowType.RECALIBRATE, featuresNodeList);

		// Add the Select Media step.
		SelectMediaModeStep mediaStep = SelectMediaModeStep.getInstance(this);
		steps.add(mediaStep);
		Feature recalibrationFeature = null;

		//add the  Step
		recalibrationFeature = new RecalibrationFeature(this);
	    recalibrationFeature.setPrintPerformed(true); //mark it as print has been performed

	      //force only one feature selected
	    this.features.clear();

	    this.features.add(recalibrationFeature);

		/*
		 * Set the recalibration flag in the CalibrationSwatchStep.
		 */
		Iterator<Feature> features = this.features.iterator();
		while (features.hasNext())
		{
			Feature feature = features.next();
			if (!feature.isEnabled())
				continue;
			if (feature instanceof RecalibrationFeature) {
				Iterator stepIterator = feature.getSteps().iterator();

				while (stepIterator.hasNext())
				{
					StepInfo stepName = (StepInfo) stepIterator.next();
					IStep step = getStepFromName(stepName.getStepName(), this);

					if (step == null)
						ErrorLog.getInstance().logError(
								MainMenuButtonInfo.A_B_C_D("") + stepName.getStepName()
										+ MainMenuButtonInfo.A_B_C_D(""));
					else
					{
						if (step instanceof CalibrationSwatchStep)
						{
							CalibrationSwatchStep calibStep = (CalibrationSwatchStep) step;
							calibStep.setRecalibrationWorkflow(true);
							calibStep.setPrintPerformed(true);
						}

					    if  ( step != null )
					    {
				            linkSteps(mediaStep, step, true);
				            steps.add(step);
					    }

					}
				}
			}
		}

		ModeUpdateManager.addListener(this);
	}

	/**
	 * When steps are activated, set up the navigation buttons.
	 * @param step IStep
	 */
	@Override
	public void stepActivated(IStep step)
	{
		super.stepActivated(step);
		setupStep(step);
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
	 * Do What ever needs to be done when the user click on
	 * finished
	 *
	 * @see onyx.mediamanager.wizard.IWizard#finishClicked()
	 */
	@Override
	public void finishClicked()
	{
		dispose();
		clearListener();
	}

	/**
	 * Pop up the appropriate save session dialog if the workflow setting indicates where this should be done.
	 *
	 * @return int 0 if the dialog can be closed normally, -1 if the session was discarded,
	 *         otherwise the value returned by the parent's stopClicked.
	 */
	@Override
	public int stopClicked() {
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
					((WorkflowMode) mode).saveModeWorkflow(this);
				returnValue = super.stopClicked(true);

				clearWorkingSet();
				clearListener();
			} else if  ( selection == StopSessionDialog.Selection.DISCARD ) {
				returnValue = -1;
				dispose();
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
