/*
 * Message that carries a CustomCutMark to Messenger subscribers under one MessageType shared by
 * every instance.
 */
package onyx.core.cutter;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

public class AddCustomMarkMessage extends Message
{
    public final static MessageType ADD_CUSTOM_MARK_MESSAGE = new MessageType(AboutTab.A_B_C_D(""));
    /**
     * Final, so the mark cannot be swapped after publishing.
     */
    public final CustomCutMark ccm;
    
    public AddCustomMarkMessage(CustomCutMark ccm){
        super(ADD_CUSTOM_MARK_MESSAGE);
        this.ccm = ccm;
    }
}
