package onyx.mediamanager.wizard;

/**
 * The kinds of workflow a step can be shown in.
 */
public enum WorkflowType
{
    BASIC,
    ADVANCED,
    /**
     * A step shown in both the basic and the advanced workflow.
     */
    BASIC_AND_ADVANCED
}
