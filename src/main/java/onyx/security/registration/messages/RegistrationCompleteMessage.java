package onyx.security.registration.messages;

import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;
import onyx.security.features.SoftwareKeyFeatures;

/**
 * The message sent when a licence registration has completed.
 */
public class RegistrationCompleteMessage extends Message
{
    // Message IDs
    public final static MessageType MESSAGE_REGISTRATION_COMPLETE = new MessageType(SoftwareKeyFeatures.A_B_C_D(""));

    public RegistrationCompleteMessage()
    {
	// Every instance carries the one shared type, so receivers match on
	// MESSAGE_REGISTRATION_COMPLETE.
	super(MESSAGE_REGISTRATION_COMPLETE);
    }
}
