/*
 * Runs the media-editing workflow as one shared wizard step. getInstance creates the instance
 * lazily under the class lock. Later calls only swap in the new wizard and keep the parent from
 * the first call. getUI gives a Worker two callbacks. The work message loads an EDIT_MEDIA
 * workflow from the active printer when that printer is a WorkflowPrinter, then shows it with the
 * UI locked, or shows a message dialog if nothing loaded. The response reports COMPLETED or
 * COMPLETED_HOME to the parent step and removes the workflow from the printer. The callbacks share
 * the workflow only through tempWorkflow.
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
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.WorkflowLoader;
import onyx.printer.IPrinter;

public class EditMediaStep extends BasicStep
{
    /**
     * Single shared instance, read and written only inside the static synchronized getInstance,
     * which holds the class lock.
     */
    @GuardedBy("EditMediaStep.class") private static EditMediaStep instance;
    /**
     * Set by performWork and cleared by respond; null means no workflow is loaded.
     */
    private CustomWorkflow tempWorkflow;    // this is the workflow we are editing.
    
    /**
     * Private, so instances come only from getInstance.
     */
    private EditMediaStep(IWizard wizard, final IStep parent)
    {
        super(wizard, parent);
    }
    
    /**
     * The first call builds and initialises the step. Later calls replace only the wizard, so a
     * different parent argument is ignored.
     */
    public static synchronized EditMediaStep getInstance(IWizard wizard, final IStep parent)
    {
        if (instance == null)
        {
            instance = new EditMediaStep(wizard, parent);
            instance.initUI();
        }
        else
        {
            instance.wizard = wizard;
        }
        return instance;
    }
    
    /**
     * This step has no help topics, so the inherited topic list is emptied.
     */
    private void initUI()
    {
        topics.clear();
    }
    
    /**
     * Returns stepUI straight after handing the work to the Worker, without waiting for it; the
     * workflow's own modal UI is shown from performWork.
     */
    public JComponent getUI()
    {
        new Worker(
                new IWorkMessage()
                {
                    public void performWork(Worker worker)
                    {
                        IPrinter printer = MediaManagerApp.getActivePrinter();
                        // The lock taken here is released at the end on both branches, after the
                        // current workflow is cleared.
                        MediaManagerApp.setUILocked(true);
                        // Only a WorkflowPrinter can supply a workflow. With any other printer, or
                        // none, tempWorkflow keeps its value, normally the null left by respond,
                        // and the dialog branch runs.
                        if (printer != null && printer instanceof WorkflowPrinter)
                            tempWorkflow = WorkflowLoader.load((WorkflowPrinter)printer, CustomWorkflow.WorkflowType.EDIT_MEDIA);
                        if (tempWorkflow == null)
                            new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
                                    MainMenuButtonInfo.A_B_C_D(""),
                                    0, true, false).showDialog(true);
                        else
                        {
                            // The workflow is the application's current one only while displayUI
                            // runs; it is reset to null just after.
                            MediaManagerApp.setCurrentWorkflow(tempWorkflow);
                            tempWorkflow.displayUI(null, getName());
                        }
                        MediaManagerApp.setCurrentWorkflow(null);
                        MediaManagerApp.setUILocked(false);
                    }
                },
                new IResponse()
                {
                    public void respond()
                    {
                        // With no parent step, no state is reported, but the loaded workflow is
                        // still released below.
                        if (parentStep != null)
                        {
                            // COMPLETED_HOME needs a loaded workflow that asks to return home; a
                            // failed load always reports COMPLETED.
                            if (tempWorkflow != null && tempWorkflow.returnToHomeStep())
                                parentStep.setSubstepState(EditMediaStep.this, StepState.COMPLETED_HOME);
                            else
                                parentStep.setSubstepState(EditMediaStep.this, StepState.COMPLETED);
                        }
                        // Removes the workflow from the active printer and clears the field, so
                        // the next getUI starts from a fresh load.
                        if (tempWorkflow != null)
                        {
                            IPrinter printer = MediaManagerApp.getActivePrinter();
                            if (printer != null)
                                ((WorkflowPrinter)printer).removeWorkflow(tempWorkflow);
                            tempWorkflow = null;
                        }
                    }
                }
            );

        return stepUI;
    }

    @Override
    public String getName()
    {
        return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    @Override
    public Icon getSmallIcon()
    {
        return ImageUtil.createImageIcon(getClass(),
                MainMenuButtonInfo.A_B_C_D(""));
    }

    @Override
    public Icon getLargeIcon()
    {
        return ImageUtil.createImageIcon(getClass(),
                MainMenuButtonInfo.A_B_C_D(""));
    }

    /**
     * Reports this step's UI as modal.
     */
    @Override
    public boolean hasModalUI()
    {
        return true;
    }
}
