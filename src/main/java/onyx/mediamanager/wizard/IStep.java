package onyx.mediamanager.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;

import onyx.framework.repository.NamedNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a step in a wizard workflow.
 * 
 */
public interface IStep
{
    /**
     * Returns the headline of the current step.
     *
     * @return the headline of the step.
     */
    public String getHeadline();
    
    /**
     * Returns the name of the current step.
     *
     * @return the name of the step.
     */
    public String getName();
    
    /**
     * Returns the ID of the step.
     *
     * @return The unique identifier for this step.
     */
    public String getID();
    
    /**
     * Returns the JComponent that represents the UI for this step.
     *
     * @return The UI of this step.
     */
    public JComponent getUI();

    /**
     * Gets a list of the available topics on the current step.
     *
     * @return a list of the available topics on the current step.
     */
    public ArrayList<ITopic> getTopics();
    
    /**
     * Gets a list of all available substeps for this step.
     *
     * @return a list of all available substeps for this step.
     */
    public ArrayList<IStep> getSteps();
    
    /**
     * Sets the state of the current step.
     *
     * @param state Indicates the state of the step
     */
    public void setState(StepState state);
    
    /**
     * Gets the state of the current step.
     *
     * @return The state of the current step.
     */
    public StepState getState();

    /**
     * Sets the state of the given substep.
     * 
     * @param subStep the step that is to be set.
     * @param state the new state to be set.
     */
    public void setSubstepState(IStep subStep, StepState state);
    
    /**
     * Gets the smaller version of the current image.
     *
     * @return The smaller version of the current image, used by the status bar.
     */
    public Icon getSmallIcon();

    /**
     * Gets the larger version of the current image.
     *
     * @return The larger version of the current image.
     */
    public Icon getLargeIcon();

    /**
     * Gets the parent step of the current step.
     *
     * @return The parent step of the current step.
     */
    public IStep getParentStep();
    
    /**
     * If this is TRUE, the UI of this step will be different each time.
     *
     * @return The value to inidctae whether the step UI is setup dynamically or not
     */
    public boolean hasDynamicUI();
    
    /**
     * If this is TRUE, the UI has a modal component.
     *
     * @return indicates whether this step wants to use a modal IStepControl.
     */
    public boolean hasModalUI();
    
    /**
     * Gets the specific workflow that this step supports.
     * @return The workflow this step supports.
     * @see WorkflowType;
     */
    public WorkflowType getAllowedWorkflowType();
    
    /**
     * Sets the specific workflow that this step supports.
     * @param allowedWorkflowType The workflow this step supports.
     * @see WorkflowType;
     */
    public void setAllowedWorkflowType(WorkflowType allowedWorkflowType);
    
    /**
     * Sets the current workflow type. If the current type is not supported
     * by this step then an appropriate alternative is chosen
     * @param currentWorkflowType the requested workflow type
     */
    public void setCurrentWorkflowType(WorkflowType currentWorkflowType);
    
    /**
     * If this is TRUE, the current step indicates that it's next button was clicked and
     * already handled the functionality.
     *
     * @return The value to indicate whether or not the current step will handle next button clicks
     */
    public boolean nextClickHandled();

    /**
     * If this is TRUE, the current step indicates that it's back button was clicked and
     * already handled the functionality.
     *
     * @return The value to indicate whether or not the current step will handle back button clicks
     */
    public boolean backClickHandled();
    
    /**
     * If this is TRUE, the current step indicates that it's stop button was clicked and
     * already handled the functionality.
     *
     * @return The value to indicate whether or not the current step will handle stop button clicks
     */
    public boolean stopClickHandled();

    /**
     * If this is TRUE, the current step indicates that it's finish button was clicked and
     * already handled the functionality.
     *
     * @return The value to indicate whether or not the current step will handle finish button clicks
     */
    public boolean finishClickHandled();

    /**
     * Persists all changes that occured on the current step.
     *
     * @return a boolean indicating success or failure of saving.
     */
    public boolean saveChanges();

    /**
     * Discards any changes that occured on the current step.
     *
     * @return a boolean indicating success or failure of discarding.
     */
    public boolean discardChanges();

    /**
     * Prepares the current step for display.
     */
    public void prepareForDisplay();

    /**
     * Cleans up all resources used by the current step.
     */
    public void cleanup();

    /**
     * Gets the flag that indicates whether the step is enabled.
     *
     * @return a boolean indicating whether the step is enabled.
     */
    public boolean isEnabled();

    /**
     * Sets the flag that indicates whether the step is enabled.
     *
     * @param enabled The value to indicate whether the step is enabled.
     */
    public void setEnabled(boolean enabled);

    /**
     * Enable or disable components on steps.
     */
    public void enableComponents(boolean enable);
    
    /**
     * Gets the flag that indicates whether the data on this step
     * needs to be saved.
     *
     * @return a boolean indicating whether the data on this step needs
     *         saving or not.
     */
    public boolean needsSaving();
    
    /**
     * Returns if the current step is busy at the moment.
     *
     * @return a value to indicate if the current step is busy.
     */
    public boolean isBusy();

    /**
     * Adds a dependent step for the given APIWizard to the newly created instance.
     * This is used so that when the selected wizard has a state change, we also set
     * a state change for the correct dependent step.
     *
     * @param wizard The currently active wizard. 
     * @param dependentStep The new step to add to the dependent steps collection
     */
    public void addDependentStep(IWizard wizard, IStep dependentStep);
    
    /**
     * Updates all the dependent steps for the given wizard. This is used so that when the selected
     * step has a state change, we also set a state change for the correct dependent steps.
     *
     * @param wizard The currently active wizard. 
     */
    public void updateDependents(IWizard wizard);
    
    /**
     * Removes all the dependent steps that were currently being monitored
     * for the current active wizard.
     *
     * @param wizard The currently active wizard. 
     */
    public void removeDependents(IWizard wizard);
    
    /**
     * Adds a dependency on a prerequisite step for the provided APIWizard.
     * Used in methods checking if step can begin (e.g. meetPrerequisite()) or invalidation
     * of steps.
     * NOTE:
     *     If a step is later in the same workflow as the current step, it is possible
     *     that it has still not yet been added to the wizard (ensure this before adding
     *     dependencies). NEVER reference anything outside of the workflow, this could
     *     result in an infinite loop.
     *
     * @param wizard The APIWizard in which this step appears
     * @param prerequisiteStep the step to be added as a prerequisite.
     * @param required Indicates whether this step is required or not for this workflow
     */
    public void addDependency(IWizard wizard, IStep prerequisiteStep, boolean required);
    
    /**
     * Removes all the dependencies on a prerequisite step for the provided APIWizard.
     *
     * @param wizard The APIWizard whose prerequisite steps will be removed.
     */
    public void removeDependencies(IWizard wizard);
    
    /**
     * Returns all dependencies on a prerequisite step for the provided APIWizard.
     * Used in methods checking if step can begin (e.g. meetPrerequisite()) or invalidation
     * of steps.
     *
     * @param wizard The APIWizard in which this step appears
     * 
     */
    public Collection<StepDependency> getDependencies(IWizard wizard);
    
    /**
     * Returns the value denoting whether this step meets the set prerequisites.
     *
     * @param wizard The APIWizard in which this step appears.
     *
     * @return the value denoting whether this step meets the set prerequisites.
     */
    public boolean meetsPrerequisites(IWizard wizard);

    /**
     * Returns a list of prerequisites that are not met yet.
     *
     * @param wizard The APIWizard in which this step appears.
     *
     * @return the prerequisite steps that are not met yet.
     */
    public Collection<IStep> getMissingPrerequisites(IWizard wizard);
    
    /**
     * Saves the status of all substeps into the provided node.
     *
     * @param parentNode The node that will contain the information about this step.
     * 
     * @return the NamedNode that was created containing the saved information,
     *         or null if it was not successful.
     */
    public NamedNode saveStepStatus(NamedNode parentNode);

    /**
     * Loads the status of all substeps from the provided node.
     *
     * @param parentNode contains the information about this step.
     * @return boolean: true indicates if this was active step, false otherwise.
     */
    public boolean loadStepStatus(NamedNode parentNode);

    /**
     * Gets the name identifier of this step.
     * Has to be implemented by sub classes. If not, the step will never be
     * identified by this string and any persistence behavior would fail.
     *
     * @return the name identifier.
     */
    public String getShortName();

    /**
     * Determines whether the step has been visited, and if the state should be taken into account
     * when determining overall step completeness.
     *
     * @return flag indicating whether this has been visited yet.
     */
    public boolean isVisited();
    
    /**
     * Determines whether the step has been visited, and if the state should be taken into account
     * when determining overall step completeness.
     *
     * @param visited flag indicating whether this has been visited yet.
     */
    public void setVisited(boolean visited);
    
    /**
     * Returns the text that should be shown to the user if this step is
     * disabled and still selected.
     *
     * @return string to show the user why this step is disabled
     */
    public String getDisabledString();
    
    /**
     * Returns the preferred size of this step.
     * In case the UI for this step has not yet been initialized, the default Dimension(0, 0) is returned.
     *
     * @return the preferred size of this step.
     */
    public Dimension getPreferredSize();
    
    /**
     * Returns the summary text for this step to be shown in this step's status panel.
     *
     * @return a String containing the text or an empty String if the step does not need to show anything for the status.
     */
    public String getStatusPanelText();
    
    /**
     * Returns an ArrayList of StatusPanelEntry.
     * May be null if the step does not wants to show anything all.
     *
     * @return an ArrayList of StatusPanelEntry.
     * @see StatusPanelEntry
     */
    public ArrayList<StatusPanelEntry> getStatusPanelEntries();
    
    /**
     * Returns an ArrayList of all focusable GUI components of the step.
     *
     * @return an ArrayList of all focusable GUI components of the step.
     *         May be empty but will never be null.
     */
    public ArrayList<Component> getFocusableComponents();

    /**
     * Returns the components that should be selected by default.
     *
     * @return the GUI component that will be selected as default.
     *         May return null.
     */
    public Component getDefaultFocusedComponent();

    /**
     * Marks the given GUI component as focused component.
     *
     * @param component the component to be marked focused.
     */
    public void setFocusedComponent(Component component);

    /**
     * Returns the focused component of this step.
     *
     * @return the Component that was previously marked as focused.
     *         May return null.
     */
    public Component getFocusedComponent();
    
    /**
     * Returns this object to be added as an Element.
     *
     * @param document used to create the tree object.
     * @param wizard to get the correct dependencies.
     * @return The element object from the xml data.
     */
    public Element getAsDocumentElement(Document document, IWizard wizard);
    
    /**
     * Steps on drawn on the tree by default. These steps should override this
     * method and change drawInTree to false so that they are not drawn on
     * the tree.
     * @param toDraw whether the step should be drawn in the tree
     */
    public void drawInTree(boolean toDraw);
    
    /**
     * @see drawInTree
     * @return whether it will be painted in teh tree
     */
    public boolean isDrawnInTree();
    
    /**
     * Sets whether a print has been performed on this step.
     *
     * @param printPerformed flag indicating whether a print has been performed.
     */
    public void setPrintPerformed(boolean printPerformed);
    
    /**
     * If the step needs to evaluate the mode.
     */
    public boolean needsModeEvaluator();
    
}
