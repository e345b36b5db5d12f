package onyx.mediamanager.workflow;

/**
 * Names one step that a feature contributes to a workflow, by the step's ID.
 */
public class StepInfo
{
    /**
     * Only the ID is held; the step itself is looked up by it when the feature's steps are added.
     */
    private final String stepName;

    /**
     * @param stepName the ID of the step
     */
    public StepInfo(String stepName)
    {
        this.stepName = stepName;
    }

    /**
     * @return the ID of the step
     */
    public String getStepName()
    {
        return stepName;
    }
}
