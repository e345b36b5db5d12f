/*
 * Message with no payload asking for help to be shown; receivers react when its type is
 * MESSAGE_SHOW_HELP.
 */
package onyx.framework.messages;

import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

import unnamed.Listener;

public class ShowHelpMessage extends Message {
    public final static MessageType MESSAGE_SHOW_HELP = new MessageType(Listener.A_B_C_D("pp||+dugfm~e\u007fg!cvcbstqf:LrvmUyspnERQFCD"));
    public ShowHelpMessage(){
        super(MESSAGE_SHOW_HELP);
    }
}
