package onyx.security.registration.messages;

import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * This message is sent when a licence registration has completed.
 */
public class RegistrationCompleteMessage extends Message
{
    // Message IDs
    public final static MessageType MESSAGE_REGISTRATION_COMPLETE = new MessageType("registration complete");

    public RegistrationCompleteMessage()
    {
        super(MESSAGE_REGISTRATION_COMPLETE);
    }
}
