package onyx.mediamanager.wizard;

import com.smardec.mousegestures.MouseGestures;
import com.smardec.mousegestures.MouseGesturesListener;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Formatter;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.repository.NamedNode;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.HTMLWrapper;
import onyx.mediamanager.MainMenuButtonInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Provides a generic, abstract base class that wizards need to subclass in order to be
 * managed.
 *
 */
@LanguageResourceKey("mediamanager/wizard")
public abstract class AbstractWizard implements IWizard, MouseGesturesListener
{
    /**
     * The IWizardManager instance that's managing this wizard.
     */
    protected IWizardManager        manager;

    /**
     * List of steps managed by this wizard.
     */
    protected Vector<IStep>         steps           = new Vector<IStep>();

    /**
     * MouseGesture object used to track gestures if initiated over a wizard step.
     */
    protected MouseGestures         mouseGestures   = new MouseGestures();

    /**
     * Name of the last-workflow entry.
     */
    public static final String LAST_WORKFLOW = "_LastWorkflow";    // NON-NLS

    /**
     * Constructs a new AbstractWizard, which is a subclass of IWizard. Sets up a MouseGestures
     * object to start recognizing mouse gestures for navigating the wizard.
     */
    public AbstractWizard()
    {
        super();
        mouseGestures.addMouseGesturesListener(this);
        mouseGestures.start();
    }


    /**
     * Returns the steps managed by this wizard.
     */
    public ArrayList<IStep> getSteps()
    {
        return new ArrayList<IStep>(steps);
    }

    /**
     * Sets the state of a step for a wizard.
     *
     * @param step the step whose state is being modified.
     * @param state the new state for the step.
     */
    public void setStepState(IStep step, StepState state)
    {
        if (manager != null)
            manager.updateManagerUI();
    }

    /**
     * Called whenever a step Button has been clicked. Locates the desired step and activates it.
     *
     * @param step the IStep object that was clicked.
     */
    public void stepClicked(IStep step)
    {
        if ((manager != null) && (steps != null))
        {
            IStep currentStep = manager.getCurrentStep();
            if (currentStep != null)
            {
                if (currentStep.isBusy() == true)
                {
                    // Can't navigate away from a step that's busy.
                    return;
                }
                else if (currentStep.needsSaving())
                {
                    ErrorLog.getInstance().logDebug(
                            MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                        MainMenuButtonInfo.A_B_C_D("^\"mgbbv(|i}cck")); // NON-NLS
                    if (!currentStep.saveChanges())
                    {
                        ErrorLog.getInstance().logDebug(
                                MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                            MainMenuButtonInfo.A_B_C_D("^\"rcsa'bjagoi")); // NON-NLS
                        return;
                    }
                    ErrorLog.getInstance().logDebug(
                            MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                        MainMenuButtonInfo.A_B_C_D("^\"rcsa'u~kjojjll")); // NON-NLS
                    currentStep.updateDependents(this);
                }
                else
                {
                    ErrorLog.getInstance().logDebug(
                            MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                        MainMenuButtonInfo.A_B_C_D("^\"gmbw'jh~+fjik0e\u007f3rr6fwo}\u007f")); // NON-NLS
                }
            }

            if (steps.contains(step))
            {
                if (step.isEnabled() == false)
                    // Step disabled, do nothing.
                    return;

                // No navigation if the prereqs aren't met
                if (!checkPrereqs(step))
                    return;

                // Activate step.
                manager.setCurrentStep(step);
            }
        }
    }

    /**
     * Implementation of IWizard.setWizardManager(). Stores the IWizardManager that is managing
     * this wizard.
     *
     * @param manager the IWizardManager managing this wizard.
     */
    public void setWizardManager(IWizardManager manager)
    {
        this.manager = manager;

        // If a wizard manager, listen for when it closes so we can stop listening for mouse gestures.
        if (manager instanceof BasicWizardManager)
        {
            ((BasicWizardManager)manager).setWindowListener(new WindowAdapter()
            {   public void windowClosed(WindowEvent e)
                {   mouseGestures.stop();
                    mouseGestures.removeMouseGesturesListener(AbstractWizard.this);
                }
            });
        }
    }

    /**
     * Implementation of IWizard.getWizardManager(). Returns the WizardManager managing this wizard.
     *
     * @return The WizardManager managing this wizard.
     */
    public IWizardManager getWizardManager() { return manager; }

    /**
     * Indicates that a step in the wizard has become active. Called in response to a user action in which the
     * user has either asked to proceed to that step, or stay on the current step (i.e. toggle a command link).
     *
     * @param step the IStep that made active by the user.
     */
    public void stepActivated(IStep step)
    {
        // When a step becomes active, we mark it and all of its direct child steps as visited. If the step
        // is invalid, it is flagged as incomplete now that it's been visited.
        step.setVisited(true);
        for (IStep subStep : step.getSteps())
            subStep.setVisited(true);
        if (step.getState() == StepState.INVALID)
            step.setState(StepState.INCOMPLETE);
    }

    /**
     * Called whenever the "Back" button has been clicked.
     */
    public void backClicked()
    {
        if (manager != null)
        {
            IStep step = manager.getCurrentStep();
            if (step != null)
            {
                if (step.isBusy() == true)
                {
                    // Can't navigate away from a step that's busy.
                    ErrorLog.getInstance().logDebug(
                            MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                        MainMenuButtonInfo.A_B_C_D("^\"lq%htur&+\u007fcmmdv2g}5sz8{yzq3")); // NON-NLS
                    return;
                }

                // Notify our step that it will no longer be visible.
                step.cleanup();

                // If the step wants to handle this, let it.
                if (step.backClickHandled() == false)
                {
                    int nPos = steps.indexOf(step);

                    for (int i = nPos; i > 0; --i)
                    {
                        IStep newStep = steps.get(i - 1);
                        if ((newStep != null) && (newStep.isEnabled()))
                        {
                            manager.setCurrentStep(newStep);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Called whenever the "Cancel" button has been clicked.
     */
    public void cancelClicked()
    {
        if (manager != null)
        {
            IStep step = manager.getCurrentStep();
            if (step != null)
            {
                if (step.isBusy() == true)
                {
                    // Can't navigate away from a step that's busy.
                    ErrorLog.getInstance().logDebug(
                            MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                        MainMenuButtonInfo.A_B_C_D("^\"lq%htur&+\u007fcmmdv2g}5sz8lnvl3")); // NON-NLS
                    return;
                }

                // Close up shop whether or not anything was discarded.
                boolean discarded = true;
                if (step.discardChanges())
                {
                    ErrorLog.getInstance().logDebug(
                            MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                        MainMenuButtonInfo.A_B_C_D("^\"gkxghvm*jdndjkd2bgxwts}}\u007f")); // NON-NLS
                    step.updateDependents(this);
                }
                else
                {
                    ErrorLog.getInstance().logDebug(
                            MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                        MainMenuButtonInfo.A_B_C_D("^\"mgbbv(gg+pf\u007fnocv|~t")); // NON-NLS
                }

                if (discarded)
                {
                     if (!step.stopClickHandled())
                     {
                        // If the manager is a BasicWizardManager, then we need to clean up listeners
                        // added by it since we don't call stopClicked(), but really stop.
                        if (manager instanceof BasicWizardManager)
                        {
                            ((BasicWizardManager)manager).cleanupListeners();
                            ((BasicWizardManager)manager).dispose();
                        }
                     }
                     cleanup();
                }
                else
                {
                    cleanup();
                }
            }
        }
    }

    /**
     * Called whenever the "Stop" button has been clicked.
     *
     * @return Returns <code>-1</code> if wizard closes, <code>0</code> if wizard remains open.
     */
    public int stopClicked()
    {
        if (manager != null)
        {
            IStep step = manager.getCurrentStep();
            if (step != null)
            {
                if (step.isBusy() == true)
                {
                    // Can't navigate away from a step that's busy.
                    ErrorLog.getInstance().logDebug(
                            MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                        MainMenuButtonInfo.A_B_C_D("^\"lq%htur&+\u007fcmmdv2g}5sz8lnvl3")); // NON-NLS
                    return 0;
                }

                // If we need to save, then see if we can.
                boolean ok = true;
                if (step.needsSaving())
                {
                    ErrorLog.getInstance().logDebug(
                            MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                        MainMenuButtonInfo.A_B_C_D("^\"mgbbv(|i}cck")); // NON-NLS
                    if (!step.saveChanges())
                    {
                        ErrorLog.getInstance().logDebug(
                                MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                            MainMenuButtonInfo.A_B_C_D("^\"rcsa'bjagoi")); // NON-NLS
                        ok = false;
                    }
                    else
                    {
                        ErrorLog.getInstance().logDebug(
                                MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                            MainMenuButtonInfo.A_B_C_D("^\"rcsa'u~kjojjll")); // NON-NLS
                        step.updateDependents(this);
                    }
                }
                else
                {
                    ErrorLog.getInstance().logDebug(
                            MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                        MainMenuButtonInfo.A_B_C_D("^\"gmbw'jh~+fjik0e\u007f3rr6fwo}\u007f")); // NON-NLS
                }

                if (ok)
                {
                     if (!step.stopClickHandled())
                     {
                        // If the manager is a BasicWizardManager, then we need to clean up listeners
                        // added by it since we don't call stopClicked(), but really stop.
                        if (manager instanceof BasicWizardManager)
                        {
                            ((BasicWizardManager)manager).cleanupListeners();
                            ((BasicWizardManager)manager).dispose();
                        }
                     }
                     cleanup();
                     return -1;
                }
                else
                {
                    // Save failed, so don't close.
                    cleanup();
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Called whenever the "Next" button has been clicked.
     */
    public void nextClicked()
    {
        if (manager != null)
        {
            IStep step = manager.getCurrentStep();
            if (step != null)
            {
                if (step.isBusy() == true)
                {
                    // Can't navigate away from a step that's busy.
                    return;
                }

                boolean ok = true;
                if (step.needsSaving())
                {
                    ErrorLog.getInstance().logDebug(
                            MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                        MainMenuButtonInfo.A_B_C_D("^\"mgbbv(|i}cck")); // NON-NLS
                    if (!step.saveChanges())
                    {
                        ErrorLog.getInstance().logDebug(
                                MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                            MainMenuButtonInfo.A_B_C_D("^\"rcsa'bjagoi")); // NON-NLS
                        ok = false;
                    }
                    else
                    {
                        ErrorLog.getInstance().logDebug(
                                MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                            MainMenuButtonInfo.A_B_C_D("^\"rcsa'u~kpoiik")); // NON-NLS
                        step.updateDependents(this);
                    }
                }
                else
                {
                    ErrorLog.getInstance().logDebug(
                            MainMenuButtonInfo.A_B_C_D("Tvht%_") + step.getName() +
                                        MainMenuButtonInfo.A_B_C_D("^\"gmbw'jh~+fjik0e\u007f3rr6fwo}\u007f")); // NON-NLS
                }

                // Notify our step that it will no longer be visible.
                step.cleanup();

                if(ok)
                {
                    // If the step handles it, then leave.
                    if (step.nextClickHandled())
                        return;

                    int nPos = steps.indexOf(step);

                    for (int i = nPos; (i >= 0) && (i < (steps.size() - 1)); ++i)
                    {
                        IStep newStep = steps.get(i + 1);
                        if ((newStep != null) && (newStep.isEnabled()))
                        {
                            // No advancing if prereqs aren't met
                            if(!checkPrereqs(newStep))
                                return;

                            manager.setCurrentStep(newStep);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Called whenever the "Finish" button has been clicked.
     */
    public void finishClicked()
    {
        if (manager != null)
        {
            IStep step = manager.getCurrentStep();
            if (step != null)
            {
                if (step.isBusy() == true)
                {
                    // Can't navigate away from a step that's busy.
                    return;
                }

                boolean ok = true;
                if (step.needsSaving())
                {
                    if (!step.saveChanges())
                    {
                        ok = false;
                    }
                    else
                    {
                        step.updateDependents(this);
                    }
                }

                if(ok)
                {
                     if (step.finishClickHandled())
                     {
                        // Step handled and will manage its own finish.
                     }
                }
            }
        }

        cleanup();
    }

    /**
     * Called whenever a recognized mouse gesture has been performed. Depending on the gesture,
     * calls backClicked(), nextClicked() (or finishClicked() on the last step), or stopClicked().
     *
     * @param str the recognized mouse gesture.
     */
    public void processGesture(String str)
    {
        if ((manager != null) && (manager instanceof BasicWizardManager))
        {
            JDialog dlg = ((BasicWizardManager)manager).getDialog();
            if ((dlg == null) || (dlg.isFocused() == false))
                return;

            // Gestures move back, forward (finishing on the last step) or stop the wizard; they
            // never move past either end of the step list.
            IStep currentStep = manager.getCurrentStep();
            int nStepPos = steps.indexOf(currentStep);

            // Hit the appropriate step
            if (str.equals(MainMenuButtonInfo.A_B_C_D("M")))
            {
                if (nStepPos > 0)
                    backClicked();
            }
            else if (str.equals(MainMenuButtonInfo.A_B_C_D("S")))
            {
                if ((nStepPos >= 0) && (nStepPos < (steps.size() - 1)))
                    nextClicked();
                else if (nStepPos == (steps.size() - 1))
                    finishClicked();
            }
            else if (str.equals(MainMenuButtonInfo.A_B_C_D("ET")))
                stopClicked();
        }
    }

    /**
     * Called when movement is recognized. This method has no implementation.
     *
     * @param str the string describing the currently recognized gesture.
     */
    public void gestureMovementRecognized(String str) { }

    /**
     * Saves the status of steps managed by this wizard.
     *
     * @param node the NamedNode into which to write step status.
     */
    public void saveWizard(NamedNode node)
    {
        if (node == null)
            return;

        NamedNode wiznode = node.createNamedNode(MainMenuButtonInfo.A_B_C_D("`NdqqSjvdpge|")); // NON-NLS
        wiznode.setAttribute(MainMenuButtonInfo.A_B_C_D("waowb"), getName()); // NON-NLS
        wiznode.addTo(node);

        // Allow each step to store its state.
        for (IStep step : steps)
            step.saveStepStatus(node);
    }

    /**
     * Loads the status of steps managed by this wizard.
     *
     * @param node the NamedNode from which step status is to be loaded.
     */
    public IStep loadWizard(NamedNode node)
    {
        if (node == null)
            return null;

        IStep activeStep = null;

        // Allow each step to set its state.
        for (IStep step : steps)
        {
            if (step.loadStepStatus(node))
                activeStep = step;
        }

        return activeStep;
    }

    /**
     * This method checks to see if the input step in this wizard has all of its required
     * prerequisites met.  It it does not, then an error dialog is displayed that lists the
     * steps that are missing.  If there are no missing prerequisites, this method returns true.
     * @param step the step to check.
     * @return   whether the step may be shown.
     */
    private boolean checkPrereqs(IStep step)
    {
        if(!step.meetsPrerequisites(AbstractWizard.this))
        {
              StringBuffer sb = new StringBuffer();
              Formatter formatter = new Formatter(sb);
              formatter.format(ResourceProvider.Factory.getInstance().getString(AbstractWizard.class, MainMenuButtonInfo.A_B_C_D("qthrbuvYgmppjjRj~f")), step.getName());
              formatter.close();
              sb.append(MainMenuButtonInfo.A_B_C_D("\u000b"));

              // get the missing prereqs and return if none
              Collection<IStep> collSteps = step.getMissingPrerequisites(this);
              if(collSteps.size() == 0)
                return true;

              for (IStep thisStep : collSteps)
                sb.append(MainMenuButtonInfo.A_B_C_D("\u000b") + thisStep.getName());

              // turn the whole errors message into HTML that word-wraps.
              String sErrMsg = HTMLWrapper.wrap(sb.toString());
              sErrMsg = sErrMsg.replaceAll(MainMenuButtonInfo.A_B_C_D("\u000b"), MainMenuButtonInfo.A_B_C_D("=dq>"));

              // show the user
              MessageDialog msgDialog = new MessageDialog(sErrMsg, MainMenuButtonInfo.A_B_C_D(""), JOptionPane.ERROR_MESSAGE, true, false);  // NON-NLS
              msgDialog.showDialog(true);
              return false;
        }
        return true;
    }

    /**
     * Gets the wizards representation as an XML DOM element.
     *
     * @param doc the root xml organizational structure.
     * @return the element for this wizard.
     */
    public Element getAsDocumentElement(Document doc)
    {
        return null;
    }

    /**
     * Subclass's this class can override to perform their cleanup needs.
     * These calls are made when the wizard is no longer going to be used by the user.
     * Default behavior is to call cleanup on all the wizard's steps.
     */
    public void cleanup()
    {
        for( IStep step : getSteps() )
        {
            step.cleanup();
        }
    }

    /**
     * Returns the name of this wizard. Subclass must implement to provide a name. This name is
     * stored when the wizard is saved.
     *
     * @return the name of this wizard.
     */
    public abstract String getName();
}
