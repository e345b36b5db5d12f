/*
 * Runs the create-media workflow as a modal step. getUI hands a Worker a work part and a response
 * part. The work part locks the UI, loads a CREATE_MEDIA workflow from the active printer when
 * that printer is a WorkflowPrinter, shows the workflow or an error dialog, and then unlocks. The
 * response part reports the outcome to the parent step and removes the temporary workflow from the
 * printer. The tempWorkflow field carries the loaded workflow from the work part to the response
 * part.
 */
package onyx.mediamanager.steps;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.jcip.annotations.GuardedBy;

import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.printer.WorkflowPrinter;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.WorkflowLoader;
import onyx.printer.IPrinter;

public class CreateNewMediaStep extends BasicStep
{
	@GuardedBy("CreateNewMediaStep.class")
	private static CreateNewMediaStep instance;
	
	/**
	 * This is null between runs, because the response part clears it after removing the workflow.
	 */
	private CustomWorkflow tempWorkflow;

	public static synchronized CreateNewMediaStep getInstance(IWizard wizard, IStep parentStep)
	{
		if(CreateNewMediaStep.instance == null)
		{
			CreateNewMediaStep.instance = new CreateNewMediaStep(wizard, parentStep);
			CreateNewMediaStep.instance.initUI();
		}
		else
		{
			CreateNewMediaStep.instance.wizard = wizard;
		}
		
		return CreateNewMediaStep.instance;
	}
	
	private CreateNewMediaStep(IWizard wizard, IStep parentStep)
	{
		super(wizard, parentStep);
	}

	private void initUI()
	{
		this.topics.clear();
	}
	
	public JComponent getUI()
	{
		new Worker(new IWorkMessage(){
			public void performWork(Worker worker)
			{
				IPrinter printer = MediaManagerApp.getActivePrinter();
				
				MediaManagerApp.setUILocked(true);
				if(printer != null && printer instanceof WorkflowPrinter)
				{
					tempWorkflow = WorkflowLoader.load((WorkflowPrinter)printer, CustomWorkflow.WorkflowType.CREATE_MEDIA);
					// Current media and mode are cleared before the new workflow becomes current;
					// the sender passed is the anonymous work object, not the step.
					MediaUpdateManager.setMedia(this, null);
					ModeUpdateManager.setMode(this, null);
					
			    	MediaManagerApp.setCurrentWorkflow(tempWorkflow);				
				}
			    
				// Null here means there was no printer, the printer was not a WorkflowPrinter, or
				// the loader returned null; each of these shows the dialog.
				if(tempWorkflow != null)
				{
					tempWorkflow.displayUI(null, getName());				
				}
				else
				{
					MessageDialog md = new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""), 0, true, false);
					md.showDialog(true);
				}
				
				// On both paths the current workflow is cleared and the UI unlocked, and this
				// happens only after displayUI or the dialog returns.
				MediaManagerApp.setCurrentWorkflow(null);
				MediaManagerApp.setUILocked(false);
			}
		}, new IResponse(){
			public void respond()
			{
				if(parentStep != null)
				{
					// The parent is told COMPLETED_HOME only when the workflow asks to return
					// home; a null workflow is reported as COMPLETED.
					if(tempWorkflow != null && tempWorkflow.returnToHomeStep())
						parentStep.setSubstepState(CreateNewMediaStep.this, StepState.COMPLETED_HOME);
					else
						parentStep.setSubstepState(CreateNewMediaStep.this, StepState.COMPLETED);
				}
				
				if(tempWorkflow != null)
				{
					IPrinter printer = MediaManagerApp.getActivePrinter();
					
					if(printer != null)
						((WorkflowPrinter)printer).removeWorkflow(tempWorkflow);
					
					tempWorkflow = null;
				}
			}
		});
		
		// Returns the stored stepUI; the workflow's own UI is shown by displayUI inside the work
		// part, not through this component.
		return this.stepUI;
	}

	public String getName()
	{
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	public Icon getSmallIcon()
	{
		return ImageUtil.createImageIcon(this.getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}
	
	public Icon getLargeIcon()
	{
		return ImageUtil.createImageIcon(this.getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}
	
	public boolean hasModalUI()
	{
		return true;
	}
}
