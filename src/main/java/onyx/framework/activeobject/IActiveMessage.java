/*
 * A unit of work that its holder runs by calling performAction.
 */
package onyx.framework.activeobject;

public interface IActiveMessage {
    public void performAction();
}
