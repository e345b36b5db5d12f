/*
 * Message with no payload announcing an admin dialog update; subscribers select it by its
 * MESSAGE_ADMIN_DIALOG_UPDATE type.
 */
package onyx.framework.messages;

import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

import unnamed.Listener;

public class AdminDialogUpdateMessage extends Message {

    /**
     * One type instance, made at class load and shared by every message of this kind.
     */
    public final static MessageType MESSAGE_ADMIN_DIALOG_UPDATE = new MessageType(Listener.A_B_C_D("pp||+gjvn(lpbea\"Rv\u0080{{R\u0080wuw~Omz\u0080lFmHQXEBC"));

    public AdminDialogUpdateMessage() {
        super(MESSAGE_ADMIN_DIALOG_UPDATE);
    }
}
