/*
 * Defines a message with no payload; its only content is the shared static type, which the
 * constructor hands to the Message superclass.
 */
package onyx.core.source.colormanagement.messages;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

/**
 * Message sent to reset the image.
 */
public class ResetImageMessage extends Message
{
    public static final MessageType MESSAGE_RESET_IMAGE = new MessageType(AboutTab.A_B_C_D(""));

    public ResetImageMessage()
    {
        super(ResetImageMessage.MESSAGE_RESET_IMAGE);
    }
}
