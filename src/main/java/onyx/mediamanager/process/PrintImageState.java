package onyx.mediamanager.process;

/**
 * The outcome of processing, previewing or printing a {@link PrintImage}.
 */
public enum PrintImageState
{
    /**
     * There are three outcomes: done, failed, or stopped through cancel.
     */
    SUCCESS, FAIL, CANCEL
}
