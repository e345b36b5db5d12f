package onyx.mediamanager.workflow;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.steps.EditPageSizeMarginsStep;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IMedia;

/**
 * This class represents a special wizard workflow for configuring media page
 * size and margins.
 */
public class PageSizeMarginsWorkflow extends AbstractWizard {
	private BasicWizardManager dlg;

	/**
	 * Base constructor for PageSizeMarginsWorkflow. Simply add the media page
	 * size step to the list of steps.
	 * 
	 * @param media the media that will have the resulting page size and margins
	 */
	public PageSizeMarginsWorkflow(IMedia media) {
		steps.add(EditPageSizeMarginsStep.getInstance(this, media));
	}

	/**
	 * Return the window title. This statement overrides the parent behavior.
	 * 
	 * @return the window title
	 */
	public String getName() {
		return WorkflowUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	/**
	 * Simply display the wizard's UI. This statement overrides the parent
	 * behavior.
	 */
	public void displayUI() {
		// Pop up the start dialog.
		dlg = new MediaManagerWizardManager((JFrame) OnyxApp
				.getOwningFrame(), this);
		setWizardManager(dlg);

		// Set the properties on the dialog.
		dlg.setResizable(true);
		dlg.setTitle(getName());
		dlg.setWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				stopClicked();
			}
		});

		// Initialize the first step's Panel and display it.
		if (steps.size() > 0) {
			dlg.setCurrentStep(steps.get(0));
			dlg.setPosition(BasicDialog.WindowPosition.CENTERWINDOW);
			dlg.setVisible(true);
		}
	}

	/**
	 * Simply activate the navigation bar buttons. This statement overrides the
	 * parent behavior.
	 * 
	 * @param step
	 *            the activated step
	 */
	public void stepActivated(IStep step) {
		if (manager instanceof BasicWizardManager) {
			BasicWizardManager wizardManager = (BasicWizardManager) manager;
			wizardManager.setNavigationButtons(false, true, false, true);
			wizardManager.enableNavigationButtons(true, true, true,
					step.getState() == StepState.COMPLETED);
		}
	}

	@Override
	public void finishClicked() {
		if (manager != null) {
			IStep currentStep = manager.getCurrentStep();
			if (currentStep != null) {
				if (currentStep.isBusy()) {
					// Do nothing
				} else {
					boolean proceed = true;

					if (currentStep.needsSaving()) {
						// Save Changes
						proceed = currentStep.saveChanges();
						if (proceed) {
							currentStep.updateDependents(this);
						}
					}

					if (proceed && currentStep.finishClickHandled() == false) {
						dispose();
					}
				}
			}
		}
	}

	@Override
	public int stopClicked() {
		int result = 0;

		if (Boolean.parseBoolean(OnyxApp.getProperty(MainMenuButtonInfo
				.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D("")))) {
			StopSessionDialog dlg = new StopSessionDialog(this.dlg.getDialog(),
					getString(MainMenuButtonInfo.A_B_C_D("")),
					getString(MainMenuButtonInfo.A_B_C_D("")),
					getString(MainMenuButtonInfo.A_B_C_D("")),
					getString(MainMenuButtonInfo.A_B_C_D("")),
					getString(MainMenuButtonInfo.A_B_C_D("")));
			dlg.setVisible(true);
			StopSessionDialog.Selection selection = dlg.getSelection();

			if (selection == StopSessionDialog.Selection.SAVE) {
				result = super.stopClicked();
			} else if (selection == StopSessionDialog.Selection.DISCARD) {
				dispose();
				result = -1;
			}
		} else {
			result = super.stopClicked();
		}

		return result;
	}

	private static String getString(String key) {
		return WorkflowUtils.getString(key);
	}

	/**
	 * Properly dispose of the dialog.
	 */
	private void dispose() {
		if (dlg != null) {
			dlg.cleanupListeners();
			dlg.dispose();
		}
	}
}
