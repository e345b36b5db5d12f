package onyx.mediamanager.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.Icon;
import javax.swing.JComponent;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.repository.NamedNode;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.steps.GeneralPrintTestImageStep;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.printer.IMode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class provides a basic step implementation. It also provides
 * methods to access parent and child steps.
 * 
 */
@LanguageResourceKey(value="mediamanager/wizard")
public class BasicStep extends AbstractStep implements IModeUpdateListener
{
    /// The parent wizard.
    protected  IWizard wizard;
    /// The step UI.
    protected JComponent stepUI;
    /// The parent step of this step.
    protected IStep parentStep;
    /// A collection of all child steps.
    protected ArrayList<IStep> steps = new ArrayList<IStep>();
    /// A collection of topics that this step references.
    protected ArrayList<ITopic> topics = new ArrayList<ITopic>();
    /// A flag that denotes whether the step is enabled (default = true).
    protected boolean enabled = true;
    /// A flag that denotes whether or not the step is currently busy.
    private boolean busy = false;
    /// Mapping of APIWizards to collection of ArrayLists containing all dependent steps.
    private HashMap<IWizard, ArrayList<IStep>> dependentSteps = new HashMap<IWizard, ArrayList<IStep>>();
    /// Stores the current step state.
    @GuardedBy("stateLock")
    private StepState state = StepState.INCOMPLETE;
    ///The workflow(s) that this step supports.
    protected WorkflowType allowedWorkflowType = WorkflowType.BASIC;
    // The current workflow as defined by the user
    protected WorkflowType currentWorkflowType = WorkflowType.BASIC;
    ///Whether or not this step has been visited yet.
    private boolean visited = false;
    ///Mapping of APIWizards to collection of ArrayLists containing all dependencies.
    private HashMap<IWizard, ArrayList<StepDependency>> dependencies = new HashMap<IWizard, ArrayList<StepDependency>>();
    /// A lock that protects state updates.
    private final ReentrantLock stateLock = new ReentrantLock();
    /// The focusable GUI components of the step.
    protected ArrayList<Component> focusableComponents = new ArrayList<Component>();
    /// The component that has the keyboard focus.
    protected Component focusedComponent = null;
    
    /// optional test image step held by basic step (empty for super class)
    private GeneralPrintTestImageStep testImageStep ;
    /// optionally test image panel. This is used to hide it.
    private JComponent testImagePanel ;
    /**
     * Creates a new instance of BasicStep.
     */
    protected BasicStep(IWizard wizard, IStep parentStep)
    {
        this.wizard = wizard;
        this.parentStep = parentStep;
    }

    /**
     * Returns the headline of the current step.
     *
     * @return the headline of the step.
     */
    @Override public String getHeadline()
    {
        return MainMenuButtonInfo.A_B_C_D("");
    }
    
    /**
     * In best case name and headline shall be the same here.
     * @return the name of the step.
     */
    @Override public String getName()
    {
        return MainMenuButtonInfo.A_B_C_D("");
    }
    
    public String getID()
    {
        return getShortName();
    }
    
    /**
     * Returns the JComponent that represents the UI for this step.
     *
     * @return The UI of this step.
     */
    @Override public JComponent getUI()
    {
        return stepUI;
    }

    /**
     * Gets a list of the available topics on the current step.
     *
     * @return a list of the available topics on the current step.
     */
    @Override public ArrayList<ITopic> getTopics()
    {
        if (topics.size() == 0)
        {
            if ((steps != null) && (steps.size() > 0))
            {
                for (IStep step : steps)
                {
                    ArrayList<ITopic> t = step.getTopics();
                    
                    if (t != null)
                    {
                        topics.addAll(t);
                    }
                }
            }
        }
                
        return new ArrayList<ITopic>(topics);
    }

    /**
     * Gets a list of all available substeps for this step.
     *
     * @return a list of all available substeps for this step.
     */
    @Override public ArrayList<IStep> getSteps()
    {
        return new ArrayList<IStep>(steps);
    }

    /**
     * Sets the state of the current step. An INVALID state is ignored
     * while the step is still INCOMPLETE.
     *
     * @param state Indicates the state of the step
     */
    @Override public void setState(StepState state)
    {
        setState(state, false);
    }
    
    /**
     * Sets the state of the current step and reports it to the wizard.
     *
     * @param state The state to set
     * @param forceUpdate whether or not the state should always be updated (used for logic inside this class)
     */
    private void setState(StepState state, boolean forceUpdate)
    {
        stateLock.lock();
        try 
        {
            // The INCOMPLETE-to-INVALID transition is dropped unless forced, so a step that was
            // never finished cannot be marked INVALID by a dependency. Any other change is
            // applied.
            if (forceUpdate == true || this.state != StepState.INCOMPLETE || 
                    state != StepState.INVALID)
            {
                this.state = state;
            }
        }
        finally
        {
            stateLock.unlock();
        }
        
        // The wizard is told about the requested state even when the guard above ignored it, and
        // this happens outside the lock so that wizard callbacks never run while stateLock is
        // held.
        if (wizard != null)
        {
            wizard.setStepState(this, state);
        }
    }

    /**
     * Gets the state of the current step, which might have been recently set.
     * @see #setState(StepState)
     *
     * @return The state of the current step.
     */
    @Override public StepState getState()
    {
        // An unvisited step always reports INCOMPLETE, whatever is stored. Callers that need the
        // real state set visited to true temporarily and restore it afterwards.
        if (!visited)
        {
            return StepState.INCOMPLETE;
        }
        
        StepState returnState = StepState.INCOMPLETE;
        stateLock.lock();
        try
        {
            // This method is a query, but it can change the stored state. If a substep is FAILED,
            // this step becomes FAILED. If every substep is COMPLETED, it becomes COMPLETED.
            if (state != StepState.FAILED)
            {
                if (this.steps != null)
                {
                    for (IStep step : steps)
                    {
                        // The substep is marked visited only for this query, because otherwise an
                        // unvisited substep would always answer INCOMPLETE. The finally block
                        // restores the flag even if getState throws.
                        boolean currentVisited = step.isVisited();
                        step.setVisited(true);
                        try
                        {
                            StepState checkState = step.getState();
                            if (checkState.equals(StepState.FAILED))
                            {
                                returnState = StepState.FAILED;
                                state = returnState;
                                break;
                            }
                        }
                        finally 
                        {
                            step.setVisited(currentVisited);
                        }
                    }
                }
            }
            else
            {
                // in this case the state of the current step was explicitly set -> FAILED
                // but also its states of the sub steps might have changed -> therefore reevaluate currentStep state
                if (this.steps != null && this.steps.size() > 0)
                {
                    boolean foundFailedState = false;
                    for (IStep step : steps)
                    {
                        boolean currentVisited = step.isVisited();
                        step.setVisited(true);
                        try
                        {
                            if (step.getState() == StepState.FAILED)
                            {
                                foundFailedState = true;
                                break;
                            }
                        }
                        finally 
                        {
                            step.setVisited(currentVisited);
                        }
                    }

                    // An explicit FAILED is dropped once no substep is failing any more. A step
                    // without substeps stays FAILED.
                    if (!foundFailedState)
                    {
                        // since we have at least one step and no FAILED step we can reset this one to INCOMPLETE (might be overwritten by the following code)
                        state = StepState.INCOMPLETE;
                    }
                }
            }

            // With no substeps, the stored state is returned unchanged. With substeps, a single
            // substep that is not COMPLETED pulls the state back to INCOMPLETE. For example,
            // substeps in the states COMPLETED and INVALID give INCOMPLETE.
            if (state == StepState.INCOMPLETE || state == StepState.COMPLETED)
            {
                // if every substep of this one is completeted, the step is as well. The dependency step and test images
                // may be ignored since the are not part of steps collection
                if (steps.size() > 0)
                {
                    boolean allCompleted = true;
                    for (IStep step : steps)
                    {
                        boolean currentVisited = step.isVisited();
                        step.setVisited(true);
                        try
                        {
                            if ((step.getState() != StepState.COMPLETED))
                            {
                                allCompleted = false;
                                break;
                            }
                        }
                        finally 
                        {
                            step.setVisited(currentVisited);
                        }
                    }
                    if (allCompleted)
                    {
                        state = StepState.COMPLETED;
                    }
                    else
                    {
                        state = StepState.INCOMPLETE;
                    }
                }
            }
            returnState = state;
            return returnState;
        }
        finally
        {
            stateLock.unlock();
        }
    }

    /**
     * Sets the state of the subStep. Needed for setting COMPLETED for substeps.
     *
     * @param substep The step that is to become completed.
     * @param state The new state.
     */
    @Override public void setSubstepState(IStep substep, StepState state)
    {
        if (this.wizard != null)
        {
            this.wizard.setStepState(substep, state);
        }
    }

    /**
     * Gets the smaller version of the current image.
     *
     * @return The smaller version of the current image, used by the status bar.
     */
    @Override public Icon getSmallIcon()
    {
        return null;
    }

    /**
     * Gets the larger version of the current image.
     *
     * @return The larger version of the current image.
     */
    @Override public Icon getLargeIcon()
    {
        return null;
    }

    /**
     * Gets the parent step of the current step.
     *
     * @return The parent step of the current step.
     */
    public IStep getParentStep()
    {
        return parentStep;
    }

    /**
     * If this is TRUE, the UI of this step will be different each time.
     *
     * @return The value to inidctae whether the step UI is setup dynamically or not
     */
    @Override public boolean hasDynamicUI()
    {
        return false;
    }
    
    /**
     * If this is TRUE, the UI has a modal component.
     *
     * @return indicates whether this step wants to use a modal IStepControl.
     */
    public boolean hasModalUI()
    {
        return false;
    }
    
    /**
     * Gets the specific workflow that this step supports.
     * @return The workflow this step supports.
     * @see WorkflowType;
     */
    public WorkflowType getAllowedWorkflowType()
    {
        return allowedWorkflowType;
    }
    
    /**
     * Sets the specific workflow that this step supports.
     * @param allowedWorkflowType The workflow this step supports.
     * @see WorkflowType;
     */
    @Override public void setAllowedWorkflowType(WorkflowType allowedWorkflowType)
    {
        this.allowedWorkflowType = allowedWorkflowType;
        if (currentWorkflowType == WorkflowType.BASIC && 
                this.allowedWorkflowType == WorkflowType.ADVANCED)
        {
            currentWorkflowType = WorkflowType.ADVANCED;
        }
        
        if (currentWorkflowType == WorkflowType.ADVANCED && 
                this.allowedWorkflowType == WorkflowType.BASIC)
        {
            currentWorkflowType = WorkflowType.BASIC;
        }        
    }
    
    /**
     * Sets the current workflow type. If the current type is not supported
     * by this step then an appropriate alternative is chosen
     * @param currentWorkflowType the requested workflow type
     */
    @Override public void setCurrentWorkflowType(WorkflowType currentWorkflowType)
    {
        if (currentWorkflowType == WorkflowType.BASIC_AND_ADVANCED)
        {
           if (allowedWorkflowType == WorkflowType.BASIC)
           {
                this.currentWorkflowType = WorkflowType.BASIC;
           }
           
            if (allowedWorkflowType == WorkflowType.ADVANCED)
            {
                 this.currentWorkflowType = WorkflowType.ADVANCED;
            }
            
            if (allowedWorkflowType == WorkflowType.BASIC_AND_ADVANCED)
            {
                 this.currentWorkflowType = WorkflowType.BASIC;
            }
            return;
        }
        
        this.currentWorkflowType = currentWorkflowType;
        
        if (currentWorkflowType == WorkflowType.BASIC && 
                this.allowedWorkflowType == WorkflowType.ADVANCED)
        {
            this.currentWorkflowType = WorkflowType.ADVANCED;
        }
        
        if (currentWorkflowType == WorkflowType.ADVANCED && 
                this.allowedWorkflowType == WorkflowType.BASIC)
        {
            this.currentWorkflowType = WorkflowType.BASIC;
        }
    }

    /**
     * If this is TRUE, the current step indicates that it's next button was clicked and
     * already handled the functionality.
     *
     * @return The value to indicate whether or not the current step will handle next button clicks
     */
    @Override public boolean nextClickHandled()
    {
        return false;
    }

    /**
     * If this is TRUE, the current step indicates that it's back button was clicked and
     * already handled the functionality.
     *
     * @return The value to indicate whether or not the current step will handle back button clicks
     */
    @Override public boolean backClickHandled()
    {
        return false;
    }

    /**
     * If this is TRUE, the current step indicates that it's stop button was clicked and
     * already handled the functionality.
     *
     * @return The value to indicate whether or not the current step will handle stop button clicks
     */
    public boolean stopClickHandled()
    {
        return false;
    }

    /**
     * If this is TRUE, the current step indicates that it's finish button was clicked and
     * already handled the functionality.
     *
     * @return The value to indicate whether or not the current step will handle finish button clicks
     */
    @Override public boolean finishClickHandled()
    {
        return false;
    }

    /**
     * Discards any changes that occured on the current step.
     *
     * @return a boolean indicating success or failure of discarding.
     */
    @Override public boolean discardChanges()
    {
        return true;
    }

    /**
     * Persists all changes that occured on the current step.
     *
     * @return a boolean indicating success or failure of saving.
     */
    @Override public boolean saveChanges()
    {
        // Dependents are invalidated before this step's own state is re-evaluated. The dependents
        // always receive INVALID, even when saving produces no other change.
        updateDependents(this.wizard);
        stateLock.lock();
        try {
            // getState is called while stateLock is already held. This works only because the lock
            // is reentrant.
            if (state == StepState.INVALID)
            {
                    state = getState();
            }
        }
        finally {
            stateLock.unlock();
        }
        return true;
    }

    /**
     * Prepares the current step for display.
     */
    public void prepareForDisplay()
    {
        if ( testImagePanel != null)
        {
            testImagePanel.setVisible(isPrintPerformed());
        }
    }

    /**
     * Cleans up all resources used by the current step.
     */
    public void cleanup()
    {
    }

    /**
     * Gets the flag that indicates whether the step is enabled.
     *
     * @return a boolean indicating whether the step is enabled.
     */
    @Override public boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Sets the flag that indicates whether the step is enabled.
     *
     * @param enabled The value to indicate whether the step is enabled.
     */
    @Override public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    /**
     * Enable or disable components on the step.
     */
    @Override public void enableComponents(boolean enable)
    {
    }

    /**
     * Gets the flag that indicates whether the data on this step
     * needs to be saved.
     *
     * @return a boolean indicating whether the data on this step needs
     *         saving or not.
     */
    public boolean needsSaving()
    {
        return true;
    }

    /**
     * Returns if the current step is busy at the moment.
     *
     * @return a value to indicate if the current step is busy.
     */
    @Override public boolean isBusy()
    {
        boolean result = false;

        // Busy is true if this step or any direct substep reports busy. Substeps check their own
        // children in turn.
        if (busy)
        {
            result = true;
        }
        else if (steps != null)
        {
            for (IStep step : steps)
            {
                if (step.isBusy())
                {
                    result = true;
                    break;
                }
            }
        }

        // show a dialog to tell user what's happening.
        if (result && (parentStep == null))
        {
            MessageDialog waitDialog = new MessageDialog(ResourceProvider.Factory.getInstance().
                    getString(BasicStep.class, MainMenuButtonInfo.A_B_C_D("cur{\\shvgaem")), 
                    MainMenuButtonInfo.A_B_C_D(""), 2, true, false);
            waitDialog.showDialog(true);
        }

        return result;
    }

    /**
     * Sets the flag that indicates whether the current step is busy.
     *
     * @param busy a boolean indicating whether the current step is busy.
     */
    protected final void setBusy(boolean busy)
    {
        this.busy = busy;
    }

    /**
     * Adds a dependent step for the given APIWizard to the newly created instance.
     * This is used so that when the selected wizard has a state change, we also set
     * a state change for the correct dependent step.
     *
     * @param wizard The currently active wizard. 
     * @param dependentStep The new step to add to the dependent steps collection
     */
    public void addDependentStep(IWizard wizard, IStep dependentStep)
    {
        if (wizard == null || dependentStep == null)
        {
            return;
        }
        
        // Each wizard keeps its own list. Adding the same step twice for one wizard keeps a single
        // entry.
        ArrayList<IStep> currentDependents = this.dependentSteps.get(wizard);
        if (currentDependents == null)
        {
            currentDependents = new ArrayList<IStep>();
        }
        
        // only add it if it is not already there
        if (!currentDependents.contains(dependentStep))
        {
            currentDependents.add(dependentStep);
        }
        
        this.dependentSteps.put(wizard, currentDependents);
    }
    
    /**
     * When this step is saved, we must invalidate all the dependent steps,
     * so that they are forced to reload and so that the wizard will prompt
     * to save again.
     *
     * @param wizard The currently active wizard. 
     */
    public void updateDependents(IWizard wizard)
    {
        // A null or unknown wizard finds no list, so nothing is invalidated and the manager UI is
        // not refreshed.
        ArrayList<IStep> currentDependents = this.dependentSteps.get(wizard);
        if (currentDependents != null && currentDependents.size() > 0)
        {
            for (IStep depended : currentDependents)
            {
                depended.setState(StepState.INVALID);
            }

            // if we have a manager, then call it to update the main UI now
            if (this.wizard instanceof AbstractWizard)
            {
                IWizardManager manager = ((AbstractWizard)this.wizard).getWizardManager();
                if (manager != null)
                {
                    manager.updateManagerUI();
                }
            }
        }
    }
    
    /**
     * Removes all the dependent steps that were currently being monitored
     * for the current active wizard.
     *
     * @param wizard The currently active wizard. 
     */
    public void removeDependents(IWizard wizard)
    {
        if (wizard == null)
        {
            return;
        }
        
        dependentSteps.remove(wizard);
    }
    
    /**
     * Saves the status of all substeps into the provided node.
     *
     * @param parentNode The node that will contain the information about this step.
     * @return the NamedNode that was created containing the saved information,
     *         or null if it was not successful.
     */
    public NamedNode saveStepStatus(NamedNode parentNode)
    {
        if (parentNode == null)
        {
            return null;
        }

        // The node is created under parentNode, but it is attached only at the end with addTo.
        // Substeps write directly into parentNode, so they become siblings of this node rather
        // than its children.
        NamedNode retVal = parentNode.createNamedNode(getShortName());
        stateLock.lock();
        try
        {
            // getState runs under stateLock, which it takes again. It may also update the stored
            // state before that state is written out.
            retVal.setAttribute(MainMenuButtonInfo.A_B_C_D("tvdxrw"), getState().toString());
            retVal.setAttribute(MainMenuButtonInfo.A_B_C_D("wirkqac"), String.valueOf(isVisited()));
        }
        finally
        {
            stateLock.unlock();
        }
        
        for (IStep step : steps)
        {
            step.saveStepStatus(parentNode);
        }
        
        //need to mark this if we are the active step
        if ((this.wizard instanceof AbstractWizard) && 
                (((AbstractWizard)(this.wizard)).getWizardManager().getCurrentStep() == this))
        {
            retVal.setAttribute(MainMenuButtonInfo.A_B_C_D("duqrbls"), Boolean.TRUE.toString());
        }

        retVal.addTo(parentNode);
        
        return retVal;
    }

    /**
     * Loads the status of all substeps from the provided node.
     *
     * @param parentNode contains the information about this step.
     * @return boolean: true indicates if this was active step, false otherwise.
     */
    public boolean loadStepStatus(NamedNode parentNode)
    {
        if (parentNode == null)
        {
            return false;
        }

        boolean isActiveStep = false;
        // The step is marked visited while loading so that getState returns the computed state and
        // not the INCOMPLETE default. The visited flag from the file, or the previous flag if
        // there is none, is applied at the end.
        boolean isVisited = isVisited();
        setVisited(true);
        
        NamedNode thisNode = parentNode.getChild(getShortName());
        if (thisNode != null)
        {
            // load our status
            String stateString = thisNode.getAttribute(MainMenuButtonInfo.A_B_C_D("tvdxrw"));
            if (stateString != null && stateString.length() > 0)
            {
                // valueOf throws IllegalArgumentException for a name that is not a StepState. The
                // load is forced so that a stored INVALID is applied even while the step is
                // INCOMPLETE.
                StepState overrideState = StepState.valueOf(stateString);
                setState(overrideState, true);
            }
            
            stateString = thisNode.getAttribute(MainMenuButtonInfo.A_B_C_D("duqrbls"));
            if (stateString != null && stateString.length() > 0 &&
                Boolean.parseBoolean(stateString))
            {
                //we are the active step
                isActiveStep = true;
            }

            stateString = thisNode.getAttribute(MainMenuButtonInfo.A_B_C_D("wirkqac"));
            if (stateString != null && stateString.length() > 0)
            {
                isVisited = Boolean.parseBoolean(stateString);
            }
            
            //load status for sub steps
            for (IStep step : steps)
            {
                // Substeps look up their own nodes in the same parentNode, which matches how
                // saveStepStatus writes them. They are loaded only when this step's node exists.
                step.loadStepStatus(parentNode);
            }
        }

        // The state is evaluated while the step is still marked visited. After the visited flag is
        // restored, the state is reported again without forcing, which also notifies the wizard.
        StepState state = getState();
        setVisited(isVisited);
        setState(state);

        return isActiveStep;
    }
    
    /**
     * Determines whether the step has been visited, and if the state should be taken into account
     * when determining overall step completeness.
     *
     * @return flag indicating whether this has been visited yet.
     */
    public boolean isVisited()
    {
        return visited;
    }
    
    /**
     * Determines whether the step has been visited, and if the state should be taken into account
     * when determining overall step completeness.
     *
     * @param visited flag indicating whether this has been visited yet.
     */
    @Override public void setVisited(boolean visited)
    {
        this.visited = visited;
    }
    
    /**
     * Returns the text that should be shown to the user if this step is
     * disabled and still selected.
     *
     * @return string to show the user why this step is disabled
     */
    public String getDisabledString()
    {
        return null;
    }
    
    /**
     * Returns the preferred size of this step.
     * In case the UI for this step has not yet been initialized, the default Dimension(0, 0) is returned.
     *
     * @return the preferred size of this step.
     */
    @Override public Dimension getPreferredSize()
    {
        if (this.stepUI != null)
        {
            return this.stepUI.getPreferredSize();
        }
        return new Dimension(0, 0);
    }
    
    /**
     * Returns the summary text for this step to be shown in this step's status panel.
     *
     * @return a String containing the text or an empty String if the step does not need to show anything for the status.
     */
    public String getStatusPanelText()
    {
    	return MainMenuButtonInfo.A_B_C_D("");
    }
    
    /**
     * Returns an ArrayList of StatusPanelEntry.
     * May be null if the step does not wants to show anything all.
     *
     * @return an ArrayList of StatusPanelEntry.
     * @see StatusPanelEntry
     */
    public ArrayList<StatusPanelEntry> getStatusPanelEntries()
    {
        return null;
    }
    
    /**
     * Returns an ArrayList of all focusable GUI components of the step.
     *
     * @return an ArrayList of all focusable GUI components of the step.
     *         May be empty but will never be null.
     */
    public ArrayList<Component> getFocusableComponents()
    {
        return focusableComponents;
    }

    /**
     * Returns the components that should be selected by default.
     *
     * @return the GUI component that will be selected as default.
     *         May return null.
     */
    public Component getDefaultFocusedComponent()
    {
        Component retval = null;
        
        if (this.focusableComponents != null)
        {
            if (focusableComponents.size() > 0)
            {
                retval = focusableComponents.get(0);
            }
        }
        
        return retval;
    }

    /**
     * Marks the given GUI component as focused component.
     *
     * @param component the component to be marked focused.
     */
    public void setFocusedComponent(Component component)
    {
        this.focusedComponent = component;
    }

    /**
     * Returns the focused component of this step.
     *
     * @return the Component that was previously marked as focused.
     *         May return null.
     */
    public Component getFocusedComponent()
    {
        return focusedComponent;
    }

    /**
     * Gets the proper dependency key for the wizard that is passed.
     * 
     * @param wizard The wizard we are checking to obtain a matching key for
     * @return The matching dependency key, or null if none matches
     */
    private IWizard getMatchingDependencyWorkflow(IWizard wizard)
    {
        if (wizard == null)
        {
            return null;
        }
        
        // Lookup tries an exact key first and then falls back to the first key with an equal name.
        // That lets a different wizard instance for the same workflow share the registered
        // dependencies. If two keys have the same name, HashMap iteration order decides which one
        // is used.
        if (dependencies.containsKey(wizard))
        {
            return wizard;
        }
        
        // at this point we do not have an exact match, just find one whose name matches the wizard's name
        Set<IWizard> wizards = dependencies.keySet();
        if (wizards != null)
        {
            for (IWizard dependenWizard : wizards)
            {
                if (dependenWizard != null && dependenWizard.getName().equals(wizard.getName()))
                {
                    return dependenWizard;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Adds a dependency on a prerequisite step for the provided APIWizard.
     * Used in methods checking if step can begin (e.g. meetPrerequisite()) or invalidation
     * of steps.
     * NOTE: If a step is later in the same workflow as the current step, it is possible
     * that it has still not yet been added to the wizard (ensure this before adding
     * dependencies). NEVER reference anything outside of the workflow, this could
     * result in an infinite loop.
     *
     * @param wizard The APIWizard in which this step appears
     * @param prerequisiteStep the step to be added as a prerequisite.
     * @param required Indicates whether this step is required or not for this workflow
     */
    public void addDependency(IWizard wizard, IStep prerequisiteStep, boolean required)
    {
        if (wizard == null || prerequisiteStep == null)
        {
            return;
        }
        
        // reuse an existing key if there is one, otherwise the wizard itself becomes the key
        IWizard matchingWizard = getMatchingDependencyWorkflow(wizard);
        if (matchingWizard != null)
        {
            wizard = matchingWizard;
        }
                
        ArrayList<StepDependency> currentDependencies = this.dependencies.get(wizard);
        if (currentDependencies == null)
        {
            currentDependencies = new ArrayList<StepDependency>();
        }
        
        // StepDependency equality compares only the step. Removing before adding therefore
        // replaces an older entry for the same step, so the latest required flag is the one kept.
        StepDependency entry = new StepDependency(prerequisiteStep, required);
        // always remove from list, so that if required is updated, we get the latest version
        currentDependencies.remove(entry);
        currentDependencies.add(entry);
        
        this.dependencies.put(wizard, currentDependencies);
    }
    
    /**
     * Removes all the dependencies on a prerequisite step for the provided APIWizard.
     *
     * @param wizard The APIWizard whose prerequisite steps will be removed.
     */
    public void removeDependencies(IWizard wizard)
    {
        if (wizard == null)
        {
            return;
        }
        
        dependencies.remove(wizard);
    }
    
    /**
     * Returns all dependencies on a prerequisite step for the provided APIWizard.
     * Used in methods checking if step can begin (e.g. meetPrerequisite()) or invalidation
     * of steps.
     *
     * @param wizard The APIWizard in which this step appears
     * 
     */
    public Collection<StepDependency> getDependencies(IWizard wizard)
    {
        if (wizard == null)
        {
            return null;
        }
        
        // If no key matches, this becomes null. get(null) then returns null, and the result is an
        // empty copy.
        wizard = getMatchingDependencyWorkflow(wizard);
        
        ArrayList<StepDependency> currentDependencies = this.dependencies.get(wizard);
        if (currentDependencies != null)
        {
            return new ArrayList<StepDependency>(currentDependencies);
        }
        
        return new ArrayList<StepDependency>();
    }
    
    /**
     * Checks if this step can be reached.
     *
     * @param wizard The APIWizard in which this step appears.
     * @return the value denoting whether this step meets the set prerequisites.
     */
    public boolean meetsPrerequisites(IWizard wizard)
    {
        // With no wizard or no registered dependencies, the prerequisites count as met.
        if (wizard == null)
        {
            return true;
        }
        
        wizard = getMatchingDependencyWorkflow(wizard);
        
        ArrayList<StepDependency> mappedDependencies = this.dependencies.get(wizard);
        if (mappedDependencies == null)
        {
            return true;
        }
        
        for (StepDependency references : mappedDependencies)
        {
            if (!references.isRequired())
            {
                continue;
            }
            
            IStep step = references.getStep();
            if (step == null)
            {
                continue;
            }
            
            // Only required prerequisites that belong to this step's own wizard are checked.
            // Prerequisites outside it are skipped. A prerequisite is met when it is COMPLETED or
            // INVALID; INVALID counts because that step was finished before and only needs saving
            // again.
            if (this.wizard.getSteps().contains(step))
            {
                boolean isVisited = step.isVisited();
                step.setVisited(true);
                StepState state = step.getState();
                step.setVisited(isVisited);
                
                if (state != StepState.COMPLETED && state != StepState.INVALID)
                {
                    if (references.isRequired())
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }
    
    /**
     * Gets a list of missing prerequisites.
     * 
     * @param wizard The wizard for checking the dependencies
     * @return an empty list if all prerequisites are met or a list with all missing dependencies
     */
    public Collection<IStep> getMissingPrerequisites(IWizard wizard)
    {
        ArrayList<IStep> missingDependencies = new ArrayList<IStep>();

        if (wizard == null)
        {
            return missingDependencies;
        }
        
        wizard = getMatchingDependencyWorkflow(wizard);
        
        ArrayList<StepDependency> mappedDependencies = this.dependencies.get(wizard);
        if (mappedDependencies == null)
        {
            return missingDependencies;
        }
        
        for (StepDependency references : mappedDependencies)
        {
            if (!references.isRequired())
            {
                continue;
            }
            
            IStep step = references.getStep();
            if (step == null)
            {
                continue;
            }
            
            // Unlike meetsPrerequisites, this does not check whether the step is in the wizard. It
            // can therefore list a step that meetsPrerequisites ignores.
            boolean isVisited = step.isVisited();
            step.setVisited(true);
            StepState state = step.getState();
            step.setVisited(isVisited);
            
            if (state != StepState.COMPLETED && state != StepState.INVALID)
            {
                missingDependencies.add(step);
            }
        }
        
        return missingDependencies;
    }
    
    /**
     * Returns this object to be added as an Element.
     *
     * @param document used to create the tree object.
     * @param wizard to get the correct dependencies.
     * @return The element object from the xml data.
     */
    public Element getAsDocumentElement(Document document, IWizard wizard)
    {
        if (document == null)
        {
            return null;
        }
        // set the main element
        Element retval = document.createElement(MainMenuButtonInfo.A_B_C_D("tvht"));
        retval.setAttribute(MainMenuButtonInfo.A_B_C_D("oapg"), getID());

        if (wizard != null)
        {
            wizard = getMatchingDependencyWorkflow(wizard);
            
            ArrayList<StepDependency> mappedDependencies = this.dependencies.get(wizard);
            if ((mappedDependencies != null) && (mappedDependencies.size() > 0))
            {
                for (StepDependency references : mappedDependencies)
                {
                    IStep step = references.getStep();
                    if (step == null)
                    {
                        continue;
                    }
                    
                    Element dependency = document.createElement(MainMenuButtonInfo.A_B_C_D("eesgkbv"));
                    dependency.setAttribute(MainMenuButtonInfo.A_B_C_D("oapg"), step.getID());
                    // The required attribute is written only when it is true. An absent attribute
                    // means not required.
                    if (references.isRequired())
                    {
                        dependency.setAttribute(MainMenuButtonInfo.A_B_C_D("setwnxdd"), 
                                String.valueOf(references.isRequired()));
                    }
                    retval.appendChild(dependency);
                }
            }
        }

        return retval;
    }
    
    /**
     * Steps on drawn on the tree by default. These steps should override this
     * method and change drawInTree to false so that they are not drawn on
     * the tree.
     * @param toDraw whether the step should be drawn in the tree
     */
    @Override public void drawInTree(boolean toDraw) 
    {
    }

    /**
     * Steps on drawn on the tree by default.
     * @return whether the step is drawn in the tree
     */
    @Override public boolean isDrawnInTree() 
    {
        return true;
    }

    /**
     * Get wizard this step is in
     * 
     * @return wizard
     */
    public IWizard getWizard()  { return wizard;}
    
    /**
     * Create test image step
     * 
     * @param needsNoPrintMode some step needs  no special printmode
     * @param update if true add mode listener
     * @return selector UI
     */
    public JComponent createTestImageStep(boolean needsNoPrintMode, boolean update)
    {
        return createTestImageStep(needsNoPrintMode, update, 0);
    }
    
    /**
     * Create test image step
     * 
     * @param needsNoPrintMode some step needs  no special printmode
     * @param update if true add mode listener
     * @param reference RC specific reference to press with a specific range
     * @return selector UI
     */
    public JComponent createTestImageStep(boolean needsNoPrintMode, boolean update,  int reference)
    {
        // The test image step is created once and then reused. Later calls ignore new arguments,
        // but they refresh and return its UI.
        if ( testImageStep == null)
        {
           testImageStep = new GeneralPrintTestImageStep(this.wizard, this, needsNoPrintMode, update,  reference);
        }
        testImagePanel = testImageStep.getUI();
        return testImagePanel;
   }
    
    public void processModeChange(Object listenerSource, IMode mode) 
    {
        if ( testImageStep != null)
        {
            testImageStep.processModeChange(listenerSource, mode);
        }
    }    
    
    public void enableTestImageStep(boolean flag)
    {
        if ( testImageStep != null)
        {
            testImageStep.enableComponents(flag);
        }
    }
    
    public void setTestImageVisible(boolean flag)
    {
        if ( testImagePanel != null )
        {
            testImagePanel.setVisible(flag);
        }
    }

    public boolean needsModeEvaluator(){return false;}
}
