/*
 * Payload-free message that AbstractCutterType publishes after creating or deleting a cutter,
 * under one shared MessageType.
 */
package onyx.core.cutter;

import onyx.core.admin.AboutTab;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;

public class CutListChangedMessage extends Message {
	public final static MessageType MESSAGE_CUT_LIST_CHANGED = new MessageType(AboutTab.A_B_C_D(""));
	
	public CutListChangedMessage(){
		super(MESSAGE_CUT_LIST_CHANGED);
	}
}
