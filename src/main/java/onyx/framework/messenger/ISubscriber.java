package onyx.framework.messenger;

/**
 * Classes need to implement this interface to receive
 * messages from other application classes.
 */
public interface ISubscriber {

    /**
     * Called by the Messenger when a message that matches
     * this subscriber's subscription is published.
     * <p/>
     * Implementation should check the type of the message to see
     * if it should respond, and should copy any data required from
     * the message object before the call returns.
     *
     * @param sender  object that published the message; the Messenger itself
     *                if the message was published without a sender.
     * @param message message, including custom data, that was posted
     */
    void receiveMessage(Object sender, Message message);
}
