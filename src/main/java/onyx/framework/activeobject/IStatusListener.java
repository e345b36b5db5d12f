package onyx.framework.activeobject;

/**
 * Any interface that creates an instance of Worker can define an IStatusListener to
 *   receive updates from the worker, in the form of IStatusMessages.
 *   
 * The goal is to ensure that the responsibility of interpreting status updates among 
 *   multiple workers lies with the owner.
 */

public interface IStatusListener {
    /**
     * Invoked when the Worker has a new status to report.  Likely a data update, such
     *   as percent complete.
     */
    public void receiveStatus(IStatusMessage message);
}
