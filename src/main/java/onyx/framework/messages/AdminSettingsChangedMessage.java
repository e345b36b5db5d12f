/*
 * Message with no payload reporting that admin settings changed; subscribers match it by
 * MESSAGE_ADMIN_SETTINGS_CHANGED.
 */
package onyx.framework.messages;

import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

import unnamed.Listener;

public class AdminSettingsChangedMessage extends Message {
    /**
     * Pass this constant to Messenger.subscribe to receive only these messages.
     */
    public final static MessageType MESSAGE_ADMIN_SETTINGS_CHANGED = new MessageType(Listener.A_B_C_D("pp||+dugfm~e\u007fg!cvcbstqf:Z~xssO|lUIMEXgOGGOPPbI^]RWX"));

    public AdminSettingsChangedMessage() {
        super(MESSAGE_ADMIN_SETTINGS_CHANGED);
    }
}
