package onyx.security.registration.messages;

import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * This message asks the registration program to shut down.
 */
public class ShutDownMessage extends Message
{
    // Message IDs
    public final static MessageType MESSAGE_SHUT_DOWN = new MessageType("registration shut down");

    public ShutDownMessage()
    {
        super(MESSAGE_SHUT_DOWN);
    }
}
