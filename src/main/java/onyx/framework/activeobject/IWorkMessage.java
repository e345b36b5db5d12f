/*
 * Task body that a Worker runs on its own thread, given that Worker.
 */
package onyx.framework.activeobject;

public interface IWorkMessage {
    public void performWork(Worker parent);
}
