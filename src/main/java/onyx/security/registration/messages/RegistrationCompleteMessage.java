package onyx.security.registration.messages;

import onyx.framework.messenger.MessageType;
import onyx.security.features.SoftwareKeyFeatures;

/**
 * The type of the message sent when a licence registration has completed.
 */
public class RegistrationCompleteMessage
{
    // Message IDs
    public final static MessageType MESSAGE_REGISTRATION_COMPLETE = new MessageType(SoftwareKeyFeatures.A_B_C_D(""));
}
