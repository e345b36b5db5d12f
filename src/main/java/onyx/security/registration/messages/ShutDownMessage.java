package onyx.security.registration.messages;

import onyx.framework.messenger.MessageType;
import onyx.security.features.SoftwareKeyFeatures;

/**
 * The type of the message that asks the registration program to shut down.
 */
public class ShutDownMessage
{
    // Message IDs
    public final static MessageType MESSAGE_SHUT_DOWN = new MessageType(SoftwareKeyFeatures.A_B_C_D(""));
}
