package onyx.mediamanager.wizard;

/**
 * The states a wizard step can be in.
 */
public enum StepState
{
    /** The step has not been finished yet. */
    INCOMPLETE,
    /** The step has been finished. */
    COMPLETED,
    /** The step has been finished and the wizard returns to the home step. */
    COMPLETED_HOME,
    /** The step has failed. */
    FAILED,
    /** The step was finished before, but a step it depends on has changed since. */
    INVALID
}
