package onyx.framework.activeobject;

public interface IActiveObjectDelegate {
    public void performAction(IActiveMessage message);
    public void performAction(IActiveMessage message, IResponse response);
    
    /**
     * @param message The blocking method to queue up.
     * @return True if the message was queued and the caller should return,
     *     false if the caller should run the method inline. 
     */
    public boolean queueActiveMethod(IActiveMessage message);
}
