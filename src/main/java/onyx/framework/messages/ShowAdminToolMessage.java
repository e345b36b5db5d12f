/*
 * Message with no payload asking for the admin tool to be shown; receivers match on
 * MESSAGE_SHOW_ADMIN_TOOL.
 */
package onyx.framework.messages;

import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

import unnamed.Listener;

public class ShowAdminToolMessage extends Message {
    public final static MessageType MESSAGE_SHOW_ADMIN_TOOL = new MessageType(Listener.A_B_C_D("pp||+dugfm~e\u007fg!cvcbstqf:Lrvm^ztwOvNMIiDU\\INO"));

    public ShowAdminToolMessage(){
        super(MESSAGE_SHOW_ADMIN_TOOL);
    }
}
