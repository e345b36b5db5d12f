package onyx.framework.messenger;

import unnamed.Listener;

/**
 * Class for constructing messages to be published and
 * received by a Messenger. Constructing / publishing
 * this object encapsulates custom data.
 *
 * @see onyx.framework.messenger.ISubscriber
 * @see onyx.framework.messenger.Messenger
 */
public class Message {
    public final static MessageType MESSAGE_TYPE_ALL = new MessageType(Listener.A_B_C_D("pp||+dugfm~e\u007fg!cvcbw{stf7U\u0080ip}z{\u000faOP"));

    public final MessageType type;

    /**
     * Set by the Messenger upon publishing.
     */
    public Object sender;

    public Object object;

    /**
     * Constructor without a custom object.
     *
     * @param type type of the message
     */
    public Message(MessageType type) {
        this.type = type;
    }

    /**
     * Constructor that sets a custom object.
     *
     * @param type   type of the message
     * @param object custom object which is passed by reference
     */
    public Message(MessageType type, Object object) {
        this.type = type;
        this.object = object;
    }

    public String toString(){
        return type.toString();
    }
}
