package onyx.mediamanager.editor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog.WindowPosition;
import onyx.framework.ui.OnyxApp;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.updates.WorkflowUpdateManager;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.workflow.MediaManagerWizardManager;

/**
 * A wizard to create/edit workflows.
 */
@LanguageResourceKey("mediamanager/editor")
public class WorkflowWizard extends AbstractWizard
{

    //
    // References to the wizards dialog.
    //
    private BasicWizardManager dlg;

    /**
     * Constructor
     */
    public WorkflowWizard()
    {
        // Intialize the wizards steps:
        // 1. Add/Edit Step
        // 2. Workflow Type Step
        // 3. Choose Features Step
        BasicStep addedit = AddEditWorkflowStep.getInstance(this);
        BasicStep wfType = WorkflowTypeStep.getInstance(this);
        wfType.addDependency(this, addedit, true);
        addedit.addDependentStep(this, wfType);

        BasicStep features = ChooseFeaturesStep.getInstance(this);
        features.addDependency(this, addedit, true);
        addedit.addDependentStep(this, features);

        features.addDependency(this, wfType, true);
        wfType.addDependentStep(this, features);

        // Add the steps to the manager
        steps.add(addedit);
        steps.add(wfType);
        steps.add(features);
    }

    /**
     * Shows the wizard dialog.
     */
    public void displayUI()
    {
        JFrame frame = (JFrame) OnyxApp.getOwningFrame();
        if (frame != null && frame.isShowing())
        {
            dlg = new MediaManagerWizardManager(frame, this);
        }
        else
        {
            dlg = new MediaManagerWizardManager(null, this);
        }
        this.setWizardManager(dlg);

        // Set his properties for the dialog.
        dlg.setResizable(true);
        dlg.setTitle(getName());

        dlg.setWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                stopClicked();
            }
        });

        dlg.setDisposeOnAction(true);

        // Show an initial step.
        if (steps.size() > 0)
        {
            dlg.setCurrentStep(steps.get(0));
            dlg.setPosition(WindowPosition.CENTERWINDOW);
            dlg.setVisible(true);
        }

        // Have to wait before returning. The caller expects nothing to
        // return until this wizard dialog is done with it's work.
        while (dlg.isVisible())
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                // Ignore and keep waiting.
            }
        }
    }

    /**
     * Returns the name of the wizard.
     *
     * @return Returns the name of the wizard.
     */
    public String getName()
    {
        return getString(MainMenuButtonInfo.A_B_C_D(""));
    }

    /**
     * Sub-classes can override to perform special processing when a step is
     * activated.
     *
     * @param step
     */
    public void stepActivated(IStep step)
    {
        super.stepActivated(step);
        setupStep(step);
    }

    /**
     * Sets up the step using the specified step object.
     *
     * @param step A step object supported by this wizard.
     */
    private void setupStep(IStep step)
    {
        if (manager instanceof BasicWizardManager)
        {
            BasicWizardManager wm = (BasicWizardManager) manager;

            // Update the ui
            wm.updateManagerUI();

            if (step instanceof AddEditWorkflowStep)
            {
                AddEditWorkflowStep ae = (AddEditWorkflowStep) step;
                boolean addclicked = ae.addClicked();
                boolean editclicked = ae.editClicked();
                if (addclicked || editclicked)
                {
                    ae.reset();
                    // new workflow
                    if (addclicked)
                    {
                        WorkflowUpdateManager.setWorkflow(this, null);
                    }

                    // update the step depencies
                    wm.updateWorkflow();
                    // jump past workflow name/description step
                    for (IStep istep : steps)
                    {
                        if (istep instanceof WorkflowTypeStep)
                        {
                            dlg.setCurrentStep(istep, true);
                            return;
                        }
                    }
                }
                else
                {
                    wm.updateWorkflow();
                }
            }


            int index = steps.indexOf(step);
            int len = steps.size();
            boolean moreThanOneStep = (len > 1);

            // If this is the last step, show the finish button instead of next
            if (index == (steps.size() - 1))
            {
                wm.setNavigationButtons(moreThanOneStep, true,
                    false, true);
            }
            else
            {
                wm.setNavigationButtons(moreThanOneStep, true,
                    moreThanOneStep, false);
            }

            // Enable the previous button unless this is the first step.
            boolean enablePrevious = (index != 0);
            wm.enableNavigationButtons(enablePrevious, true, true, true);
        }
    }

    public String toString()
    {
        return getName();
    }

    /**
     * Runs the test case.
     *
     * @param args
     */
    public static void main(String[] args)
    {
        MediaManagerApp.initApp(args);
        new WorkflowWizard().displayUI();

    }

    /**
     * Invoked when the finish button is clicked on the wizard manager:
     */
    public void finishClicked()
    {

        // Get the current step object.
        IStep step = dlg.getCurrentStep();
        if (step == null)
        {
            return;
        }

        // If this IStep IS the last one, then we should
        // save the changes on the current step. If
        // its not the last one, we use the abstract base class
        // handling of this call.
        if (steps.indexOf(step) == (steps.size() - 1))
        {
            if (step.saveChanges())
            {
                // setting the step back to the first one
                dlg.setCurrentStep(steps.get(0));
            }
        }
        else
        {
            super.finishClicked();
            // Dispose the dialog.
            dispose();
        }
    }

    /**
     * Invoked when the stop button is clicked on the wizard manager.
     */
    public int stopClicked()
    {
        // Ask the user to confirm before stopping.
        UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
        UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
        int opt = JOptionPane.showConfirmDialog(dlg.getDialog(), getString(MainMenuButtonInfo.A_B_C_D("")), null, JOptionPane.YES_NO_OPTION);
        if(opt == JOptionPane.YES_OPTION)
        {
            return super.stopClicked();
        }
        return -1;
    }


    /** Returns the value of the specified resource key. */
    private String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(getClass(), key);
    }


    
    /** Disposes of the wizard. */
    private void dispose()
    {
        if ( dlg != null )
        {
            dlg.cleanupListeners();
            dlg.dispose();
        }
        cleanup();
    }

}
