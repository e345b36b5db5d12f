package onyx.mediamanager.wizard;

/**
 * The interface for the manager that drives the wizards.
 * 
 */
public interface IWizardManager
{
    /**
     * Sets the step the manager shows. The forced overload takes an additional flag.
     */
    public void setCurrentStep(IStep imageSlideshowStep);
    
    public void setCurrentStep(IStep imageSlideshowStep, boolean forced);
    
    public IStep getCurrentStep();
    
    public void updateManagerUI();
    
    public void updateWorkflow();
}
