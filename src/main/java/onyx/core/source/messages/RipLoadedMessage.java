/*
 * A payload-free message; each instance carries only the shared static MessageType constant for
 * subscribers to match.
 */
package onyx.core.source.messages;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

public class RipLoadedMessage extends Message {
    public static final MessageType MESSAGE_RIP_LOADED =
        new MessageType(AboutTab.A_B_C_D(""));

    public RipLoadedMessage() {
        super(MESSAGE_RIP_LOADED);
    }
}
