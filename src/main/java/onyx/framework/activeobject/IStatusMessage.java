/*
 * Status payload that Worker.sendStatus hands to every registered listener.
 */
package onyx.framework.activeobject;

public interface IStatusMessage {
    public String getStatusMessage();
}
