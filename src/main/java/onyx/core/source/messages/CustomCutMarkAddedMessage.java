/*
 * A message without payload; its only content is the shared static MessageType constant that
 * subscribers match against.
 */
package onyx.core.source.messages;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

public class CustomCutMarkAddedMessage extends Message {
    public static final MessageType MESSAGE_CUSTOM_CUTMARK_ADDED =
        new MessageType(AboutTab.A_B_C_D(""));

    public CustomCutMarkAddedMessage() {
        super(MESSAGE_CUSTOM_CUTMARK_ADDED);
    }
}
