package onyx.framework.activeobject;

/**
 * IResponse is a generic way to pass information back from a Worker to the parent
 *   Active Object.
 */

public interface IResponse {
    public void respond();
}
