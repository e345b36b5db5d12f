package onyx.mediamanager.wizard;

import java.util.ArrayList;

import onyx.framework.repository.NamedNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The interface for a wizard consisting of steps.
 * 
 */
public interface IWizard
{
    /**
     * Gets the name of the API workflow interface.
     *
     * @return The name of the API workflow.
     */
    public String getName();

    /**
     * Gets the list of wizard steps.
     *
     * @return the list of wizard steps.
     */
    public ArrayList<IStep> getSteps();

    /**
     * Sets the state of the current step.
     *
     * @param step Indicates the current step to be changed.
     * @param state Indicates the state of the step
     */
    public void setStepState(IStep step, StepState state);

    /**
     * Indicates that the given step in the wizard has been clicked.
     * 
     * @param step the step that has been clicked in the wizard.
     */
    public void stepClicked(IStep step);

    /**
     * Indicates that the given step has been activated in the wizard.
     * 
     * @param step the step that has been activated.
     */
    public void stepActivated(IStep step);

    /**
     * Sets the Wizard Manager.
     *
     * @param manager The wizard manager to set.
     */
    public void setWizardManager(IWizardManager manager);
    
    /**
     * Indicates that the back button has been clicked in the wizard.
     */
    public void backClicked();
    
    /**
     * Indicates that the stop button has been clicked in the wizard.
     * @return the result of handling the stop click
     */
    public int stopClicked();
    
    /**
     * Indicates that the next button has been clicked in the wizard.
     */
    public void nextClicked();
    
    /**
     * Indicates that the finish button has been clicked in the wizard.
     */
    public void finishClicked();

    /**
     * Indicates that the cancel button has been clicked in the wizard.
     */
    public void cancelClicked();
    
    /**
     * Saves all persistent step information into the given XML node.
     * 
     * @param parentNode the node into which the information is saved.
     */
    public void saveWizard(NamedNode parentNode);
    
    /**
     * Loads all persistent step information from the given XML node.
     * 
     * @param parentNode the node from which the information is loaded.
     * 
     * @return the current active step if there is one.
     */
    public IStep loadWizard(NamedNode parentNode);
    
    /**
     * Returns this object to be added as an Element.
     *
     * @param document used to create the tree object.
     *
     * @return The element object from the xml data.
     */
    public Element getAsDocumentElement(Document document);
}
