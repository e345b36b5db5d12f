package onyx.mediamanager.workflow;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.JFrame;

import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.clone.CloneNewMediaStep;
import onyx.mediamanager.clone.CloneSelectionStep;
import onyx.mediamanager.clone.CloneSuccessStep;
import onyx.mediamanager.clone.PrintableMode;
import onyx.mediamanager.steps.CreateProfilesStep;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;
import onyx.printer.IMode;

/**
 * This workflow clones an existing mode based on the user's selection
 * 
 * 
 */
public class CloneExistingSelectionWorkflow extends AbstractWizard
{
	// dialog used to display this wizard
	private BasicWizardManager dlg;

	// the parent owning wizard
	private IWizard wizard;

	// the Clone Selection step, which is the first step of the workflow
	private CloneSelectionStep selectionStep;

	// the New Media step, which is the second step of the workflow
	private CloneNewMediaStep newMediaStep;

	// the Clone Success step, which is the last step of the workflow
	private CloneSuccessStep successStep;

	/**
	 * Clone Existing Workflow
	 * 
	 * @param owner
	 *            the parent wizard which created this workflow
	 * @param modes the modes from which the user can select to clone
	 */
	public CloneExistingSelectionWorkflow(IWizard owner,
			Collection<PrintableMode> modes)
	{
		wizard = owner;

		// create the course grained workflow steps
		selectionStep = new CloneSelectionStep(this, modes);
		steps.add(selectionStep);
		newMediaStep = new CloneNewMediaStep(this);
		steps.add(newMediaStep);
		successStep = new CloneSuccessStep(this);
		steps.add(successStep);
	}

	public String getName()
	{
		return WorkflowUtils
				.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	/**
	 * Displays the UI for the workflow
	 */
	public void displayUI()
	{
		dlg = new MediaManagerWizardManager((JFrame) OnyxApp
				.getOwningFrame(), this);
		setWizardManager(dlg);
		((BasicDialog) dlg).setResizable(true);
		((BasicDialog) dlg).setTitle(getName());
		((BasicDialog) dlg).setWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				stopClicked();
			}
		});

		if (steps.size() > 0)
		{
			dlg.setCurrentStep(steps.get(0));

			((BasicDialog) dlg)
					.setPosition(BasicDialog.WindowPosition.CENTERWINDOW);
			((BasicDialog) dlg).setVisible(true);

			// wait until the dialog is closed
			while (((BasicDialog) dlg).isVisible())
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

	/**
	 * Calls super.stepActivated and then sets up the activated step.
	 */
	public void stepActivated(IStep step)
	{
		super.stepActivated(step);

		setupStep(step);
	}

	/**
	 * Sets the state of the given step, and also enables or disables the navigation buttons
	 */
	public void setStepState(IStep step, StepState state)
	{
		super.setStepState(step, state);
		enableButtons(step);
	}

	// Enables or disables the navigation buttons for the given step
	private void enableButtons(IStep step)
	{
		if (manager instanceof BasicWizardManager)
		{
			BasicWizardManager dlg = (BasicWizardManager) manager;
			dlg.updateManagerUI();

			int i = steps.indexOf(step);

			boolean enableBack = i > 0;
			boolean enableNext = true;

			// the finish buttons are only enabled once this step is completed
			boolean enableFinished = step.getState() == StepState.COMPLETED;
			boolean enableTail = enableFinished;

			dlg.enableNavigationButtons(enableBack, enableNext, enableFinished,
					enableTail);
		}
	}

	/**
	 * Sets up the given step according to its position relative to the other steps in the workflow
	 */
	private void setupStep(IStep step)
	{
		if (manager instanceof BasicWizardManager)
		{
			//
			// Setup the current step according to its position
			//
			BasicWizardManager dlg = (BasicWizardManager) manager;
			dlg.updateManagerUI();

			int i = steps.indexOf(step);
			int size = steps.size();

			boolean enableTail = size > 1;

			if (i == 0)
			{
				// first step
				dlg.setNavigationButtons(true, true, enableTail, !enableTail);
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
		}
		enableButtons(dlg.getCurrentStep());

		//
		// rebuild the pages when appropriate
		//
		if (step.equals(newMediaStep))
		{
			if (newMediaStep.getState() != StepState.COMPLETED)
			{
				if (selectionStep.getState() == StepState.COMPLETED)
				{
					// set the media group based on the clone mode (if one is
					// available)
					IMode cloneMode = selectionStep.getCloneMode();
					if (cloneMode != null)
					{
						IMedia media = cloneMode.getMedia();
						if (media != null)
						{
							newMediaStep.setMediaGroup(media.getMediaGroup());
						}
					}
				}
			}
		}
		else if (step.equals(successStep))
		{
			if (selectionStep.getState() == StepState.COMPLETED)
			{
				if (newMediaStep.getState() == StepState.COMPLETED)
				{
					successStep.generateMedia(selectionStep.getCloneMode(),
							selectionStep.getDoAllModes(), newMediaStep
									.getMediaGroup(), newMediaStep
									.getMediaName());
				}
				else
				{
					dlg.setCurrentStep(newMediaStep);
				}
			}
			else
			{
				dlg.setCurrentStep(selectionStep);
			}
		}
	}

	/**
	 * Called when the user clicks the "Back" button
	 * 
	 */
	public void backClicked()
	{
		if (manager != null)
		{
			IStep currentStep = manager.getCurrentStep();
			if (!currentStep.backClickHandled())
			{
				// if the step did not handle the click, we impose a "Back"
				// behavior

				int i = steps.indexOf(currentStep);
				while (i > 0)
				{
					// move back to the previous enabled step
					IStep step = steps.get(i - 1);
					if ((step != null) && (step.isEnabled()))
					{
						manager.setCurrentStep(step);
						break;
					}
					else
					{
						i--;
					}
				}

				if (i == 0)
				{
					dispose();
				}
			}
		}
	}

	/**
	 * Called when the user clicks the "Stop" button
	 * 
	 * @return the result of stopping the wizard if the user chose to save, -1
	 *         if the user chose to discard, or 0 otherwise
	 */
	public int stopClicked()
	{
		int rc = 0;

		if (Boolean
				.parseBoolean(OnyxApp
						.getProperty(
								MainMenuButtonInfo.A_B_C_D(""),
				MainMenuButtonInfo.A_B_C_D(""))))
		{
			StopSessionDialog d = new StopSessionDialog(
					((BasicDialog) dlg).getDialog(), getString(MainMenuButtonInfo.A_B_C_D("")),
					getString(MainMenuButtonInfo.A_B_C_D("")),
					getString(MainMenuButtonInfo.A_B_C_D("")),
					getString(MainMenuButtonInfo.A_B_C_D("")),
					getString(MainMenuButtonInfo.A_B_C_D("")));
			d.setVisible(true);

			StopSessionDialog.Selection selection = d.getSelection();
			if (selection == StopSessionDialog.Selection.SAVE)
			{
				rc = super.stopClicked();
			}
			else if (selection == StopSessionDialog.Selection.DISCARD)
			{
				dispose();
				rc = -1;
			}
		}

		return rc;
	}

	/**
	 * Called when the user clicks the "Finish" button on the success step.
	 */
	public void finishClicked()
	{
		if (dlg.getCurrentStep().equals(successStep))
		{
			int finishAction = successStep.getFinishAction();
			if (finishAction == 0)
			{
				// the user wants to go to the profile management workflow
				CreateProfilesStep step = CreateProfilesStep.getInstance(wizard);
				((AbstractWizard) wizard).getWizardManager().setCurrentStep(step, true);
				dlg.dispose();
			}
			else if (finishAction == 1)
			{
				// the user wants to clone another mode
				dispose();
			}
			else
			{
				// the user wants to exit the workflow
				dispose();
			}
		}
	}

	private String getString(String id)
	{
		return WorkflowUtils.getString(id);
	}

	/**
	 * Frees all resources used by this wizard
	 */
	private void dispose()
	{
		// clean up the screen
		if (dlg != null)
		{
			dlg.cleanupListeners();
			dlg.dispose();
		}
	}
}
